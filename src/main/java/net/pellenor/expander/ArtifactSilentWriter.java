package net.pellenor.expander;

import java.io.File;

import net.pellenor.elements.ArtifactComposite;

/**
 * Used to suppress output to an artifact.
 */
public class ArtifactSilentWriter implements ArtifactWriter {
  /**
   * Intentionally discards the artifact.
   */
  public void writeTo(File artifactFile, ArtifactComposite artifact) {
  }
}
