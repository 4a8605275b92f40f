/*
 * Checks that FileUtilities.zipAdd names zip entries from the course id segment of the source path
 * onward. Directories are added with everything under them and single files as they are. It also
 * checks that resetZipEntries empties the list that getZipEntries returns.
 */
package com.zenvinor.classic;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilitiesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates missing parent directories first, so nested test files such as eng/sub/b.htm can be
	 * written.
	 */
	private void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/**
	 * Resets the entry list, zips every path into t.zip, then splits the list on the line
	 * separator. The entries are sorted so the assertions do not depend on the order they were
	 * added.
	 */
	private String[] zip(String[] paths, String courseId) throws Exception
	{
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "t.zip")));
		FileUtilities.resetZipEntries();
		for (int i = 0; i < paths.length; i++)
		{
			FileUtilities.zipAdd(out, paths[i], courseId);
		}
		out.close();
		String[] entries = FileUtilities.getZipEntries().split(System.getProperty("line.separator"));
		Arrays.sort(entries);
		return entries;
	}

	@Test
	public void entryNamesStartAtTheCourseIdSegment() throws Exception
	{
		// The source sits under itc/abc, so "abc" comes after other folders in the path. The
		// expected entry names begin at "abc" and keep the rest of the relative path.
		File src = new File(folder.getRoot(), "itc" + File.separator + "abc");
		write(new File(src, "eng/a.htm"), "a");
		write(new File(src, "eng/sub/b.htm"), "b");
		write(new File(src, "123_123/eng/c.htm"), "c");
		write(new File(src, "SPCSF/abc_eng.xml"), "<content/>");

		String[] entries = zip(new String[] {
			src.getPath() + File.separator + "eng",
			src.getPath() + File.separator + "123_123" + File.separator + "eng",
			src.getPath() + File.separator + "SPCSF" + File.separator + "abc_eng.xml" }, "abc");

		assertEquals(Arrays.asList(new String[] {
			"abc/123_123/eng/c.htm", "abc/SPCSF/abc_eng.xml", "abc/eng/a.htm", "abc/eng/sub/b.htm" }),
			Arrays.asList(entries));
	}

	@Test
	public void resetStartsANewEntryList() throws Exception
	{
		File src = new File(folder.getRoot(), "abc");
		write(new File(src, "eng/a.htm"), "a");
		write(new File(src, "x.htm"), "x");

		zip(new String[] { src.getPath() + File.separator + "eng" }, "abc");
		// The second zip call resets the list, so only x.htm is left and nothing from the first
		// call remains.
		String[] entries = zip(new String[] { src.getPath() + File.separator + "x.htm" }, "abc");

		assertEquals(Arrays.asList(new String[] { "abc/x.htm" }), Arrays.asList(entries));
	}
}
