/*
 * Places a ServiceElementComposite in the expansion Context chain directly beneath a
 * ComponentExpansionContext, which is reported as both its parent and its component. The
 * constructors all reach the Context-taking one. It extends the incoming context with this
 * instance and caches the ComponentExpansionContext found there before the extension. Parent,
 * component and application-instance answers come from that cached field. The configuration
 * context is resolved from the stored context per call, so setContext affects only that lookup.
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
public class ServiceElementExpansionContext
    implements
    ElementExpansionContext<ServiceElementComposite>,
    ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
    ComponentExpandableExpansionContext<ComponentExpansionContext>,
    SubExpansionContext<ComponentExpansionContext> {
  private final ServiceElementComposite serviceElementComposite;
  private Context  context;
  
  private final ComponentExpansionContext componentExpansionContext;
  
  private ExpandableElementComposite expandableElement;
  private List<LayerTypeComposite>   layerTypes;
  
  public ServiceElementExpansionContext(final ServiceElementComposite serviceElementComposite,
                                        final ExpandableElementComposite expandableElement,
                                        final ComponentExpansionContext componentExpansionContext) {
    // The component argument contributes only its context, and the field is filled by the
    // delegated lookup. The expandable element is assigned once delegation returns.
    this(serviceElementComposite, componentExpansionContext.getContext());
    this.expandableElement = expandableElement;
  }
  
  public ServiceElementExpansionContext(final ServiceElementComposite serviceElementComposite,
                                        final ComponentExpansionContext componentExpansionContext) {
    // expandableElement stays null when built this way. This class has no setter for it.
    this(serviceElementComposite, componentExpansionContext.getContext());
  }
  
  public ServiceElementExpansionContext(final ServiceElementComposite serviceElementComposite,
                                        final Context context) {
    this.serviceElementComposite = serviceElementComposite;
    // The field holds the result of extend given this instance, which the configuration lookup
    // later queries.
    this.context = context.extend(this);
    
    // context is the parameter here, shadowing the field, so the lookup searches the incoming
    // context. The unchecked getValue() expects a ComponentExpansionContext to be present.
    this.componentExpansionContext = context.getContext(
        ComponentExpansionContext.class).getValue();
  }
  
  @Override
  public ServiceElementComposite getExpansionSource() {
    return serviceElementComposite;
  }
  
  public ServiceElementComposite getServiceElementComposite() {
    return serviceElementComposite;
  }
  
  @Override
  public Context getContext() {
    return context;
  }
  
  public void setContext(final Context context) {
    // Only the configuration lookup sees the new context. The component cached in the constructor
    // is kept.
    this.context = context;
  }
  
  public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
    return context.getContext(
        ExpansionConfigurationExpansionContext.class).getValue();
  }
  
  @Override
  @Deprecated
  public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
    // Goes through the cached component, so the result is tied to the component found at
    // construction.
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
    // No copy is made; the caller's list is kept as is, and it is null before this call.
    this.layerTypes = layerTypes;
  }
  
  public static Options.Option<ServiceElementExpansionContext> findIn(final Context context) {
    // Looks this type up in the given context and returns the Option without unwrapping it.
    return context.getContext(ServiceElementExpansionContext.class);
  }
}
