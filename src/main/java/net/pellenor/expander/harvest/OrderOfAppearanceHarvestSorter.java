/*
 * Keeps blocks in the collection's iteration order, which for the harvester's list is file order.
 */
package net.pellenor.expander.harvest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.pellenor.harvest.Harvest;

public class OrderOfAppearanceHarvestSorter implements HarvestSorter {

	@Override
	public List<Harvest> sort(Collection<Harvest> harvest) {
		return new ArrayList<>(harvest);
	}
}
