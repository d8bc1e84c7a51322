/*
 * A component of an application. It keeps its dependencies on other components in one list, and
 * its data, task, flow and service elements and value field types in separate lists, each starting
 * empty. It answers option lookups through CompositeWithOptions.findOption.
 */
package net.pellenor.elements;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.projection.ElementOption;

/**
 * A component of an application: the module element of the Component module type.
 */
public class ComponentComposite extends CompositeProjection implements CompositeWithOptions<ComponentComposite> {

    private static final long serialVersionUID = 1L;

    private ApplicationComposite application;
    private List<ComponentDependencyComposite> componentDependencys = new ArrayList<>();
    private List<DataElementComposite> dataElements = new ArrayList<>();
    private List<TaskElementComposite> taskElements = new ArrayList<>();
    private List<FlowElementComposite> flowElements = new ArrayList<>();
    private List<ServiceElementComposite> serviceElements = new ArrayList<>();
    private List<ValueFieldTypeComposite> valueFieldTypes = new ArrayList<>();
    private List<ExpansionOptionComposite> options = new ArrayList<>();

    public ApplicationComposite getApplication() {
        return application;
    }

    /**
     * Getters hand out the live lists, so callers that add to them change the component itself.
     */
    public List<ComponentDependencyComposite> getComponentDependencys() {
        return componentDependencys;
    }

    public List<DataElementComposite> getDataElements() {
        return dataElements;
    }

    public List<TaskElementComposite> getTaskElements() {
        return taskElements;
    }

    public List<FlowElementComposite> getFlowElements() {
        return flowElements;
    }

    public List<ServiceElementComposite> getServiceElements() {
        return serviceElements;
    }

    public List<ValueFieldTypeComposite> getValueFieldTypes() {
        return valueFieldTypes;
    }

    /**
     * Scans options in order and returns the first whose type name equals name. When nothing
     * matches, the result is a none option for this component, never null.
     */
    @Override
    public ElementOption<ComponentComposite> getOption(String name) {
        return CompositeWithOptions.findOption(this, options, name);
    }
}
