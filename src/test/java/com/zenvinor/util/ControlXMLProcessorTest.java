/*
 * Tests ControlXMLProcessor, which parses a control XML document in its constructor from a stream,
 * a File or a path and exposes the VERSION element's text through getVersion. Since parsing
 * happens at construction, bad or missing input fails there rather than in getVersion.
 */
package com.zenvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

public class ControlXMLProcessorTest
{
	/**
	 * VERSION sits between name and build, so the test shows getVersion picks that element's text
	 * and not another's.
	 */
	private static final String CONTROL = "<control><name>scp</name><VERSION>7.2.1</VERSION><build>42</build></control>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String contents) throws Exception
	{
		File file = new File(folder.getRoot(), "control.xml");
		FileWriter out = new FileWriter(file);
		out.write(contents);
		out.close();
		return file;
	}

	@Test
	public void versionIsReadFromAStream() throws Exception
	{
		assertEquals("7.2.1", new ControlXMLProcessor(new ByteArrayInputStream(CONTROL.getBytes("UTF-8"))).getVersion());
	}

	@Test
	public void versionIsReadFromAFile() throws Exception
	{
		assertEquals("7.2.1", new ControlXMLProcessor(write(CONTROL)).getVersion());
	}

	@Test
	public void versionIsReadFromAPath() throws Exception
	{
		assertEquals("7.2.1", new ControlXMLProcessor(write(CONTROL).getPath()).getVersion());
	}

	// Error paths: no version element, a file that is not XML, a missing file
	@Test
	public void versionIsNullWithoutAVersionElement() throws Exception
	{
		// Without a VERSION element, getVersion gives null instead of throwing.
		assertNull(new ControlXMLProcessor(write("<control><build>42</build></control>")).getVersion());
	}

	@Test(expected = SAXParseException.class)
	public void aFileThatIsNotXmlIsRejected() throws Exception
	{
		// The constructor alone throws, as the parse error is passed on to the caller.
		new ControlXMLProcessor(write("version=7.2.1"));
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingFileIsRejected() throws Exception
	{
		new ControlXMLProcessor(new File(folder.getRoot(), "missing.xml").getPath());
	}
}
