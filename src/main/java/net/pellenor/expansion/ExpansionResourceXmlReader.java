/*
 * Parses an expansionResource.xml stream into an ExpansionResourceTree with a fresh mapping
 * context per call; the caller opens and closes the stream.
 */
package net.pellenor.expansion;

import java.io.IOException;
import java.io.InputStream;

import net.pellenor.mapping.TreeToCompositeMappingContext;

/**
 * Reads an expansionResource.xml file.
 */
public class ExpansionResourceXmlReader {

	public ExpansionResourceTree importFromFile(InputStream inputStream) throws IOException {
		return new TreeToCompositeMappingContext().readTree(inputStream, ExpansionResourceTree.class);
	}
}
