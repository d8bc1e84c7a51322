/*
 * Works on files named by URI strings, each normalized by SimpleUriFormat before it becomes a
 * File. Writing keeps state: open or openNew sets mFile and mDos, then write, writeBytes and
 * writeHexBytes go through mDos until close releases it, so those calls need an open stream first.
 * Each insert method stands alone: it reads a whole file as UTF-8, finds an anchor, splices text
 * in before it, deletes the file and writes the result back. It returns the anchor's character
 * index, or -1. Copying goes byte by byte through buffered streams.
 */
package net.pellenor.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * ReportFile is a file utility class. It provides functions such as checking for and creating
 * directories, copying, opening, closing, writing to a file and inserting text into a file.
 * URI strings are formatted via the SimpleUriFormat class.
 */
public class ReportFile {
	/**
	 * Set anew by exists, mkdir, copy, copyDir, open and openNew; the insert methods use their own
	 * local formatter.
	 */
	protected SimpleUriFormat mSuf;
	/**
	 * exists and mkdir also overwrite this, so calling them between open and close changes mFile
	 * but not the stream held in mDos.
	 */
	protected File mFile ;
	protected DataOutputStream mDos;

	public boolean exists(String fileUriString) throws IOException {
		boolean result = true;
		mSuf = new SimpleUriFormat();
		// URI.create throws IllegalArgumentException for text that is not a valid URI, and new
		// File(URI) accepts only an absolute file URI.
		mFile = new File(URI.create(mSuf.format(fileUriString)));
		if (!mFile.exists()) {
			result = false;
		}
		return result;
	}

	public boolean mkdir(String fileUriString) throws IOException {
		boolean result = true;
		mSuf = new SimpleUriFormat();
		mFile = new File(URI.create(mSuf.format(fileUriString)));
		if (!mFile.exists()) {
			// An existing path counts as success even if it is a plain file. Only one directory
			// level is made, because File.mkdir does not create parents.
			result = mFile.mkdir();
		}
		return result;
	}

