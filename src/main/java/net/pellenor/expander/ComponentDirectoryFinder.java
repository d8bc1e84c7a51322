/*
 * Resolves the output and source directories for one component of an expansion. The output path
 * nests the component name under a "components" folder inside the owning application instance's
 * expansion directory. The source path is the first configured component harvest directory that
 * contains an entry with that name. The source lookup can also run for a different component while
 * reusing this context's settings.
 */
package net.pellenor.expander;

import java.io.File;
import java.util.List;

import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.ComponentExpansionContext;
import net.pellenor.expansion.ApplicationExpansionSettingsComposite;
import net.pellenor.expansion.ComponentDirectoryComposite;
import net.pellenor.expansion.runner.ExpansionConfigurationException;

public class ComponentDirectoryFinder {
  private final ComponentExpansionContext componentExpansionContext;

  public ComponentDirectoryFinder(ComponentExpansionContext componentExpansionContext) {
    this.componentExpansionContext = componentExpansionContext;
  }

  public File getComponentExpansionDirectory() {
    // Example: an instance expansion directory "/out/shop" and component "cart" give
    // "/out/shop/components/cart"; nothing is created on disk.
    File componentsDir = new File(componentExpansionContext.getApplicationInstanceExpansionContext().getExpansionDirectory(), "components");
    return new File(componentsDir, componentExpansionContext.getComponentComposite().getName());
  }

  public File getComponentSourceDirectory() {
    return getComponentSourceDirectory(componentExpansionContext.getComponentComposite());
  }

  /**
   * Probes the harvest directories in their configured order and returns the first existing match;
   * unlike the application lookup, the failure message does not list the paths it tried.
   */
  public File getComponentSourceDirectory(ComponentComposite componentComposite) {
    List<ComponentDirectoryComposite> componentDirectories = getComponentDirectories();

    for (ComponentDirectoryComposite componentDirectory : componentDirectories) {
      File componentDirCandidate = new File(componentDirectory.getHarvestDirectory(), componentComposite.getName());
      // exists() also holds for a plain file with that name, so such a file is returned just like
      // a directory.
      if (componentDirCandidate.exists()) {
        return componentDirCandidate;
      }
    }

    throw new ExpansionConfigurationException("Could not find component source folder for '" + componentComposite.getName() + "'");
  }

  private List<ComponentDirectoryComposite> getComponentDirectories() {
    ApplicationExpansionSettingsComposite applicationExpansionSettings = componentExpansionContext
        .getExpansionConfigurationExpansionContext().getExpansionConfigurationComposite().getApplicationExpansionSettings();
    return applicationExpansionSettings.getComponentDirectorys();
  }
}
