/*
 * Extracts all or part of a zip file into a directory, or reads one entry as UTF-8 text, while
 * capping how many bytes each entry may decompress to. Every public method opens the zip afresh
 * and closes it through try-with-resources. Extraction goes through extractEntry, which checks the
 * entry name and the target path. All byte copying goes through copyStream, which reads the limit
 * fields at copy time, so the setters take effect only for later calls. IOExceptions are rethrown
 * as IllegalStateException naming the zip.
 */
package net.pellenor.archive.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.dradarex.util.StringUtil;

public class ZipArchive {

    private final Path file;

    /**
     * Default 10 MiB (10,485,760 bytes): the cap on uncompressed bytes written for any one entry.
     */
    private long maxEntrySizeBytes = 10 * 1024 * 1024;
    /**
     * Uncompressed bytes read so far divided by the entry's compressed size; checked only once the
     * threshold below is passed.
     */
    private double maxCompressionRatio = 100;
    /**
     * Default 100 KiB (102,400 bytes): below this running total the ratio is not checked, so small
     * entries that compress well still pass.
     */
    private long minEntrySizeThresholdBytes = 100 * 1024;

    public ZipArchive(Path file) {
        this.file = file;
    }

    public void setMaxEntrySize(long bytes) {
        this.maxEntrySizeBytes = bytes;
    }

    public void setMaxCompressionRatio(double ratio) {
        this.maxCompressionRatio = ratio;
    }

    void setMinEntrySizeThreshold(long bytes) {
        this.minEntrySizeThresholdBytes = bytes;
    }

    public void extractAll(Path targetDirectory) {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            // An empty prefix keeps each entry name whole, and the missing parent directories are
            // created by extractEntry.
            zip.stream().filter(entry -> !entry.isDirectory())
                    .forEach(entry -> extractEntry(zip, entry, "", targetDirectory));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to unzip '" + file + "'", e);
        }
    }

    public void extractDirectory(String directoryInZip, Path targetDirectory) {
        // The trailing slash stops "docs" from also matching "docsextra/a.txt"; a name already
        // ending in "/" is used as is.
        final String directoryName = directoryInZip + (directoryInZip.endsWith("/") ? "" : "/");

        try (ZipFile zip = new ZipFile(file.toFile())) {
            // Entries are collected first, so the empty check below runs before any file is
            // written.
            final List<? extends ZipEntry> entries = zip.stream().filter(x -> !x.isDirectory())
                    .filter(x -> x.getName().startsWith(directoryName)).collect(Collectors.toList());
            if (entries.isEmpty()) {
                throw new IllegalStateException("No entries found for directory '" + directoryName + "' in zip '" + file + "'");
            }
            entries.forEach(entry -> extractEntry(zip, entry, directoryName, targetDirectory));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to unzip '" + file + "'", e);
        }
    }

    public boolean hasEntry(String entryName) {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            return zip.getEntry(entryName) != null;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to lookup entry '" + entryName + "' in zip '" + file + "'", e);
        }
    }

    public String readFileAsString(String fileName) {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            final ZipEntry entry = zip.getEntry(fileName);
            if (entry == null) {
                // FileNotFoundException is an IOException, so the catch below wraps it like any
                // other read failure.
                throw new FileNotFoundException("Cannot find file '" + fileName + "' in zip");
            }

            try (InputStream inputStream = zip.getInputStream(entry)) {
                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
                    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        // The size limits apply here too; their RuntimeException is not an
                        // IOException, so it passes the catch unwrapped.
                        copyStream(entry, bufferedInputStream, byteArrayOutputStream);
                        return byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read entry '" + fileName + "' in zip '" + file + "'", e);
        }
    }

    private void extractEntry(ZipFile zip, ZipEntry entry, String directoryInZip, Path rawTargetDirectory) {
        if (entry.getName().contains("\\")) {
            throw new IllegalStateException("Invalid character '\\' in entry name '" + entry.getName() + "'");
        }
        // The result of StringUtil.withoutPrefix is resolved under the target directory below.
        final String finalEntryName = StringUtil.withoutPrefix(entry.getName(), directoryInZip);
        // Both paths are made absolute and normalized so startsWith compares resolved forms; e.g.
        // target /out with entry "../etc/x" gives /etc/x, which fails the check.
        final Path targetDirectory = rawTargetDirectory.toAbsolutePath().normalize();
        final Path targetFile = targetDirectory.resolve(finalEntryName).normalize();
        // reject entries that would be written outside of the target directory
        if (!targetFile.startsWith(targetDirectory)) {
            // Files written for earlier entries stay on disk when this aborts the extraction.
            throw new SecurityException("Entry '" + entry.getName() + "' is outside of target directory '" +
                    targetDirectory + "' ('" + targetFile + "')");
        }

        try {
            // Creates every missing ancestor and does not fail if they already exist.
            Files.createDirectories(targetFile.getParent());
        } catch (IOException e) {
            throw new RuntimeException("Failed to create directory '" + targetFile.getParent() + "'", e);
        }

        try (InputStream inputStream = zip.getInputStream(entry)) {
            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
                // With no open options, an existing file is truncated and overwritten.
                try (OutputStream outputStream = Files.newOutputStream(targetFile)) {
                    try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream)) {
                        // A limit breach leaves the partly written file in place.
                        copyStream(entry, bufferedInputStream, bufferedOutputStream);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not unzip '" + entry.getName() + "'", e);
        }
    }

    private void copyStream(ZipEntry entry, InputStream inputStream, OutputStream outputStream) throws IOException {
        long compressedSize = entry.getCompressedSize();
        long totalSize = 0;

        // Counting happens per 512-byte chunk, before the chunk is written.
        byte[] buffer = new byte[512];
        int read;
        while ((read = inputStream.read(buffer)) > 0) {
            totalSize += read;
            // The check precedes the write, so at most maxEntrySizeBytes bytes ever reach the
            // output.
            if (totalSize > maxEntrySizeBytes) {
                throw new RuntimeException("Max entry size limit exceeded: " +
                        totalSize + " > " + maxEntrySizeBytes);
            }
            if (totalSize > minEntrySizeThresholdBytes) {
                // 1.0 forces floating division; e.g. 204,800 bytes read from a 1,024-byte
                // compressed entry gives 200, above the default 100, so it throws.
                double currentRatio = 1.0 * totalSize / compressedSize;
                if (currentRatio > maxCompressionRatio) {
                    throw new RuntimeException("Max compression ratio limit exceeded: " +
                            currentRatio + " > " + maxCompressionRatio);
                }
            }
            outputStream.write(buffer, 0, read);
        }
    }
}
