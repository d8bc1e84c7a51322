package net.pellenor.feature;

import java.util.Map;

/**
 * A hook line of a feature template: the start or the end of the segment for the named anchor,
 * with its options.
 */
public class HookSpec {
	private String name;
	private Map<String, Object> options;
	/**
	 * True for the hook that opens the segment, false for the one that closes it.
	 */
	private boolean isStart;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Object> getOptions() {
		return options;
	}

	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setIsStart(boolean isStart) {
		this.isStart = isStart;
	}
}
