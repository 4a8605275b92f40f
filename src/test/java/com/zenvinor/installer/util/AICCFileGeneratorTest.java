/*
 * Drives the AICCFileGenerator constructor, which writes the AICC file set for one course from an
 * SPCSF file into the out folder. setUp gives a home with an empty catalogue, mastery scores per
 * course kind, a LAUNCH_PAGE, and an SPCSF with a title, a quoted description, a duration and
 * three objectives. Tests read the written files back as text, and the last one captures
 * System.err because a failed generation is reported there.
 */
package com.zenvinor.installer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the SPCSF-based AICC files (CCA, Classic, E3, NETg courses), made from the
 * AiccFileTemplates of the shipped installer home.
 */
public class AICCFileGeneratorTest
{
	private static final String URL = "http://lms.example.com/site";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File spcsf;
	private File out;

	@Before
	public void setUp() throws Exception
	{
		InstallerUtilities.setInstallerDir(CourseFixtures.installerHome(folder.newFolder("home"), new String[0][]).getPath());
		InstallerUtilities.setInstallerProperties(null);
		// Across the kinds tested, CCA and KNET take mastery_score (80), Classic takes
		// mastery_score_classic (60), and E3 takes mastery_score_e3 (70).
		InstallerUtilities.getInstallerProperties().setProperty("mastery_score", "80");
		InstallerUtilities.getInstallerProperties().setProperty("mastery_score_classic", "60");
		InstallerUtilities.getInstallerProperties().setProperty("mastery_score_e3", "70");
		InstallerUtilities.getInstallerProperties().setProperty("LAUNCH_PAGE", "B.htm");
		spcsf = new File(folder.getRoot(), "C101_eng.xml");
		// The first objective has an id attribute and a description; the second has neither; the
		// third has no vendor id, which keeps it out of the .des and .ort files.
		CourseFixtures.write(spcsf, "<content><block><identification><title>Course One</title><description>About \"one\"</description>"
			+ "<_vendorAssignedID>C101_eng</_vendorAssignedID><_courseDuration>2</_courseDuration></identification></block>"
			+ "<_objectives><_objective id=\"J7\"><title>Plan</title><description>Plan it</description><_vendorAssignedID>o1</_vendorAssignedID></_objective>"
			+ "<_objective><title>Do</title><_vendorAssignedID>o2_3</_vendorAssignedID></_objective>"
			+ "<_objective><title>No id</title></_objective></_objectives></content>");
		out = new File(folder.getRoot(), "out");
	}

	private String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(out, name).toPath()), "UTF-8");
	}

	@Test
	public void filesAreNamedByCourseKindInAFolderGivenWithoutTrailingSeparator() throws Exception
	{
		// The output folder is given without a trailing separator; E3 files are named aicc_C101.*
		// and CCA files C101.*, five files each.
		new AICCFileGenerator(AICCFileGenerator.E3, "C101", "C101_eng", spcsf.getPath(), out.getPath(), URL);
		new AICCFileGenerator(AICCFileGenerator.CCA, "C101", "C101_eng", spcsf.getPath(), out.getPath() + File.separator + "cca", URL);

		assertEquals(5, out.list((dir, name) -> name.startsWith("aicc_C101.")).length);
		assertEquals(5, new File(out, "cca").list((dir, name) -> name.startsWith("C101.")).length);
	}

	@Test
	public void eachKindTakesItsMasteryScoreAndLaunchPage() throws Exception
	{
		new AICCFileGenerator(AICCFileGenerator.CLASSIC, "C101", "C101_eng", spcsf.getPath(), out.getPath(), URL);
		// Classic launches <URL>/cbtlib/C101/C101.htm; E3 launches metadata/eng under the same
		// folder.
		assertTrue(read("aicc_C101.au").contains("\"" + URL + "/cbtlib/C101/C101.htm\",\"\",\"100\",\"60\""));
		new AICCFileGenerator(AICCFileGenerator.E3, "C101", "C101_eng", spcsf.getPath(), out.getPath(), URL);
		assertTrue(read("aicc_C101.au").contains("\"" + URL + "/cbtlib/C101/metadata/eng/C101.htm\",\"\",\"100\",\"70\""));
		new AICCFileGenerator(AICCFileGenerator.CCA, "C101", "C101_eng", spcsf.getPath(), out.getPath(), URL);
		// CCA appends LAUNCH_PAGE to the full id under Content: C101_eng + B.htm gives
		// C101_engB.htm.
		assertTrue(read("C101.au").contains("\"" + URL + "/Content/C101_engB.htm\",\"\",\"100\",\"80\""));

		InstallerUtilities.getInstallerProperties().setProperty("LAUNCH_PAGE", "A1.htm");
		new AICCFileGenerator(AICCFileGenerator.KNET, "C101", "C101_eng", spcsf.getPath(), out.getPath(), URL);
		// With LAUNCH_PAGE changed to A1.htm, KNET launches from NG/Content as C101_engA1.htm and
		// still uses the 80 score.
		assertTrue(read("C101.au").contains("\"" + URL + "/NG/Content/C101_engA1.htm\",\"\",\"100\",\"80\""));
	}

	@Test
	public void objectivesWithTitleAndVendorIdHangOnTheCourseAuAndTheCrsNamesVersionAndSystem() throws Exception
	{
		InstallerUtilities.getInstallerProperties().setProperty("AICCFILEGEN_AICC_VERSION", "2.2");

		new AICCFileGenerator(AICCFileGenerator.E3, "C101", "C101_eng", spcsf.getPath(), out.getPath(), URL);

		// The course row gets system id A0000, and double quotes in its description become single
		// quotes. The objective without an id attribute gets J0, and the one without a description
		// gets "Lesson 3".
		assertEquals("\"System_ID\",\"Developer_ID\",\"Title\",\"Description\"\r\n\"A0000\",\"C101\",\"Course One\",\"About 'one'\"\r\n"
			+ "\"J7\",\"o1\",\"Plan\",\"Plan it\"\r\n\"J0\",\"o2_3\",\"Do\",\"Lesson 3\"", read("aicc_C101.des"));
		// The .ort file makes both listed objectives members of the course element A0000.
		assertEquals("\"Course_element\",\"Member\",\"Member\"\r\n\"A0000\",\"J7\",\"J0\"", read("aicc_C101.ort"));
		String crs = read("aicc_C101.crs");
		assertTrue(crs, crs.contains("Course_ID=C101_eng") && crs.contains("Course_System=SmartForce Development")
			&& crs.contains("Version=2.2") && crs.contains("Duration=2"));
	}

	@Test
	public void aFailedGenerationIsAnInstallerError() throws Exception
	{
		// Without AICC_TOPIC_OBJECTIVES generation fails. The constructor reports this on
		// System.err instead of throwing, so the stream is swapped and then restored in finally
		// for later tests.
		InstallerUtilities.getInstallerProperties().remove("AICC_TOPIC_OBJECTIVES");
		PrintStream err = System.err;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		System.setErr(new PrintStream(logged, true));
		try
		{
			new AICCFileGenerator(AICCFileGenerator.CCA, "C101", "C101_eng", spcsf.getPath(), out.getPath(), URL);
		}
		finally
		{
			System.setErr(err);
		}
		assertTrue(logged.toString(), logged.toString().startsWith("Error: Exception !!!"));
	}
}
