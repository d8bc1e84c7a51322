/*
 * Three ways to read an environment variable through System.getenv that differ only in how an
 * unset variable is handled: return a default, throw a RuntimeException naming the variable, or
 * return Options.none().
 */
package net.dradarex.util;

@Deprecated
public final class EnvironmentUtil {

    private EnvironmentUtil() {}

    @Deprecated
    public static String
    getEnvOrDefault(String pVariableName, String pDefaultValue) {
        String vValue = System.getenv(pVariableName);
        if (vValue != null)
            return vValue;
        else
            return pDefaultValue;
    }


    @Deprecated
    public static String
    getEnv(String pVariableName) {
        // Only an unset variable throws, and the message names it so the missing setting can be
        // traced.
        String vValue = System.getenv(pVariableName);
        if (vValue != null)
            return vValue;
        else
            throw new RuntimeException("Environment variable '" + pVariableName + "' is not defined.");
    }


    @Deprecated
    public static Options.Option<String>
    getEnvOpt(String pVariableName) {
        String vValue = System.getenv(pVariableName);
        if (vValue == null)
            return Options.none();
        else
            return Options.some(vValue);
    }
}
