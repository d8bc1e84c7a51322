/*
 * Holds the state for expanding a data command inside a data element expansion. Both convenience
 * constructors delegate to the Context-based one. That constructor registers this object in an
 * extended context and reads the parent DataElementExpansionContext from the context it was given.
 * The component, application instance and expansion configuration contexts are not stored; they
 * are looked up on demand from the current context, so replacing it with setContext changes what
 * those getters return.
 */
package net.pellenor.elements;

import java.util.List;

import net.pellenor.context.ApplicationExpandableExpansionContext;
import net.pellenor.context.ComponentExpandableExpansionContext;
import net.pellenor.context.SubExpansionContext;
import net.pellenor.expander.context.ElementExpansionContext;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

@Deprecated
public class DataCommandExpansionContext implements ElementExpansionContext<DataCommandComposite>,
            ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
            ComponentExpandableExpansionContext<ComponentExpansionContext>,
            SubExpansionContext<DataElementExpansionContext> {
    private final DataCommandComposite dataCommandComposite;
    private Context context;
    private final DataElementExpansionContext dataElementExpansionContext;
    private ExpandableElementComposite expandableElement;
    private List<LayerTypeComposite> layerTypes;

    public DataCommandExpansionContext(DataCommandComposite dataCommandComposite,
                                       ExpandableElementComposite expandableElement,
                                       DataElementExpansionContext dataElementExpansionContext) {
        this(dataCommandComposite, dataElementExpansionContext.getContext());
        // Set after delegation; the other constructors leave it null.
        this.expandableElement = expandableElement;
    }

    public DataCommandExpansionContext(DataCommandComposite dataCommandComposite,
                                       DataElementExpansionContext dataElementExpansionContext) {
        this(dataCommandComposite, dataElementExpansionContext.getContext());
    }

    /**
     * @deprecated use {@link #DataCommandExpansionContext(DataCommandComposite, DataElementExpansionContext)}
     */
    public DataCommandExpansionContext(DataCommandComposite dataCommandComposite, Context context) {
        this.dataCommandComposite = dataCommandComposite;
        // The stored context includes this object, while the parent lookup below reads the
        // original argument.
        this.context = context.extend(this);

        // The passed context must contain a DataElementExpansionContext.
        this.dataElementExpansionContext =
                context.getContext(DataElementExpansionContext.class).getValue();
    }


    @Override
    public DataCommandComposite getExpansionSource() {
        return dataCommandComposite;
    }

    public DataCommandComposite getDataCommandComposite() {
        return dataCommandComposite;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
        return context.getContext(
                ExpansionConfigurationExpansionContext.class).getValue();
    }

    @Override
    @Deprecated
	public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
        // Goes through the component context, so a ComponentExpansionContext must be present. That
        // component's context holds an instance context only when its program context was an
        // application context.
        return getComponentExpansionContext().getApplicationInstanceExpansionContext();
    }

    @Override
    public ComponentExpansionContext getComponentExpansionContext() {
        // Looked up anew on each call from the current context.
        return context.getContext(
                ComponentExpansionContext.class).getValue();
    }

    public DataElementExpansionContext getDataElementExpansionContext() {
        return dataElementExpansionContext;
    }

    @Override
    public DataElementExpansionContext getParentExpansionContext() {
        return getDataElementExpansionContext();
    }

    @Override
    public ExpandableElementComposite getExpandableElement() {
        return expandableElement;
    }

    public static Options.Option<DataCommandExpansionContext> findIn(Context context) {
        // Finds only a registered instance and never builds one.
        return context.getContext(DataCommandExpansionContext.class);
    }

    @Override
    public List<LayerTypeComposite> getLayerTypes() {
        // Stays null until setLayerTypes is called.
        return layerTypes;
    }

    @Override
    public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
        this.layerTypes = layerTypes;
    }
}
