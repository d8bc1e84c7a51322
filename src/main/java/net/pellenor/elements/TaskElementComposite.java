/*
 * A task element of a component, with a package name and options. getOption takes the first option
 * whose type name equals the given name, or returns a none option when nothing matches.
 */
package net.pellenor.elements;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.projection.ElementOption;

/**
 * A task element of a component.
 */
public class TaskElementComposite extends CompositeProjection implements CompositeWithOptions<TaskElementComposite> {

    private static final long serialVersionUID = 1L;

    private ComponentComposite component;
    private String packageName;
    private List<ExpansionOptionComposite> options = new ArrayList<>();

    public String getPackageName() {
        return packageName;
    }

    @Override
    public ElementOption<TaskElementComposite> getOption(String name) {
        return CompositeWithOptions.findOption(this, options, name);
    }
}
