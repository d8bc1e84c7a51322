/*
 * Resolves the flow definition for a workflow reference by fetching its component's metadata from
 * the register and looking up the flow under the element name plus "Engine", throwing
 * IllegalArgumentException when either is missing.
 */
package net.pellenor.metadata;

import net.pellenor.sys.ElementRef;
import net.dradarex.util.Options;

public class FlowElementRetriever {

    public FlowElementDef getFlowElementDef(ElementRef workflowRef) {
        IComponentMetaData componentMetaData = this.getComponentMetaData(workflowRef.getComponentName());
        // A workflow named "order" is looked up as "orderEngine", while the error message below
        // reports the name without the suffix.
        Options.Option<FlowElementDef> result = componentMetaData.getFlowElementDef(workflowRef.getElementName() + "Engine");
        if (result.isEmpty()) {
            throw new IllegalArgumentException("Flow element meta data for flow '" + workflowRef.getElementName() + "' not found");
        }
        return result.getValue();
    }

    private IComponentMetaData getComponentMetaData(String componentName) {
        Options.Option<IComponentMetaData> optComponentMetaData = ComponentMetaDataRegister.getComponentMetaDataRegister()
                .getComponentMetaData(componentName);
        if (optComponentMetaData.isEmpty()) {
            throw new IllegalArgumentException("Component meta data for component '" + componentName + "' not found");
        }
        return optComponentMetaData.getValue();
    }

}
