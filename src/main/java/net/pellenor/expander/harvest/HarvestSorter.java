/*
 * Strategy for ordering harvested blocks before they are written.
 */
package net.pellenor.expander.harvest;

import java.util.Collection;
import java.util.List;

import net.pellenor.harvest.Harvest;

public interface HarvestSorter {
	List<Harvest> sort(Collection<Harvest> harvest);
}
