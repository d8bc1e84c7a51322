/*
 * Runs FileInserter.main end to end on temporary directories and checks the target Java file
 * afterwards. Each test writes X.java under "<destination>/src" and X.cbm under "<generated>/src",
 * then passes both roots, the class name and the two extensions. Generated text is expected to
 * land before the End marker that follows the business-methods marker. The tests also cover a
 * missing source file, non-ASCII text with a large target, and empty source or target files.
 */
package net.pellenor.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileInserterTest {

    private static final String JAVA = String.join("\n",
        "class X {",
        "    /*====== Fields ======*/",
        "    int a;",
        "    /*========== Business methods ==========*/",
        "    /*====== End ======*/",
        "}", "");

    @Test
    void insertsGeneratedContentBeforeTheAnchorAfterTheBusinessMarker(@TempDir Path tmp) throws Exception {
        // Directories with spaces: the paths go through file URIs and SimpleUriFormat.
        Path source = Files.createDirectories(tmp.resolve("gen dir/src"));
        Path destination = Files.createDirectories(tmp.resolve("dest dir/src"));
        // The generated file is named from the class name and the last argument, so "X" with "cbm"
        // reads src/X.cbm.
        Files.writeString(source.resolve("X.cbm"), "    void business() {}\n");
        Files.writeString(destination.resolve("X.java"), JAVA);

        FileInserter.main(new String[] {tmp.resolve("gen dir").toString(),
            tmp.resolve("dest dir").toString(), "X", "java", "cbm"});

        assertEquals(JAVA.replace("    /*====== End", "    void business() {}\n    /*====== End"),
            Files.readString(destination.resolve("X.java")));
        // The inserter only reads the generated file and must leave it unchanged.
        assertEquals("    void business() {}\n", Files.readString(source.resolve("X.cbm")));
        // The backup suffix (".ibm") is passed but not used: no other file appears.
        try (Stream<Path> files = Files.list(destination)) {
            assertEquals(List.of("X.java"),
                files.map(p -> p.getFileName().toString()).collect(Collectors.toList()));
        }
    }

    @Test
    void missingSourceFileIsReportedAndTargetKept(@TempDir Path tmp) throws Exception {
        Path destination = Files.createDirectories(tmp.resolve("dest/src"));
        Files.writeString(destination.resolve("X.java"), JAVA);
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            // No "gen" directory is created, so src/X.cbm cannot be found.
            FileInserter.main(new String[] {tmp.resolve("gen").toString(),
                tmp.resolve("dest").toString(), "X", "java", "cbm"});
        } finally {
            System.setOut(out);
        }
        String printed = captured.toString();
        // The failure is printed to standard output rather than thrown, so the test captures
        // System.out and checks that the message names the missing file.
        assertTrue(printed.contains("Failed to perform file insertion from type java"), printed);
        assertTrue(printed.contains("X.cbm"), printed);
        // The target must be left exactly as it was when the source is missing.
        assertEquals(JAVA, Files.readString(destination.resolve("X.java")));
    }

    @Test
    void keepsNonAsciiTextAndTargetsOverOneMebibyte(@TempDir Path tmp) throws Exception {
        Path source = Files.createDirectories(tmp.resolve("gen/src"));
        Path destination = Files.createDirectories(tmp.resolve("dest/src"));
        // Each "    int x;\n" line is 11 bytes, so 100,000 lines give 1,100,000 bytes, more than
        // the 1,048,576 bytes of one mebibyte, and the ß line puts non-ASCII text ahead of the
        // markers.
        String java = "// Straße\n" + "    int x;\n".repeat(100_000) + JAVA;
        Files.writeString(source.resolve("X.cbm"), "    String s = \"Grüße €\";\n");
        Files.writeString(destination.resolve("X.java"), java);

        FileInserter.main(new String[] {tmp.resolve("gen").toString(), tmp.resolve("dest").toString(),
            "X", "java", "cbm"});

        // The €, ü and ß must come through unchanged, and all 100,000 lines before the markers
        // must be kept.
        assertEquals(java.replace("    /*====== End", "    String s = \"Grüße €\";\n    /*====== End"),
            Files.readString(destination.resolve("X.java")));
    }

    @Test
    void emptySourceOrTargetIsReadAsEmpty(@TempDir Path tmp) throws Exception {
        Path source = Files.createDirectories(tmp.resolve("gen/src"));
        Path destination = Files.createDirectories(tmp.resolve("dest/src"));
        String[] args = {tmp.resolve("gen").toString(), tmp.resolve("dest").toString(), "X", "java", "cbm"};
        Files.writeString(source.resolve("X.cbm"), "");
        Files.writeString(destination.resolve("X.java"), JAVA);
        // An empty generated file inserts nothing, so the target stays byte for byte the same.
        FileInserter.main(args);
        assertEquals(JAVA, Files.readString(destination.resolve("X.java")));

        Files.writeString(source.resolve("X.cbm"), "    void business() {}\n");
        Files.writeString(destination.resolve("X.java"), "");
        // An empty target has no markers to insert before, so it stays empty instead of receiving
        // the generated line.
        FileInserter.main(args);
        assertEquals("", Files.readString(destination.resolve("X.java")));
    }
}
