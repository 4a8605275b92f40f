package com.zenvinor.classic;

import com.zenvinor.installer.util.FileUtil;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Static file and zip helpers. Every entry written by zipAdd or addFileToZip is recorded in one
 * shared list, so a zip's manifest can be built from getZipEntries; resetZipEntries starts a new
 * list.
 */
public class FileUtilities
{
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Entry names added since the last resetZipEntries, in the order they were added.
	 */
	private static Vector zipEntries = new Vector();

	/**
	 * Creates or overwrites the file with the text. A failure is logged, not thrown.
	 */
	public static void writeFile(String path, String contents)
	{
		try
		{
			FileUtil.writeFile(path, contents);
		}
		catch (IOException e)
		{
			Logger.logError("Unable to write file " + path);
			Logger.logError(e);
		}
	}

	/**
	 * Names of the files and folders in dir, as File.list gives them; null when dir is not a
	 * directory.
	 */
	public static String[] getDirectoryList(String dir)
	{
		return new File(dir).list();
	}

	public static boolean isDirectory(String path)
	{
		return new File(path).isDirectory();
	}

	public static void resetZipEntries()
	{
		zipEntries.removeAllElements();
	}

	/**
	 * The entry names recorded since the last reset, one per line.
	 */
	public static String getZipEntries()
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < zipEntries.size(); i++)
		{
			buf.append(zipEntries.elementAt(i)).append(LINE_SEPARATOR);
		}
		return buf.toString();
	}

	/**
	 * Adds the file, or the whole folder tree, at path. Entry names start at the last path segment
	 * equal to courseId, so ".../abc/eng/a.htm" becomes "abc/eng/a.htm" for course abc. A path that
	 * does not exist adds nothing, and a name already recorded since the last reset is not added
	 * again.
	 */
	public static void zipAdd(ZipOutputStream out, String path, String courseId) throws IOException
	{
		String name = "/" + path.replace(File.separatorChar, '/');
		String entryName = name.substring(name.lastIndexOf("/" + courseId + "/") + 1);
		addTree(out, new File(path), entryName);
	}

	/**
	 * Adds the file as the entry "courseId/file name".
	 */
	public static void addFileToZip(File f, ZipOutputStream out, String courseId) throws IOException
	{
		addEntry(out, f, courseId + "/" + f.getName());
	}

	/**
	 * Writes the entry names of the zip file to out, one per line. The stream is flushed, not
	 * closed.
	 */
	public static void printZipEntries(OutputStream out, String zipFile) throws IOException
	{
		ZipFile zip = new ZipFile(zipFile);
		try
		{
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry ze = (ZipEntry) entries.nextElement();
				out.write((ze.getName() + LINE_SEPARATOR).getBytes());
			}
			out.flush();
		}
		finally
		{
			zip.close();
		}
	}

	private static void addTree(ZipOutputStream out, File f, String entryName) throws IOException
	{
		if (f.isDirectory())
		{
			String[] children = f.list();
			for (int i = 0; i < children.length; i++)
			{
				addTree(out, new File(f, children[i]), entryName + "/" + children[i]);
			}
		}
		else if (f.exists() && !zipEntries.contains(entryName))
		{
			addEntry(out, f, entryName);
		}
	}

	private static void addEntry(ZipOutputStream out, File f, String entryName) throws IOException
	{
		FileInputStream in = new FileInputStream(f);
		try
		{
			out.putNextEntry(new ZipEntry(entryName));
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
			out.closeEntry();
		}
		finally
		{
			in.close();
		}
		zipEntries.addElement(entryName);
	}
}
