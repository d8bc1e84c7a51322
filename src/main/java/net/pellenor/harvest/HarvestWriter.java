/*
 * Writes harvests in the format that ArtifactHarvestFileReader reads back. For each harvest it
 * writes a "-- <anchor>:start" line, the source lines, then a "-- <anchor>:end" line. Empty and
 * missing harvests still get their pair of marker lines.
 */
package net.pellenor.harvest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import net.dradarex.util.DirUtil;

public class HarvestWriter {
    private static final String ANCHOR_PREFIX = "-- ";


    public void export(File harvestFile, List<Harvest> harvests) throws IOException {
        File directory = harvestFile.getParentFile();
        // The parent directory is created first, so the FileWriter can open a file in a directory
        // that does not exist yet.
        DirUtil.ensureDirectoryExists(directory);

        try (FileWriter writer = new FileWriter(harvestFile)) {
            export(writer, harvests);
        }
    }


    public void export(Writer writer, List<Harvest> harvests) throws IOException {
        BufferedWriter out = new BufferedWriter(writer);
        for (Harvest harvest : harvests) {
            write(out, harvest);

        }

        // Closing the buffer flushes it and also closes the given writer. The File overload's
        // try-with-resources then closes the FileWriter again, which has no effect on an already
        // closed stream.
        out.close();
    }

    private void write(BufferedWriter out, Harvest harvest) throws IOException {
        SourceAnchor sourceAnchor = harvest.getSourceAnchor();
        writeLine(out, ANCHOR_PREFIX + sourceAnchor.getStartAnchor());

        for (String line : harvest.getSource()) {
            writeLine(out, line);
        }

        writeLine(out, ANCHOR_PREFIX + sourceAnchor.getEndAnchor());
    }

    private void writeLine(Writer writer, String line) throws IOException {
        writer.write(line);
        // Every line ends in "\n", whatever the platform separator is.
        writer.write("\n");
    }
}
