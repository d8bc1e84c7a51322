/*
 * Context group that carries the ArtifactWriter used for output; the field stays null until
 * setArtifactWriter is called.
 */
package net.pellenor.expander;

import net.pellenor.sys.ContextGroup;

public class ArtifactOutputContext implements ContextGroup {
  private ArtifactWriter artifactWriter;

  public ArtifactWriter getArtifactWriter() {
    return artifactWriter;
  }

  public void setArtifactWriter(ArtifactWriter artifactWriter) {
    this.artifactWriter = artifactWriter;
  }
}
