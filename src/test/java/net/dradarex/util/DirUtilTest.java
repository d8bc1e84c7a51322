/*
 * Checks two edge cases of DirUtil: copying "recursively" from a path that is a regular file gives
 * false, and a file with no parent directory is returned as the same object.
 */
package net.dradarex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@SuppressWarnings("deprecation")
class DirUtilTest {

    @Test
    void copyDirectoryRecursivelyFromARegularFileIsFalse(@TempDir Path tmp) throws Exception {
        Path file = Files.writeString(tmp.resolve("a.txt"), "a");
        assertFalse(DirUtil.copyDirectoryRecursively(file.toFile(), tmp.resolve("to").toFile()));
    }

    @Test
    void ensureParentExistsTakesABareFileName() {
        // A bare name has a null parent, so there is no directory to create.
        File file = new File("a.txt");
        assertSame(file, DirUtil.ensureParentExists(file));
    }
}
