/*
 * Builds the artifact expanders for one element. The configured expanders are narrowed once by
 * element type, phase and goal. For each expansion context they are then wrapped and filtered by
 * the pluggable predicate and by isApplicable.
 */
package net.pellenor.expander.orchestration;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.ArtifactExpander;
import net.pellenor.expander.ExpansionConfigurationContext;

public class ArtifactExpanderFactory {

	private final ExpansionGoalFilter expansionGoalFilter = new ExpansionGoalFilter();
	private final ExpansionConfigurationContext expansionConfigurationContext;
	private final ExpandableElementComposite element;
	private List<ExpanderComposite> expanders;
	
	/**
	 * Accepts every expander until setExpanderFilter replaces it. It is read on each
	 * createArtifactExpanders call, so a later replacement applies to later calls.
	 */
	private Predicate<ArtifactExpander> expanderFilter = any -> true;

	public ArtifactExpanderFactory(
			ExpansionConfigurationContext expansionConfigurationContext, ExpandableElementComposite element) {
		this.expansionConfigurationContext = expansionConfigurationContext;
		this.element = element;
	}

	public List<ArtifactExpander> createArtifactExpanders(CompositeExpansionContext<?> expansionContext) {
		// The element-level selection is computed on the first call and reused, because it does
		// not depend on the expansion context.
		if (this.expanders == null) {
			this.expanders = this.filterExpanders();
		}
		return this.expanders.stream()
			.map(expander -> new ArtifactExpander(expander, expansionContext))
			.filter(this.expanderFilter)
			.filter(ArtifactExpander::isApplicable)
			.collect(Collectors.toList());
	}

	/**
	 * Keeps expanders bound to "any" or to this element's name. In the "harvest" phase every
	 * expander phase passes; in other phases the phases must be equal.
	 */
	private List<ExpanderComposite> filterExpanders() {
		return this.expansionConfigurationContext
				.getExpanders()
				.stream()
				.filter(expander -> (expander.getElementTypeName().equals("any")
						|| expander.getElementTypeName().equals(this.element.getName()))
						&& (this.expansionConfigurationContext.getPhase().equals("harvest") || expander.getPhase().equals(this.expansionConfigurationContext.getPhase()))
						&& this.expansionGoalFilter.isValidExpansionTargetExpander(expander,
								this.expansionConfigurationContext.getContext()))
				.collect(Collectors.toList());
	}

	public void setExpanderFilter(Predicate<ArtifactExpander> expanderFilter) {
		this.expanderFilter = expanderFilter;
	}
}
