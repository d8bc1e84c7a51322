package net.pellenor.expander;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.pellenor.elements.ArtifactComposite;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.io.LineReader;
import net.dradarex.util.StringUtil;

/**
 * Writes an artifact's content to disk, leaving an existing file untouched when its lines already
 * match, so unchanged files keep their timestamps.
 */
public class ArtifactFileWriter implements ArtifactWriter {
  public void writeTo(File artifactFile, ArtifactComposite artifact) {
    List<String> content = StringUtil.splitToList(artifact.getContent(), StringUtil.LINE_SEPARATOR);

    // Add trace
    if (ExpansionTracing.ENABLED) {
      // The trace comment must follow an XML declaration, because the declaration is only valid as
      // the first line of the document.
      if (!content.isEmpty() && content.get(0).startsWith("<?xml ")) {
        // Add trace after the xml header
        content.add(1, ExpansionTracing.expanderComment(artifact, artifactFile));
      } else {
        content.add(0, ExpansionTracing.expanderComment(artifact, artifactFile));
      }
    }

    // If the file exists, compare it with the new content
    if (artifactFile.exists()) {
      // Read old file
      List<String> oldContent = readOldContent(artifactFile);

      // Compare new file to old file. If content is the same then don't write the file
      if (contentIsSame(content, oldContent)) {
        // Content is the same, don't update file
        return;
      }
    }

    // File either doesn't exist or does exist but content is different from existing content so (re)write the file
    writeContentToFile(content, artifactFile, artifact);
  }

  /**
   * An unreadable existing file is treated as empty, so the comparison fails and the file is
   * rewritten instead of the expansion aborting.
   */
  private List<String> readOldContent(File artifactFile) {
    try {
      return LineReader.readLines(artifactFile);
    } catch (IOException e) {
      return Collections.emptyList();
    }
  }

  /**
   * Line-by-line comparison; line separators are not compared, so a file differing only in line
   * endings counts as the same.
   */
  private boolean contentIsSame(List<String> newContent, List<String> oldContent) {
    if (newContent.size() != oldContent.size()) {
      return false;
    }
    for (int i = 0; i < newContent.size(); i++) {
      if (!newContent.get(i).equals(oldContent.get(i))) {
        return false;
      }
    }
    return true;
  }

  private void writeContentToFile(List<String> content, File artifactFile, ArtifactComposite artifact) {
    Path artifactPath = artifactFile.toPath();
    try {
      // Creates missing parent directories first; Files.write does not create them.
      Files.createDirectories(artifactPath.getParent());
      // Files.write ends every line, including the last, with the platform line separator.
      Files.write(artifactPath, content, Charset.defaultCharset());
    } catch (IOException e) {
      throw new ExpansionException(String.format("Failed to write expanded file '%s' for '%s'",
          artifact.getName(), artifact.getExpander().getClass().getCanonicalName()), e);
    }
  }
}
