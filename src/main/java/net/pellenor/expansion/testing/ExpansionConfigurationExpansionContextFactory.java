/*
 * Builds an expansion context for a configuration by first wrapping the configuration in a new
 * context, then filling the configuration itself with fixed workspace directories, empty element
 * option lists, a fresh data registry and a fresh expansion goal. Finally it gives the context a
 * new expansion and the phase name "expansion". The configuration passed in is changed in place,
 * so any settings it held before are replaced.
 */
package net.pellenor.expansion.testing;

import java.util.Collections;

import net.pellenor.context.ExpansionContextFactory;
import net.pellenor.expansion.ApplicationExpansionSettingsComposite;
import net.pellenor.expansion.DataRegistryComposite;
import net.pellenor.expansion.ExpansionComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.pellenor.expansion.ExpansionGoalComposite;
import net.pellenor.expansion.ExpansionSettingsComposite;
import net.pellenor.sys.Context;

public class ExpansionConfigurationExpansionContextFactory implements ExpansionContextFactory<ExpansionConfigurationComposite, ExpansionConfigurationExpansionContext> {
    @Override
    public ExpansionConfigurationExpansionContext newExpansionContext(ExpansionConfigurationComposite expansionConfiguration, Context context) {
        ExpansionConfigurationExpansionContext expansionConfigurationExpansionContext = new ExpansionConfigurationExpansionContext(expansionConfiguration, context);

        ApplicationExpansionSettingsComposite applicationExpansionSettings = new ApplicationExpansionSettingsComposite();
        applicationExpansionSettings.setExpansionDirectory("C:/NSF/workspace/expansions");
        // Collections.emptyList is immutable, so later code cannot add options to this list and
        // must replace it instead.
        applicationExpansionSettings.setElementOptions(Collections.emptyList());
        expansionConfiguration.setApplicationExpansionSettings(applicationExpansionSettings);

        ExpansionSettingsComposite expansionSettings = new ExpansionSettingsComposite();
        expansionSettings.setModelDirectory("C:/NSF/workspace");
        expansionSettings.setExpansionDirectory("C:/NSF/workspace/expansions");
        expansionSettings.setElementOptions(Collections.emptyList());
        expansionConfiguration.setExpansionSettings(expansionSettings);

        expansionConfiguration.setDataRegistry(new DataRegistryComposite());
        expansionConfiguration.setExpansionGoal(new ExpansionGoalComposite());
        // A single-entry immutable list that holds the same directory used as the model directory
        // above.
        expansionConfiguration.setModelDirectories(Collections.singletonList("C:/NSF/workspace"));

        expansionConfigurationExpansionContext.setExpansion(new ExpansionComposite());
        expansionConfigurationExpansionContext.setPhase("expansion");

        return expansionConfigurationExpansionContext;
    }
}
