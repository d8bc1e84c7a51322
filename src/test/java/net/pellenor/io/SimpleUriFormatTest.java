/*
 * Checks that SimpleUriFormat turns a mix of an escaped file URI and raw path text into a URI that
 * parses back to the intended file.
 */
package net.pellenor.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URI;

import org.junit.jupiter.api.Test;

class SimpleUriFormatTest {

    private final SimpleUriFormat format = new SimpleUriFormat();

    @Test
    void pathsBecomeUrisThatMapBackToTheSameFile() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "a b");
        // As FileInserter builds them: the directory's URI (already escaped) plus a raw path.
        String uri = dir.toURI() + "/src\\my file é.java";
        assertEquals(new File(dir, "src/my file é.java"), new File(URI.create(format.format(uri))));
        // The backslash becomes "/", the space becomes "%20", é becomes its UTF-8 bytes "%C3%A9",
        // and the existing "%20" is not escaped a second time.
        assertEquals("file:/a%20b/c%20d%C3%A9.x", format.format("file:/a%20b\\c dé.x"));
    }
}
