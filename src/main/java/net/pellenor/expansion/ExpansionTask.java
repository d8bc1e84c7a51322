package net.pellenor.expansion;

import java.util.Arrays;
import java.util.List;

/**
 * All defined expansion tasks. For each expansion task, defines
 * it's list of phases to run.
 */
public enum ExpansionTask {
	/**
	 * Each task lists its phases in run order; both begin with "initialize".
	 */
	EXPAND("initialize", "before-expansion", "expansion", "after-expansion", "overlay", "after-overlay"),
	HARVEST("initialize", "before-harvest", "harvest", "after-harvest");

	private final List<String> phases;

	ExpansionTask(String... phases) {
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove phases.
		this.phases = Arrays.asList(phases);
	}

	public List<String> getPhases() {
		return this.phases;
	}
}
