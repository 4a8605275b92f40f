/*
 * Builds zip archives from lists of name/file pairs and copies single files. zipFiles opens the
 * target file and hands the stream to zipFilesToStream. For each pair, that method first writes an
 * entry for every parent directory not yet written, tracked in a set shared across the whole run,
 * then streams the file's bytes into its own entry. A failure on one file is logged and the loop
 * moves on to the next.
 */
package com.zenvinor.util;

import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * Creates a zip file at the specified path with the files of the
	 * specified list.
	 * 
	 * @param fileList
	 *            list of {entry name, File} pairs
	 * @param outputZipFileName
	 *            The file to create or replace.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void zipFiles(List fileList, File outputZipFileName)
			throws FileNotFoundException, IOException {

		OutputStream os = null;
		try {
			os = new FileOutputStream(outputZipFileName);
			zipFilesToStream(fileList, os);
		} finally {
			if (os != null)
				os.close();
		}
	}

	/**
	 * @param fileList
	 *            list of {entry name, File} pairs
	 * @param os
	 *            the stream to write the zip data to
	 * @throws IOException
	 */
	public static void zipFilesToStream(List fileList, OutputStream os)
			throws IOException {
		// Holds the directory entry names already written, so a prefix shared by several files,
		// such as "docs/", is added only once per archive.
		HashSet created = new HashSet();
		ZipOutputStream zos = new ZipOutputStream(os);
		for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
			// Each element must be an Object[] with the String entry name at index 0 and the File
			// at index 1. These casts sit outside the try, so a wrongly shaped element ends the
			// whole method.
			Object[] element = (Object[]) iterator.next();
			String zipEntryName = (String) element[0];
			File file = (File) element[1];

			try {
				addDirEntries(zipEntryName, created, zos);
				zos.putNextEntry(new ZipEntry(zipEntryName));

				FileInputStream in = new FileInputStream(file);
				try {
					int bufferSize = 8192;
					byte[] arrayOfBytes = new byte[bufferSize];
					int length = bufferSize;
					while (true) {
						// read returns -1 at end of stream, which ends the loop; otherwise up to
						// 8192 bytes are copied per pass.
						length = in.read(arrayOfBytes, 0, bufferSize);
						if (length < 0)
							break;
						zos.write(arrayOfBytes, 0, length);
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			} catch (Exception e) {
				Logger.logError("Problem with file: " + zipEntryName);
				Logger.logError(e.getMessage());
			}
		}
		// finish completes the archive without closing os, which stays open for the caller;
		// zipFiles closes it.
		zos.finish();
	}

	private static void addDirEntries(String zipEntryName, HashSet created,
			ZipOutputStream zos) throws IOException {
		String fileSeparator = File.separator;
		// Uses the platform separator if the name contains it, otherwise "/". A name containing
		// neither needs no directory entries.
		if (zipEntryName.indexOf(fileSeparator) == -1) {
			fileSeparator = "/";
		}
		if (zipEntryName.indexOf(fileSeparator) == -1)
			return;

		// The separator is quoted because "\" is a regex metacharacter. Example: "docs/img/a.png"
		// splits into three parts, and dirCount drops to 2, so "docs/" and "docs/img/" are added.
		// For "docs/img/", split drops the trailing empty part and both remaining parts count.
		String[] dirList = zipEntryName.split(Pattern.quote(fileSeparator));
		int dirCount = dirList.length;
		if (!zipEntryName.endsWith(fileSeparator)) {
			dirCount--;
		}

		String curDirName = "";
		// create all directories along path if they haven't been created already
		for (int i = 0; i < dirCount; i++) {
			String dir = dirList[i];
			curDirName = curDirName + dir + fileSeparator;
			if (!created.contains(curDirName)) {
				zos.putNextEntry(new ZipEntry(curDirName));
				zos.closeEntry();
				created.add(curDirName);
			}
		}
	}

	public static void copyFile(String inStr, String outStr, boolean override) {

		try {
			// The target's directory is the text before its last platform separator. It is created
			// before the override check below.
			File dir = new File(outStr.substring(0, outStr
					.lastIndexOf(File.separator)));
			if (!dir.exists())
				dir.mkdirs();

			File inFile = new File(inStr);
			// An existing target is left untouched unless override is true.
			if (new File(outStr).exists() && !override)
				return;
			FileInputStream istream = new FileInputStream(inFile);
			try {
				FileOutputStream ostream = new FileOutputStream(new File(outStr));
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = istream.read(buf)) != -1) {
						ostream.write(buf, 0, n);
					}
					new FilePermission(inStr, "write");
				} finally {
					ostream.close();
				}
			} finally {
				istream.close();
			}
		} catch (IOException ex) {
			// Only IOException is caught, and it is logged without being passed to the caller.
			Logger.logln("Problem copying " + inStr);
		}

	}

}
