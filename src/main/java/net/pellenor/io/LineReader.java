package net.pellenor.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides methods for reading lines of text in a file into a list.
 */
@Deprecated
public class LineReader {

    /**
     * Given a file reference reads each line from the given file in turn and packs it into a list.
     *
     * @param aFile the reference of the file to load.
     * @return the list of lines of text read from the given file.
     */
    @Deprecated
    public static List<String> readLines(File aFile) throws IOException {
        // FileReader decodes with the platform default charset, so the same file can yield
        // different text on different machines.
        try (FileReader fread = new FileReader(aFile)) {
            // On success the inner call has already closed this reader through its BufferedReader
            // wrapper; the try closes it when reading fails.
            return readLines(fread);
        }
    }

    /**
     * Given a reader reads each line from it in turn and packs it into a list.
     *
     * @param aReader the reader to load.
     * @return the list of lines of text read from the given reader.
     */
    @Deprecated
    public static List<String> readLines(Reader aReader) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader buffReader = new BufferedReader(aReader);
        // readLine strips the line terminator, so an empty file gives an empty list and a trailing
        // newline adds no empty entry.
        String line = buffReader.readLine();
        while (line != null) {
            lines.add(line);
            line = buffReader.readLine();
        }
        // Closing the buffer also closes the caller's reader, which cannot be reused afterwards.
        buffReader.close();
        return lines;
    }
}
