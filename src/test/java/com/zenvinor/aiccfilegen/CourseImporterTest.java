/*
 * Checks the AICC files that CourseImporter.importSingleCourse writes for single courses built
 * with SsmWriter in a temporary tree. The files checked are the .des objective rows, the .cst,
 * .au, .ort and .crs files of a course-level-only import, the AU launch URL and mastery score, the
 * course length format, and the list of written files reported to the listener. setUp gives each
 * test a fresh installer home and the importer properties. Each test writes courses under
 * root/Web/Content/player, imports them one at a time into out, and reads the results back as
 * UTF-8 text.
 */
package com.zenvinor.aiccfilegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SsmWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the AICC writers behind CourseImporter, on Business-style courses written as .ssm
 * files under Web/Content/player, one import per course as the installer runs them.
 */
public class CourseImporterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File player;
	private File out;
	private Properties props = new Properties();
	/**
	 * Stays null unless a test assigns it before importing; the last test points it at a list to
	 * count the reported files.
	 */
	private Listener listener;

	@Before
	public void setUp() throws Exception
	{
		// The installer home gets no extra entries; tests that need installer properties set them
		// after this reset.
		InstallerUtilities.setInstallerDir(CourseFixtures.installerHome(folder.newFolder("home"), new String[0][]).getPath());
		InstallerUtilities.setInstallerProperties(null);
		player = new File(folder.getRoot(), "root/Web/Content/player");
		out = folder.newFolder("out");
		// The mastery score of 75 is the value later expected in each .au row.
		props.setProperty("mastery_score", "75");
		props.setProperty("max_len_crs_description", "4096");
		props.setProperty("max_len_des_description", "255");
		props.setProperty("max_len_des_description_v3", "4096");
	}

	private void importCourse(String id, boolean courseLevelOnly, String version) throws Exception
	{
		CourseImporterOptions options = new CourseImporterOptions();
		options.setRootDir(new File(folder.getRoot(), "root").getPath());
		options.setWebURL("http://lms.example.com/site");
		options.setOutputDir(out.getPath());
		options.setCourseLevelOnly(courseLevelOnly);
		options.setVersion(version);
		new CourseImporter(options, listener, props, null).importSingleCourse(options, new CourseData(new File(player, id)), player.getPath(), id);
	}

	/**
	 * Every course has one lesson with one topic and a length of 1.5; assessment is a
	 * comma-separated list of question page ids written into les1.ssm.
	 */
	private void writeCourse(String id, String assessment) throws Exception
	{
		File dir = new File(player, id);
		SsmWriter.writeCourse(dir, "course.ssm", "CourseVersion: 1.0", id, "C0X000", new String[][] {
			{"Lesson One", "L1X000", "P1X000", "M1X000", "les1.ssm", "Topic A", "T11X00"}});
		SsmWriter.writeCourseInfo(dir, id, "Title of " + id, "About " + id, "1.5");
		SsmWriter.writeCourseObjectives(dir, new String[][] {{"Lead a team", "Topic A", "Set goals"}});
		SsmWriter.writeAssessment(new File(dir, "les1.ssm"), assessment.split(","));
	}

	private String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(out, name).toPath()), "UTF-8");
	}

	@Test
	public void assessmentPagesAddAModuleObjectiveForEachRisingModifier() throws Exception
	{
		// The modifier digits after AB run 1, 1, 3, 2, 5: only the first 1 and the 3 produce rows
		// (J11810, J11830) before J110001; the repeated 1, the falling 2 and the Q12 page add
		// none.
		writeCourse("MOD_1", "Q00AB1X00,Q00AB1X01,Q00AB3X00,Q00AB2X00,Q12AB5X00");

		importCourse("MOD_1", false, "3.5");

		String des = read("MOD_1.des");
		assertTrue(des, des.contains("\"J11810\",\"Q00AB1X00\",\"Q00AB1X00\",\"\"\r\n\"J11830\",\"Q00AB3X00\",\"Q00AB3X00\",\"\"\r\n\"J110001\""));
		assertFalse(des, des.contains("J11820") || des.contains("J11850"));
	}

	@Test
	public void courseLevelOnlyHangsEveryObjectiveOnTheCourseAuAndTheNextFullCourseHasSixOrtFields() throws Exception
	{
		writeCourse("LEVEL_1", "Q00AB1X00");
		writeCourse("FULL_1", "Q00AB1X00");

		// The order matters: the full import comes after the course-level-only one and must still
		// report its own field count.
		importCourse("LEVEL_1", true, "3.5");
		importCourse("FULL_1", false, "3.5");

		// A course-level-only import has a single AU, A0000, under root and no lesson rows.
		assertEquals("\"block\",\"member\"\r\n\"root\",\"A0000\"", read("LEVEL_1.cst"));
		assertFalse(read("LEVEL_1.au").contains("\"lesson\""));
		String ort = read("LEVEL_1.ort");
		// A0000 plus ten objective ids makes 11 fields, matching Max_Fields_ORT=11; the full
		// course reports 6.
		assertTrue(ort, ort.contains("\"A0000\",\"J1002\",\"J10082\",\"J1100\",\"J11002\",\"J110082\",\"J11810\",\"J110001\",\"J1101\",\"J11801\",\"J110002\""));
		assertTrue(read("LEVEL_1.crs").contains("Max_Fields_ORT=11"));
		assertTrue(read("FULL_1.crs").contains("Max_Fields_ORT=6"));
	}

	@Test
	public void auRowsTakeTheMasteryScoreAndTheLaunchPageAndTheVersionNamesTheOrtHeader() throws Exception
	{
		writeCourse("AU_1", "Q00AB1X00");
		InstallerUtilities.getInstallerProperties().setProperty("LAUNCH_PAGE", "B.htm");

		// Version 2.2 names the .ort header "block"; re-importing the same course as 3.5
		// overwrites it with "course_element".
		importCourse("AU_1", false, "2.2");
		assertTrue(read("AU_1.au").contains("\"http://lms.example.com/site/Content/AU_1B.htm\",\"100\",\"75\""));
		assertTrue(read("AU_1.ort").startsWith("\"block\",\"member\""));

		InstallerUtilities.getInstallerProperties().setProperty("LAUNCH_PAGE", "A1.htm");
		importCourse("AU_1", false, "3.5");
		assertTrue(read("AU_1.au").contains("\"http://lms.example.com/site/Content/AU_1A1.htm\",\"100\",\"75\""));
		assertTrue(read("AU_1.ort").startsWith("\"course_element\",\"member\""));
	}

	@Test
	public void aCourseLengthEndingInAPointIsWholeHoursOnTheAu() throws Exception
	{
		writeCourse("LEN_1", "Q00AB1X00");
		// Rewriting the course info with length "2." must give whole hours, 02:00:00, on the AU
		// row.
		SsmWriter.writeCourseInfo(new File(player, "LEN_1"), "LEN_1", "Title of LEN_1", "About LEN_1", "2.");

		importCourse("LEN_1", false, "3.5");

		String au = read("LEN_1.au");
		assertTrue(au, au.contains("\"02:00:00\""));
	}

	@Test
	public void onlyTheFilesWrittenAreReportedAsAdded() throws Exception
	{
		writeCourse("ADD_1", "Q00AB1X00");
		List updates = new ArrayList();
		listener = updates::add;

		importCourse("ADD_1", false, "3.5");
		assertEquals(5, updates.size());
		// Sending output to a directory that does not exist writes nothing, so the count must stay
		// at the 5 files of the first import.
		out = new File(out, "missing");
		importCourse("ADD_1", false, "3.5");
		assertEquals(5, updates.size());
	}
}
