/*
 * Hooks a FlowElementComposite into the expansion Context chain directly under a
 * ComponentExpansionContext, which serves as both its parent and its component. Every constructor
 * ends in the Context-taking one. That constructor extends the incoming context with this instance
 * and caches the component found in the incoming context. Because the component is cached,
 * component, parent and application-instance answers stay fixed after construction. Only the
 * configuration lookup follows a context replaced with setContext.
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
public class FlowElementExpansionContext
    implements
    ElementExpansionContext<FlowElementComposite>,
    ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
    ComponentExpandableExpansionContext<ComponentExpansionContext>,
    SubExpansionContext<ComponentExpansionContext> {
  private final FlowElementComposite flowElementComposite;
  private Context     context;
  
  private final ComponentExpansionContext componentExpansionContext;
  
  private ExpandableElementComposite expandableElement;
  private List<LayerTypeComposite>   layerTypes;
  
  public FlowElementExpansionContext(final FlowElementComposite flowElementComposite,
                                     final ExpandableElementComposite expandableElement,
                                     final ComponentExpansionContext componentExpansionContext) {
    // The component argument supplies only its context, and the cached component is found by
    // lookup there. The element is set after delegation.
    this(flowElementComposite, componentExpansionContext.getContext());
    this.expandableElement = expandableElement;
  }
  
  public FlowElementExpansionContext(final FlowElementComposite flowElementComposite,
                                     final ComponentExpansionContext componentExpansionContext) {
    // This path leaves expandableElement null, and no setter exists to fill it later.
    this(flowElementComposite, componentExpansionContext.getContext());
  }
  
  public FlowElementExpansionContext(final FlowElementComposite flowElementComposite,
                                     final Context context) {
    this.flowElementComposite = flowElementComposite;
    // Stores what extend returns for this instance, and the configuration lookup runs against it.
    this.context = context.extend(this);
    
    // The parameter shadows the field, so the component comes from the incoming context.
    // getValue() is used directly, so a ComponentExpansionContext is expected there.
    this.componentExpansionContext = context.getContext(
        ComponentExpansionContext.class).getValue();
  }
  
  @Override
  public FlowElementComposite getExpansionSource() {
    return flowElementComposite;
  }
  
  public FlowElementComposite getFlowElementComposite() {
    return flowElementComposite;
  }
  
  @Override
  public Context getContext() {
    return context;
  }
  
  public void setContext(final Context context) {
    // Affects the configuration lookup only. The cached componentExpansionContext stays the one
    // found at construction.
    this.context = context;
  }
  
  public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
    return context.getContext(
        ExpansionConfigurationExpansionContext.class).getValue();
  }
  
  @Override
  @Deprecated
  public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
    // getComponentExpansionContext returns the cached field here, so this answer does not follow
    // setContext.
    return getComponentExpansionContext().getApplicationInstanceExpansionContext();
  }
  
  @Override
  public ComponentExpansionContext getComponentExpansionContext() {
    return componentExpansionContext;
  }
  
  @Override
  public ComponentExpansionContext getParentExpansionContext() {
    return this.getComponentExpansionContext();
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
    // Stores the caller's list by reference. The field remains null until this is called.
    this.layerTypes = layerTypes;
  }
  
  public static Options.Option<FlowElementExpansionContext> findIn(final Context context) {
    // Searches the given context for this type and returns the Option unwrapped.
    return context.getContext(FlowElementExpansionContext.class);
  }
}
