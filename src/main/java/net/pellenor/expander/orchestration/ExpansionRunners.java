package net.pellenor.expander.orchestration;

import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.expander.ExpansionConfigurationContext;

/**
 * Decides which child elements a module or program runner should skip because another runner
 * handles them.
 */
public class ExpansionRunners {
    /**
     * Checks to see if the element has a specific expansion runner.
     * @param expandableElement the element
     * @param expansionConfigContext the context
     * @return true if there's a specific expansion runner
     */
    public static boolean hasSpecificExpansionRunner(final ExpandableElementComposite expandableElement, final ExpansionConfigurationContext expansionConfigContext) {
        return expansionConfigContext.getAdditionalExpansionSteps().stream().anyMatch(expansionStep -> {
            // A step counts as a dedicated runner when its "package.Name" equals the element
            // type's canonical name followed by "ExpansionStep", e.g. "x.Foo" pairs with
            // "x.FooExpansionStep".
            return (expansionStep.getPackageName() + '.' + expansionStep.getName()).equals(expandableElement.getElementTypeCanonicalName() + "ExpansionStep");
        });
    }
}
