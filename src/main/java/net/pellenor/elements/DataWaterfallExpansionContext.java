/*
 * Places a DataWaterfallComposite in the expansion Context chain under a
 * DataElementExpansionContext, its parent. Each constructor ends in the Context-taking one. That
 * constructor stores an extension of the incoming context made with this instance and looks up the
 * parent in the incoming context. The parent is cached once. Component, application-instance and
 * configuration contexts are resolved from the stored context whenever they are asked for, so
 * replacing the context with setContext changes those answers but not the parent.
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
public class DataWaterfallExpansionContext
    implements
    ElementExpansionContext<DataWaterfallComposite>,
    ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
    ComponentExpandableExpansionContext<ComponentExpansionContext>,
    SubExpansionContext<DataElementExpansionContext> {
  private final DataWaterfallComposite dataWaterfallComposite;
  private Context                      context;
  
  private final DataElementExpansionContext dataElementExpansionContext;
  
  private ExpandableElementComposite expandableElement;
  private List<LayerTypeComposite>   layerTypes;
  
  public DataWaterfallExpansionContext(final DataWaterfallComposite dataWaterfallComposite,
                                       final ExpandableElementComposite expandableElement,
                                       final DataElementExpansionContext dataElementExpansionContext) {
    // Only the parent's context is passed on, and the parent field itself comes from lookup there.
    // The expandable element is set once delegation has finished.
    this(dataWaterfallComposite, dataElementExpansionContext.getContext());
    this.expandableElement = expandableElement;
  }
  
  public DataWaterfallExpansionContext(final DataWaterfallComposite dataWaterfallComposite,
                                       final DataElementExpansionContext dataElementExpansionContext) {
    // No expandable element is given here, so getExpandableElement returns null for objects built
    // this way. There is no setter to change that later.
    this(dataWaterfallComposite, dataElementExpansionContext.getContext());
  }
  
  public DataWaterfallExpansionContext(final DataWaterfallComposite dataWaterfallComposite,
                                       final Context context) {
    this.dataWaterfallComposite = dataWaterfallComposite;
    // Accessor lookups query the value returned by extending the incoming context with this
    // instance.
    this.context = context.extend(this);
    
    // context here is the parameter, not the field, so the lookup sees the incoming context. The
    // direct getValue() expects a DataElementExpansionContext to be present there.
    this.dataElementExpansionContext = context.getContext(
        DataElementExpansionContext.class).getValue();
  }
  
  @Override
  public DataWaterfallComposite getExpansionSource() {
    return dataWaterfallComposite;
  }
  
  public DataWaterfallComposite getDataWaterfallComposite() {
    return dataWaterfallComposite;
  }
  
  @Override
  public Context getContext() {
    return context;
  }
  
  public void setContext(final Context context) {
    // Only lookups made after this call see the new context. dataElementExpansionContext keeps the
    // instance found at construction.
    this.context = context;
  }
  
  public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
    return context.getContext(
        ExpansionConfigurationExpansionContext.class).getValue();
  }
  
  @Override
  @Deprecated
  public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
    // Resolves the component context freshly through the stored context and then asks it for the
    // application instance.
    return getComponentExpansionContext().getApplicationInstanceExpansionContext();
  }
  
  @Override
  public ComponentExpansionContext getComponentExpansionContext() {
    // The component is looked up per call, not cached, so it can differ from the parent's
    // component after setContext.
    return context
        .getContext(ComponentExpansionContext.class).getValue();
  }
  
  public DataElementExpansionContext getDataElementExpansionContext() {
    return dataElementExpansionContext;
  }
  
  @Override
  public DataElementExpansionContext getParentExpansionContext() {
    return this.getDataElementExpansionContext();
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
  public void setLayerTypes(final List<LayerTypeComposite> layerTypes) {
    // The list is held by reference, not copied. Before this call the field is null.
    this.layerTypes = layerTypes;
  }
  
  public static Options.Option<DataWaterfallExpansionContext> findIn(final Context context) {
    // Searches the given context for this type and hands back the Option as is, leaving absence to
    // the caller.
    return context.getContext(DataWaterfallExpansionContext.class);
  }
}
