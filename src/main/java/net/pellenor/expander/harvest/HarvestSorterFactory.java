/*
 * Chooses the harvest ordering for one expansion context. It uses appearance order when the
 * expansion settings define sortHarvestByAppearance, and otherwise the default
 * priority-then-alphabetical order.
 */
package net.pellenor.expander.harvest;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expansion.ExpansionSettingsComposite;
import net.pellenor.projection.ElementOption;
import net.dradarex.util.Options;

public class HarvestSorterFactory {

	private CompositeExpansionContext expansionContext;

	public HarvestSorterFactory(CompositeExpansionContext expansionContext) {
		this.expansionContext = expansionContext;
	}
	
	public HarvestSorter createHarvestSorter() {
		Options.Option<ExpansionConfigurationContext> expansionConfigurationContext = expansionContext.getContext().getContext(ExpansionConfigurationContext.class);
		if(expansionConfigurationContext.isDefined()) {
			ElementOption<ExpansionSettingsComposite> sortByAppearance = expansionConfigurationContext.getValue().getExpansionConfigurationComposite().getExpansionSettings().getOption("sortHarvestByAppearance");
			// Only the option's presence is checked, not its value. Without an
			// ExpansionConfigurationContext the default sorter is returned.
			if(sortByAppearance.isDefined()) {
				return new OrderOfAppearanceHarvestSorter();
			}	
		}
		return new DefaultHarvestSorter();
	}
}
