/*
 * Checks SpcsfModifier.processCourseDir on courses under <root>/Web/cbtlib. setUp loads the
 * shipped installer properties and points BusinessPlayerResourceLocations at the temporary root.
 * write creates a minimal SPCSF with a given vendor id and download type, a launch at
 * ../crs/index.htm with parameter course=../crs/course.xml, and window toolbar=1. upgrade converts
 * one course folder, and each test reads the SPCSF file back as text.
 */
package com.zenvinor.installer.module.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;
import com.zenvinor.installer.dto.BusinessPlayerResourceLocations;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SPCSF rewrite of the SCP upgrade, on courses in &lt;root&gt;/Web/cbtlib with the shipped
 * installer settings: download type, launch page, window and parameter string per kind, the
 * backup, courses already converted, and which SPCSF file belongs to which language.
 */
public class SpcsfModifierTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private BusinessPlayerResourceLocations locations = new BusinessPlayerResourceLocations();
	private File cbtlib;

	@Before
	public void setUp()
	{
		// The installer settings are static, so each test reloads them from the shipped home and
		// clears the alternate player flag.
		InstallerUtilities.setInstallerProperties(CourseFixtures.SHIPPED_HOME.getAbsolutePath());
		InstallerUtilities.setAlternatePlayerInstall(false);
		locations.setInstallDestination(folder.getRoot().getPath());
		locations.setBaseLocation("Web");
		locations.setItCourses("cbtlib");
		locations.setPlayerLocation("Web/Content");
		locations.setBusinessTemplateLocation("scp/templates");
		cbtlib = new File(folder.getRoot(), "Web/cbtlib");
	}

	// --- what the rewrite sets ---

	@Test
	public void e3GetsTheE3TypeItsLanguagePageTheStandardWindowAndAPathThroughCbtlib() throws Exception
	{
		// A French E3 SPCSF: the id ends in _fr and the file sits in the course's SPCSF folder.
		File spcsf = write("e3crs/SPCSF/e3crs_fr.xml", "e3crs_fr", "E3");
		String original = read(spcsf);

		upgrade("e3crs", "e3crs_fr", true, false);

		String converted = read(spcsf);
		assertTrue(converted, converted.contains("<_downloadType>SSITS</_downloadType>"));
		assertTrue(converted, converted.contains("<location>cbtlib/e3crs/metadata/fr/e3crsB.htm</location>"));
		assertTrue(converted, converted.contains("<_windowParameters>toolbar=0,menubar=0,width=796,height=561</_windowParameters>"));
		// The parameter string keeps its target but gains the ../../cbtlib prefix; the launch page
		// becomes metadata/<lang>/<folder>B.htm.
		assertTrue(converted, converted.contains("<parameterString>course=../../cbtlib/crs/course.xml</parameterString>"));
		// The untouched original is kept beside the SPCSF with "bak" appended directly to the file
		// name.
		assertEquals(original, read(new File(spcsf.getPath() + "bak")));
	}

	@Test
	public void lotGetsTheLotTypeTheEnglishPageAndKeepsItsWindow() throws Exception
	{
		File spcsf = write("_LOT_lot101/SPCSF/_LOT_lot101.xml", "_LOT_lot101", "LOT");

		upgrade("_LOT_lot101", "_LOT_lot101", false, true);

		String converted = read(spcsf);
		assertTrue(converted, converted.contains("<_downloadType>SSLOT</_downloadType>"));
		assertTrue(converted, converted.contains("<location>cbtlib/_LOT_lot101/metadata/eng/_LOT_lot101B.htm</location>"));
		// Unlike E3, a LOT course keeps its own window parameters and launches from the eng
		// metadata page.
		assertTrue(converted, converted.contains("<_windowParameters>toolbar=1</_windowParameters>"));
		assertTrue(converted, converted.contains("<parameterString>course=../../cbtlib/crs/course.xml</parameterString>"));
	}

	// --- which files are rewritten ---

	@Test
	public void aConvertedCourseIsLeftAsItIs() throws Exception
	{
		File spcsf = write("e3crs/SPCSF/e3crs_fr.xml", "e3crs_fr", "E3");
		String original = read(spcsf);
		upgrade("e3crs", "e3crs_fr", true, false);
		String converted = read(spcsf);

		// A second run on a file already converted changes nothing, and the backup still holds the
		// first original rather than the converted text.
		upgrade("e3crs", "e3crs_fr", true, false);

		assertEquals(converted, read(spcsf));
		assertEquals(original, read(new File(spcsf.getPath() + "bak")));
	}

	@Test
	public void anSpcsfNameWithoutLanguageSuffixIsTheEnglishOne() throws Exception
	{
		// The SPCSF folder is lower-case here. The file without a language suffix is the English
		// one, matched by id e3crs_eng, and upgrading English leaves the French file unchanged.
		File english = write("e3crs/spcsf/e3crs.xml", "e3crs", "E3");
		File french = write("e3crs/spcsf/e3crs_fr.xml", "e3crs_fr", "E3");

		upgrade("e3crs", "e3crs_eng", true, false);

		assertTrue(read(english).contains("SSITS"));
		assertFalse(read(french).contains("SSITS"));

		upgrade("e3crs", "e3crs_fr", true, false);

		assertTrue(read(french).contains("SSITS"));
	}

	private void upgrade(String folderName, String id, boolean isE3, boolean isLOT)
	{
		// The final argument is passed as null in every test.
		new SpcsfModifier(locations).processCourseDir(new File(cbtlib, folderName).getPath(), id, cbtlib.getPath(), isE3, isLOT, null);
	}

	private File write(String path, String id, String downloadType) throws Exception
	{
		File file = new File(cbtlib, path);
		// The launch location and parameter string are relative to ../crs, so the assertions can
		// see exactly what the rewrite changed.
		CourseFixtures.write(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<content><block><identification><title>Course</title>"
			+ "<_vendorAssignedID>" + id + "</_vendorAssignedID></identification><_downloadType>" + downloadType + "</_downloadType>"
			+ "<sco><launch><location>../crs/index.htm</location><parameterString>course=../crs/course.xml</parameterString></launch>"
			+ "<_windowParameters>toolbar=1</_windowParameters></sco></block></content>\n");
		return file;
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
