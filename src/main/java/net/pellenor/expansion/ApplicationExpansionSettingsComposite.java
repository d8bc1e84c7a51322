/*
 * Holds the expansion directory and the harvest directories of an application and of its
 * components, each kept as a list of directory composites. The two list getters return the live
 * lists, and there are no setters for them, so callers such as ExpansionMain add entries directly
 * to what the getters return. elementOptions can only be replaced, never read back here.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.projection.CompositeProjection;

/**
 * Expansion settings of the applications.
 */
public class ApplicationExpansionSettingsComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String expansionDirectory;
    private List<ApplicationDirectoryComposite> applicationDirectorys = new ArrayList<>();
    private List<ComponentDirectoryComposite> componentDirectorys = new ArrayList<>();
    private List<?> elementOptions = new ArrayList<>();

    public String getExpansionDirectory() {
        return expansionDirectory;
    }

    public void setExpansionDirectory(String expansionDirectory) {
        this.expansionDirectory = expansionDirectory;
    }

    public List<ApplicationDirectoryComposite> getApplicationDirectorys() {
        return applicationDirectorys;
    }

    public List<ComponentDirectoryComposite> getComponentDirectorys() {
        return componentDirectorys;
    }

    public void setElementOptions(List<?> elementOptions) {
        this.elementOptions = elementOptions;
    }
}
