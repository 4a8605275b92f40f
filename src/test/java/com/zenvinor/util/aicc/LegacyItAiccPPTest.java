/*
 * Tests LegacyItAiccPP over course folders laid out as <root>/Web/ITContent/<id>/AICC, each
 * holding .au, .crs, .cst and .des files and optionally an .ort file. Reference and Help AUs are
 * dropped from every file, and the counts in the .crs are recomputed to match. The -singleAU
 * option keeps only the AU of type Course and gathers every objective under it. main writes the
 * launch URL and the mastery score. A course that fails leaves its files unchanged while the other
 * courses are still rewritten.
 */
package com.zenvinor.util.aicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LegacyItAiccPPTest
{
	/**
	 * The type column of this header is the one the Reference and Help filtering is checked
	 * against.
	 */
	private static final String AU_HEADER = "\"System_ID\",\"type\",\"File_name\",\"Mastery_Score\"";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Ends every line with CRLF, the last one included, after creating the parent folders.
	 */
	private static void write(File file, String[] lines) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		for (int i = 0; i < lines.length; i++)
			out.write(lines[i] + "\r\n");
		out.close();
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	/**
	 * Writes <root>/Web/ITContent/<id>/AICC/<id>.{au,crs,cst,des,ort} and returns the AICC folder.
	 */
	private File makeCourse(File root, String id, String[] au, String[] cst, String[] des, String[] ort)
		throws Exception
	{
		// Every course gets the same .crs; its Total_AUs, Total_Blocks, Version and Max_Normal
		// values are ones the tests expect to see recomputed or replaced.
		File aicc = new File(root, "Web/ITContent/" + id + "/AICC");
		write(new File(aicc, id + ".au"), au);
		write(new File(aicc, id + ".crs"), new String[] {"[Course]", "Course_ID=" + id,
			"Course_Title=Networks", "Total_AUs=9", "Total_Blocks=9", "Version=2.0",
			"[Course_Behavior]", "Max_Normal=99", "[Course_Description]", "About networks."});
		write(new File(aicc, id + ".cst"), cst);
		write(new File(aicc, id + ".des"), des);
		// A null ort skips the .ort file entirely.
		if (ort != null)
			write(new File(aicc, id + ".ort"), ort);
		return aicc;
	}

	/**
	 * Builds a course whose Root holds one Course AU, one Reference AU and one Help AU; it has one
	 * objective J1 in the .des and no .ort file.
	 */
	private File makeCourseWithHelp(File root, String id) throws Exception
	{
		return makeCourse(root, id,
			new String[] {AU_HEADER, "\"A1\",\"Course\",\"old.htm\",\"80\"",
				"\"A2\",\"Reference\",\"ref.htm\",\"\"", "\"A3\",\"Help\",\"help.htm\",\"\""},
			new String[] {"\"Block\",\"Member\",\"Member\",\"Member\"", "\"Root\",\"A1\",\"A2\",\"A3\""},
			new String[] {"\"System_ID\",\"Title\"", "\"A1\",\"Networks\"", "\"A2\",\"Reference\"",
				"\"A3\",\"Help\"", "\"J1\",\"Objective 1\""},
			null);
	}

	/**
	 * Runs a single course through the constructor and processFiles instead of main, so the test
	 * can inspect the result objects afterwards; the options are parsed from index 0 and
	 * ONE_COURSE is set to the course ID.
	 */
	private LegacyItAiccPP run(File root, String id, String[] options) throws Exception
	{
		CommandLine cl = new CommandLine();
		cl.processCommonOptions(options, 0, null);
		cl.setOption(CommandLine.ONE_COURSE, id);
		LegacyItAiccPP lai = new LegacyItAiccPP(root.getPath(), cl);
		lai.processFiles();
		return lai;
	}

	@Test
	public void mainWritesOneAuWithLaunchUrlAndMasteryScore() throws Exception
	{
		File root = folder.newFolder("content");
		makeCourseWithHelp(root, "IT101");
		File out = folder.newFolder("out");

		LegacyItAiccPP.main(new String[] {root.getPath(), "-outdir", out.getPath(),
			"-launchpath", "http://lms/c", "-aumasteryscore", "70"}, false);

		// Only A1 remains; its URL is the launch path, ITContent, the course ID and the ID plus
		// .htm, and the score of 70 from the option replaces 80.
		assertEquals(AU_HEADER + "\r\n\"A1\",\"Course\",\"http://lms/c/ITContent/IT101/IT101.htm\",\"70\"",
			read(new File(out, "IT101.au")));
		String crs = read(new File(out, "IT101.crs"));
		assertTrue(crs, crs.contains("Total_AUs=1\r\n"));
		// Version becomes 3.4 rather than the 2.0 that was read in.
		assertTrue(crs, crs.contains("Version=3.4\r\n"));
	}

	@Test
	public void referenceAndHelpAusAreDroppedFromEveryFile() throws Exception
	{
		File root = folder.newFolder("content");
		// The reference AU comes first in the block row, so its removal leaves a gap before A1 and A4.
		makeCourse(root, "IT202",
			new String[] {AU_HEADER, "\"A1\",\"Course\",\"x\",\"80\"", "\"A2\",\"Reference\",\"x\",\"\"",
				"\"A3\",\"Help\",\"x\",\"\"", "\"A4\",\"Lesson\",\"x\",\"80\""},
			new String[] {"\"Block\",\"Member\",\"Member\",\"Member\",\"Member\"",
				"\"Root\",\"A2\",\"A1\",\"A4\",\"A3\""},
			new String[] {"\"System_ID\",\"Title\"", "\"A1\",\"Networks\"", "\"A2\",\"Reference\"",
				"\"A3\",\"Help\"", "\"A4\",\"Lesson\""},
			new String[] {"\"Course_element\",\"Member\"", "\"A1\",\"A3\""});

		LegacyItAiccPP lai = run(root, "IT202", new String[] {"-outdir", folder.newFolder("out").getPath()});

		assertEquals(2, lai.getAuResults().size());
		assertEquals(null, lai.getAuResults().getDataField("System_ID", "type", "Reference"));
		assertEquals(null, lai.getAuResults().getDataField("System_ID", "type", "Help"));
		// Four .des entries go in and two come out, A1 and A4.
		assertEquals(2, lai.desResults.size());
		// Removal closes the gaps: A1 and A4 move left, so the row has three fields, which matches
		// Max_Fields_CST of 3.
		assertEquals("\"Root\",\"A1\",\"A4\"", lai.cstResults.getRecordsOutput());
		// The .ort row A1,A3 loses the Help member A3, leaving A1 alone.
		assertEquals("\"A1\"", lai.ortResults.getRecordsOutput());
		assertEquals("2", lai.getCrsResults().getDataField("Total_AUs"));
		assertEquals("3", lai.getCrsResults().getDataField("Max_Fields_CST"));
		// With Root as the only block row, Total_Blocks drops from 9 to 0.
		assertEquals("0", lai.getCrsResults().getDataField("Total_Blocks"));
	}

	@Test
	public void singleAuKeepsOnlyTheCourseAuAndItsObjectives() throws Exception
	{
		File root = folder.newFolder("content");
		// A Lesson AU comes before the Course AU in the .au and block B1 groups them, so single-AU
		// mode must pick A1 by its type, not by its position.
		makeCourse(root, "IT303",
			new String[] {AU_HEADER, "\"A2\",\"Lesson\",\"x\",\"80\"", "\"A1\",\"Course\",\"x\",\"80\"",
				"\"A3\",\"Help\",\"x\",\"\""},
			new String[] {"\"Block\",\"Member\",\"Member\"", "\"Root\",\"B1\",\"A3\"", "\"B1\",\"A1\",\"A2\""},
			new String[] {"\"System_ID\",\"Title\"", "\"B1\",\"Block\"", "\"A1\",\"Networks\"",
				"\"A2\",\"Lesson\"", "\"A3\",\"Help\"", "\"J1\",\"Objective 1\"", "\"J2\",\"Objective 2\""},
			new String[] {"\"Course_element\",\"Member\"", "\"A2\",\"J1\""});

		LegacyItAiccPP lai = run(root, "IT303",
			new String[] {"-outdir", folder.newFolder("out").getPath(), "-singleAU"});

		assertEquals(1, lai.getAuResults().size());
		assertEquals("A1", lai.getAuResults().getDataField("System_ID"));
		// The .des keeps A1 and the two objectives, and drops the block, Lesson and Help entries.
		assertEquals(3, lai.desResults.size());
		// Root now holds A1 directly; block B1 is gone, which is why Total_Blocks is 0.
		assertEquals("\"Root\",\"A1\"", lai.cstResults.getRecordsOutput());
		// A1 collects every objective, including J2, which no .ort row named, and the A2 row that
		// held J1 is gone; the three fields give Max_Fields_ORT 3.
		assertEquals("\"A1\",\"J1\",\"J2\"", lai.ortResults.getRecordsOutput());
		assertEquals("1", lai.getCrsResults().getDataField("Total_AUs"));
		assertEquals("0", lai.getCrsResults().getDataField("Total_Blocks"));
		assertEquals("2", lai.getCrsResults().getDataField("Max_Fields_CST"));
		assertEquals("3", lai.getCrsResults().getDataField("Max_Fields_ORT"));
	}

	@Test
	public void aCourseThatFailsLeavesItsFilesAndTheNextCourseStillRuns() throws Exception
	{
		File root = folder.newFolder("content");
		makeCourseWithHelp(root, "GOOD");
		// No [Course_Behavior] section: parsing passes, writing the .crs fails.
		File bad = makeCourseWithHelp(root, "BAD");
		File crs = new File(bad, "BAD.crs");
		write(crs, new String[] {"[Course]", "Course_ID=BAD", "[Course_Description]", "About."});
		// Snapshot taken before the run, so the test can show that the failed course's .crs is not
		// overwritten.
		String crsBefore = read(crs);
		// A data line before any group breaks the INI format.
		File ugly = makeCourseWithHelp(root, "UGLY");
		write(new File(ugly, "UGLY.crs"), new String[] {"Course_ID=UGLY", "[Course]"});

		// With no options and no ONE_COURSE set, all three courses run and output goes back into
		// each AICC folder, where the GOOD assertions read it.
		CommandLine cl = new CommandLine();
		new LegacyItAiccPP(root.getPath(), cl).processFiles();

		assertEquals(crsBefore, read(crs));
		// UGLY's .au still lists the Reference AU, so nothing of that course was rewritten.
		assertTrue(read(new File(ugly, "UGLY.au")).contains("Reference"));
		// GOOD's .au was rewritten in place even though the other two courses failed.
		String good = read(new File(root, "Web/ITContent/GOOD/AICC/GOOD.au"));
		assertFalse(good, good.contains("Reference"));
		assertTrue(good, good.contains("ITContent/GOOD/GOOD.htm"));
	}
}
