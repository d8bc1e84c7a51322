/*
 * Checks that ReportFile copies single files and directory contents byte for byte, addressing both
 * source and target by file URI strings.
 */
package net.pellenor.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportFileTest {

    /**
     * A NUL, bytes above 0x7F that are not valid UTF-8 on their own, and a CR LF pair, so any copy
     * that decoded text or changed line endings would fail the array comparison.
     */
    private static final byte[] BINARY = {0, (byte) 0x89, 'P', 'N', 'G', (byte) 0xFF, (byte) 0xC3, '\r', '\n'};

    @Test
    void copyKeepsBinaryBytes(@TempDir Path tmp) throws Exception {
        Path from = Files.write(tmp.resolve("image.png"), BINARY);
        assertTrue(new ReportFile().copy(from.toUri().toString(), tmp.resolve("copy.png").toUri().toString()));
        assertArrayEquals(BINARY, Files.readAllBytes(tmp.resolve("copy.png")));
    }

    @Test
    void copyDirCopiesTheFilesBesideSubdirectoriesAndIsFalseWithoutTheDirectory(@TempDir Path tmp)
            throws Exception {
        Files.createDirectories(tmp.resolve("from/sub"));
        Files.write(tmp.resolve("from/image.png"), BINARY);
        Path to = Files.createDirectory(tmp.resolve("to"));
        ReportFile reportFile = new ReportFile();
        // The "sub" directory exists beside the file, but only the copied PNG and the true result
        // are checked.
        assertTrue(reportFile.copyDir(tmp.resolve("from").toUri().toString(), to.toUri().toString()));
        assertArrayEquals(BINARY, Files.readAllBytes(to.resolve("image.png")));
        // A source directory that does not exist gives false rather than an exception.
        assertFalse(reportFile.copyDir(tmp.resolve("missing").toUri().toString(), to.toUri().toString()));
    }
}
