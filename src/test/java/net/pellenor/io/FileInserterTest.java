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
        Files.writeString(source.resolve("X.cbm"), "    void business() {}\n");
        Files.writeString(destination.resolve("X.java"), JAVA);

        FileInserter.main(new String[] {tmp.resolve("gen dir").toString(),
            tmp.resolve("dest dir").toString(), "X", "java", "cbm"});

        assertEquals(JAVA.replace("    /*====== End", "    void business() {}\n    /*====== End"),
            Files.readString(destination.resolve("X.java")));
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
            FileInserter.main(new String[] {tmp.resolve("gen").toString(),
                tmp.resolve("dest").toString(), "X", "java", "cbm"});
        } finally {
            System.setOut(out);
        }
        String printed = captured.toString();
        assertTrue(printed.contains("Failed to perform file insertion from type java"), printed);
        assertTrue(printed.contains("X.cbm"), printed);
        assertEquals(JAVA, Files.readString(destination.resolve("X.java")));
    }
}
