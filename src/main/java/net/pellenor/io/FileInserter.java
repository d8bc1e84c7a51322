/*
 * Command-line entry that splices one generated file into a Java source or XSL stylesheet with the
 * same root name, using ReportFile.insertFileInFile. The file type picks the kind of target, and
 * the extension picks the search markers and directory layout. Both directories are turned into
 * file URI strings by makeURIstring, and the target is rewritten in place.
 */
package net.pellenor.io;

import java.io.File;
import java.io.IOException;

/**
 * Inserts the content of a generated file into a Java source file or an XSL stylesheet,
 * before an anchor marker that follows a given marker.
 */
public class FileInserter  {

    // args: sourceDirectory destinationDirectory fileRoot fileType fileExtension
    public static void main(String[] args) {
        // With fewer than five arguments this throws ArrayIndexOutOfBoundsException before the try
        // block is reached.
        String sourceDirectory = args[0];
        String destinationDirectory = args[1];
        String fileRoot = args[2];
        String fileType = args[3];
        String fileExtension = args[4];
        try {
            FileInserter fileInserter = new FileInserter();
            if (fileType.equals("java")) {
                fileInserter.insertToJavaFile(
                    sourceDirectory, destinationDirectory, fileRoot, fileExtension);
            } else if (fileType.equals("xsl")) {
                // Any type other than "java" or "xsl" falls through and does nothing.
                fileInserter.insertToStyleSheet(
                    sourceDirectory, destinationDirectory, fileRoot, fileExtension);
            }
        } catch (IOException e) {
            // I/O failures are only printed to standard output; main still returns normally.
            System.out.println( "Failed to perform file insertion from type " + fileType + " due to " + e);
        }
    }

    // CBM or CNQ 2 JAVA
    private void insertToJavaFile(String sourceDirectory, String destinationDirectory, String fileRoot,
        String fileExtension) throws IOException {

        ReportFile reportFile = new ReportFile();

        if (fileExtension.equals("cbm")) {
            reportFile.insertFileInFile(
                makeURIstring(sourceDirectory, "/src/" + fileRoot + ".cbm"),
                "    /*========== Business",
                "    /*======",
                makeURIstring(destinationDirectory, "/src/" + fileRoot + ".java"),
                ".ibm");
        } else if (fileExtension.equals("cnq")) {
            reportFile.insertFileInFile(
                makeURIstring(sourceDirectory, "/src/" + fileRoot + ".cnq"),
                "  // anchor:named-queries:start",
                "  // anchor:named-queries:end",
                makeURIstring(destinationDirectory, "/src/" + fileRoot + ".java"),
                ".inq");
        }
    }

    //  CDF or CBM 2 XSL
    private void insertToStyleSheet(String sourceDirectory, String destinationDirectory, String fileRoot,
        String fileExtension) throws IOException {

        ReportFile reportFile = new ReportFile();

        if (fileExtension.equals("cdf")) {
            reportFile.insertFileInFile(
                makeURIstring(sourceDirectory, "/cocoon/WEB-INF/classes/" + fileRoot + ".cdf"),
                "<xsp:logic",
                "    </xsp:logic",
                makeURIstring(destinationDirectory, "/cocoon/WEB-INF/classes/" + fileRoot + ".xsl"),
                ".idf");
        } else if (fileExtension.equals("cbm")) {
            // Unlike the other three branches, these relative paths have no leading slash.
            reportFile.insertFileInFile(
                makeURIstring(sourceDirectory, "cocoon/WEB-INF/classes/" + fileRoot + ".cbm"),
                ":get-confirm",
                "<xsl:template",
                makeURIstring(destinationDirectory, "cocoon/WEB-INF/classes/" + fileRoot + ".xsl"),
                ".ibm");
        }
    }

    // Return a valid URI path as String
    public String makeURIstring(String absoluteDirectory, String relativePath) {
        // File.toURI ends with "/" only when the path is an existing directory, so the separator
        // is added when it is missing. Example: an existing directory "/w" gives "file:/w/", and
        // adding "cocoon/a.cbm" yields "file:/w/cocoon/a.cbm".
        String absoluteURIstring = new File(absoluteDirectory).toURI().toString();
        return absoluteURIstring + (absoluteURIstring.endsWith("/") ? "" : "/") + relativePath;
    }
}
