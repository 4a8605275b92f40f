/*
 * Tests the course installer in two ways. run starts InstallCourse.main in a child java process
 * and keeps its exit code and merged console text. detect resets the static InstallerUtilities and
 * CourseInformation state, then asks CourseFactory directly. setUp builds a fresh home holding
 * CATALOGUE, an empty src folder and a dest path that does not exist yet, so each test starts with
 * no installed content. Install tests check where the course lands under dest/Web, and that the
 * single UDL_ file lists the lower-cased course folder followed by ",*".
 */
package com.zenvinor.installer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;
import com.zenvinor.installer.course.Course;
import com.zenvinor.installer.course.CourseFactory;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * InstallCourse with the shipped installer home (plus a catalogue naming the fixture courses):
 * one install per course kind and the error paths, each run through InstallCourse.main in its
 * own JVM (main ends with System.exit); then the detection rules, asked of CourseFactory in this
 * JVM (the ids differ per test, as CourseInformation caches per id).
 */
public class InstallCourseTest
{
	/**
	 * Each pair is a course id and its catalogue category. business ids detect as type SS and sim
	 * ids as SIM. For it ids the SPCSF download type decides the kind, and nosp101 tests the case
	 * with no SPCSF. BUS_999 and the GEN ids are deliberately absent: an uncatalogued SSM course
	 * is not detected, but the generic AICC courses still are.
	 */
	private static final String[][] CATALOGUE = {
		{"BUS_101", "business"}, {"SIM_101", "sim"}, {"itc101", "it"}, {"cls101", "it"}, {"E3C101_eng", "it"},
		{"cca101", "cca"}, {"itd101", "it"}, {"cld101", "it"}, {"E3D101_eng", "it"}, {"nosp101", "it"}};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * dest is only a path here; a successful install creates it, and udl() lists its top level.
	 */
	private File home, src, dest;
	/**
	 * Holds the merged stdout and stderr of the latest run; assertions pass it as the message so a
	 * failure shows the tool's console.
	 */
	private String output;

	@Before
	public void setUp() throws Exception
	{
		home = CourseFixtures.installerHome(folder.newFolder("home"), CATALOGUE);
		src = folder.newFolder("src");
		dest = new File(folder.getRoot(), "dest");
	}

	// One course kind per test, through InstallCourse.main

	@Test
	public void businessZipGoesToContentPlayerAndResourcesAreCopied() throws Exception
	{
		File zip = CourseFixtures.zip(CourseFixtures.ssmCourse(src, "BUS_101", "Leading Teams", "1.0"), new File(src, "BUS_101.zip"));
		CourseFixtures.write(new File(home, "resource" + File.separator + "readme.txt"), "resources");

		// Arguments are the installer home, the source zip or folder, the destination, and the
		// installResources flag; "true" here is what copies home/resource/readme.txt into
		// dest/Web/resource.
		assertEquals(output, 0, run(home.getPath(), zip.getPath(), dest.getPath(), "true"));
		assertTrue(new File(dest, "Web/Content/player/BUS_101/output/out8x6/course.ssm").isFile());
		assertTrue(new File(dest, "Web/resource/readme.txt").isFile());
		// The UDL entry is the install folder relative to dest, lower-cased (BUS_101 becomes
		// bus_101), with a trailing slash and ",*".
		assertTrue(udl().contains("web/content/player/bus_101/,*"));
	}

	@Test
	public void simFolderGoesToContentPlayerAndIsZipped() throws Exception
	{
		File dir = CourseFixtures.ssmCourse(src, "SIM_101", "Excel Sim", "1.0");

		// A SIM course given as an unzipped folder still ends up as SIM_101.zip in its player
		// folder; resources are not requested here.
		assertEquals(output, 0, run(home.getPath(), dir.getPath(), dest.getPath(), "false"));
		assertTrue(new File(dest, "Web/Content/player/SIM_101/SIM_101.zip").isFile());
		assertTrue(udl().contains("web/content/player/sim_101/,*"));
	}

