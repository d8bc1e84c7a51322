package net.pellenor.context;

import java.util.Collections;
import java.util.List;

import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;
import net.pellenor.sys.ContextGroup;

/**
 * Context of a composite projection, holding the composite it is expanded from.
 *
 * Additionally it has `ContextGroup` aspects,
 * and additional context-like aspect methods.
 */
public interface CompositeExpansionContext<COMPOSITE extends CompositeProjection> extends ContextGroup {
    COMPOSITE getExpansionSource();

    Context getContext();


    /*
     * One additional context-like aspect is the list of LayerTypes
     * to expand into.
     */
    default List<LayerTypeComposite> getLayerTypes(){
        return Collections.emptyList();
    }

    /**
     * Ignored by default, so getLayerTypes stays empty unless an implementation overrides both.
     */
    default void setLayerTypes(List<LayerTypeComposite> layerTypes){
        // no op
    }


}
