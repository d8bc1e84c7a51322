/*
 * Finds child element definitions and child instances using the data registry held by the
 * expansion configuration. Definitions are matched on their program type or parent element.
 * Instances of a child type are read from the parent either through a public getter named after
 * the container field or through a model extension with the child's name. When neither applies,
 * the result is an empty list.
 */
package net.pellenor.expander.orchestration;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.pellenor.composite.ExtendableComposite;
import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.ModelExtensionComposite;
import net.pellenor.elements.ModuleTypeComposite;
import net.pellenor.elements.ProgramTypeComposite;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expansion.DataRegistryComposite;
import net.pellenor.expansion.runner.ExpansionConfigurationException;
import net.pellenor.projection.CompositeProjection;
import net.dradarex.util.StringUtil;

public class ElementChildRetriever {

	private DataRegistryComposite dataRegistry;

	public ElementChildRetriever(CompositeExpansionContext<?> expansionContext) {
		// Reads the registry through getValue without an isDefined check, so the context must hold
		// an ExpansionConfigurationContext.
		this.dataRegistry = expansionContext.getContext()
			.getContext(ExpansionConfigurationContext.class).getValue()
			.getExpansionConfigurationComposite().getDataRegistry();
	}
	
	public List<ModuleTypeComposite> getChildModules(ProgramTypeComposite programType) {
		return this.dataRegistry.getComposites(ModuleTypeComposite.class).stream()
			.filter(element -> element.getProgramType() != null && element.getProgramType().equals(programType))
			.collect(Collectors.toList());
	}
	
	public List<ExpandableElementComposite> getChildElements(ExpandableElementComposite parentElement) {
		return this.dataRegistry.getComposites(ExpandableElementComposite.class).stream()
				.filter(element -> element.getParentElement() != null 
					&& element.getParentElement().equals(parentElement))
				.collect(Collectors.toList());	
	}

	public List<CompositeProjection> getChildInstancesOfType(ExpandableElementComposite childElementType,
			CompositeProjection parent) {
		// A non-empty container field takes precedence over a model extension of the same name.
		// Both branches return a new ArrayList copy.
		if (childElementType.getContainerField() != null && !childElementType.getContainerField().isEmpty()) {
			return new ArrayList<>(this.getChildInstancesFromContainerField(parent, childElementType));
		}
		
		Optional<ModelExtensionComposite> modelExtension = this.getModelExtension(childElementType);
		
		if(modelExtension.isPresent()) {
			return new ArrayList<>(this.getChildInstancesFromExtension(parent, childElementType, modelExtension.get()));
		}
		
		// With neither source, the result is an immutable empty list.
		return Collections.emptyList();
	}

	
	private List<CompositeProjection> getChildInstancesFromContainerField(CompositeProjection parent, ExpandableElementComposite childElementType) {
		try {
			// The getter is looked up once and cached on the child element type. For example,
			// container field "attributes" resolves to a public no-argument getAttributes()
			// returning List on the parent's runtime class.
			if (childElementType.getContainerGetter() == null) {
				MethodHandle getter = MethodHandles.publicLookup().findVirtual(parent.getClass(),
						"get" + StringUtil.firstToUpperCase(childElementType.getContainerField()),
						MethodType.methodType(List.class));
				childElementType.setContainerGetter(getter);
			}
			return (List<CompositeProjection>) childElementType.getContainerGetter().invoke(parent);
		} catch (Throwable throwable) {
			throw new ExpansionConfigurationException(
					"Failed to retrieve instances of " + childElementType, throwable);
		}
	}

	private List<CompositeProjection> getChildInstancesFromExtension(CompositeProjection parent, ExpandableElementComposite childElement, ModelExtensionComposite modelExtension) {
		// An extension is accepted only when the child's parent element is extendable. The parent
		// instance is then cast to ExtendableComposite and asked for the extension by name.
		if(! childElement.getParentElement().getIsExtendable()) {
			throw new ExpansionConfigurationException(childElement + " extends " + childElement.getParentElement() + ", but " 
				+ childElement.getParentElement() + " is not extendable!");
		}
		return ((ExtendableComposite)parent).getExtension(modelExtension.getName());
	}
	
	private Optional<ModelExtensionComposite> getModelExtension(ExpandableElementComposite expandableElement) {
		// Matches extensions whose name equals the element's name. If several match, findAny
		// returns one of them.
		return this.dataRegistry.getComposites(ModelExtensionComposite.class).stream()
			.filter(modelExtension -> modelExtension.getName().equals(expandableElement.getName()))
			.findAny();
	}
}
