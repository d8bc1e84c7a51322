package net.pellenor.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import net.dradarex.util.StringUtil;

/**
 * Provides methods for writing lines of text into a file from a list.
 */
@Deprecated
public class LineWriter {

    /**
     * Given a list of Strings writes each String as a line to a file.
     *
     * @param lines lines of text to write.
     * @param aFile the file to write to.
     */
    @Deprecated
    public static void writeLines(List<String> lines, File aFile) throws IOException {
        // FileWriter truncates an existing file and encodes with the platform default charset.
        try (FileWriter writer = new FileWriter(aFile)) {
            // On success the inner call already closed this writer through its BufferedWriter.
            writeLines(lines, writer);
        }
    }

    /**
     * Given a list of Strings writes each String as a line to the given writer.
     *
     * @param lines  lines of text to write.
     * @param writer the writer to write to; it is closed afterwards.
     */
    public static void writeLines(List<String> lines, Writer writer) throws IOException {
        BufferedWriter bufWriter = new BufferedWriter(writer);
        for (String line : lines) {
            // A null entry in the list is written as the text "null", which is how Writer.append
            // treats a null sequence.
            bufWriter.append(line);
            // Every line, the last included, ends with the separator, so an empty list produces an
            // empty file.
            bufWriter.append(StringUtil.LINE_SEPARATOR);
        }
        bufWriter.close();
    }
}
