/*
 * Writes an artifact to a file named Makefile with expansion tracing on and checks that a trace
 * comment naming the expander by package and name comes first, in // form since the file has no
 * extension.
 */
package net.pellenor.expander;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.mapping.TreeToCompositeMappingContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArtifactFileWriterTest {

    @Test
    void theTraceCommentOfAFileWithoutExtensionTakesTheDefaultFormat(@TempDir Path dir) throws Exception {
        ArtifactComposite artifact = new ArtifactComposite();
        // The expander is read from XML attributes, giving name MakeExpander in package p, which
        // the trace line shows as p.MakeExpander.
        artifact.setExpander(new TreeToCompositeMappingContext().readTree(
                new ByteArrayInputStream("<expander name=\"MakeExpander\" packageName=\"p\"/>".getBytes(UTF_8)), ExpanderComposite.class));
        artifact.setContent("all:");

        // ENABLED is a static flag shared by every test, so its old value is saved and restored in
        // finally even if the write fails.
        boolean tracing = ExpansionTracing.ENABLED;
        ExpansionTracing.ENABLED = true;
        try {
            new ArtifactFileWriter().writeTo(dir.resolve("Makefile").toFile(), artifact);
        } finally {
            ExpansionTracing.ENABLED = tracing;
        }
        assertEquals(List.of("// Expander: p.MakeExpander", "all:"), Files.readAllLines(dir.resolve("Makefile")));
    }
}
