/*
 * Holds the state for expanding one element directly under a program. That state is the projection
 * being expanded, its expandable element definition, the program context and the layer types
 * chosen for it. The parent context doubles as the program context, and the element's own Context
 * is derived from the program's Context when the object is constructed.
 */
package net.pellenor.expander.context;

import java.util.List;

import net.pellenor.context.SubExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public class ProgramElementExpansionContext<C extends CompositeProjection>
        implements SubExpansionContext<ProgramExpansionContext<?>>, ElementExpansionContext<C> {

    private C expansionSource;
    private ExpandableElementComposite expandableElement;
    private Context context;
    private ProgramExpansionContext<?> programExpansionContext;
    /**
     * Not set by the constructor; it stays null until setLayerTypes is called.
     */
    private List<LayerTypeComposite> layerTypes;

    public ProgramElementExpansionContext(C expansionSource,
                                          ExpandableElementComposite expandableElement,
                                          ProgramExpansionContext<?> programExpansionContext) {

        this.expansionSource = expansionSource;
        this.expandableElement = expandableElement;
        // Reads the program context's Context once, so a null program context fails here.
        this.context = programExpansionContext.getContext().extend(this);
        this.programExpansionContext = programExpansionContext;

    }

    @Override
    public C getExpansionSource() {
        return expansionSource;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ProgramExpansionContext<?> getParentExpansionContext() {
        return programExpansionContext;
    }

    public ProgramExpansionContext<?> getProgramExpansionContext() {
        return programExpansionContext;
    }

    @Override
    public ExpandableElementComposite getExpandableElement() {
        return this.expandableElement;
    }

    @Override
    public List<LayerTypeComposite> getLayerTypes() {
        return this.layerTypes;
    }

    @Override
    public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
        this.layerTypes = layerTypes;
    }

    @Override
    public String toString() {
        return "ProgramElementExpansionContext<" + expandableElement.getDataRef() + ">{'" + expansionSource + "'}";
    }
}
