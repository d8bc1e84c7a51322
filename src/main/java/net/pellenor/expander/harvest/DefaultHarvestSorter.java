/*
 * Orders harvested blocks so the three priority anchors come first, in their listed order,
 * followed by all other anchors sorted alphabetically by base anchor name.
 */
package net.pellenor.expander.harvest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.pellenor.harvest.Harvest;
import net.pellenor.harvest.SourceAnchor;

public class DefaultHarvestSorter implements HarvestSorter {
	
	private static final List<String> priorityAnchors = Arrays.asList("anchor:custom-imports", "anchor:custom-variables", "anchor:custom-methods");
	
	@Override
	public List<Harvest> sort(Collection<Harvest> harvest) {
		ArrayList<Harvest> sortedHarvest = new ArrayList<>(harvest);
		Collections.sort(sortedHarvest, new Comparator<Harvest>() {

			public int compare(Harvest o1, Harvest o2) {
				SourceAnchor s1 = o1.getSourceAnchor();
				SourceAnchor s2 = o2.getSourceAnchor();
				int i1 = priorityAnchors.indexOf(s1.getBaseAnchor());
				int i2 = priorityAnchors.indexOf(s2.getBaseAnchor());
				// An anchor missing from the priority list sorts after one present in it. For
				// example, indices 2 and -1 return -1, which puts the listed anchor first.
				if (i1 == -1 || i2 == -1) {
					if (i1 == -1) {
						if (i2 == -1) {
							
							return s1.getBaseAnchor().compareTo(s2.getBaseAnchor());
							
						} else {
							return 1;
						}
					} else {
						return -1;
					}
				} else {
					// When both anchors are listed, list position decides: indices 0 and 2 give
					// signum(-2) = -1.
					return Integer.signum(i1 - i2);
				}
			}

		});
		return sortedHarvest;
	}
}
