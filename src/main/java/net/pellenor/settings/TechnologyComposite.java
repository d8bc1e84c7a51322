package net.pellenor.settings;

import net.pellenor.projection.CompositeProjection;

/**
 * A technology that expanders are written for; artifacts go to its subdirectory.
 */
public class TechnologyComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    /**
     * One path segment of artifact folders: subdir "java" gives "shared_layer/gen/java/src" on
     * expansion.
     */
    private String subdir;

    public String getSubdir() {
        return subdir;
    }
}
