/*
 * Holds the state shared while generating code for one task element: the task composite, the
 * component context it belongs to, an optional expandable element and a list of layer types. Every
 * constructor ends in the Context-based one, which keeps the context returned by extending the
 * given context with this object, and reads the component context from the context it was given.
 * Application and parent contexts are both reached through that component context. The context and
 * layer types can be replaced after construction; findIn looks an instance up by class in any
 * Context.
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
 * Mutable context which can be used or shared among objects generating code for an task element instance.
 */
@Deprecated
public class TaskElementExpansionContext implements
		ElementExpansionContext<TaskElementComposite>,
		ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext>,
		ComponentExpandableExpansionContext<ComponentExpansionContext>,
		SubExpansionContext<ComponentExpansionContext> {

	private final TaskElementComposite taskElementComposite;
	/**
	 * Not final: setContext can swap it, and the expansion configuration lookup always reads the
	 * current value.
	 */
	private Context context;
	private final ComponentExpansionContext componentExpansionContext;
	/**
	 * Set only by the three-argument constructor; stays null otherwise.
	 */
	private ExpandableElementComposite expandableElement;
	/**
	 * Null until setLayerTypes is called.
	 */
	private List<LayerTypeComposite> layerTypes;

	public TaskElementExpansionContext(TaskElementComposite taskElementComposite, ComponentExpansionContext componentExpansionContext) {
		// The component context argument is used only to obtain its Context; the stored component
		// context is then looked up from that Context rather than taken from the argument.
		this(taskElementComposite, componentExpansionContext.getContext());
	}

	public TaskElementExpansionContext(TaskElementComposite taskElementComposite
			, ExpandableElementComposite expandableElement, ComponentExpansionContext componentExpansionContext) {
		this(taskElementComposite, componentExpansionContext.getContext());
		// Assigned after delegation because the this(...) call must come first in a constructor.
		this.expandableElement = expandableElement;
	}

	public TaskElementExpansionContext(TaskElementComposite taskElementComposite, Context context) {
		this.taskElementComposite = taskElementComposite;
		this.context = context.extend(this);
		// Uses the original parameter, not the extended context, and expects a
		// ComponentExpansionContext to be present in it, since getValue is called without
		// checking.
		this.componentExpansionContext = context.getContext(ComponentExpansionContext.class).getValue();
	}

	@Override
	public TaskElementComposite getExpansionSource() {
		return taskElementComposite;
	}

	public TaskElementComposite getTaskElementComposite() {
		return taskElementComposite;
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Replacing the context affects later configuration lookups but not the component context,
	 * which is fixed at construction.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
		// Resolved anew on each call from the current context rather than cached.
		return context.getContext(ExpansionConfigurationExpansionContext.class).getValue();
	}

	@Deprecated
	@Override
	public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
		return getComponentExpansionContext().getApplicationInstanceExpansionContext();
	}

	@Override
	public ComponentExpansionContext getComponentExpansionContext() {
		return componentExpansionContext;
	}

	@Override
	public ComponentExpansionContext getParentExpansionContext() {
		// The parent in the sub-context hierarchy is the component context itself.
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

	/**
	 * Returns the Option unchanged, so the caller decides what to do when no task context is
	 * registered.
	 */
	public static Options.Option<TaskElementExpansionContext> findIn(Context context) {
		return context.getContext(TaskElementExpansionContext.class);
	}
}
