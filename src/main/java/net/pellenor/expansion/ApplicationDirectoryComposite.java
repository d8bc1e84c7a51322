/*
 * Holds the harvest directory of an application as a plain string. It is read and replaced through
 * its getter and setter, and is null until set.
 */
package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * The directories of an application.
 */
public class ApplicationDirectoryComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String harvestDirectory;

    public String getHarvestDirectory() {
        return harvestDirectory;
    }

    public void setHarvestDirectory(String harvestDirectory) {
        this.harvestDirectory = harvestDirectory;
    }
}
