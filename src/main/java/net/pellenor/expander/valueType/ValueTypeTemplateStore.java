/*
 * Holds, for one component, value-field-type templates keyed by the string form of each type's
 * data reference, plus the set of components whose templates have been loaded. Lookups first check
 * that the type's owning component is in that set; otherwise they fail with guidance to add a
 * component dependency. A type with no owning component skips the check. The loader fills the
 * store through the package-private register methods.
 */
package net.pellenor.expander.valueType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.ValueFieldTypeComposite;
import net.pellenor.expansion.runner.ExpansionException;

public class ValueTypeTemplateStore {

    private final ComponentComposite component;
    private final Map<String, ValueTypeTemplate> templates = new HashMap<>();
    /**
     * Components whose template directories were scanned, including those that had no templates;
     * checkIsValidType consults this set.
     */
    private final Set<ComponentComposite> availableComponents = new HashSet<>();

    public ValueTypeTemplateStore(ComponentComposite component) {
        this.component = component;
    }

    /**
     * Builds a store with no templates in which its own component counts as loaded, so hasTemplate
     * answers false for that component's types instead of throwing.
     */
    public static ValueTypeTemplateStore emptyStore(ComponentComposite component) {
        ValueTypeTemplateStore store = new ValueTypeTemplateStore(component);
        store.registerAvailableComponent(component);
        return store;
    }

    void registerTemplate(ValueFieldTypeComposite valueFieldType, ValueTypeTemplate valueTypeTemplate) {
        // A null template is ignored. Registering the same data reference again replaces the
        // earlier template.
        if(valueTypeTemplate != null)
            templates.put(getKey(valueFieldType), valueTypeTemplate);
    }

    void registerAvailableComponent(ComponentComposite component) {
        availableComponents.add(component);
    }

    public boolean hasTemplate(ValueFieldTypeComposite valueFieldType) {
        checkIsValidType(valueFieldType);
        ValueTypeTemplate template = templates.get(getKey(valueFieldType));
        return template != null;
    }

    public ValueTypeTemplate getTemplate(ValueFieldTypeComposite valueFieldType) {
        checkIsValidType(valueFieldType);
        // Returns null when the type's component was loaded but has no template for that type.
        return templates.get(getKey(valueFieldType));
    }

    private String getKey(ValueFieldTypeComposite valueFieldType) {
        return valueFieldType.getDataRef().toString();
    }

    private void checkIsValidType(ValueFieldTypeComposite valueFieldTypeComposite) {
        ComponentComposite targetComponent = valueFieldTypeComposite.getComponent();
        if(targetComponent != null) {
            if(!availableComponents.contains(targetComponent)) {
                throw new ExpansionException("ValueFieldType " + valueFieldTypeComposite.getDataRef() + " has not been loaded by the " +
                        "ValueTypeTemplateStoreLoader for component "+component.getDataRef()+".\n" +
                        "Components that have been loaded are "+availableComponents+"\n" +
                        "Add a componentDependency on " + targetComponent.getDataRef() +" to " + component.getDataRef() +
                        " to fix this.");
            }
        }
    }
}