	@Test
	public void legacyItZipGoesToItContent() throws Exception
	{
		File zip = CourseFixtures.zip(CourseFixtures.spcsfCourse(src, "itc101", "itc101", "IT", "Legacy IT", "version.txt",
			"COURSE_VERSION=1.0"), new File(src, "itc101.zip"));

		assertEquals(output, 0, run(home.getPath(), zip.getPath(), dest.getPath(), "false"));
		// A legacy IT course is both unpacked (mous.js) and kept as its zip in the same ITContent
		// folder.
		assertTrue(new File(dest, "Web/ITContent/itc101/mous.js").isFile());
		assertTrue(new File(dest, "Web/ITContent/itc101/itc101.zip").isFile());
		assertTrue(udl().contains("web/itcontent/itc101/,*"));
	}

	@Test
	public void classicZipGoesToCbtlib() throws Exception
	{
		File zip = CourseFixtures.zip(CourseFixtures.spcsfCourse(src, "cls101", "cls101", "SF", "Classic", "install.inf",
			"MajorVersion=1\nMinorVersion=0\n"), new File(src, "cls101.zip"));

		assertEquals(output, 0, run(home.getPath(), zip.getPath(), dest.getPath(), "false"));
		assertTrue(new File(dest, "Web/cbtlib/cls101/install.inf").isFile());
		assertTrue(udl().contains("web/cbtlib/cls101/,*"));
	}

	@Test
	public void e3ZipGoesToCbtlibUnderItsBaseName() throws Exception
	{
		// The catalogued id carries the language suffix _eng, but the install folder is the base
		// name E3C101 while the SPCSF file keeps E3C101_eng.xml.
		File zip = CourseFixtures.zip(CourseFixtures.spcsfCourse(src, "E3C101", "E3C101_eng", "E3", "E3 Course", "install.inf",
			"MajorVersion=1\nMinorVersion=0\n"), new File(src, "E3C101_eng.zip"));

		assertEquals(output, 0, run(home.getPath(), zip.getPath(), dest.getPath(), "false"));
		assertTrue(new File(dest, "Web/cbtlib/E3C101/SPCSF/E3C101_eng.xml").isFile());
		assertTrue(udl().contains("web/cbtlib/e3c101/,*"));
	}

	@Test
	public void ccaZipGoesToContentCcaWithItsTopZipUnpacked() throws Exception
	{
		File zip = CourseFixtures.zip(CourseFixtures.ccaCourse(src, "cca101", "CCA Course"), new File(src, "cca101.zip"));

		assertEquals(output, 0, run(home.getPath(), zip.getPath(), dest.getPath(), "false"));
		// For CCA, the zip found at the top of the course is unpacked, so the SPCSF appears under
		// the lower-case spcsf folder of Web/Content/cca/cca101.
		assertTrue(new File(dest, "Web/Content/cca/cca101/spcsf/cca101.xml").isFile());
		assertTrue(udl().contains("web/content/cca/cca101/,*"));
	}

	@Test
	public void genericAiccFolderWithRootLevelCrsGoesToGenericWithItsSpcsf() throws Exception
	{
		// GEN101 is not in CATALOGUE, yet it installs; generic AICC detection does not depend on
		// the catalogue. The false argument keeps the crs file at the course root rather than in
		// an aicc folder (compare GEN201 below).
		File dir = CourseFixtures.aiccCourse(src, "GEN101", "GEN101", "Generic Course", false);

		assertEquals(output, 0, run(home.getPath(), dir.getPath(), dest.getPath(), "false"));
		// The generated SPCSF is named after the lower-cased id and carries the course title from
		// the AICC files.
		String spcsf = read(new File(dest, "Web/generic/gen101/SPCSF/gen101.xml"));
		assertTrue(spcsf, spcsf.contains("<title>Generic Course</title>"));
		assertTrue(udl().contains("web/generic/gen101/,*"));
	}

	@Test
	public void genericAiccFolderWithRootLevelCrsAndAnAiccFolderWithoutOneStillInstallsWithItsSpcsf() throws Exception
	{
		File dir = CourseFixtures.aiccCourse(src, "GEN102", "GEN102", "Root Course", false);
		// An empty aicc folder beside the root-level files must not hide the root-level course.
		new File(dir, "aicc").mkdirs();

		assertEquals(output, 0, run(home.getPath(), dir.getPath(), dest.getPath(), "false"));
		String spcsf = read(new File(dest, "Web/generic/gen102/SPCSF/gen102.xml"));
		assertTrue(spcsf, spcsf.contains("<title>Root Course</title>"));
	}

