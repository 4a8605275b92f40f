/*
 * Checks that AiccL1Converter turns a set of AICC course files written to a temporary folder into
 * an SPCSF XML file, then reads that file back with SpcsfFile to compare the course and its single
 * AU. The converter takes the four input paths and the output path as strings, and parseData runs
 * before emitCSF writes the XML.
 */
package com.zenvinor.lms.integration;

import static org.junit.Assert.assertEquals;

import com.zenvinor.installer.util.SpcsfFile;
import com.zenvinor.util.aicc.CommandLine;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AiccL1ConverterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the text to a file of that name in the temporary folder and returns its path as a
	 * string, the form the converter's constructor takes.
	 */
	private String write(String name, String text) throws Exception
	{
		File file = new File(folder.getRoot(), name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getPath();
	}

	@Test
	public void writesCourseAndAuFromTheAiccFiles() throws Exception
	{
		String crs = write("c.crs", "[Course]\r\nCourse_Creator=Me\r\nCourse_ID=GEN101\r\nCourse_System=HTML\r\n"
			+ "Course_Title=Generic Course\r\nLevel=1\r\nMax_Fields_CST=2\r\nTotal_AUs=1\r\nTotal_Blocks=0\r\nVersion=2.0\r\n"
			+ "[Course_Behavior]\r\nMax_Normal=99\r\n[Course_Description]\r\nAn example course.\r\n");
		String au = write("c.au", "\"System_ID\",\"Command_Line\",\"File_Name\",\"Core_Vendor\",\"Web_Launch\"\r\n"
			+ "\"A1\",\"\",\"start.htm\",\"\",\"lang=en\"\r\n");
		String des = write("c.des", "\"System_ID\",\"Developer_ID\",\"Title\",\"Description\"\r\n"
			+ "\"A1\",\"gen101_au\",\"Lesson One\",\"The only AU\"\r\n");
		String cst = write("c.cst", "\"Block\",\"Member\"\r\n\"Root\",\"A1\"\r\n");
		// The output folder must exist before emitCSF writes into it; the expected launch location
		// generic/gen101/start.htm shares the generic/gen101 part of this path.
		File spcsfDir = new File(folder.getRoot(), "generic" + File.separator + "gen101" + File.separator + "SPCSF");
		spcsfDir.mkdirs();
		String xml = new File(spcsfDir, "gen101.xml").getPath();

		SpcsfConverter converter = new AiccL1Converter(au, crs, cst, des, xml, new CommandLine());
		converter.parseData();
		converter.emitCSF();

		SpcsfFile spcsf = SpcsfFile.loadFile(xml);
		assertEquals("Generic Course", spcsf.getTitle());
		assertEquals("GEN101", spcsf.getCourseID());
		assertEquals("An example course.", spcsf.getXPathValue("/content/block/identification", "description"));
		assertEquals(1, spcsf.scoCount());
		// After setSco(0) the getters answer for the first SCO, so getTitle now gives the Title of
		// the A1 row in c.des rather than the course title.
		spcsf.setSco(0);
		assertEquals("Lesson One", spcsf.getTitle());
		assertEquals("generic/gen101/start.htm", spcsf.getLocation());
		// The Web_Launch value of the A1 row in c.au comes back as the SCO's launch parameter
		// string.
		assertEquals("lang=en", spcsf.getXPathValue("/content/block/sco/launch", "parameterString"));
		assertEquals(AiccL1Converter.DOWNLOAD_TYPE, spcsf.getDownloadType());
	}
}
