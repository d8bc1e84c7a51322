/*
 * Command-line tool that scans a module's directory tree for expander, feature and additional-step
 * XML descriptors and loads each into a tree object. It then writes them together as one expansion
 * resource XML file into a target directory. main reads the four options, checks the root
 * directory and runs the three loaders. Each loader calls the recursive file search with its own
 * file-name suffix and expected root tag. A read failure in any loader prints the error and exits
 * with status 1, so the writer is never reached after a failed read.
 */
package net.pellenor.expander.setup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pellenor.cli.CliOption;
import net.pellenor.cli.CliParser;
import net.pellenor.elements.AdditionalExpansionStepTree;
import net.pellenor.elements.AdditionalExpansionStepXmlReader;
import net.pellenor.elements.ExpanderTree;
import net.pellenor.elements.ExpanderXmlReader;
import net.pellenor.expansion.ExpansionResourceTree;
import net.pellenor.expansion.ExpansionResourceXmlWriter;
import net.pellenor.expansion.FeatureTree;
import net.pellenor.expansion.FeatureXmlReader;
import net.pellenor.io.LineReader;
import net.dradarex.util.StringUtil;
import net.dradarex.xml.DocumentReader;

import org.w3c.dom.Document;

public class ExpansionResourceXmlGenerator {
  /**
   * The first argument of each option is the key later passed to getRequiredOption, and all four
   * are marked required.
   */
  private static List<CliOption> options = Arrays.asList(
      new CliOption("name", "n", "Name of the expansion resource", "name").setRequired(true),
      new CliOption("version", "v", "Version of the expansion resource", "version").setRequired(true),
      new CliOption("rootDirectory", "r", "Root directory of the module", "directory").setRequired(true),
      new CliOption("targetDirectory", "t", "Target directory for the xml file", "directory").setRequired(true)
  );

  public static void main(String[] args) {
    CliParser cliParser = new CliParser(args, options);
    cliParser.setUsageMessage("ExpansionResourceXmlGenerator", "Create expansionResource.xml file with the description of the contained resources.");
    cliParser.printAndExitOnIssues();

    String name = cliParser.getRequiredOption("name");
    String version = cliParser.getRequiredOption("version");
    File rootDirectory = new File(cliParser.getRequiredOption("rootDirectory"));
    // Only the root is checked up front; the target directory is handed to the writer as given.
    if (!rootDirectory.exists()) {
      throw new RuntimeException("Root directory '" + rootDirectory.getPath() + " does not exist.");
    }
    File targetDirectory = new File(cliParser.getRequiredOption("targetDirectory"));


    // Each loader walks the whole tree again, and every file with a matching name ending is parsed
    // as XML just to inspect its root tag.
    ArrayList<ExpanderTree> expanders = loadExpanders(rootDirectory);
    ArrayList<FeatureTree> features = loadFeatures(rootDirectory);
    ArrayList<AdditionalExpansionStepTree> additionalExpansionSteps = loadAdditionalExpansionSteps(rootDirectory);

    ExpansionResourceTree expansionResource = new ExpansionResourceTree();
    expansionResource.setName(name);
    expansionResource.setVersion(version);
    expansionResource.setExpanders(expanders);
    expansionResource.setFeatures(features);
    expansionResource.setAdditionalExpansionSteps(additionalExpansionSteps);

    new ExpansionResourceXmlWriter(targetDirectory).exportAsFile(expansionResource);
  }

  private static ArrayList<ExpanderTree> loadExpanders(File rootDirectory) {
    List<File> expanderFiles = findFiles(rootDirectory, "Expander.xml", "expander");

    ExpanderXmlReader expanderXmlReader = new ExpanderXmlReader();
    ArrayList<ExpanderTree> expanderTrees = new ArrayList<>();
    for (File expanderFile : expanderFiles) {
      try {
        ExpanderTree expanderTree = expanderXmlReader.importFromFile(expanderFile);
        // The applicability text is stored trimmed, so whitespace around it in the XML does not
        // reach the output.
        expanderTree.setIsApplicable(expanderTree.getIsApplicable().trim());
        // Inactive expanders are dropped here and never reach the resource file; features and
        // additional steps have no such filter.
        if (expanderTree.getActive()) {
          expanderTrees.add(expanderTree);
        }
      } catch (IOException  e) {
        System.err.println("Failed to read expander '" + expanderFile + "':");
        e.printStackTrace();
        //noinspection CallToSystemExit
        System.exit(1);
      }
    }
    return expanderTrees;
  }