	@Test
	public void everyZipInAFolderInstallsAgainOverItsInstalledCopy() throws Exception
	{
		File courses = folder.newFolder("courses");
		CourseFixtures.zip(CourseFixtures.ssmCourse(src, "BUS_101", "Leading Teams", "1.0"), new File(courses, "BUS_101.zip"));
		CourseFixtures.zip(CourseFixtures.ccaCourse(src, "cca101", "CCA Course"), new File(courses, "cca101.zip"));

		// The second run installs over the copies left by the first; output then holds only the
		// second run's console, which must still count both zips.
		assertEquals(output, 0, run(home.getPath(), courses.getPath(), dest.getPath(), "false"));
		assertEquals(output, 0, run(home.getPath(), courses.getPath(), dest.getPath(), "false"));
		assertTrue(output, output.contains("Courses Found: 2"));
	}

	// Error paths

	@Test
	public void wrongArgumentCountPrintsUsageAndExits1() throws Exception
	{
		// Three arguments instead of four print the usage line and exit with 1 before anything is
		// installed.
		assertEquals(1, run(home.getPath(), src.getPath(), dest.getPath()));
		assertTrue(output, output.contains("Command line options: <installerHomeDir>, <srcCourseFilePath>, <destDir>, <installResources>"));
	}

	@Test
	public void folderWithoutCoursesOrMissingSourceExits1() throws Exception
	{
		CourseFixtures.write(new File(src, "notes.txt"), "no course");
		// BUS_999 is a valid SSM zip but not in CATALOGUE, so together with notes.txt the folder
		// still holds no installable course.
		CourseFixtures.zip(CourseFixtures.ssmCourse(folder.newFolder("other"), "BUS_999", "Not Catalogued", "1.0"), new File(src, "BUS_999.zip"));
		assertEquals(output, 1, run(home.getPath(), src.getPath(), dest.getPath(), "false"));
		assertTrue(output, output.contains("No courses found"));

		// A source path that does not exist exits with 1 and its own message, separate from the
		// empty-folder case.
		assertEquals(output, 1, run(home.getPath(), new File(src, "missing.zip").getPath(), dest.getPath(), "false"));
		assertTrue(output, output.contains("The specified file does not exist"));
	}

	// Detection rules

	@Test
	public void catalogueDecidesBusinessOrSimAndSsmFilesGiveTitleAndVersionState() throws Exception
	{
		File bus = CourseFixtures.ssmCourse(src, "BUS_101", "Leading Teams", "2.0");
		File sim = CourseFixtures.ssmCourse(src, "SIM_101", "Excel Sim", "2.0");
		File other = CourseFixtures.ssmCourse(src, "BUS_999", "Not Catalogued", "2.0");
		// dest is still empty, so the course state is TARGET_DOES_NOT_EXIST.
		ICourse course = detect(bus, "BUS_101");
		assertEquals("SS", course.getCourseType());
		assertEquals("Leading Teams", course.getCourseTitle());
		assertEquals(Course.TARGET_DOES_NOT_EXIST, course.getCourseState());
		assertEquals("SIM", detect(sim, "SIM_101").getCourseType());
		assertNull(detect(other, "BUS_999"));

		// Each fixture write below replaces the installed BUS_101 under the player folder, and the
		// source stays at 2.0. Installed 1.0 gives TARGET_HAS_OLD, 2.0 gives TARGET_HAS_SAME, and
		// 3.0 gives TARGET_HAS_NEW.
		File player = new File(dest, "Web/Content/player");
		CourseFixtures.ssmCourse(player, "BUS_101", "Leading Teams", "1.0");
		assertEquals(Course.TARGET_HAS_OLD, detect(bus, "BUS_101").getCourseState());
		CourseFixtures.ssmCourse(player, "BUS_101", "Leading Teams", "2.0");
		assertEquals(Course.TARGET_HAS_SAME, detect(bus, "BUS_101").getCourseState());
		CourseFixtures.ssmCourse(player, "BUS_101", "Leading Teams", "3.0");
		assertEquals(Course.TARGET_HAS_NEW, detect(bus, "BUS_101").getCourseState());
	}

