package net.dradarex.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses XML files and sources into DOM documents; parse and I/O failures are rethrown unchecked
 * with the source named.
 */
public class DocumentReader {

    public Document readFromFile(File file) {
        try {
            // Any exception, including checked parse and I/O ones, leaves as IllegalStateException
            // with the file in the message.
            return newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read XML file '" + file + "'", e);
        }
    }

    public Document readDocument(InputSource source) {
        try {
            return newDocumentBuilder().parse(source);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read XML document '" + source.getSystemId() + "'", e);
        }
    }

    private DocumentBuilder newDocumentBuilder() throws Exception {
        // A new factory and builder per call, so no builder is shared between threads.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
