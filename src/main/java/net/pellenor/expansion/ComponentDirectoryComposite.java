/*
 * Holds one component's harvest directory; ExpansionMain points it at the components folder inside
 * the model directory, e.g. /work/shop/model/components.
 */
package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * The directories of a component.
 */
public class ComponentDirectoryComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String harvestDirectory;

    public String getHarvestDirectory() {
        return harvestDirectory;
    }

    public void setHarvestDirectory(String harvestDirectory) {
        this.harvestDirectory = harvestDirectory;
    }
}
