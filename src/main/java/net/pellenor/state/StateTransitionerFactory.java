/*
 * Builds a state transitioner for a workflow by reflection. The reference's component name selects
 * metadata from the shared register, and its element name plus "Engine" selects the flow element
 * definition. That definition's package and flow names form the class name to load and
 * instantiate. A missing component, a missing flow element or a failed load each ends in
 * IllegalArgumentException.
 */
package net.pellenor.state;

import net.pellenor.metadata.ComponentMetaDataRegister;
import net.pellenor.metadata.FlowElementDef;
import net.pellenor.metadata.IComponentMetaData;
import net.pellenor.sys.ElementRef;
import net.dradarex.util.Options;

public class StateTransitionerFactory {

	@SuppressWarnings ("unchecked")
	public <STATETASK> StateTransitioner<STATETASK> makeStateTransitioner (ElementRef workflowRef) {

		FlowElementDef flowElement = getFlowElementDef (workflowRef);
		String packageName = flowElement.getPackageName();
		String flowName = flowElement.getFlowName();
		// For package "com.acme.flows" and flow "Order" this gives
		// "com.acme.flows.OrderStateTransitioner", which must have an accessible no-argument
		// constructor.
		String className = String.format ("%s.%sStateTransitioner", packageName, flowName);

		try {
			Class<?> stateTransitionClass = getClass().getClassLoader().loadClass (className);
			// The cast is checked against the raw type, so a loaded class that is not a
			// transitioner fails here and is wrapped below; the type argument is not checked.
			return (StateTransitioner<STATETASK>) stateTransitionClass.newInstance();
		}
		catch (Exception e) {
			throw new IllegalArgumentException ("Could not create new '" + className + "' object", e);
		}
	}

	private FlowElementDef getFlowElementDef (ElementRef workflowRef) {

		IComponentMetaData componentMetaData = getComponentMetaData (workflowRef.getComponentName ());
		Options.Option<FlowElementDef> result = componentMetaData.getFlowElementDef (workflowRef.getElementName () + "Engine");

		if (result.isEmpty ()) {
			throw new IllegalArgumentException ("Flow element meta data for flow '" + workflowRef.getElementName () + "' not found");
		}
		return result.getValue ();
	}

	private IComponentMetaData getComponentMetaData (String componentName) {

		Options.Option<IComponentMetaData> optComponentMetaData = ComponentMetaDataRegister.getComponentMetaDataRegister ().getComponentMetaData (componentName);

		if (optComponentMetaData.isEmpty ()) {
			throw new IllegalArgumentException ("Component meta data for component '" + componentName + "' not found");
		}
		return optComponentMetaData.getValue ();
	}

}
