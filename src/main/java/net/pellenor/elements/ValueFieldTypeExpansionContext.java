/*
 * Carries the state for generating code for one value field type: the value field type composite,
 * its owning component context, an optional expandable element and layer types. The two
 * component-based constructors pass the component's Context to the Context-based constructor,
 * which stores the context produced by extending it with this object. The component context is
 * then read back out of the Context it was given, so that Context must already hold one.
 * Application and parent lookups both go through the component context, while the configuration
 * context is fetched from the current Context on each call.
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

/**
 * Mutable context which can be used or shared among objects generating code for an value field type instance.
 */
@Deprecated
public class ValueFieldTypeExpansionContext implements
		ElementExpansionContext<ValueFieldTypeComposite>,
		ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
		ComponentExpandableExpansionContext<ComponentExpansionContext>,
		SubExpansionContext<ComponentExpansionContext> {

	private final ValueFieldTypeComposite valueFieldTypeComposite;
	/**
	 * Mutable via setContext; later lookups in getExpansionConfigurationExpansionContext follow
	 * whichever Context was set last.
	 */
	private Context context;
	private final ComponentExpansionContext componentExpansionContext;
	/**
	 * Only the constructor taking an ExpandableElementComposite fills this; other paths leave it
	 * null.
	 */
	private ExpandableElementComposite expandableElement;
	/**
	 * Null until setLayerTypes is called; getLayerTypes returns whatever list was stored.
	 */
	private List<LayerTypeComposite> layerTypes;

	public ValueFieldTypeExpansionContext(ValueFieldTypeComposite valueFieldTypeComposite
			, ExpandableElementComposite expandableElement, ComponentExpansionContext componentExpansionContext) {
		this(valueFieldTypeComposite, componentExpansionContext.getContext());
		// Set after the delegating call, which has to be the first statement.
		this.expandableElement = expandableElement;
	}

	public ValueFieldTypeExpansionContext(ValueFieldTypeComposite valueFieldTypeComposite
			, ComponentExpansionContext componentExpansionContext) {
		// Only the Context of the given component context is passed on; the component context kept
		// in the field comes from a lookup in that Context.
		this(valueFieldTypeComposite, componentExpansionContext.getContext());
	}

	public ValueFieldTypeExpansionContext(ValueFieldTypeComposite valueFieldTypeComposite, Context context) {
		this.valueFieldTypeComposite = valueFieldTypeComposite;
		this.context = context.extend(this);
		// Reads from the Context passed in, before extension, and calls getValue directly, so a
		// missing ComponentExpansionContext is not handled here.
		this.componentExpansionContext = context.getContext(ComponentExpansionContext.class).getValue();
	}

	@Override
	public ValueFieldTypeComposite getExpansionSource() {
		return valueFieldTypeComposite;
	}

	public ValueFieldTypeComposite getValueFieldTypeComposite() {
		return valueFieldTypeComposite;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
		return context.getContext(ExpansionConfigurationExpansionContext.class).getValue();
	}

	@Deprecated
	@Override
	public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
		// Delegates to the component context, which must have been found at construction.
		return getComponentExpansionContext().getApplicationInstanceExpansionContext();
	}

	@Override
	public ComponentExpansionContext getComponentExpansionContext() {
		return componentExpansionContext;
	}

	@Override
	public ComponentExpansionContext getParentExpansionContext() {
		// Same object as getComponentExpansionContext.
		return getComponentExpansionContext();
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
	public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
		this.layerTypes = layerTypes;
	}

	public static Options.Option<ValueFieldTypeExpansionContext> findIn(Context context) {
		// Looks up by exact class in the given Context and hands back the Option without
		// unwrapping it.
		return context.getContext(ValueFieldTypeExpansionContext.class);
	}
}