	@Test
	public void spcsfDownloadTypeDecidesTheKindOfACataloguedItCourse() throws Exception
	{
		File it = CourseFixtures.spcsfCourse(src, "itd101", "itd101", "IT", "Legacy IT", "version.txt", "COURSE_VERSION=1.0");
		File classic = CourseFixtures.spcsfCourse(src, "cld101", "cld101", "SF", "Classic", "install.inf", "MajorVersion=1\n");
		File e3 = CourseFixtures.spcsfCourse(src, "E3D101", "E3D101_eng", "E3", "E3 Course", "install.inf", "MajorVersion=1\n");
		// nosp101 is catalogued as it but its folder is empty, so with no SPCSF to give a download
		// type the factory returns null.
		File none = new File(src, "nosp101");
		none.mkdirs();

		ICourse course = detect(it, "itd101");
		assertEquals("IT", course.getCourseType());
		assertEquals("Legacy IT", course.getCourseTitle());
		// getTargetCourseDir is a full path built from dest, so the expectations are built the
		// same way with File to match the platform separator.
		assertEquals(new File(dest, "Web/ITContent/itd101").getPath(), course.getTargetCourseDir());
		course = detect(classic, "cld101");
		assertEquals("SF", course.getCourseType());
		assertEquals(new File(dest, "Web/cbtlib/cld101").getPath(), course.getTargetCourseDir());
		course = detect(e3, "E3D101_eng");
		assertEquals("E3", course.getCourseType());
		// As in the E3 install, the target folder drops the _eng suffix of the id.
		assertEquals(new File(dest, "Web/cbtlib/E3D101").getPath(), course.getTargetCourseDir());
		assertNull(detect(none, "nosp101"));
	}

	@Test
	public void genericAiccCourseIsFoundInItsAiccFolderOrItsOwnFolder() throws Exception
	{
		File inAicc = CourseFixtures.aiccCourse(src, "GEN201", "GEN201", "In Aicc", true);
		File atRoot = CourseFixtures.aiccCourse(src, "GEN202", "GEN202", "At Root", false);

		ICourse course = detect(inAicc, "GEN201");
		assertEquals("GEN", course.getCourseType());
		assertEquals("In Aicc", course.getCourseTitle());
		// Generic targets use the lower-cased id (GEN201 becomes gen201).
		assertEquals(new File(dest, "Web/generic/gen201").getPath(), course.getTargetCourseDir());
		assertEquals("At Root", detect(atRoot, "GEN202").getCourseTitle());
		// A folder holding no AICC files yields null; it is created at the temporary root rather
		// than under src.
		assertNull(detect(folder.newFolder("GEN203"), "GEN203"));
	}

	/**
	 * Sets up the installer state as InstallCourse does and asks CourseFactory for the course.
	 */
	private ICourse detect(File source, String id)
	{
		// These are the static settings InstallCourse.main makes; they are repeated on every call
		// so each detect sees this test's home and dest. CourseInformation.init runs last so it
		// reads them.
		InstallerUtilities.setInstallerDir(home.getPath());
		InstallerUtilities.setTargetDir(dest.getPath());
		InstallerUtilities.setInstallerProperties(null);
		CourseInformation.init();
		return CourseFactory.createCourse(source.getPath(), id);
	}

	/**
	 * Runs InstallCourse.main in its own JVM and returns its exit code; its console output is kept
	 * in output.
	 */
	private int run(String... args) throws Exception
	{
		// The child uses the same JDK as the test and gets the JDK-internal xpath package exported
		// to classpath code. Its classpath is Surefire's test classpath, falling back to
		// java.class.path outside Surefire.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
			+ File.separator + "java", "--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED", "-cp",
			System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), InstallCourse.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading the whole output before waitFor keeps the child from blocking on a full pipe;
		// stderr was merged into this stream.
		output = new String(process.getInputStream().readAllBytes(), "UTF-8");
		return process.waitFor();
	}

	private String udl() throws Exception
	{
		// Only the file name prefix is fixed, so the test finds the file by prefix and insists on
		// exactly one.
		File[] files = dest.listFiles((dir, name) -> name.startsWith("UDL_"));
		assertEquals(1, files.length);
		return read(files[0]);
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
