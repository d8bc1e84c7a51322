package net.pellenor.expander.orchestration;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.expander.AdditionalExpansionStep;
import net.pellenor.expander.ExpansionConfigurationContext;

/**
 * Used to create a filtered set of expansion steps.
 * <ol>
 *     <li>all expansion steps configured on the current expansion configuration</li>
 *     <li>filter by those that are for the given element and phase</li>
 *     <li>filter based on applicability to generate a runnable list (i.e. using ExpansionStep.isApplicable()</li>
 * </ol>
 */
public class ExpansionStepFactory {
    private final ExpansionConfigurationContext expansionConfigurationContext;
    private final ExpandableElementComposite element;
    /**
     * Filled lazily on first use and then reused, so later changes to the configured steps or the
     * phase go unseen by this instance.
     */
    private List<AdditionalExpansionStepComposite> expansionSteps;

    /**
     * The default predicate accepts every step until setExpansionStepFilter replaces it.
     */
    private Predicate<AdditionalExpansionStep> expansionStepFilter = any -> true;

    public ExpansionStepFactory(final ExpansionConfigurationContext expansionConfigurationContext, final ExpandableElementComposite element) {
        this.expansionConfigurationContext = expansionConfigurationContext;
        this.element = element;
    }

    /**
     * Each expander has a filtered set of expansion steps that exist in the expansion configuration context.
     *
     * @param expansionContext the expansion context that will be passed to each expansion step
     * @return a filtered list of expansion runners
     */
    public List<AdditionalExpansionStep> createExpansionSteps(CompositeExpansionContext<?> expansionContext) {
        // Filter off of the list of all expansion steps only the ones that apply to the current phase and runner.
        if (expansionSteps == null) {
            expansionSteps = filterExpansionSteps();
        }

        // Fresh step objects are built on each call, bound to the given context. The custom filter
        // runs before isApplicable, so rejected steps are never asked.
        return expansionSteps.stream()
                .map(expansionStep -> new AdditionalExpansionStep(expansionStep, expansionContext))
                .filter(expansionStepFilter)
                // only include the ones that are runnable
                .filter(AdditionalExpansionStep::isApplicable)
                .collect(Collectors.toList());
    }

    /**
     * Apply the filter to the configured expansion steps.
     * <ul>
     * <li>filter by phase: phase must be "any" or the current one
     * <li>filter by element: the element name must be "any" or the current one
     * </ul>
     * @return new list with the expansion steps that correlate to the element when the phase matches
     */
    private List<AdditionalExpansionStepComposite> filterExpansionSteps() {
        // "any" is a wildcard for phase and for element type. The comparison is case-sensitive,
        // unlike the goal filter.
        return expansionConfigurationContext.getAdditionalExpansionSteps().stream()
                .filter(expansionStep ->
                        (expansionStep.getPhase().equals("any") || expansionStep.getPhase().equals(expansionConfigurationContext.getPhase()))
                                && (expansionStep.getElementTypeName().equals("any") || expansionStep.getElementTypeName().equals(this.element.getName()))
                )
                .collect(Collectors.toList());
    }


    /**
     * Set a filter that will filter the created expansion steps.
     * @param expansionStepFilter filter for the expansion steps
     */
    public void setExpansionStepFilter(final Predicate<AdditionalExpansionStep> expansionStepFilter) {
        // Replaces any earlier filter rather than combining with it.
        this.expansionStepFilter = expansionStepFilter;
    }

}
