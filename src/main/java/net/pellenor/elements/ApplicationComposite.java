/*
 * An application's root element, with its short name, its instance and its components. Option
 * lookup goes through CompositeWithOptions.findOption over the options list, so the first option
 * whose type name matches wins. A name that matches no option gives a none option rather than
 * null.
 */
package net.pellenor.elements;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.projection.ElementOption;

/**
 * An application of the model: the root element of the Application program type.
 */
public class ApplicationComposite extends CompositeProjection implements CompositeWithOptions<ApplicationComposite> {

    private static final long serialVersionUID = 1L;

    private String shortName;
    private ApplicationInstanceComposite applicationInstance;
    private List<ComponentComposite> components = new ArrayList<>();
    /**
     * Starts empty, so getOption answers none until options are added to this list.
     */
    private List<ExpansionOptionComposite> options = new ArrayList<>();

    public String getShortName() {
        return shortName;
    }

    public ApplicationInstanceComposite getApplicationInstance() {
        return applicationInstance;
    }

    public List<ComponentComposite> getComponents() {
        return components;
    }

    @Override
    public ElementOption<ApplicationComposite> getOption(String name) {
        return CompositeWithOptions.findOption(this, options, name);
    }
}
