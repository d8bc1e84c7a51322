/*
 * Holds a process-wide register of component metadata, keyed by component name and created lazily
 * as a singleton. Metadata can be added explicitly or is loaded on first request by reflection
 * from a class named after the component. Element-definition queries resolve the component first
 * and return an empty option when either the component or the element is unknown.
 */
package net.pellenor.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dradarex.util.Options;

public class ComponentMetaDataRegister {

    private static ComponentMetaDataRegister componentMetaDataRegister;

    /**
     * Synchronised so that concurrent first calls create only one register.
     */
    public synchronized static ComponentMetaDataRegister getComponentMetaDataRegister() {
        if (componentMetaDataRegister == null) {
            componentMetaDataRegister = new ComponentMetaDataRegister();
        }
        return componentMetaDataRegister;

    }

    /**
     * A synchronised map, as the singleton is shared between threads.
     */
    private Map<String, IComponentMetaData> components = Collections.synchronizedMap(new HashMap<String, IComponentMetaData>());

    /**
     * A later call with the same name replaces the earlier metadata.
     */
    public void addComponentMetaData(String componentName, IComponentMetaData componentMetaData) {
        this.components.put(componentName, componentMetaData);
    }

    /**
     * Drops the singleton so the next getter call builds an empty register, while callers that
     * already hold the old instance keep using it and its cached metadata.
     */
    public static void reset() {
        componentMetaDataRegister = null;
    }

    public Options.Option<DataElementDef> getDataElementDef(String componentName, String elementName) {
        Options.Option<IComponentMetaData> componentMetaData = this.getComponentMetaData(componentName);
        if (componentMetaData.isEmpty()) {
            return Options.none();
        }
        return componentMetaData.getValue().getDataElementDef(elementName);
    }

    /**
     * Delegates with the component and element names held in the link target.
     */
    public Options.Option<DataElementDef> getDataElementDef(LinkTarget linkTarget) {
        return this.getDataElementDef(linkTarget.getComponentName(), linkTarget.getElementName());
    }

    public Options.Option<TaskElementDef> getTaskElementDef(String componentName, String elementName) {
        Options.Option<IComponentMetaData> componentMetaData = this.getComponentMetaData(componentName);
        if (componentMetaData.isEmpty()) {
            return Options.none();
        }
        return componentMetaData.getValue().getTaskElementDef(elementName);
    }

    public Options.Option<FlowElementDef> getFlowElementDef(String componentName, String elementName) {
        Options.Option<IComponentMetaData> componentMetaData = this.getComponentMetaData(componentName);
        if (componentMetaData.isEmpty()) {
            return Options.none();
        }
        return componentMetaData.getValue().getFlowElementDef(elementName);
    }

    /**
     * Cached or added metadata is returned first; only a miss falls through to reflective loading.
     */
    public Options.Option<IComponentMetaData> getComponentMetaData(String componentName) {
        IComponentMetaData componentMetaData = this.components.get(componentName);
        if (componentMetaData != null) {
            return Options.some(componentMetaData);
        }
        return this.loadComponentMetaData(componentName);
    }

    private Options.Option<IComponentMetaData> loadComponentMetaData(String componentName) {
        // For a component named "abc", this looks for the class "abc.metadata.ComponentMetaData".
        String packageName = componentName + ".metadata";
        String fullName = packageName + ".ComponentMetaData";
        try {
            Class<?> componentMetaDataClass = Class.forName(fullName);
            // The cast is unchecked here: a class that does not implement IComponentMetaData
            // throws ClassCastException, and exceptions from the constructor also propagate, as
            // does a class that cannot be instantiated.
            IComponentMetaData componentMetaData = (IComponentMetaData) componentMetaDataClass.newInstance();
            // Caching the new instance means later requests skip reflection and share the same
            // object.
            this.components.put(componentName, componentMetaData);
            return Options.some(componentMetaData);
        } catch (ClassNotFoundException e) {
            // A missing class means the component is unknown, reported as an empty option rather
            // than an error.
            return Options.none();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot instantiate " + fullName, e);
        }

    }
}
