/*
 * Reads a well-formed XML file through DocumentReader and checks that a file that fails to parse
 * raises a RuntimeException whose message names the file.
 */
package net.dradarex.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentReaderTest {

    @Test
    void readsWellFormedFilesAndNamesMalformedOnes(@TempDir Path tmp) throws Exception {
        Path good = Files.writeString(tmp.resolve("good.xml"), "<expander><name>A</name></expander>");
        // The name element is never closed, so parsing this file fails.
        Path bad = Files.writeString(tmp.resolve("bad.xml"), "<expander><name>A</expander>");
        DocumentReader reader = new DocumentReader();

        assertEquals("A", reader.readFromFile(good.toFile())
            .getDocumentElement().getElementsByTagName("name").item(0).getTextContent());
        RuntimeException e = assertThrows(RuntimeException.class, () -> reader.readFromFile(bad.toFile()));
        // The file name in the message shows which of many files is broken; the message itself is
        // the assertion's failure text.
        assertTrue(e.getMessage().contains("bad.xml"), e.getMessage());
    }
}
