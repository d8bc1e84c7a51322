/*
 * Holds a set of option descriptions loaded from YAML. Because it is a HashSet, addOptions merges
 * without duplicates, using ExpansionOptionDescription's equals and hashCode.
 */
package net.pellenor.expansion.config;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ExpansionOptionEnumeration {
    private Set<ExpansionOptionDescription> options = new HashSet<ExpansionOptionDescription>();

    public Set<ExpansionOptionDescription> getOptions() {
        return options;
    }

    public void addOptions(Collection<ExpansionOptionDescription> options) {
        this.options.addAll(options);
    }

    public void setOptions(Set<ExpansionOptionDescription> options) {
        this.options = options;
    }
}
