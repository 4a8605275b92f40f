/*
 * Tests SAXParserHandler, which is built from a list of lo ids, a map file and an output root
 * folder. parse(map, out) keeps only the listed LOs and the GROUP elements above them, returns
 * that text, and writes it with an XML declaration to out. parse() writes one CourseInfo.xml per
 * listed lo into a folder chosen from its SPCSF path or its asset type. The outputs are compared
 * as exact strings, so the space before each '>' and the escaped entities are part of what is
 * checked.
 */
package com.zenvinor.scmMetadata.tools.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

public class SAXParserHandlerTest {
	/**
	 * c1 picks its folder by SPCSF, while c2 and c3 pick theirs by asset type; the &amp; in g1's
	 * title checks that entities are escaped again on output.
	 */
	private static final String MAP = "<GROUP ID=\"root\" TITLE=\"Map\">\n"
		+ " <GROUP ID=\"g1\" TITLE=\"A &amp; B\">\n"
		+ "  <LO ID=\"c1\" SPCSF=\"cbtlib/C1/spcsf/c1.xml\"/>\n"
		+ "  <LO ID=\"c2\" ASSETTYPE=\"_ss_bs\"/>\n"
		+ " </GROUP>\n"
		+ " <GROUP ID=\"g2\" TITLE=\"Sims\">\n"
		+ "  <LO ID=\"c3\" ASSETTYPE=\"_ss_sim\"/>\n"
		+ " </GROUP>\n"
		+ "</GROUP>\n";

	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String contents) throws Exception {
		File file = new File(folder.getRoot(), "map.xml");
		FileWriter out = new FileWriter(file);
		out.write(contents);
		out.close();
		return file.getAbsolutePath();
	}

	private SAXParserHandler handler(String[] ids, String map) throws Exception {
		// The output root is the temporary folder, so each CourseInfo path read below is relative
		// to it.
		return new SAXParserHandler(Arrays.asList(ids), map, folder.getRoot().getAbsolutePath());
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()), "UTF-8");
	}

	@Test
	public void parseKeepsTheListedLosAndTheGroupsAboveThem() throws Exception {
		String map = write(MAP);
		String out = new File(folder.getRoot(), "out.xml").getAbsolutePath();

		// "C2" selects c2, so ids match ignoring case; g2, c1 and c3 are dropped because none of
		// them lie on the path to c2.
		String result = handler(new String[] {"C2"}, map).parse(map, out);

		assertEquals("<GROUP ID=\"root\" TITLE=\"Map\" ><GROUP ID=\"g1\" TITLE=\"A &amp; B\" >"
				+ "<LO ID=\"c2\" ASSETTYPE=\"_ss_bs\" /></GROUP></GROUP>", result);
		// The file holds the declaration followed by exactly the returned string.
		assertEquals(DECLARATION + result, read("out.xml"));
	}

	@Test
	public void parseWritesOneCourseInfoPerCourseFolder() throws Exception {
		handler(new String[] {"c1", "c2", "c3"}, write(MAP)).parse();

		// The SPCSF path gives the folder (lower-cased); BS and SIM asset types give their own.
		assertEquals(DECLARATION + "<GROUP ID=\"root\" TITLE=\"Map\" ><GROUP ID=\"g1\" TITLE=\"A &amp; B\" >"
				+ "<LO ID=\"c1\" SPCSF=\"cbtlib/C1/spcsf/c1.xml\" /></GROUP></GROUP>", read("cbtlib/c1/CourseInfo.xml"));
		// The _ss_bs asset type places c2 under Courses/<id>.
		assertTrue(read("Courses/c2/CourseInfo.xml").indexOf("<LO ID=\"c2\" ASSETTYPE=\"_ss_bs\" />") > 0);
		assertEquals(DECLARATION + "<GROUP ID=\"root\" TITLE=\"Map\" ><GROUP ID=\"g2\" TITLE=\"Sims\" >"
				+ "<LO ID=\"c3\" ASSETTYPE=\"_ss_sim\" /></GROUP></GROUP>", read("SimContent/player/c3/CourseInfo.xml"));
		// The temporary file used while writing does not remain afterwards.
		assertFalse(new File(folder.getRoot(), "TempCourseInfo.xml").exists());
	}

	// Error paths: an id that is not there, a file that is not XML, a missing file
	@Test
	public void anIdThatIsNotThereWritesNoCourseInfo() throws Exception {
		String map = write(MAP);

		// When no lo matches, the result is "" and a null output path is accepted.
		assertEquals("", handler(new String[] {"none"}, map).parse(map, null));
		handler(new String[] {"none"}, map).parse();
		// Only the map itself remains, so neither run wrote a CourseInfo or temporary file.
		assertEquals(Arrays.asList(new String[] {"map.xml"}), Arrays.asList(folder.getRoot().list()));
	}

	@Test(expected = SAXParseException.class)
	public void parseRejectsAFileThatIsNotXml() throws Exception {
		String map = write("c1=cbtlib/c1\n");
		handler(new String[] {"c1"}, map).parse(map, null);
	}

	@Test(expected = FileNotFoundException.class)
	public void parseRejectsAMissingFile() throws Exception {
		String map = new File(folder.getRoot(), "missing.xml").getAbsolutePath();
		handler(new String[] {"c1"}, map).parse(map, null);
	}
}
