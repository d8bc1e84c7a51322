package net.pellenor.expansion.config;

import java.util.Objects;

/**
 * Name and description of one expansion option, as read from an options file. Two descriptions
 * are equal when they describe the same option name.
 */
public class ExpansionOptionDescription {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so a set holds one description per option name and keeps the first
        // added.
        return o instanceof ExpansionOptionDescription && Objects.equals(name, ((ExpansionOptionDescription) o).name);
    }

    @Override
    public int hashCode() {
        // Hashes the name alone to match equals; a null name hashes to 0.
        return Objects.hashCode(name);
    }
}
