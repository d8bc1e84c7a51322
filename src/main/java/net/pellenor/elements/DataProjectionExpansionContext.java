/*
 * Ties a DataProjectionComposite into the expansion Context chain beneath a
 * DataElementExpansionContext, which it reports as its parent. Both convenience constructors pass
 * the parent's context on to the Context-taking constructor. That constructor extends the context
 * with this instance and caches the DataElementExpansionContext found in it. Component and
 * configuration contexts are not cached; they are looked up in the stored context on each call, so
 * they track setContext, while the parent reference stays fixed from construction.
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
public class DataProjectionExpansionContext
    implements
    ElementExpansionContext<DataProjectionComposite>,
    ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
    ComponentExpandableExpansionContext<ComponentExpansionContext>,
    SubExpansionContext<DataElementExpansionContext> {
  private final DataProjectionComposite dataProjectionComposite;
  private Context                       context;
  
  private final DataElementExpansionContext dataElementExpansionContext;
  
  private ExpandableElementComposite expandableElement;
  private List<LayerTypeComposite>   layerTypes;
  
  public DataProjectionExpansionContext(final DataProjectionComposite dataProjectionComposite,
                                        final ExpandableElementComposite expandableElement,
                                        final DataElementExpansionContext dataElementExpansionContext) {
    // The passed parent matters only for its context, since the parent field is set by lookup in
    // the delegated constructor. The element is assigned after that constructor returns.
    this(dataProjectionComposite, dataElementExpansionContext.getContext());
    this.expandableElement = expandableElement;
  }
  
  public DataProjectionExpansionContext(final DataProjectionComposite dataProjectionComposite,
                                        final DataElementExpansionContext dataElementExpansionContext) {
    // Leaves expandableElement null. This class has no setter for it, so only the three-argument
    // constructor can supply one.
    this(dataProjectionComposite, dataElementExpansionContext.getContext());
  }
  
  public DataProjectionExpansionContext(final DataProjectionComposite dataProjectionComposite,
                                        final Context context) {
    this.dataProjectionComposite = dataProjectionComposite;
    // Stores the result of extending the incoming context with this instance, and every later
    // context query uses this stored value.
    this.context = context.extend(this);
    
    // The parameter shadows the field, so this lookup runs on the incoming context, not on the
    // extension just made. getValue() is called directly, so that context is expected to hold a
    // DataElementExpansionContext.
    this.dataElementExpansionContext = context.getContext(
        DataElementExpansionContext.class).getValue();
  }
  
  @Override
  public DataProjectionComposite getExpansionSource() {
    return dataProjectionComposite;
  }
  
  public DataProjectionComposite getDataProjectionComposite() {
    return dataProjectionComposite;
  }
  
  @Override
  public Context getContext() {
    return context;
  }
  
  public void setContext(final Context context) {
    // Component and configuration lookups switch to the new context, but the parent captured in
    // the constructor is kept.
    this.context = context;
  }
  
  public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
    return context.getContext(
        ExpansionConfigurationExpansionContext.class).getValue();
  }
  
  @Override
  @Deprecated
  public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
    // Goes through getComponentExpansionContext, so it reflects the current stored context rather
    // than a value cached at construction.
    return getComponentExpansionContext().getApplicationInstanceExpansionContext();
  }
  
  @Override
  public ComponentExpansionContext getComponentExpansionContext() {
    // DataElementExpansionContext caches its component context, but this class resolves it from
    // the stored context on each call.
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
    // Keeps the caller's list reference without copying it; the field stays null until this runs.
    this.layerTypes = layerTypes;
  }
  
  public static Options.Option<DataProjectionExpansionContext> findIn(final Context context) {
    // Static lookup of this type in any given context, with the Option returned unwrapped.
    return context.getContext(DataProjectionExpansionContext.class);
  }
}
