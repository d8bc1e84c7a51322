package net.pellenor.cli;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Definition of a command-line option (also called switch or flag)
 * using the long and short name forms.<br/>
 * E.g. `--video` or `-v`
 */
public class CliOption {

    private final String name;
    private final String shortcut;
    private final String description;
    private final List<String> argNames;
    /**
     * Defaults to not required; the setter returns this for chaining.
     */
    private Boolean isRequired = false;
    /**
     * Null means the option belongs to no mutually exclusive group.
     */
    private String group = null;

    /**
     * Define simple boolean flag option.
     *
     * @param name The full-name of the command-line flag.
     * @param shortcut A one-character short-cut for the command-line flag.
     * @param description A description of the command-line flag.
     */
    public CliOption(String name, String shortcut, String description) {
        this.name = name;
        this.shortcut = shortcut;
        this.description = description;

        // An empty arg list marks a plain boolean flag; the parser sets no argument count for it.
        this.argNames = new ArrayList<>();
    }

    /**
     * Define single-valued option.
     *
     * @param name The full-name of the command-line flag.
     * @param shortcut A one-character short-cut for the command-line flag.
     * @param description A description of the command-line flag.
     * @param argName A name for the single argument of the command-line flag.
     */
    public CliOption(String name, String shortcut, String description, String argName) {
        this.name = name;
        this.shortcut = shortcut;
        this.description = description;

        // Fixed-size single-element list; adding names to it later fails.
        this.argNames = Arrays.asList(argName);
    }

    /**
     * Define multi-valued option.
     *
     * @param name The full-name of the command-line flag.
     * @param shortcut A one-character short-cut for the command-line flag.
     * @param description A description of the command-line flag.
     * @param argNames A name for the arguments of the command-line flag.
     */
    public CliOption(String name, String shortcut, String description, List<String> argNames) {
        this.name = name;
        this.shortcut = shortcut;
        this.description = description;

        // The caller's list is kept as given, so later changes to it alter this option's declared
        // arguments.
        this.argNames = argNames;
    }

    public String getName() {
        return name;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Define the group name of this option.
     * Options sharing a group are mutually exclusive, and one of them is required.
     *
     * @param group Name of the group.
     * @return This option, for chaining.
     */
    public CliOption setGroup(String group) {
        this.group = group;
        return this;
    }

    public List<String> getArgNames() {
        return argNames;
    }

    /**
     * Returns a boxed Boolean; setting it to null would fail when the parser unboxes it.
     */
    public Boolean getRequired() {
        return isRequired;
    }

    public CliOption setRequired(Boolean required) {
        isRequired = required;
        return this;
    }
}
