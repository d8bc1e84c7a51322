/*
 * File-system helpers on java.io.File: creating directories, joining path strings, testing whether
 * a tree holds any regular file, deleting trees, and copying or moving them. Copying recurses
 * through subdirectories and writes each regular file through copyFile, which uses NIO channels.
 * moveDirectory copies the whole tree first and deletes the source only if the copy returned true.
 * Copy methods report failure as a false result rather than by exception.
 */
package net.dradarex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public final class DirUtil {

    private DirUtil() {}

    @Deprecated
    public static void
    ensureDirectoryExists(String parDirectoryName) {
        ensureDirectoryExists(new File(parDirectoryName));
    }

    @Deprecated
    public static void
    ensureDirectoryExists(File parDirectory) {
        // An existing path is left alone even if it is a plain file; mkdirs also creates any
        // missing parents.
        if (!parDirectory.exists())
            parDirectory.mkdirs();
    }

    @Deprecated
    public static File
    ensureParentExists(File parFile) {
        // The absolute form gives a file with no parent path (a bare name) its working directory.
        ensureDirectoryExists(parFile.getAbsoluteFile().getParentFile());
        return parFile;
    }

    @Deprecated
    public static File
    createDirectory(File parBaseDirectory, String parDirectory) {
        // parDirectory may hold several levels, such as "a/b", since mkdirs creates each missing
        // one; the File is returned whether or not creation succeeded.
        File vNewDirectory = new File(parBaseDirectory, parDirectory);
        vNewDirectory.mkdirs();
        return vNewDirectory;
    }

    @Deprecated
    public static String
    appendSeparatorIfMissing(String parFolderName) {
        // On a system whose separator is "/", "data" becomes "data/", while "data/" is returned
        // unchanged.
        if (parFolderName.endsWith(File.separator)) return parFolderName;
        return parFolderName + File.separator;
    }

    @Deprecated
    public static String
    addSubFolder(String parBaseFolder, String parSubFolder) {
        // Both parts end up ending in a separator, so "base" and "sub", or "base/" and "sub", both
        // give "base/sub/" on a "/" system.
        return
                appendSeparatorIfMissing(parBaseFolder) +
                        appendSeparatorIfMissing(parSubFolder);
    }

    @Deprecated
    public static boolean
    containsAtLeastOneFile(File parDirectory) {
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // counts as holding no file.
        File[] vFiles = parDirectory.listFiles();
        if (vFiles != null) {
            ArrayList<File> vFolders = new ArrayList<>();
            for (File vFile : vFiles) {
                if (vFile.isFile())
                    return true;
                // Non-file entries are searched only after every direct entry has been checked, so
                // a file at this level is found before any descent.
                vFolders.add(vFile);
            }

            for (int i = 0; i < vFolders.size(); i++) {
                boolean vFolderContainsFile = containsAtLeastOneFile(vFolders.get(i));
                if (vFolderContainsFile)
                    return true;
            }
        }

        return false;
    }

    @Deprecated
    public static void
    deleteDirectory(String pFolder) {
        File vFolder = new File(pFolder);
        // A path that is not an existing directory is ignored.
        if (vFolder.isDirectory())
            deleteDirectory(vFolder);
    }

    public static void
    deleteDirectory(File pFolder) {
        // Works depth first: each subdirectory is emptied and removed before the folder itself.
        File[] contents = pFolder.listFiles();

        // No listing means pFolder is not a readable directory; then nothing is deleted, not even
        // pFolder.
        if (contents == null)
            return;

        for (File file : contents) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            }
            // Also runs for directories, removing each one after the recursive call has emptied
            // it; the result of delete is not checked.
            file.delete();
        }
        //now delete the folder also
        pFolder.delete();
    }


    @Deprecated
    public static File
    createTempDirectory(String prefix, String suffix)
            throws IOException
    {
        // createTempFile reserves a unique name in the temp directory; that file is then deleted
        // and a directory made under the same name.
        File vTempFile = File.createTempFile(prefix, suffix);
        vTempFile.delete();
        vTempFile.mkdir();
        return vTempFile;
    }


    @Deprecated
    public static boolean
    copyDirectoryRecursively(String fromFolder, String toFolder) throws IOException {
        File fromFolderFile = new File(fromFolder);
        File toFolderFile = new File(toFolder);
        return copyDirectoryRecursively(fromFolderFile, toFolderFile);
    }

    public static boolean
    copyDirectoryRecursively(File fromFolder, File toFolder) throws IOException {
        // A missing source is a failure, while a missing target is created along with its parents.
        if (!fromFolder.exists()) return false;
        if (!toFolder.exists()) toFolder.mkdirs();
        File[] vContents = fromFolder.listFiles();
        // A source that exists but is not a directory (or cannot be read) gives no listing.
        if (vContents == null) return false;
        for (File vCurrent : vContents) {
            boolean vSuccess = true;
            // Each subdirectory is copied into a same-named folder under toFolder, which the
            // recursive call creates.
            if (vCurrent.isDirectory()) {
                File toCurrentFolder = new File(toFolder, vCurrent.getName());
                vSuccess = copyDirectoryRecursively(vCurrent, toCurrentFolder);
            } else if (vCurrent.isFile()) {
                vSuccess = copyFile(vCurrent, toFolder);
            } else {
                // Entries that are neither files nor directories are skipped,
                // but listed on standard output.
                System.out.println("!f/d: " + vCurrent.getCanonicalPath());
            }
            // The first failure ends the copy at once, leaving whatever was already copied in
            // place.
            if (!vSuccess) return false;
        }
        return true;
    }


    @Deprecated
    public static boolean
    copyDirectoryRecursivelySkipEmptyDirectories(File fromFolder, File toFolder) throws IOException {
        // A source with no regular file anywhere below it, or one that is not a directory, returns
        // true without creating toFolder; the same test prunes each empty subtree further down.
        if (!containsFilesRecursively(fromFolder)) return true;
        if (!toFolder.exists()) toFolder.mkdirs();
        File[] vContents = fromFolder.listFiles();
        for (File vCurrent : vContents) {
            boolean vSuccess = true;
            if (vCurrent.isDirectory()) {
                File toCurrentFolder = new File(toFolder, vCurrent.getName());
                vSuccess = copyDirectoryRecursivelySkipEmptyDirectories(vCurrent, toCurrentFolder);
            } else if (vCurrent.isFile()) {
                vSuccess = copyFile(vCurrent, toFolder);
            } else {
                // Entries that are neither files nor directories are skipped,
                // but listed on standard output.
                System.out.println("!f/d: " + vCurrent.getCanonicalPath());
            }
            if (!vSuccess) return false;
        }
        return true;
    }


    @Deprecated
    public static boolean
    containsFilesRecursively(File parDirectory) {
        // Unlike containsAtLeastOneFile, this descends into each entry as soon as it is reached,
        // depth first.
        if (!parDirectory.isDirectory()) return false;
        for (File vFile : parDirectory.listFiles()) {
            if (vFile.isFile()) return true;
            if (containsFilesRecursively(vFile)) return true;
        }
        return false;
    }


    @Deprecated
    public static boolean
    copyFile(File fromFile, File toFolder) {
        // The copy keeps the source's name inside toFolder and overwrites an existing file there;
        // if toFolder does not exist the stream cannot open and false is returned.
        final File toFile = new File(toFolder, fromFile.getName());
        return nioFileCopierCopy(fromFile, toFile);
    }


    public static boolean
    moveDirectory(File fromFolder, File toFolder) throws IOException {

        // The source is deleted only after the whole copy succeeded; on false both trees may
        // remain, with the target partly filled.
        boolean vCopySuccess = copyDirectoryRecursively(fromFolder, toFolder);
        if (vCopySuccess) {
            deleteDirectory(fromFolder);
            return true;
        } else {
            return false;
        }
    }


    // Copies the file contents through NIO channels.
    private static boolean
    nioFileCopierCopy(File fromFile, File toFile) {
        // Try-with-resources closes both channels; any IOException, such as a missing source or an
        // unwritable target, is printed to standard error and turned into false.
        try (FileChannel in = new FileInputStream(fromFile).getChannel();
             FileChannel out = new FileOutputStream(toFile).getChannel()) {
            // transferTo may move fewer bytes than requested, so it is called until all are moved.
            for (long position = 0, size = in.size(); position < size; )
                position += in.transferTo(position, size - position, out);
        } catch (IOException ioe) {
            System.err.println(ioe);
            return false;
        }
        return true;
    }
}
