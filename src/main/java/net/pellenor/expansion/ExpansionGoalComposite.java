/*
 * Narrows an expansion to chosen elements, element types and expanders; each entry is a composite
 * that carries only a name. ExpansionMain builds one entry per target, targetType or
 * targetExpander argument. Per the command-line help, expander entries hold regular expressions,
 * while the other two hold plain names. All three lists start empty, and the getters return the
 * live lists.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.projection.CompositeProjection;

/**
 * What an expansion is limited to: target elements, element types and expanders; empty lists limit nothing.
 */
public class ExpansionGoalComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    /**
     * Each entry's name is the qualified name of an element to expand.
     */
    private List<ExpansionTargetElementComposite> expansionTargetElements = new ArrayList<>();
    private List<ExpansionTargetElementTypeComposite> expansionTargetElementTypes = new ArrayList<>();
    private List<ExpansionTargetExpanderComposite> expansionTargetExpanders = new ArrayList<>();

    public List<ExpansionTargetElementComposite> getExpansionTargetElements() {
        return expansionTargetElements;
    }

    public void setExpansionTargetElements(List<ExpansionTargetElementComposite> expansionTargetElements) {
        this.expansionTargetElements = expansionTargetElements;
    }

    public List<ExpansionTargetElementTypeComposite> getExpansionTargetElementTypes() {
        return expansionTargetElementTypes;
    }

    public void setExpansionTargetElementTypes(List<ExpansionTargetElementTypeComposite> expansionTargetElementTypes) {
        this.expansionTargetElementTypes = expansionTargetElementTypes;
    }

    public List<ExpansionTargetExpanderComposite> getExpansionTargetExpanders() {
        return expansionTargetExpanders;
    }

    public void setExpansionTargetExpanders(List<ExpansionTargetExpanderComposite> expansionTargetExpanders) {
        this.expansionTargetExpanders = expansionTargetExpanders;
    }
}
