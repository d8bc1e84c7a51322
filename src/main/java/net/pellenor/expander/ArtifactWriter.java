/*
 * Writes an artifact to a file; ArtifactSilentWriter implements it by writing nothing.
 */
package net.pellenor.expander;

import java.io.File;

import net.pellenor.elements.ArtifactComposite;

public interface ArtifactWriter {
  void writeTo(File artifactFile, ArtifactComposite artifact);
}
