/*
 * Removes anchor comments from an artifact's content in place. The text is split into lines, and
 * every line that wholly matches the expander's line-anchor pattern is dropped. Block-anchor
 * matches are then erased inside the remaining lines, and the lines are joined back and stored on
 * the artifact.
 */
package net.pellenor.expander;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.ExpanderComposite;
import net.dradarex.util.StringUtil;

public class ArtifactHideAnchorFilter {
  public void filterAnchors(ArtifactComposite artifact) {
    String content = artifact.getContent();
    List<String> contentLines = StringUtil.splitToList(content, StringUtil.LINE_SEPARATOR);
    List<String> filteredContentLines = filterLineAnchorComments(artifact, contentLines);
    filteredContentLines = filterBlockAnchorComments(artifact, filteredContentLines);
    String filteredContent = StringUtil.joinLines(filteredContentLines);
    artifact.setContent(filteredContent);
  }

  private List<String> filterLineAnchorComments(ArtifactComposite artifact, List<String> contentLines) {
    Pattern anchorPattern = AnchorFormat.lineRegex(artifact.getExpander());
    return contentLines.stream()
        .filter(line -> !anchorPattern.matcher(line).matches())
        .collect(Collectors.toList());
  }

  /**
   * Expanders without block-comment support get the list back unchanged. Otherwise each match is
   * replaced by an empty string, so a line holding only a block anchor stays behind as an empty
   * line instead of being removed.
   */
  private List<String> filterBlockAnchorComments(ArtifactComposite artifact, List<String> contentLines) {
    ExpanderComposite expander = artifact.getExpander();
    if (!AnchorFormat.supportsBlockComments(expander)) {
      return contentLines;
    }
    Pattern anchorPattern = AnchorFormat.blockRegex(expander);
    return contentLines.stream()
        .map(line -> anchorPattern.matcher(line).replaceAll(""))
        .collect(Collectors.toList());
  }
}
