package net.pellenor.expander.orchestration;

import java.util.List;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expansion.ExpansionGoalComposite;
import net.pellenor.expansion.ExpansionTargetElementComposite;
import net.pellenor.expansion.ExpansionTargetElementTypeComposite;
import net.pellenor.expansion.ExpansionTargetExpanderComposite;
import net.pellenor.sys.Context;

/**
 * Filters all expansion processing based on the current expansion goal.
 */
public class ExpansionGoalFilter {

    /**
     * Determine if the element currently being expanded is valid for the current expansion goal.
     * <p>
     * In order to be a valid target it must be one of the target elements (or be nested inside one)
     * and be of one of the target element types.
     * </p>
     *
     * @param expansionContext the context of the expansion runner that is currently running
     * @return true if the element is a valid expansion target
     */
    public boolean isValidExpansionTarget(final CompositeExpansionContext<?> expansionContext) {
        // Both checks must pass. The name check gates on the goal's target elements and the type
        // check on its target element types, and an empty list in either one lets everything
        // through.
        return isTargetElement(expansionContext) && shouldExpandThisElement(expansionContext);
    }

    /**
     * Determine if this is one of the elements that is a target of this expansion.
     * @param expansionContext the expansion context
     * @return true if its a target
     */
    private boolean isTargetElement(final CompositeExpansionContext<?> expansionContext) {
        // Read again on every call and never cached, so a goal swapped in the context takes effect
        // on the next check.
        final ExpansionGoalComposite expansionGoal = getExpansionGoal(expansionContext.getContext());

        final List<ExpansionTargetElementComposite> expansionTargetElements = expansionGoal.getExpansionTargetElements();

        // With no target elements configured, every element counts as a target.
        if (expansionTargetElements.isEmpty()) {
            return true;
        }

        final String qualifiedName = getQualifiedName(expansionContext);

        for (final ExpansionTargetElementComposite expansionTargetElement : expansionTargetElements) {
            // Target names are lowercased to match the lowercased qualified name, so the
            // comparison ignores case on both sides.
            final String targetElementName = expansionTargetElement.getName().toLowerCase();

            // An exact match, or a descendant of the target. Appending "::" keeps a target "a::b"
            // from matching a sibling "a::bc", while "a::b::c" still matches.
            if (qualifiedName.equals(targetElementName) || qualifiedName.startsWith(targetElementName + "::")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determine whether its correct to currently process this element. If the target element
     * type lists is empty, then process all. Otherwise, check to see if the context is in the target list.
     * @param expansionContext the expansion context
     * @return whether to process this element
     */
    private boolean shouldExpandThisElement(final CompositeExpansionContext<?> expansionContext) {
        final ExpansionGoalComposite expansionGoal = getExpansionGoal(expansionContext.getContext());

        final List<ExpansionTargetElementTypeComposite> expansionTargetElementTypes = expansionGoal.getExpansionTargetElementTypes();
        if (expansionTargetElementTypes.isEmpty()) {
            return true;
        }

        // The type name comes from the runtime class, e.g. "DataElementComposite" becomes
        // "DataElement". Every occurrence of "Composite" is removed, not only a trailing one.
        final String elementName = expansionContext.getExpansionSource().getClass().getSimpleName().replace("Composite", "");
        for (final ExpansionTargetElementTypeComposite expansionTargetElementType : expansionTargetElementTypes) {
            // Compared ignoring case, so "dataelement" in the goal matches.
            if (expansionTargetElementType.getName().equalsIgnoreCase(elementName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determine whether the expander class is one of the ones that are targeted to run in the
     * current expansion goal.
     * @param expanderComposite the expander class that is checked
     * @param context the current context
     * @return whether the expander is a valid expansion target
     */
    public boolean isValidExpansionTargetExpander(final ExpanderComposite expanderComposite, final Context context) {
        final ExpansionGoalComposite expansionGoal = getExpansionGoal(context);

        final List<ExpansionTargetExpanderComposite> targets = expansionGoal.getExpansionTargetExpanders();
        if (targets.isEmpty()) {
            return true;
        }

        // Target expander names are regular expressions matched against the whole "package.Name"
        // string, so the dots in a literal name match any character.
        final String qualifiedName = expanderComposite.getPackageName() + "." + expanderComposite.getName();

        for (final ExpansionTargetExpanderComposite target : targets) {
            // String.matches needs the whole string to match, so a plain prefix with no ".*" only
            // selects that exact expander.
            if (qualifiedName.matches(target.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check to see if one of the goal targets is a part of the current context. In other words, if the
     * element matches one of goal targets or if the element is part of a block of one of the goal targets
     * then  it is valid.
     * @param expansionContext the expansion context
     * @return true if it's in the the current path of an expansion goal
     */
    public boolean isValidExpansionTargetBranch(final CompositeExpansionContext<?> expansionContext) {
        final ExpansionGoalComposite expansionGoal = getExpansionGoal(expansionContext.getContext());

        final List<ExpansionTargetElementComposite> expansionTargetElements = expansionGoal.getExpansionTargetElements();

        if (expansionTargetElements.isEmpty()) {
            return true;
        }

        final String qualifiedName = getQualifiedName(expansionContext);

        for (final ExpansionTargetElementComposite expansionTargetElement : expansionTargetElements) {
            final String targetElementName = expansionTargetElement.getName().toLowerCase();

            // Besides exact and descendant matches, this also accepts ancestors of a target, so a
            // module holding a targeted element is still walked even when the module itself is not
            // a target.
            if (qualifiedName.equals(targetElementName)
                    || targetElementName.startsWith(qualifiedName + "::")
                    || qualifiedName.startsWith(targetElementName + "::")) {
                return true;
            }
        }

        return false;
    }

    private String getQualifiedName(final CompositeExpansionContext<?> expansionContext) {
        // The element's data reference, lowercased, is its "::"-separated path, e.g.
        // "module::element".
        return expansionContext.getExpansionSource().getDataRef().toString().toLowerCase();
    }

    private ExpansionGoalComposite getExpansionGoal(final Context context) {
        // Assumes an ExpansionConfigurationContext is present in the context with a goal set.
        return context.getContext(ExpansionConfigurationContext.class)
                .getValue()
                .getExpansionConfigurationComposite()
                .getExpansionGoal();
    }
}
