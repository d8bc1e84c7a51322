package net.pellenor.composite;

import java.util.List;

import net.pellenor.elements.ExpansionOptionComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.projection.ElementOption;

/**
 * A composite that carries options, e.g. {@code <option name="isDetailsOnly"/>} in a model file.
 */
public interface CompositeWithOptions<E extends CompositeProjection> {

    ElementOption<E> getOption(String name);

    /**
     * The option of that name among the given options: some with its value, or none.
     */
    static <E extends CompositeProjection> ElementOption<E> findOption(E element, List<ExpansionOptionComposite> options, String name) {
        // A null option list gives none.
        if (options != null) {
            for (ExpansionOptionComposite option : options) {
                // Names compare exactly, case included; with duplicate names the first option
                // wins.
                if (option.getExpansionOptionType().getName().equals(name)) {
                    // Found options count as some even when their value is null.
                    return ElementOption.some(element, name, option.getValue());
                }
            }
        }
        return ElementOption.none(element, name);
    }
}
