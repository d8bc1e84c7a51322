/*
 * Supplies the expander's version, build number and run timestamp for generated output. The values
 * are read from an expanders.properties resource into a static Properties object that every
 * instance shares, and the first instance constructed does the loading. The timestamp is fixed
 * when the class initializes, so every instance reports the same time. getExpanderComment combines
 * the expander version with a resource's name and version, and printExpanderProperties writes the
 * values through the printer.
 */
package net.pellenor.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import net.pellenor.expander.out.ExpansionPrinter;
import net.pellenor.expansion.ExpansionResourceComposite;

public class ExpanderProperties {
    /**
     * Created once at class initialization, so every comment and printout in one JVM shows the
     * same time.
     */
    private static final Date EXPANSION_TIME_STAMP = new Date();
    /**
     * Null until the first constructor runs, and shared by every instance after that.
     */
    private static Properties expanderProperties;

    private final ExpansionPrinter expansionPrinter;

    public ExpanderProperties() {
        this(ExpansionPrinter.getInstance());
    }

    ExpanderProperties(ExpansionPrinter expansionPrinter) {
        this.expansionPrinter = expansionPrinter;
        // Only the first instance loads the file, and later instances reuse the loaded values.
        if (expanderProperties == null) {
            initExpanderProperties();
        }
    }

    public String getExpanderComment(ExpansionResourceComposite expansionResource) {
        String name;
        String version;
        // A null resource gets placeholder values. For example, version 1.2 and resource shop:3
        // give "expanded with nsx-expanders:1.2, expansionResource shop:3".
        if( expansionResource == null) {
            name = "non-standard-test";
            version = "NOW";
        } else {
            name = expansionResource.getName();
            version = expansionResource.getVersion();
        }
        return String.format("expanded with nsx-expanders:%s, expansionResource %s:%s",
                getExpanderVersion(), name, version

        );
    }

    public void printExpanderProperties() {
        expansionPrinter.println("Expander version: " + getExpanderVersion());
        expansionPrinter.println("Expander build: " + getExpanderBuild());
        expansionPrinter.println("Timestamp: " + getExpansionTimeStamp());
    }

    public String getExpanderVersion() {
        // Returns null if the key is absent or loading failed.
        return expanderProperties.getProperty("expanders.version");
    }

    public String getExpanderBuild() {
        return expanderProperties.getProperty("expanders.build.number");
    }

    public Date getExpansionTimeStamp() {
        return EXPANSION_TIME_STAMP;
    }

    private void initExpanderProperties() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        expanderProperties = new Properties();

        // On IOException the failure is printed and the properties stay empty, so the getters
        // return null.
        try (InputStream inputStream = classLoader.getResourceAsStream("expanders.properties")) {
            expanderProperties.load(inputStream);
        } catch (IOException e) {
            expansionPrinter.println("Failed to read expanders.properties", e);
        }
    }
}