  private static ArrayList<FeatureTree> loadFeatures(File rootDirectory) {
    // The suffix ".xml" matches every XML file, so only the "feature" root tag separates feature
    // files from the rest of the tree.
    List<File> featureFiles = findFiles(rootDirectory, ".xml", "feature");

    FeatureXmlReader featureXmlReader = new FeatureXmlReader();
    ArrayList<FeatureTree> featureTrees = new ArrayList<>();
    for (File featureFile : featureFiles) {
      try {
        FeatureTree featureTree = featureXmlReader.importFromFile(featureFile);

        // Example: "login.xml" is paired with a "login.md" in the same folder, whose lines become
        // the feature description.
        File descriptionFile = new File(featureFile.getParentFile(), featureFile.getName().replaceAll(".xml$", ".md"));
        // The description file is optional; without it setDescription is never called for this
        // feature.
        if (descriptionFile.exists()) {
          List<String> description = LineReader.readLines(descriptionFile);
          featureTree.setDescription(StringUtil.joinLines(description));
        }

        featureTrees.add(featureTree);
      } catch (IOException  e) {
        System.err.println("Failed to read feature '" + featureFile + "':");
        e.printStackTrace();
        //noinspection CallToSystemExit
        System.exit(1);
      }
    }
    return featureTrees;
  }

  private static ArrayList<AdditionalExpansionStepTree> loadAdditionalExpansionSteps(File rootDirectory) {
    List<File> additionalExpansionStepFiles = findFiles(rootDirectory, "Step.xml", "additionalExpansionStep");

    AdditionalExpansionStepXmlReader additionalExpansionStepXmlReader = new AdditionalExpansionStepXmlReader();
    ArrayList<AdditionalExpansionStepTree> additionalExpansionStepTrees = new ArrayList<>();
    for (File additionalExpansionStepFile : additionalExpansionStepFiles) {
      try {
        AdditionalExpansionStepTree additionalExpansionStepTree = additionalExpansionStepXmlReader.importFromFile(additionalExpansionStepFile);
        additionalExpansionStepTrees.add(additionalExpansionStepTree);
      } catch (IOException  e) {
        System.err.println("Failed to read additionalExpansionStep '" + additionalExpansionStepFile + "':");
        e.printStackTrace();
        //noinspection CallToSystemExit
        System.exit(1);
      }
    }
    return additionalExpansionStepTrees;
  }

  /**
   * Depth-first recursion adds a subdirectory's matches at the point where that directory appears
   * in the listing. listFiles gives no guaranteed order, so the result order may vary between file
   * systems.
   */
  private static List<File> findFiles(File directory, String suffix, String rootTagName) {
    List<File> expanderFiles = new ArrayList<>();
    // listFiles returns null for an unreadable path or a non-directory, such as a root that is a
    // regular file.
    File[] files = directory.listFiles();
    if (files == null) {
      // This also fires for an unreadable subdirectory met during recursion, which aborts the
      // whole scan rather than skipping that branch.
      throw new RuntimeException("Directory '" + directory.getPath() + "' cannot be listed.");
    }
    for (File file : files) {
      if (file.isDirectory()) {
        expanderFiles.addAll(findFiles(file, suffix, rootTagName));
      } else {
        if (isCorrectFile(file, suffix, rootTagName)) {
          expanderFiles.add(file);
        }
      }
    }
    return expanderFiles;
  }

  private static boolean isCorrectFile(File file, String suffix, String rootTagName) {
    // The cheap name check runs first so only candidate files are parsed as XML.
    if (!file.getName().endsWith(suffix)) {
      return false;
    }

    Document document = new DocumentReader().readFromFile(file);
    // A file whose name matches but whose root element has a different tag is silently skipped.
    return document.getDocumentElement().getTagName().equals(rootTagName);
  }
}
