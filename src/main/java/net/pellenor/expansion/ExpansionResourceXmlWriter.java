/*
 * Serialises an ExpansionResourceTree into expansionResource.xml inside a target directory. The
 * mapping context builds a DOM whose root tag is expansionResource, and a JAXP Transformer writes
 * that DOM out with indentation.
 */
package net.pellenor.expansion;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import net.pellenor.mapping.TreeToCompositeMappingContext;

/**
 * Writes expansionResource.xml into the target directory, in the form the reader reads.
 */
public class ExpansionResourceXmlWriter {

	private final File targetDirectory;

	public ExpansionResourceXmlWriter(File targetDirectory) {
		this.targetDirectory = targetDirectory;
	}

	public void exportAsFile(ExpansionResourceTree expansionResource) {
		TreeToCompositeMappingContext mappingContext = new TreeToCompositeMappingContext();
		// The document is built outside the try block, so mapping failures propagate as they are
		// instead of being wrapped.
		Document document = mappingContext.newDocument();
		document.appendChild(mappingContext.toElement(expansionResource, document, "expansionResource"));
		File file = new File(targetDirectory, "expansionResource.xml");
		try {
			// Creates any missing directories; an existing expansionResource.xml in the target
			// directory is overwritten.
			targetDirectory.mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets the indentation width to two spaces on top of the standard INDENT switch.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new IllegalStateException("Failed to write '" + file + "'", e);
		}
	}
}
