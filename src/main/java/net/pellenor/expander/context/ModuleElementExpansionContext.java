/*
 * Holds the state for expanding one element that sits under a module. That state is the projection
 * being expanded, its expandable element definition, the owning module context and the layer types
 * chosen for it. Its own Context is built from the module context's Context, and program-level
 * values are reached through the module context, so a module context must exist before one of
 * these is created.
 */
package net.pellenor.expander.context;

import java.util.List;

import net.pellenor.context.SubExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public class ModuleElementExpansionContext<C extends CompositeProjection>
        implements SubExpansionContext<ModuleExpansionContext<?>>, ElementExpansionContext<C> {

    private C                           expansionSource;
    private ExpandableElementComposite  expandableElement;
    private Context                     context;
    private ModuleExpansionContext<?>   moduleExpansionContext;
    /**
     * Not set by the constructor; it stays null until setLayerTypes is called, so getLayerTypes
     * returns null before that.
     */
    private List<LayerTypeComposite>    layerTypes;

    public ModuleElementExpansionContext(C expansionSource,
                                         ExpandableElementComposite expandableElement,
                                         ModuleExpansionContext<?> moduleExpansionContext) {

        this.expansionSource = expansionSource;
        this.expandableElement = expandableElement;
        // Reads the parent's context once and passes this object to extend, so a null module
        // context fails here with a NullPointerException.
        this.context = moduleExpansionContext.getContext().extend(this);
        this.moduleExpansionContext = moduleExpansionContext;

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
    public ModuleExpansionContext<?> getParentExpansionContext() {
        return moduleExpansionContext;
    }

    /**
     * Delegates to the module context, so it returns whatever program context that module context
     * holds.
     */
    public ProgramExpansionContext<?> getProgramExpansionContext() {
        return moduleExpansionContext.getProgramExpansionContext();
    }

    public ModuleExpansionContext<?> getModuleExpansionContext() {
        return moduleExpansionContext;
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
        // Shows the element's data reference followed by the projection's own toString.
        return "ModuleElementExpansionContext<" + expandableElement.getDataRef() + ">{'" + expansionSource + "'}";
    }
}
