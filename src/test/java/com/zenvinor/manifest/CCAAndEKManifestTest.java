/*
 * Runs CCAManifestGenerator and EKManifestGenerator on two courses laid out in a temporary root: a
 * CCA course under Web/Content/cca/cca1 and an EK course under Web/scorm/ek1, each with an SPCSF
 * XML file, an index.htm and a zip. setUp points InstallerUtilities at a fixture installer home
 * before any generator is built. Each test then reads the written imsmanifest.xml back as text or,
 * when GeneratePifFiles is on, checks the entry list that processCourse returns.
 */
package com.zenvinor.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The manifest rules of CCA courses (Web/Content/cca/&lt;id&gt;) and EK courses
 * (Web/scorm/&lt;id&gt;), with the shipped installer home as the generators' user folder. The
 * generators publish their settings as system properties; they are put back after each test.
 */
public class CCAAndEKManifestTest
{
	/**
	 * Site URL given to both generators; absolute hrefs in the manifests are expected to start
	 * with it.
	 */
	private static final String URL = "http://lms.example.com/site/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Snapshot of the JVM system properties, put back after each test because the generators set
	 * their own.
	 */
	private Properties systemProperties;
	private File home;
	private File root;
	/**
	 * Settings handed to each generator; a test sets GenerateRelativeSiteUrl or GeneratePifFiles
	 * on it before building one.
	 */
	private Properties props = new Properties();

	@Before
	public void setUp() throws Exception
	{
		// Cloned because System.setProperties installs the object it is given; without a copy the
		// saved set would change along with the live one during the test.
		systemProperties = (Properties) System.getProperties().clone();
		// An installer home with no course rows is enough for both generators.
		home = CourseFixtures.installerHome(folder.newFolder("home"), new String[0][]);
		InstallerUtilities.setInstallerDir(home.getPath());
		InstallerUtilities.setInstallerProperties(null);
		root = folder.newFolder("root");
		course("Web/Content/cca/cca1", "cca1", "CCA", "");
		course("Web/scorm/ek1", "ek1", "SCORM12", "scorm/ek1/index.htm");
	}

	@After
	public void restoreSystemProperties()
	{
		System.setProperties(systemProperties);
	}

	/**
	 * Writes a minimal SPCSF XML naming the course id, the download type and the launch location,
	 * plus index.htm and id.zip, under root/path; the CCA course gets an empty location.
	 */
	private void course(String path, String id, String type, String location) throws Exception
	{
		File dir = new File(root, path);
		CourseFixtures.write(new File(dir, "spcsf/" + id + ".xml"), "<content><block><identification><title>Course " + id
			+ "</title><_vendorAssignedID>" + id + "</_vendorAssignedID><_language>en-US</_language></identification><sco><launch><location>"
			+ location + "</location></launch></sco></block><_downloadType>" + type + "</_downloadType></content>");
		CourseFixtures.write(new File(dir, "index.htm"), "<html></html>");
		CourseFixtures.write(new File(dir, id + ".zip"), "zip");
	}

