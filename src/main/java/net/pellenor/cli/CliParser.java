/*
 * Turns CliOption definitions into Apache Commons CLI options, parses the arguments once in the
 * constructor and exposes the results through getters. A parse failure is recorded rather than
 * thrown, leaving the parsed command line null. printAndExitOnIssues exits the JVM in that case,
 * so calling it first means the value getters only run on a parsed line. A "help" flag is added
 * unless one is supplied, and options sharing a group name become a required, mutually exclusive
 * OptionGroup.
 */
package net.pellenor.cli;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * An abstraction over command-line argument parsing and usage messages.<br/>
 * Currently it's implemented using Apache Commons CLI.
 */
public class CliParser {

    /**
     * Includes the added help option and the groups; used for parsing, usage output and
     * declaration checks.
     */
    private final Options options;
    private final CommandLine commandLine;
    /**
     * Holds at most one exception, since parse throws on the first problem it meets.
     */
    private final List<ParseException> issues = new ArrayList<>();

    private String cmdLineSyntax;
    private String header;

    public CliParser(String[] args,
                     Collection<CliOption> cmdLineOptions
    ) {
        this.options = convertOptions(cmdLineOptions);

        CommandLine parsedCmd = null;
        try {
            // With stopAtNonOption false, an unrecognized token starting with "-" is a parse error
            // instead of ending option parsing.
            parsedCmd = new DefaultParser().parse(this.options, args, false);
        } catch (ParseException e) {
            issues.add(e);
        }

        this.commandLine = parsedCmd;
    }

    public void setUsageMessage(String cmdLineSyntax, String header) {
        this.cmdLineSyntax = cmdLineSyntax;
        this.header = header;
    }

    public void printAndExitOnIssues() {
        // print issues, if any
        for(ParseException issue : this.issues) {
            System.err.println(issue.getMessage());
        }

        // print usage and exit
        if (!this.issues.isEmpty() || hasOption("help")) {
            privatePrintUsage();
            System.exit(1);
        }
    }

    public void printUsage() {
        privatePrintUsage();
        // Status 0, unlike the error path above.
        System.exit(0);
    }

    private void privatePrintUsage() {
        // Empty footer; autoUsage true adds the generated usage line.
        new HelpFormatter().printHelp(
                cmdLineSyntax,
                header,
                this.options,
                "",
                true);
    }

    /* region getters */

    public boolean hasOption(String name) {
        if (commandLine == null) {
            return false;
        }
        return commandLine.hasOption(name);
    }

    public String getRequiredOption(String name) {
        // assert option has args (instead of just being a switch or group)
        assertOptionHasArgument(name);

        var option = options.getOption(name);
        // Only options flagged by setRequired pass; a successful parse has already rejected a
        // missing required option.
        if (!option.isRequired()) {
            throw new RuntimeException("Cannot use `getRequiredOption` on non-required option '" + name + "'");
        }
        return commandLine.getOptionValue(name);
    }

    public String getOption(String name, String defaultValue) {
        // assert option has args (instead of just being a switch or group)
        assertOptionHasArgument(name);

        return commandLine.getOptionValue(name, defaultValue);
    }

    public List<String> getOptionValues(String name) {
        assertOptionHasArgument(name);

        // Absent options give null, turned into a new empty list; present values come back as a
        // fixed-size list.
        var optionValues = commandLine.getOptionValues(name);
        if (optionValues == null) {
            return new ArrayList<>();
        }

        return Arrays.asList(optionValues);
    }

    public List<String> getRemainingArguments() {
        // Tokens not consumed as options or their arguments.
        return commandLine.getArgList();
    }

    private void assertOptionHasArgument(String name) throws RuntimeException {
        // Undeclared names fail first; plain switches such as help then fail the argument check.
        if (!options.hasOption(name)) {
            throw new RuntimeException("Option '" + name + "' has not been declared");
        }
        var option = options.getOption(name);
        if (!option.hasArg()) {
            throw new RuntimeException("Cannot get value. Option '" + name + "' has no declared argument(s).");
        }
    }

    /* endregion */

    /* region conversion of apis */

    private Collection<CliOption> addHelpOption(Collection<CliOption>  cmdLineOptions) {
        // A caller-supplied help option is kept; otherwise a copy gets one, leaving the caller's
        // collection unchanged.
        for (CliOption option : cmdLineOptions) {
            if (option.getName().equals("help")) {
                return cmdLineOptions;
            }
        }

        List<CliOption> options = new ArrayList<>(cmdLineOptions);
        // A null shortcut yields a long-only option.
        options.add(new CliOption("help", null, "Display this help and exit"));
        return options;
    }

    private Options convertOptions(Collection<CliOption> cmdLineOptions) {
        var options = new Options();
        Map<String, OptionGroup> groups = new HashMap<>();

        Collection<CliOption> allOptions = addHelpOption(cmdLineOptions);
        for (CliOption cliOption : allOptions) {
            // register the long+short option
            Option option = convertOption(cliOption);
            options.addOption(option);

            // register the option into the group (if required)
            String groupName = cliOption.getGroup();
            if (groupName != null) {
                // The first option naming a group creates it as required, so exactly one of its
                // members must be given.
                if (!groups.containsKey(groupName)) {
                    var newGroup = new OptionGroup();
                    newGroup.setRequired(true);
                    groups.put(groupName, newGroup);
                }
                // The same Option object is registered both directly and in its group.
                groups.get(groupName).addOption(option);
            }
        }

        // register all the groups to the options
        for (OptionGroup group : groups.values()) {
            options.addOptionGroup(group);
        }

        return options;
    }

    private Option convertOption(CliOption option) {
        // The shortcut becomes the short name and name the long name, so lookups accept either.
        Option.Builder builder = Option.builder(option.getShortcut());
        builder.longOpt(option.getName())
                .desc(option.getDescription())
                .required(option.getRequired());

        var argNames = option.getArgNames();
        if (!argNames.isEmpty()) {
            // E.g. argNames ["from", "to"] gives argName "from to" and two arguments; an empty
            // list leaves a switch without arguments.
            builder.argName(String.join(" ", argNames))
                    .numberOfArgs(argNames.size());
        }

        return builder.build();
    }

    /* endregion */

    List<ParseException> getIssues() {
        return this.issues;
    }
}
