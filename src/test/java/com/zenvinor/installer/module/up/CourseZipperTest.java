/*
 * Builds a nested E3 course at <root>/cbtlib/c1 holding fr pages, fr metadata and SPCSF files for
 * fr and eng. It then runs CourseZipper.zipCourse for language fr and reads the manifest_fr.txt
 * written into the course folder. Manifest lines are compared as a set in one test and as a list
 * in the other.
 */
package com.zenvinor.installer.module.up;

import static org.junit.Assert.assertEquals;

import com.zenvinor.installer.CourseFixtures;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The course download zip of the SCP upgrade and its manifest_&lt;lang&gt;.txt, for a nested E3
 * course &lt;cbtlib&gt;/c1 in language fr.
 */
public class CourseZipperTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theManifestListsTheLanguageFoldersAndTheLanguageSpcsfOfTheNewZip() throws Exception
	{
		File course = course();

		// Arguments: the cbtlib folder, the course folder, id c1, zip name c1_fr.zip, language fr,
		// then two flags. With the first flag true, a new zip is made; its manifest lists paths
		// prefixed with c1/ and leaves out the eng SPCSF.
		new CourseZipper().zipCourse(course.getParent(), course.getPath(), "c1", "c1_fr.zip", "fr", true, false);

		assertEquals(new HashSet(Arrays.asList("c1/fr/index.htm", "c1/metadata/fr/c1B.htm", "c1/SPCSF/c1_fr.xml")), new HashSet(manifest(course)));
	}

	@Test
	public void aKeptZipGetsItsManifestBesideIt() throws Exception
	{
		File course = course();
		// A c1_fr.zip already exists, zipped from the fr folder alone, so its only entry is
		// fr/index.htm.
		CourseFixtures.zip(new File(course, "fr"), new File(course, "c1_fr.zip"));

		// With the first flag false, the existing zip is kept and the manifest lists its entries
		// as they are, without the c1/ prefix.
		new CourseZipper().zipCourse(course.getParent(), course.getPath(), "c1", "c1_fr.zip", "fr", false, false);

		assertEquals(Arrays.asList("fr/index.htm"), manifest(course));
	}

	private File course() throws Exception
	{
		File course = new File(folder.getRoot(), "cbtlib/c1");
		CourseFixtures.write(new File(course, "fr/index.htm"), "<html/>");
		CourseFixtures.write(new File(course, "metadata/fr/c1B.htm"), "<html/>");
		CourseFixtures.write(new File(course, "SPCSF/c1_fr.xml"), "<content/>");
		CourseFixtures.write(new File(course, "SPCSF/c1_eng.xml"), "<content/>");
		return course;
	}

	private static List manifest(File course) throws Exception
	{
		// \R matches any line break, so the comparison does not depend on the manifest's line
		// ending; the bytes are decoded with the platform charset.
		return Arrays.asList(new String(Files.readAllBytes(new File(course, "manifest_fr.txt").toPath())).split("\\R"));
	}
}
