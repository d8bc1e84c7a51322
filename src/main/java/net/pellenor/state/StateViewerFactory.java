/*
 * Builds a state viewer for a workflow by reflection. Component metadata is taken from the shared
 * register by the reference's component name, and the flow element definition by its element name
 * with "Engine" appended. The definition's package and flow names then name the class to load and
 * instantiate. A missing component, a missing flow element or any load or construction error
 * raises IllegalArgumentException.
 */
package net.pellenor.state;

import net.pellenor.metadata.ComponentMetaDataRegister;
import net.pellenor.metadata.FlowElementDef;
import net.pellenor.metadata.IComponentMetaData;
import net.pellenor.sys.ElementRef;
import net.pellenor.sys.IStateDef;
import net.dradarex.util.Options;

public class StateViewerFactory {

	@SuppressWarnings ("unchecked")
	public <S extends IStateDef> StateViewer<S> makeStateViewer (ElementRef workflowRef) {

		FlowElementDef flowElement = getFlowElementDef (workflowRef);
		String packageName = flowElement.getPackageName();
		String flowName = flowElement.getFlowName();
		// For package "com.acme.flows" and flow "Order" this gives
		// "com.acme.flows.OrderStateViewer", created through its no-argument constructor.
		String className = String.format ("%s.%sStateViewer", packageName, flowName);

		try {
			Class<?> stateViewerClass = getClass().getClassLoader().loadClass (className);
			// A class that does not implement StateViewer fails this raw-type cast inside the try
			// and is reported below; the type argument S itself stays unchecked.
			return (StateViewer<S>) stateViewerClass.newInstance();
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
