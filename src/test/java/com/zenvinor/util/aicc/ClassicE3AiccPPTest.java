/*
 * Runs ClassicE3AiccPP.main end to end over a temporary content tree and compares the rewritten
 * AICC files in the output folder. The tree holds one classic course and one E3 course with
 * English and French metadata. The classic course keeps its AICC files directly in its folder
 * beside an install.inf file, while the E3 course keeps one set per language under
 * metadata/<language>. Each course also has an SPCSF XML file whose _courseDuration becomes the
 * Duration line of the rewritten .crs. The expected output shows the launch path and mastery score
 * options replacing each AU's file name and score.
 */
package com.zenvinor.util.aicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassicE3AiccPPTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates any missing parent folders first, because course files sit several levels below the
	 * temporary root.
	 */
	private static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/**
	 * Decodes as ISO-8859-1 so that the output, CRLF line ends included, can be compared exactly.
	 */
	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	private static void makeAiccFiles(File dir, String id) throws Exception
	{
		// Two AUs share one file name and a score of 80, so the test can see both rewritten to the
		// same launch URL and to the score given by the option.
		write(new File(dir, "aicc_" + id + ".au"), "\"System_ID\",\"File_Name\",\"Mastery_Score\"\r\n"
			+ "\"A1\",\"old.htm\",\"80\"\r\n\"A2\",\"old.htm\",\"80\"\r\n");
		// The creator, system and Total_Blocks=7 values are all replaced in the expected output;
		// the description's Duration sentence is dropped, leaving CourseDescription=About it., and
		// Duration is taken from the SPCSF file instead.
		write(new File(dir, "aicc_" + id + ".crs"), "[Course]\r\nCourse_Creator=Unknown\r\nCourse_ID=" + id
			+ "\r\nCourse_System=Unknown\r\nTotal_Blocks=7\r\n[Course_Behavior]\r\nMax_Normal=1\r\n"
			+ "[Course_Description]\r\nAbout it. Duration: 1 hour.\r\n");
		// Root contains block B1, which holds both AUs; that single block is why the expected
		// Total_Blocks is 1.
		write(new File(dir, "aicc_" + id + ".cst"), "\"Block\",\"Member\",\"Member\"\r\n"
			+ "\"Root\",\"B1\"\r\n\"B1\",\"A1\",\"A2\"\r\n");
	}

	private static void makeSpcsf(File file, String duration) throws Exception
	{
		write(file, "<content><block><_courseDuration>" + duration + "</_courseDuration></block></content>");
	}

	@Test
	public void mainRewritesClassicAndEachE3Language() throws Exception
	{
		File cbtlib = new File(folder.getRoot(), "content/Web/cbtlib");
		File classic = new File(cbtlib, "CL100");
		makeAiccFiles(classic, "CL100");
		write(new File(classic, "install.inf"), "");
		// For a classic course the SPCSF file is named after the course ID alone.
		makeSpcsf(new File(classic, "SPCSF/CL100.xml"), "3 hours");
		File e3 = new File(cbtlib, "E300");
		makeAiccFiles(new File(e3, "metadata/en"), "E300");
		makeAiccFiles(new File(e3, "metadata/fr"), "E300");
		// For an E3 course there is one SPCSF file per language, its suffix matching the metadata
		// folder, so each language gets its own duration.
		makeSpcsf(new File(e3, "SPCSF/E300_en.xml"), "2.5 hours");
		makeSpcsf(new File(e3, "SPCSF/E300_fr.xml"), "2,5 heures");
		File out = folder.newFolder("out");

		// Passes the content folder, the parent of Web/cbtlib, as the root to scan.
		ClassicE3AiccPP.main(new String[] {new File(folder.getRoot(), "content").getPath(),
			"-outdir", out.getPath(), "-launchpath", "http://lms", "-aumasteryscore", "70"}, false);

		assertEquals("[Course]\r\nCourse_Creator=SmartForce\r\nCourse_ID=CL100\r\n"
			+ "Course_System=SmartForce Stylus\r\nTotal_Blocks=1\r\n[Course_Behavior]\r\nMax_Normal=1\r\n"
			+ "[Course_Description]\r\nCourseDescription=About it.\r\nDuration=3 hours\r\n",
			read(new File(out, "aicc_CL100.crs")));
		// The expected .au has no CRLF after its last record, and each URL is the launch path
		// followed by cbtlib, the course folder and the course ID plus .htm.
		assertEquals("\"System_ID\",\"File_Name\",\"Mastery_Score\"\r\n"
			+ "\"A1\",\"http://lms/cbtlib/CL100/CL100.htm\",\"70\"\r\n"
			+ "\"A2\",\"http://lms/cbtlib/CL100/CL100.htm\",\"70\"",
			read(new File(out, "aicc_CL100.au")));

		// E3 output for each language goes into a subfolder of the output folder named after that
		// language.
		String en = read(new File(out, "en/aicc_E300.crs"));
		assertTrue(en, en.contains("Course_System=SmartForce Development\r\n"));
		assertTrue(en, en.contains("Duration=2.5 hours\r\n"));
		// The French duration keeps its comma, so the value is copied as text from that language's
		// SPCSF file.
		assertTrue(read(new File(out, "fr/aicc_E300.crs")).contains("Duration=2,5 heures\r\n"));
		assertTrue(read(new File(out, "fr/aicc_E300.au")).contains("\"http://lms/cbtlib/E300/metadata/fr/E300.htm\""));
	}
}
