/*
 * Resolves two directories for one application instance from the expansion settings reached
 * through its context. One is an output directory under the configured expansion directory. The
 * other is a source directory, found by probing each configured application harvest directory in
 * order. Both are named after the application's short name. For example, short name "shop" maps to
 * "<expansionDir>/shop" and to the first "<harvestDir>/shop" that exists.
 */
package net.pellenor.expander;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ApplicationInstanceExpansionContext;
import net.pellenor.expansion.ApplicationDirectoryComposite;
import net.pellenor.expansion.ApplicationExpansionSettingsComposite;
import net.pellenor.expansion.runner.ExpansionConfigurationException;
import net.dradarex.util.StringUtil;

public class ApplicationDirectoryFinder {
  private final ApplicationInstanceExpansionContext applicationInstanceExpansionContext;

  public ApplicationDirectoryFinder(ApplicationInstanceExpansionContext applicationInstanceExpansionContext) {
    this.applicationInstanceExpansionContext = applicationInstanceExpansionContext;
  }

  /**
   * Builds the path only; the directory is neither checked for existence nor created here.
   */
  public File getApplicationExpansionDirectory() {
    ApplicationExpansionSettingsComposite applicationExpansionSettings = getApplicationExpansionSettings();
    File expansionDirectory = new File(applicationExpansionSettings.getExpansionDirectory());
    return new File(expansionDirectory, getApplicationShortName());
  }

  public File getApplicationSourceDirectory() {
    ApplicationExpansionSettingsComposite applicationExpansionSettings = getApplicationExpansionSettings();

    // Every probed absolute path is recorded so the failure message lists all candidates in the
    // order they were tried.
    List<String> attemptedLocations = new ArrayList<String>();
    for (ApplicationDirectoryComposite applicationDirectory : applicationExpansionSettings.getApplicationDirectorys()) {
      File sourceDirCandidate = new File(applicationDirectory.getHarvestDirectory(), getApplicationShortName());
      attemptedLocations.add(sourceDirCandidate.getAbsolutePath());
      // The first existing candidate wins, so the order of the configured application directories
      // decides precedence when the same short name exists under several of them.
      if (sourceDirCandidate.exists()) {
        return sourceDirCandidate;
      }
    }

    // Reached when no candidate exists, including when no application directories are configured
    // at all.
    throw new ExpansionConfigurationException("Could not find application source folder for '" + getApplicationShortName() + "'. Tried: \n" + StringUtil.joinLines(attemptedLocations));
  }

  private String getApplicationShortName() {
    ApplicationInstanceComposite applicationInstance = applicationInstanceExpansionContext.getApplicationInstanceComposite();
    return applicationInstance.getApplication().getShortName();
  }

  private ApplicationExpansionSettingsComposite getApplicationExpansionSettings() {
    return applicationInstanceExpansionContext.getExpansionConfigurationExpansionContext().getExpansionConfigurationComposite().getApplicationExpansionSettings();
  }
}
