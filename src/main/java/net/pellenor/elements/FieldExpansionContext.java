/*
 * Links a FieldComposite to the expansion Context chain, with a DataElementExpansionContext as its
 * parent. The two convenience constructors hand the parent's context to the Context-taking
 * constructor. That constructor extends the context with this instance and caches the parent found
 * in the incoming context. The component and configuration contexts are looked up in the stored
 * context on demand, so after setContext they come from the new context. The cached parent stays
 * as first found.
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
public class FieldExpansionContext
    implements
    ElementExpansionContext<FieldComposite>,
    ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
    ComponentExpandableExpansionContext<ComponentExpansionContext>,
    SubExpansionContext<DataElementExpansionContext> {
  private final FieldComposite fieldComposite;
  private Context              context;
  
  private final DataElementExpansionContext dataElementExpansionContext;
  
  private ExpandableElementComposite expandableElement;
  private List<LayerTypeComposite>   layerTypes;
  
  public FieldExpansionContext(final FieldComposite fieldComposite,
                               final ExpandableElementComposite expandableElement,
                               final DataElementExpansionContext dataElementExpansionContext) {
    // The parent argument supplies only its context, and the field is filled by lookup in the
    // delegated constructor. The expandable element is stored afterwards.
    this(fieldComposite, dataElementExpansionContext.getContext());
    this.expandableElement = expandableElement;
  }
  
  public FieldExpansionContext(final FieldComposite fieldComposite,
                               final DataElementExpansionContext dataElementExpansionContext) {
    // expandableElement stays null on this path, since the class offers no setter for it.
    this(fieldComposite, dataElementExpansionContext.getContext());
  }
  
  public FieldExpansionContext(final FieldComposite fieldComposite, final Context context) {
    this.fieldComposite = fieldComposite;
    // The extended context, built with this instance, becomes the one every later lookup goes
    // through.
    this.context = context.extend(this);
    
    // Because the parameter shadows the field, the parent is looked up in the incoming context.
    // getValue() is used without a check, so a DataElementExpansionContext is expected there.
    this.dataElementExpansionContext = context.getContext(
        DataElementExpansionContext.class).getValue();
  }
  
  @Override
  public FieldComposite getExpansionSource() {
    return fieldComposite;
  }
  
  public FieldComposite getFieldComposite() {
    return fieldComposite;
  }
  
  @Override
  public Context getContext() {
    return context;
  }
  
  public void setContext(final Context context) {
    // Redirects later component and configuration lookups to the new context. The parent field is
    // unchanged.
    this.context = context;
  }
  
  public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
    return context.getContext(
        ExpansionConfigurationExpansionContext.class).getValue();
  }
  
  @Override
  @Deprecated
  public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
    // Delegates through the per-call component lookup, so it follows the current stored context.
    return getComponentExpansionContext().getApplicationInstanceExpansionContext();
  }
  
  @Override
  public ComponentExpansionContext getComponentExpansionContext() {
    // Nothing is cached here; each call queries the stored context.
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
    // Holds the caller's list itself, not a copy. getLayerTypes returns null before any call.
    this.layerTypes = layerTypes;
  }
  
  public static Options.Option<FieldExpansionContext> findIn(final Context context) {
    // Looks this type up in the given context and returns the Option without unwrapping it.
    return context.getContext(FieldExpansionContext.class);
  }
}
