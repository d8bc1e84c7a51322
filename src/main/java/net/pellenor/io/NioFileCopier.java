/*
 * Copies single files or every entry of a directory with NIO channels, taking either URI strings
 * or File objects. The string forms pass through the shared SimpleUriFormat and become File
 * objects before delegating to copy(File, File). Failures are printed to standard error and
 * reported as false rather than thrown.
 */
package net.pellenor.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;

@Deprecated
public class NioFileCopier {

    private final SimpleUriFormat suf = new SimpleUriFormat();

    public boolean copy(String fromUri, String toUri) {
        try {
            // File(URI) throws IllegalArgumentException for URIs it cannot map to a file, and only
            // URISyntaxException is caught here, so that exception reaches the caller.
            File fromFile = new File(new URI(suf.format(fromUri)));
            File toFile = new File(new URI(suf.format(toUri)));
            return copy(fromFile, toFile);

        } catch (URISyntaxException use) {
            System.err.println(use);
            return false;
        }
    }

    public boolean copy(File fromFile, File toFile) {

        try (FileChannel inChannel = new FileInputStream(fromFile).getChannel();
                FileChannel outChannel = new FileOutputStream(toFile).getChannel()) {
            // Note this transfer saves having to do any byte buffering manually; one call may
            // move fewer bytes than asked for
            for (long position = 0, size = inChannel.size(); position < size; ) {
                position += inChannel.transferTo(position, size - position, outChannel);
            }
            return true;

        } catch (IOException ioe) {
            System.err.println(ioe);
            return false;
        }
    }

    public boolean copyDir(String fromUri, String toUri) {

        File[] theFiles;
        try {
            File fromDir = new File(URI.create(suf.format(fromUri)));
            // listFiles gives null when the path is not a directory or cannot be read, which is
            // handled below.
            theFiles = fromDir.listFiles();

        } catch (Exception e) {
            System.err.println(e);
            return false;
        }

        if (theFiles == null) {
            return false;
        }

        for (File fromFile : theFiles) {
            try {
                // The target is built by joining toUri and the entry name with '/', so "target"
                // and "a.txt" give "target/a.txt" before formatting.
                File toFile = new File(URI.create(suf.format(toUri + '/' + fromFile.getName())));
                // The boolean from copy is discarded, so this method returns true once the listing
                // succeeds, whatever happens to each entry.
                copy(fromFile.toURI().toString(), toFile.toURI().toString());

            } catch (Exception e) {
                System.err.println(e);
                // continue copying the other files
            }
        }

        return true;
    }
}
