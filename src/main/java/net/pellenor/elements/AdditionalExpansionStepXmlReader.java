/*
 * Reads one Step.xml file into an AdditionalExpansionStepTree, using a new
 * TreeToCompositeMappingContext for each call.
 */
package net.pellenor.elements;

import java.io.File;
import java.io.IOException;

import net.pellenor.mapping.TreeToCompositeMappingContext;

/**
 * Reads a Step.xml file.
 */
public class AdditionalExpansionStepXmlReader {

	public AdditionalExpansionStepTree importFromFile(File file) throws IOException {
		return new TreeToCompositeMappingContext().readTree(file, AdditionalExpansionStepTree.class);
	}
}
