package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * An option given to an element or to the expansion, with its value if it has one.
 */
public class ExpansionOptionComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ExpansionOptionTypeComposite expansionOptionType;
    /**
     * May be null for an option without a value; findOption still reports such an option as found.
     */
    private String value;

    public ExpansionOptionTypeComposite getExpansionOptionType() {
        return expansionOptionType;
    }

    public void setExpansionOptionType(ExpansionOptionTypeComposite expansionOptionType) {
        this.expansionOptionType = expansionOptionType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
