/*
 * Reads one Expander.xml file into an ExpanderTree, using a fresh TreeToCompositeMappingContext
 * for each call.
 */
package net.pellenor.elements;

import java.io.File;
import java.io.IOException;

import net.pellenor.mapping.TreeToCompositeMappingContext;

/**
 * Reads an Expander.xml file.
 */
public class ExpanderXmlReader {

	public ExpanderTree importFromFile(File file) throws IOException {
		return new TreeToCompositeMappingContext().readTree(file, ExpanderTree.class);
	}
}
