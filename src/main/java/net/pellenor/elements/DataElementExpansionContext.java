/*
 * Binds a DataElementComposite into the expansion Context chain, so that code expanding that
 * element can reach the element, its component-level parent and the expansion configuration. All
 * state is set up in the Context-taking constructor. It extends the given context with this
 * instance and caches the ComponentExpansionContext found there. After that, accessors either
 * return cached fields or query the stored context on each call. setContext swaps the stored
 * context for later queries but leaves the cached parent untouched.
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
public class DataElementExpansionContext
    implements
    ElementExpansionContext<DataElementComposite>,
    ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
    ComponentExpandableExpansionContext<ComponentExpansionContext>,
    SubExpansionContext<ComponentExpansionContext> {
  private final DataElementComposite dataElementComposite;
  private Context                context;
  
  private final ComponentExpansionContext componentExpansionContext;
  
  private ExpandableElementComposite expandableElement;
  private List<LayerTypeComposite>   layerTypes;
  
  public DataElementExpansionContext(final DataElementComposite dataElementComposite,
                                     final ExpandableElementComposite expandableElement,
                                     final ComponentExpansionContext componentExpansionContext) {
    // The ComponentExpansionContext argument is used only for its context. The parent field is
    // filled by the lookup in the delegated constructor, not from this argument directly.
    this(dataElementComposite, componentExpansionContext.getContext());
    this.expandableElement = expandableElement;
  }
  
  public DataElementExpansionContext(final DataElementComposite dataElementComposite,
                                     final Context context) {
    this.dataElementComposite = dataElementComposite;
    // The field keeps whatever extend returns when given this instance, and accessor lookups run
    // against that stored value.
    this.context = context.extend(this);
    
    // Here context is the constructor parameter, which shadows the field, so the parent is looked
    // up in the incoming context rather than the extended one. getValue() is applied directly, so
    // that context is expected to hold a ComponentExpansionContext.
    this.componentExpansionContext = context.getContext(
        ComponentExpansionContext.class).getValue();
  }
  
  @Override
  public DataElementComposite getExpansionSource() {
    return dataElementComposite;
  }
  
  public DataElementComposite getDataElementComposite() {
    return dataElementComposite;
  }
  
  @Override
  public Context getContext() {
    return context;
  }
  
  /**
   * Later lookups, such as the configuration lookup, use the new context. The
   * componentExpansionContext cached at construction is not updated.
   */
  public void setContext(final Context context) {
    this.context = context;
  }
  
  /**
   * This is resolved from the stored context on every call rather than cached, so it follows a
   * context replaced through setContext.
   */
  public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
    return context.getContext(
        ExpansionConfigurationExpansionContext.class).getValue();
  }
  
  @Override
  @Deprecated
  public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
    // Goes through the component context cached at construction, not a fresh lookup in the stored
    // context.
    return componentExpansionContext.getApplicationInstanceExpansionContext();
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
  
  /**
   * Besides the three-argument constructor, this is the only way to set the element. The
   * Context-only constructor leaves it null.
   */
  public void setExpandableElement(final ExpandableElementComposite expandableElement) {
    this.expandableElement = expandableElement;
  }
  
  @Override
  public List<LayerTypeComposite> getLayerTypes() {
    return layerTypes;
  }
  
  @Override
  public void setLayerTypes(final List<LayerTypeComposite> layerTypes) {
    this.layerTypes = layerTypes;
  }
  
  /**
   * Returns the lookup's Option without unwrapping it, unlike the constructor, so callers decide
   * how to handle absence.
   */
  public static Options.Option<DataElementExpansionContext> findIn(final Context context) {
    return context.getContext(DataElementExpansionContext.class);
  }
}