	private String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(root, path).toPath()), "UTF-8");
	}

	/**
	 * processCourse returns PIF entries as Object arrays whose first element is the entry name;
	 * this keeps only the names so the tests can match them.
	 */
	private List pifEntries(List files)
	{
		List names = new ArrayList();
		for (int i = 0; i < files.size(); i++)
		{
			names.add(((Object[]) files.get(i))[0]);
		}
		return names;
	}

	@Test
	public void ccaCourseLaunchesItsBPageWithThePlayerAndWrapperAndListsItsFiles() throws Exception
	{
		File dir = new File(root, "Web/Content/cca/cca1");
		// The second argument is the course folder path with a trailing separator.
		new CCAManifestGenerator(home.getPath(), root.getPath(), URL, props, "").processCourse(dir, dir.getPath() + File.separator);

		String manifest = read("Web/Content/cca/cca1/imsmanifest.xml");
		assertTrue(manifest, manifest.contains("<resource adlcp:scormtype=\"sco\" href=\"" + URL + "Content/cca1B.htm\" identifier=\"course\""));
		assertTrue(manifest, manifest.contains("<adlcp:location>" + URL + "Content/cca/cca1/cca1.xml</adlcp:location>"));
		assertTrue(manifest, manifest.contains("<file href=\"" + URL + "Content/APIWrapper.js\"/>"));
		// Checks order and layout: the wrapper dependency comes right before player_files, on the
		// next line with exactly this indentation.
		assertTrue(manifest, manifest.contains("<dependency identifierref=\"wrapper\"/>\n            <dependency identifierref=\"player_files\"/>"));
		assertTrue(manifest, manifest.contains("<file href=\"" + URL + "Content/cca/cca1/index.htm\"/>"));
		// The course zip is left out of the file list even though it sits in the course folder.
		assertFalse(manifest, manifest.contains("cca1.zip"));
	}

	@Test
	public void ccaLaunchIsRelativeWithoutPifAndNoSpcsfFileGivesNoManifest() throws Exception
	{
		File dir = new File(root, "Web/Content/cca/cca1");
		props.setProperty("GenerateRelativeSiteUrl", "true");
		new CCAManifestGenerator(home.getPath(), root.getPath(), URL, props, "").processCourse(dir, dir.getPath() + File.separator);
		// With GenerateRelativeSiteUrl the launch href becomes ../../cca1B.htm instead of URL +
		// Content/cca1B.htm.
		assertTrue(read("Web/Content/cca/cca1/imsmanifest.xml").contains("href=\"../../cca1B.htm\" identifier=\"course\""));

		File other = new File(root, "Web/Content/cca/other");
		other.mkdirs();
		// A folder with no spcsf file gives null from processCourse.
		assertNull(new CCAManifestGenerator(home.getPath(), root.getPath(), URL, props, "").processCourse(other, other.getPath() + File.separator));
	}

	@Test
	public void ekCourseListsEveryFileButItsZipUnderTheCourseUrl() throws Exception
	{
		new EKManifestGenerator(home.getPath(), root.getPath(), URL, "", props).processCourse(new File(root, "Web/scorm/ek1"));

		String manifest = read("Web/scorm/ek1/imsmanifest.xml");
		assertTrue(manifest, manifest.contains("<resource adlcp:scormtype=\"sco\" href=\"" + URL + "scorm/ek1/index.htm\" identifier=\"ek_ek1\""));
		// The manifest lists itself as one of the course's files.
		assertTrue(manifest, manifest.contains("<file href=\"" + URL + "scorm/ek1/imsmanifest.xml\"/>"));
		assertTrue(manifest, manifest.contains("<file href=\"" + URL + "scorm/ek1/spcsf/ek1.xml\"/>"));
		assertFalse(manifest, manifest.contains("ek1.zip"));
	}

	@Test
	public void ekPifTakesTheCourseFilesAndTheSchemasOfTheInstallerFolder() throws Exception
	{
		// A schema placed in the installer home under scorm/1.2/xsd is expected to be copied into
		// the PIF.
		CourseFixtures.write(new File(home, "scorm/1.2/xsd/imscp_rootv1p1p2.xsd"), "<schema/>");
		props.setProperty("GeneratePifFiles", "true");

		List pif = pifEntries(new EKManifestGenerator(home.getPath(), root.getPath(), URL, "", props).processCourse(new File(root, "Web/scorm/ek1")));

		// Four entries: imsmanifest.xml and the schema at the top level, plus the course's two
		// non-zip files under scorm/ek1; ek1.zip is not among them.
		assertEquals(4, pif.size());
		assertTrue(pif.toString(), pif.contains("imsmanifest.xml") && pif.contains("imscp_rootv1p1p2.xsd") && pif.contains("scorm/ek1/index.htm")
			&& pif.contains("scorm/ek1/spcsf/ek1.xml"));
	}
}
