/*
 * Reads boolean and string flags from JVM system properties and, for booleans, from environment
 * variables. It also copies model options named "javaProperty:..." into system properties. Any
 * flag that is found is reported on standard error. Properties set by populate can be read by
 * later flag lookups in the same JVM.
 */
package net.pellenor.context;

import java.util.List;

import net.pellenor.elements.ExpansionOptionComposite;
import net.dradarex.util.StringUtil;

/**
 * Contains 'non-business' context -
 * providing access to various os/system properties.
 */
public class SystemContext {

    /**
     * The default is returned silently. A message is printed only when a system property or
     * environment value decides the flag.
     */
    public static boolean getPropertyFlag(String flagName, boolean defaultValue) {
        Boolean flag = findFlag(flagName);
        if (flag != null) {
            System.err.println("Flag '" + flagName + "' is set to '" + flag + "' (default is '" + defaultValue + "')");
            return flag;
        }
        return defaultValue;
    }

    /**
     * Only system properties are checked. The default appears only in the message, and null is
     * returned when the property is absent.
     */
    public static String findPropertyFlagValue(String flagName, String defaultValueAsString) {

        String property = System.getProperty(flagName);
        if (property != null) {
            System.err.println("Flag '" + flagName + "' is set to '" + property + "' (default is '" + defaultValueAsString + "')");
            return property;
        }

        return null;
    }

    /**
     * A property with a value other than "true" or "false", such as "yes", is ignored and the
     * lookup falls through to the environment. Flag nsx.debug.mode maps to NSX_DEBUG_MODE, which
     * also accepts 1 and 0.
     */
    private static Boolean findFlag(String flagName) {
        String property = System.getProperty(flagName);
        if (property != null) {
            if (property.equals("true")) {
                return true;
            } else if (property.equals("false")) {
                return false;
            }
        }
        String env = System.getenv(flagName.replace('.', '_').toUpperCase());
        if (env != null) {
            if (env.equals("true") || env.equals("1")) {
                return true;
            } else if (env.equals("false") || env.equals("0")) {
                return false;
            }
        }
        return null;
    }

    /**
     * Transfers 'javaProperty:' expansion options from the model
     * to system properties, so they become available at runtime.
     */
    public static void populate(List<ExpansionOptionComposite> expansionOptions) {
        for (ExpansionOptionComposite expansionOption : expansionOptions) {

            // An option javaProperty:foo.bar with value x sets foo.bar to x. A later option with
            // the same name overwrites an earlier one.
            if (expansionOption.getExpansionOptionType().getName().startsWith("javaProperty:")) {
                String name = StringUtil.withoutPrefix(
                        expansionOption.getExpansionOptionType().getName(),
                        "javaProperty:");
                // A bare "javaProperty:" leaves an empty name, which System.setProperty would
                // reject, so it is skipped.
                if (!name.isEmpty()) {
                    System.setProperty(name, expansionOption.getValue());
                }
            }
        }
    }

}
