/*
 * Parses a feature XML file into a FeatureTree by the mapping context's attribute and
 * child-element convention.
 */
package net.pellenor.expansion;

import java.io.File;
import java.io.IOException;

import net.pellenor.mapping.TreeToCompositeMappingContext;

/**
 * Reads a feature's XML file.
 */
public class FeatureXmlReader {

	public FeatureTree importFromFile(File file) throws IOException {
		return new TreeToCompositeMappingContext().readTree(file, FeatureTree.class);
	}
}