	public boolean copy(String fromUri, String toUri) throws IOException {
		boolean result = false;
		mSuf = new SimpleUriFormat();
		File fromFile = new File(URI.create(mSuf.format(fromUri)));
		File toFile = new File(URI.create(mSuf.format(toUri)));
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fromFile));
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(toFile))) {
			int c;

			while ((c = in.read()) != -1) {
				out.write(c);
			}
		}
		// This is reached only when the copy finished without an exception, so false is never
		// returned and failures surface as IOException.
		result = true;
		return result;
	}

	public boolean copyDir(String fromUri, String toUri) throws IOException {
		boolean result = false;
		mSuf = new SimpleUriFormat();
		File fromDir = new File(URI.create(mSuf.format(fromUri)));
		File[] theFiles = fromDir.listFiles();
		// listFiles returns null when the source is not a directory or cannot be read, and nothing
		// is copied then.
		if (theFiles == null) {
			return result;
		}

		for (int i = 0; i < theFiles.length; i++) {
			File fromFile = theFiles[i];
			if (fromFile.isDirectory()) {
				// Subdirectories are skipped, so the copy goes only one level deep.
				continue;
			}
			// The target directory must already exist; the file name is appended with "/" before
			// formatting.
			File toFile = new File(URI.create(mSuf.format(toUri + "/" + fromFile.getName())));
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fromFile));
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(toFile))) {
				int c;

				while ((c = in.read()) != -1) {
					out.write(c);
				}
			}
		}

		result = true;
		return result;
	}

	public void open(String fileUriString) throws IOException {
		mSuf = new SimpleUriFormat();
		mFile = new File(URI.create(mSuf.format(fileUriString)));
		// The true flag opens the file in append mode, so open keeps any existing content.
		mDos = new DataOutputStream(
				new BufferedOutputStream( new FileOutputStream(
							mFile.getCanonicalPath(), true)));
	}

	public void openNew(String fileUriString) throws IOException {
		mSuf = new SimpleUriFormat();
		mFile = new File(URI.create(mSuf.format(fileUriString)));
		if ( mFile.exists() ) {
			// Deleting first makes the following append-mode stream start on an empty file.
			mFile.delete();
		}
		mDos = new DataOutputStream(
				new BufferedOutputStream( new FileOutputStream(
							mFile.getCanonicalPath(), true)));
	}

	public void write(String cvsLineString) throws IOException {
		// DataOutputStream.writeBytes keeps only the low eight bits of each char. Each line gets a
		// "\n" and is flushed at once.
		mDos.writeBytes(cvsLineString + "\n");
        mDos.flush();
	}

	public void writeBytes(String cvsLineString) throws IOException {
		mDos.writeBytes(cvsLineString);
        mDos.flush();
	}

	// Writes each pair of hex digits as one byte
	public void writeHexBytes(String cvsLineString) throws IOException {
		try {
			// Example: "abcde" writes the two bytes 0xAB and 0xCD; the odd trailing digit is
			// dropped by the division.
			for(int i = 0; i < cvsLineString.length() / 2 ; ++i) {
				mDos.write(Integer.parseInt(cvsLineString.substring(2 * i, 2 * i  + 2),16));
			}
		} catch (NumberFormatException e) {
			// invalid hex input ends the write silently
		}
        mDos.flush();
	}

	public void close() throws IOException {
		// mDos is null unless open or openNew ran first, so close, like the write methods, then
		// fails with NullPointerException.
		mDos.close();
		mDos = null;
		mFile = null;
	}

	public int insertStringInFile(String insertStr, String anchorStr, String fileUriString,
			String backupStr) throws IOException {
		int position = 0;
		String extStr = "";

		// open the current file
		SimpleUriFormat aSuf;
		File aFile;
		FileInputStream aFis;
		BufferedInputStream aBis;
		DataInputStream aDis;
		aSuf = new SimpleUriFormat();
		String fullStr;
		int length;

		aFile = new File(URI.create(aSuf.format(fileUriString)));
		aFis = new FileInputStream(aFile);
		aBis = new BufferedInputStream(aFis);
		aDis = new DataInputStream(aBis);

		byte[] fullBytes = aDis.readAllBytes();
		length = fullBytes.length;
		fullStr = new String(fullBytes, 0, length, StandardCharsets.UTF_8);

		// Only the first occurrence counts. When it is -1 the text is unchanged, but the file is
		// still deleted and rewritten.
		position = fullStr.indexOf(anchorStr);
		if (position < 0) {
			extStr = fullStr;
            System.out.println("Position = -1, length = " + length);
 		}
		else {
			extStr = fullStr.substring(0, position) + insertStr + fullStr.substring(position);
		}

		// close the files
		aDis.close();
		aBis.close();
		aFis.close();
		// The streams are closed before the delete, and from here until the write below the
		// content exists only in extStr.
		aFile.delete();

		// open the new file
		File nFile;
		DataOutputStream nDos;
		nFile = new File(URI.create(aSuf.format(fileUriString)));
		// The file was just deleted, so append mode here writes a fresh file.
		nDos = new DataOutputStream(
				new BufferedOutputStream( new FileOutputStream(
							nFile.getCanonicalPath(), true)));
		nDos.write(extStr.getBytes(StandardCharsets.UTF_8));
        nDos.flush();
		nDos.close();

		// This is an index into the decoded characters, not into the bytes.
		return position;
	}

	public int insertStringInFile(String insertStr, String behindStr, String anchorStr,
			String fileUriString, String backupStr) throws IOException {
		int position = 0;
		String extStr = "";

		// open the current file
		SimpleUriFormat aSuf;
		File aFile;
		FileInputStream aFis;
		BufferedInputStream aBis;
		DataInputStream aDis;
		aSuf = new SimpleUriFormat();
		String fullStr;
		int length;

		aFile = new File(URI.create(aSuf.format(fileUriString)));
		aFis = new FileInputStream(aFile);
		aBis = new BufferedInputStream(aFis);
		aDis = new DataInputStream(aBis);

		byte[] fullBytes = aDis.readAllBytes();
		length = fullBytes.length;
		fullStr = new String(fullBytes, 0, length, StandardCharsets.UTF_8);

		// handle the insert string
		int behind = fullStr.indexOf(behindStr);
		// Searching from behindStr's own index lets the anchor match inside behindStr itself. If
		// behindStr is missing, indexOf gets -1, which it treats as 0, so the whole text is
		// searched.
		position = fullStr.indexOf(anchorStr, behind);
		if (position < 0) {
			extStr = fullStr;
            System.out.println("Position = -1, length = " + length);
		}
		else {
			extStr = fullStr.substring(0, position) + insertStr + fullStr.substring(position);
		}

		// close the files
		aDis.close();
		aBis.close();
		aFis.close();
		aFile.delete();

		// open the new file
		File nFile;
		DataOutputStream nDos;
		nFile = new File(URI.create(aSuf.format(fileUriString)));
		nDos = new DataOutputStream(
				new BufferedOutputStream( new FileOutputStream(
							nFile.getCanonicalPath(), true)));
		nDos.write(extStr.getBytes(StandardCharsets.UTF_8));
        nDos.flush();
		nDos.close();

		return position;
	}

	// Inserts the content of a file from any directory into the target file
	public int insertFileInFile(String fromUriString, String behindStr, String anchorStr,
			String fileUriString, String backupStr) throws IOException {
		int position = 0;
		String extStr = "";
		int length;

		// read the file to insert into a string
		SimpleUriFormat aSuf;
		File iFile;
		FileInputStream iFis;
		BufferedInputStream iBis;
		DataInputStream iDis;
		aSuf = new SimpleUriFormat();
		String insertStr;

		iFile = new File(URI.create(aSuf.format(fromUriString)));
		iFis = new FileInputStream(iFile);
		iBis = new BufferedInputStream(iFis);
		iDis = new DataInputStream(iBis);

		// The insert file is read completely and closed before the target is opened.
		byte[] insertBytes = iDis.readAllBytes();
		length = insertBytes.length;
		iDis.close();

		insertStr = new String(insertBytes, 0, length, StandardCharsets.UTF_8);

		// open the current file
		File aFile;
		FileInputStream aFis;
		BufferedInputStream aBis;
		DataInputStream aDis;
		String fullStr;
		aFile = new File(URI.create(aSuf.format(fileUriString)));
		aFis = new FileInputStream(aFile);
		aBis = new BufferedInputStream(aFis);
		aDis = new DataInputStream(aBis);

		byte[] fullBytes = aDis.readAllBytes();
		length = fullBytes.length;
		fullStr = new String(fullBytes, 0, length, StandardCharsets.UTF_8);

		// handle the insert string
		int behind = fullStr.indexOf(behindStr);
		// The search starts just past the end of behindStr. Example: "AB" found at index 10 starts
		// the anchor search at 12. If behindStr is absent, the search starts at behindStr.length()
		// - 1.
		position = fullStr.indexOf(anchorStr, behind + behindStr.length());
		if (position < 0) {
			extStr = fullStr;
            System.out.println("Position = -1, length = " + length);
		}
		else {
			extStr = fullStr.substring(0, position) + insertStr + fullStr.substring(position);
		}

		// close the input file
		aDis.close();
		aBis.close();
		aFis.close();
		aFile.delete();

		// open the new file
		File nFile;
		DataOutputStream nDos;
		nFile = new File(URI.create(aSuf.format(fileUriString)));
		nDos = new DataOutputStream(
				new BufferedOutputStream( new FileOutputStream(
							nFile.getCanonicalPath(), true)));
		nDos.write(extStr.getBytes(StandardCharsets.UTF_8));
        nDos.flush();
		nDos.close();

		return position;
	}

	public int insertStringInFile(String insertStr, String behindStr, String behindStr2,
			String anchorStr, String fileUriString, String backupStr) throws IOException {
		int position = 0;
		String extStr = "";

		// open the current file
		SimpleUriFormat aSuf;
		File aFile;
		FileInputStream aFis;
		BufferedInputStream aBis;
		DataInputStream aDis;
		String fullStr;
		int length;

		aSuf = new SimpleUriFormat();
		aFile = new File(URI.create(aSuf.format(fileUriString)));
		aFis = new FileInputStream(aFile);
		aBis = new BufferedInputStream(aFis);
		aDis = new DataInputStream(aBis);

		byte[] fullBytes = aDis.readAllBytes();
		length = fullBytes.length;
		fullStr = new String(fullBytes, 0, length, StandardCharsets.UTF_8);

		// handle the insert string
		int behind = fullStr.indexOf(behindStr);
		// Each marker is searched from the previous one's index, so the anchor is the first one at
		// or after behindStr2, which is itself the first at or after behindStr. A missing marker
		// gives -1, so the next search starts at 0.
		int behind2 = fullStr.indexOf(behindStr2, behind);
		position = fullStr.indexOf(anchorStr, behind2);
		if (position < 0) {
			extStr = fullStr;
            System.out.println("Position = -1, length = " + length);
		}
		else {
			extStr = fullStr.substring(0, position) + insertStr + fullStr.substring(position);
		}

		// close the files
		aDis.close();
		aBis.close();
		aFis.close();
		aFile.delete();

		// open the new file
		File nFile;
		DataOutputStream nDos;
		nFile = new File(URI.create(aSuf.format(fileUriString)));
		nDos = new DataOutputStream(
				new BufferedOutputStream( new FileOutputStream(
							nFile.getCanonicalPath(), true)));
		nDos.write(extStr.getBytes(StandardCharsets.UTF_8));
        nDos.flush();
		nDos.close();

		return position;
	}
}
