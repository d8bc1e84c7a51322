/*
 * Registers a FinderComposite in the expansion Context chain, with a DataElementExpansionContext
 * as its parent. The constructors converge on the Context-taking one. It stores an extension of
 * the incoming context created with this instance, and it caches the parent found in the incoming
 * context. The configuration, component and application-instance contexts are resolved through the
 * stored context on each call. A later setContext therefore redirects them while leaving the
 * parent reference from construction in place.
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
public class FinderExpansionContext
    implements
    ElementExpansionContext<FinderComposite>,
    ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
    ComponentExpandableExpansionContext<ComponentExpansionContext>,
    SubExpansionContext<DataElementExpansionContext> {
  private final FinderComposite finderComposite;
  private Context               context;
  
  private final DataElementExpansionContext dataElementExpansionContext;
  
  private ExpandableElementComposite expandableElement;
  private List<LayerTypeComposite>   layerTypes;
  
  public FinderExpansionContext(final FinderComposite finderComposite,
                                final ExpandableElementComposite expandableElement,
                                final DataElementExpansionContext dataElementExpansionContext) {
    // Only the parent's context is forwarded. The parent field is found by lookup there, and the
    // expandable element is assigned after delegation.
    this(finderComposite, dataElementExpansionContext.getContext());
    this.expandableElement = expandableElement;
  }
  
  public FinderExpansionContext(final FinderComposite finderComposite,
                                final DataElementExpansionContext dataElementExpansionContext) {
    // Without an expandable element, the field stays null, and this class has no setter for it.
    this(finderComposite, dataElementExpansionContext.getContext());
  }
  
  public FinderExpansionContext(final FinderComposite finderComposite, final Context context) {
    this.finderComposite = finderComposite;
    // The stored context is the one returned by extend for this instance, and it is what the
    // accessors query.
    this.context = context.extend(this);
    
    // The lookup uses the constructor parameter, which shadows the field, so it searches the
    // incoming context. Calling getValue() directly expects a DataElementExpansionContext there.
    this.dataElementExpansionContext = context.getContext(
        DataElementExpansionContext.class).getValue();
  }
  
  @Override
  public FinderComposite getExpansionSource() {
    return finderComposite;
  }
  
  public FinderComposite getFinderComposite() {
    return finderComposite;
  }
  
  @Override
  public Context getContext() {
    return context;
  }
  
  public void setContext(final Context context) {
    // After this call, the component and configuration lookups use the new context.
    // dataElementExpansionContext is not refreshed.
    this.context = context;
  }
  
  public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
    return context.getContext(
        ExpansionConfigurationExpansionContext.class).getValue();
  }
  
  @Override
  @Deprecated
  public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
    // Obtains the component through the fresh lookup below, then asks it for the application
    // instance.
    return getComponentExpansionContext().getApplicationInstanceExpansionContext();
  }
  
  @Override
  public ComponentExpansionContext getComponentExpansionContext() {
    // The component is resolved from the stored context on every call instead of being held in a
    // field.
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
    // Keeps the same list object the caller passed. The field is null until set.
    this.layerTypes = layerTypes;
  }
  
  public static Options.Option<FinderExpansionContext> findIn(final Context context) {
    // Finds this type in the given context and returns the Option without unwrapping it.
    return context.getContext(FinderExpansionContext.class);
  }
}
