/*
 * Creates the expansion context for one composite of a given element type. The concrete class is
 * chosen from the element type's configuration and from the kind of parent context found in the
 * caller's Context. The new context then gets the parent's layer types minus any the composite
 * excludes. Custom context classes are built through one static CustomExpansionContextFactory, so
 * its constructor cache is shared by all instances of this factory.
 */
package net.pellenor.expander.context;

import java.util.List;
import java.util.stream.Collectors;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.expansion.infrastructure.LayerOptions;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

public class ElementExpansionContextFactory<C extends CompositeProjection> {

    private static final CustomExpansionContextFactory customExpansionContextFactory = new CustomExpansionContextFactory();
    private final ExpandableElementComposite elementType;


    public ElementExpansionContextFactory(ExpandableElementComposite elementType) {
        this.elementType = elementType;
    }


    public ElementExpansionContext<C> newExpansionContext(C composite, Context context) {
        Options.Option<CompositeExpansionContext<?>> parentContextOpt = context.getContext(CompositeExpansionContext.class);
        if (parentContextOpt.isEmpty()) {
            throw new IllegalStateException("No parent context for " + composite);
        }
        CompositeExpansionContext<?> parentContext = parentContextOpt.getValue();
        ElementExpansionContext<C> expansionContext;

        // A custom class named by the element type takes precedence over the parent-based choice.
        // A parent that is neither an element context nor a module context has to be a
        // ProgramExpansionContext, or the cast fails.
        if (hasSpecificContext()) {
            expansionContext = createSpecificExpansionContext(composite, parentContext);
        } else if (parentContext instanceof ElementExpansionContext) {
            expansionContext = new ChildElementExpansionContext<>(composite, elementType, parentContext);
        } else if (parentContext instanceof ModuleExpansionContext) {
            expansionContext = new ModuleElementExpansionContext<>(composite, elementType, ((ModuleExpansionContext<?>) parentContext));
        } else {
            expansionContext = new ProgramElementExpansionContext<>(composite, elementType, ((ProgramExpansionContext<?>) parentContext));
        }

        List<LayerTypeComposite> layerTypes = parentContext.getLayerTypes();

        // Composites without options share the parent's list object. For other composites a new
        // list keeps each layer whose exclude option is undefined on the composite, so with parent
        // layers A and B and B's exclude option set, only A remains.
        if (composite instanceof CompositeWithOptions) {
            layerTypes = layerTypes.stream().filter(layerType -> {
                String excludeLayerOption = LayerOptions.getExcludeLayerOption(layerType);

                return ((CompositeWithOptions) composite).getOption(excludeLayerOption).isEmpty();
            }).collect(Collectors.toList());
        }

        expansionContext.setLayerTypes(layerTypes);

        return expansionContext;
    }


    private boolean hasSpecificContext() {
        String expansionContextClassName = elementType.getExpansionContextClass();

        // Only a name that is neither empty nor "default", in any letter case, selects a custom
        // class.
        return !expansionContextClassName.equalsIgnoreCase("default") &&
                        !expansionContextClassName.isEmpty();
    }


    private ElementExpansionContext<C> createSpecificExpansionContext(C composite, CompositeExpansionContext<?> parentExpansionContext) {
        String expansionContextClassName = elementType.getExpansionContextClass();

        return customExpansionContextFactory.createCustomContext(expansionContextClassName, composite, elementType, parentExpansionContext);
    }

}
