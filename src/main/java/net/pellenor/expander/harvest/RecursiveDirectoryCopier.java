/*
 * Mirrors every regular file under a source directory to the same relative path under a
 * destination, skipping files whose content already matches. Both overloads end in the Path
 * version, which walks the tree and hands each file to copyFile. copyFile consults isSameContent
 * before copying.
 */
package net.pellenor.expander.harvest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.apache.commons.io.file.PathUtils;

public class RecursiveDirectoryCopier {
	
	/**
	 * 102400 bytes. Equal-length files at or below this size are compared byte by byte.
	 */
	public static final int FILESIZE_TOO_LARGE_TO_COMPARE = 100 * 1024;

	public void copyDirectoryRecursively(File sourceDirectory, File destinationDirectory) {
		copyDirectoryRecursively(sourceDirectory.toPath(), destinationDirectory.toPath());
	}
	
	public void copyDirectoryRecursively(Path sourceDirectory, Path destinationDirectory) {
		if (!Files.isDirectory(sourceDirectory)) {
			// A missing or non-directory source copies nothing and raises no error.
			return;
		}
		try (Stream<Path> paths = Files.walk(sourceDirectory)){
			paths.forEach(path -> {
				if (Files.isRegularFile(path)) {
					Path relPath = sourceDirectory.relativize(path);
					copyFile(path, destinationDirectory.resolve(relPath.toString()));
				}
			});		
			
		} catch (IOException e) {
			throw new RuntimeException("Cannot copy " + sourceDirectory, e);
		}		
	}
	
	private void copyFile(Path sourceFile, Path destinationFile) {
		try {
			if(Files.exists(destinationFile) && this.isSameContent(sourceFile, destinationFile)) {
				return;
			}
			// Parent directories are created on demand, so the destination tree need not exist
			// beforehand.
			Files.createDirectories(destinationFile.getParent());
			Files.copy(sourceFile, destinationFile, StandardCopyOption.REPLACE_EXISTING);
		} catch(Exception e) {
			throw new RuntimeException("Failed to copy file '" + sourceFile + "'", e);
		}
	}
	
	boolean isSameContent(Path sourceFile, Path targetFile) throws IOException {

		if(!Files.exists(targetFile)) {
			return false;
		}
		
		if (Files.size(sourceFile) != Files.size(targetFile)) {
			return false;
		}
		
		// Files larger than the threshold are reported as different, so they are copied again on
		// every call.
		if (Files.size(sourceFile) > FILESIZE_TOO_LARGE_TO_COMPARE) {
			// We cannot compare files this large!
			// Compare only file sizes.
			return false;
		}

		return PathUtils.fileContentEquals(sourceFile, targetFile);
		
	}

}
