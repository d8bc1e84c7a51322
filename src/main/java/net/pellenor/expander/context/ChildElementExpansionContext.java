/*
 * Expansion context for an element expanded inside another element's expansion. It holds the
 * source composite, its element type and the parent context. The constructor registers this object
 * in an extension of the parent's Context, so lookups made through getContext() can find it
 * alongside the parent chain. Layer types stay null until setLayerTypes is called, which
 * ElementExpansionContextFactory does right after constructing it.
 */
package net.pellenor.expander.context;

import java.util.List;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.context.SubExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public class ChildElementExpansionContext<C extends CompositeProjection>
        implements
        SubExpansionContext<CompositeExpansionContext<?>>,
        ElementExpansionContext<C> {

    private C expansionSource;
    private ExpandableElementComposite expandableElement;
    private Context context;
    private CompositeExpansionContext<?> parentExpansionContext;
    private List<LayerTypeComposite> layerTypes;

    public ChildElementExpansionContext(C expansionSource, ExpandableElementComposite expandableElement,
                                        CompositeExpansionContext<?> parentExpansionContext) {
        this.expansionSource = expansionSource;
        this.expandableElement = expandableElement;
        this.context = parentExpansionContext.getContext().extend(this);
        this.parentExpansionContext = parentExpansionContext;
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
    public CompositeExpansionContext<?> getParentExpansionContext() {
        return parentExpansionContext;
    }

    @Override
    public ExpandableElementComposite getExpandableElement() {
        return expandableElement;
    }

    @Override
    public List<LayerTypeComposite> getLayerTypes() {
        return layerTypes;
    }

    @Override
    public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
        this.layerTypes = layerTypes;
    }

    @Override
    public String toString() {
        // Produces text like ChildElementExpansionContext<ref>{'source'} from the element type's
        // DataRef and the source composite. It calls expandableElement.getDataRef(), so
        // expandableElement has to be non-null.
        return "ChildElementExpansionContext<" + expandableElement.getDataRef() + ">{'" + expansionSource + "'}";
    }
}
