/*
 * Lazily creates one shared instance that loads runtime.properties from the classpath and answers
 * lookups on it. Lookups go through readProperty, which turns a missing key into an empty option,
 * so each getter can supply its own default.
 */
package net.pellenor.properties;

import java.io.InputStream;
import java.util.Properties;

import net.dradarex.logging.Logger;
import net.dradarex.logging.LoggerFactory;
import net.dradarex.util.Options;

public class RuntimeProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(RuntimeProperties.class);

    private static final String FILE_NAME = "runtime.properties";

    private static RuntimeProperties runtimeProperties;

    private final Properties properties;

    public static RuntimeProperties getRuntimeProperties() {
        if (runtimeProperties == null) {
            runtimeProperties = new RuntimeProperties();
        }
        return runtimeProperties;
    }

    private RuntimeProperties() {
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(FILE_NAME);
        properties = new Properties();
        // A missing resource leaves the properties empty, so every getter returns its default.
        if (inputStream == null) {
            return;
        }
        try {
            properties.load(inputStream);
        } catch (Exception e) {
            // A load failure is only logged, and any entries read before it stay in place.
            LOGGER.warn(FILE_NAME + ": Failed to load", e);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                LOGGER.error("Could not close inputstream", e);
            }
        }
    }

    public String getEjbVersion() {
        return readProperty("technologies.ejb.version").orElse("ejb3.0");
    }

    private Options.Option<String> readProperty(String key) {
        if (this.properties.containsKey(key)) {
            return Options.some(this.properties.getProperty(key));
        }
        return Options.none();
    }

    public String[] getComponents() {
        Options.Option<String> components = readProperty("application.components");
        if (components.isDefined()) {
            // Splits on commas with any surrounding whitespace, so "a , b,c" gives a, b and c. A
            // value that is present but empty gives one empty string.
            return components.getValue().split("\\s*,\\s*");
        } else {
            return new String[]{};
        }
    }
}
