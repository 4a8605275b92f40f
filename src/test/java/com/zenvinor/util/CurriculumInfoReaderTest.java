/*
 * Tests CurriculumInfoReader, whose constructors load a curriculum XML catalogue into static
 * tables, one per course type, keyed by course id. Because the tables are static, each load
 * replaces what an earlier one put there, and the static getters and checks answer from the latest
 * load. The constructors take a folder holding the default file, a folder plus a file name, or a
 * full path in a StringBuffer.
 */
package com.zenvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CurriculumInfoReaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File writeCatalogue(String fileName, String courses) throws IOException
	{
		File file = new File(folder.getRoot(), fileName);
		FileWriter out = new FileWriter(file);
		// Wraps the course elements in a single curriculum root element.
		out.write("<curriculum>" + courses + "</curriculum>");
		out.close();
		return file;
	}

	@Test
	public void eachTypeGoesToItsTable() throws Exception
	{
		// One course of each type is given; the file is given the name the folder-only constructor
		// loads by default.
		writeCatalogue("skillsoftcontent.xml",
			"<course id='B1' type='business'/><course id='S1' type='sim'/><course id='I1' type='it'/>"
			+ "<course id='C1' type='cca'/><course id='K1' type='knet'/><course id='N1' type='nls'/>"
			+ "<course id='O1' type='other'/><course id='T1' type='tpfe'/><course id='E1' type='ek'/>"
			+ "<course id='X1' type='ck'/>");
		new CurriculumInfoReader(folder.getRoot().getPath());

		assertEquals("[B1]", CurriculumInfoReader.getBusinessHash().keySet().toString());
		assertEquals("[S1]", CurriculumInfoReader.getSimHash().keySet().toString());
		assertEquals("[I1]", CurriculumInfoReader.getItHash().keySet().toString());
		assertEquals("[C1]", CurriculumInfoReader.getCCAHash().keySet().toString());
		assertEquals("[K1]", CurriculumInfoReader.getKNetHash().keySet().toString());
		assertEquals("[N1]", CurriculumInfoReader.getNLSHash().keySet().toString());
		assertEquals("[O1]", CurriculumInfoReader.getOtherHash().keySet().toString());
		assertEquals("[T1]", CurriculumInfoReader.getTpfeHash().keySet().toString());
		assertEquals("[E1]", CurriculumInfoReader.getEkHash().keySet().toString());
		assertEquals("[X1]", CurriculumInfoReader.getCkHash().keySet().toString());
		// isSimCourse and isBusinessCourse are true only for ids in their own type's table.
		assertTrue(CurriculumInfoReader.isSimCourse("S1"));
		assertFalse(CurriculumInfoReader.isSimCourse("B1"));
		assertTrue(CurriculumInfoReader.isBusinessCourse("B1"));
		assertFalse(CurriculumInfoReader.isBusinessCourse("S1"));
	}

	@Test
	public void tableValueIsValueElseLangElseEmpty() throws Exception
	{
		writeCatalogue("cat.xml",
			"<course id='A' type='it' value='_ss_tp' lang='en-US'/><course id='B' type='it' lang='fr-FR'/>"
			+ "<course id='C' type='it'/>");
		// The folder is passed with its trailing separator, followed by the file name.
		new CurriculumInfoReader(folder.getRoot().getPath() + File.separator, "cat.xml");

		// A has both value and lang, and value wins; B falls back to lang; C has neither, so it
		// stores "".
		assertEquals("_ss_tp", CurriculumInfoReader.getItHash().get("A"));
		assertEquals("fr-FR", CurriculumInfoReader.getItHash().get("B"));
		assertEquals("", CurriculumInfoReader.getItHash().get("C"));
	}

	@Test
	public void lookUpsIgnoreCaseOfId() throws Exception
	{
		File file = writeCatalogue("cat.xml",
			"<course id='Sim_One' type='sim' lang='de-DE'/><course id='bus_one' type='business'/>");
		new CurriculumInfoReader(new StringBuffer(file.getPath()));

		// Sim_One is found as SIM_ONE and as sim_one, so ids are matched ignoring case.
		assertTrue(CurriculumInfoReader.isSimCourse("SIM_ONE"));
		assertTrue(CurriculumInfoReader.isSimCourse("sim_one"));
		assertTrue(CurriculumInfoReader.isBusinessCourse("BUS_One"));
		assertEquals("de-DE", CurriculumInfoReader.getCourseLang("sIM_oNE"));
	}

	@Test
	public void getCourseLangIsLangAttributeOrNull() throws Exception
	{
		File file = writeCatalogue("cat.xml",
			"<course id='A' type='it' value='1' lang='en-US'/><course id='B' type='it' value='1'/>");
		new CurriculumInfoReader(new StringBuffer(file.getPath()));

		// getCourseLang gives the lang attribute rather than the table value: A yields en-US even
		// though its value is 1.
		assertEquals("en-US", CurriculumInfoReader.getCourseLang("A"));
		// B has a value but no lang, so null; an id that was never loaded also gives null.
		assertNull(CurriculumInfoReader.getCourseLang("B"));
		assertNull(CurriculumInfoReader.getCourseLang("UNKNOWN"));
	}

	@Test
	public void lastLoadReplacesTables() throws Exception
	{
		File first = writeCatalogue("first.xml", "<course id='S1' type='sim'/>");
		File second = writeCatalogue("second.xml", "<course id='S2' type='sim'/>");
		new CurriculumInfoReader(new StringBuffer(first.getPath()));
		new CurriculumInfoReader(new StringBuffer(second.getPath()));

		// S1 from the first load is gone once the second catalogue is read.
		assertFalse(CurriculumInfoReader.isSimCourse("S1"));
		assertTrue(CurriculumInfoReader.isSimCourse("S2"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileThrowsFileNotFoundException() throws Exception
	{
		new CurriculumInfoReader(folder.getRoot().getPath(), "missing.xml");
	}

	@Test(expected = FileNotFoundException.class)
	public void missingDefaultFileThrowsFileNotFoundException() throws Exception
	{
		// The folder exists but holds no file of the default name.
		new CurriculumInfoReader(folder.getRoot().getPath());
	}
}
