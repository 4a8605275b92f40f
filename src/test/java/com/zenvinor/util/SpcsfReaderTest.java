/*
 * Checks that SpcsfReader, built either from a file path or from an input stream, reads the same
 * values from an XML document. Those values are the download type as content type, the first
 * title, element lookups that ignore case, an optional version, a duration that defaults to empty,
 * and every refSco entry in document order. Two tests show that a malformed or absent file does
 * not make the constructor throw: the getters then give null, and the duration gives an empty
 * string. Each reader gets a new Handler, and the temporary folder rule gives every test its own
 * directory.
 */
package com.zenvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpcsfReaderTest
{
	/**
	 * Holds two title elements, the course title first and the sco title nested later, so the
	 * title test can tell which one wins; it has no _courseDuration, _language or refSco element,
	 * and other tests rely on that for the absent cases.
	 */
	private static final String SPCSF = "<content><block><identification><title>Course Title</title>"
		+ "<_vendorAssignedID>abc_eng</_vendorAssignedID></identification>"
		+ "<_downloadType>E3</_downloadType><_contentVersion>1.2.3</_contentVersion>"
		+ "<_startHandlerClassname>com.example.Start</_startHandlerClassname>"
		+ "<sco><identification><title>Sco Title</title></identification></sco></block></content>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the text to a file in the temporary folder and builds the reader from its path; the
	 * file name is fixed, so a second call in one test overwrites the first file.
	 */
	private SpcsfReader readFile(String contents) throws Exception
	{
		File file = new File(folder.getRoot(), "abc_eng.xml");
		FileWriter out = new FileWriter(file);
		out.write(contents);
		out.close();
		return new SpcsfReader(file.getPath(), new Handler());
	}

	/**
	 * Builds the reader from the UTF-8 bytes of the text with no file involved; tests call both
	 * helpers to show that the two constructors agree.
	 */
	private SpcsfReader readStream(String contents) throws Exception
	{
		return new SpcsfReader(new ByteArrayInputStream(contents.getBytes("UTF-8")), new Handler());
	}

	@Test
	public void contentTypeIsDownloadType() throws Exception
	{
		assertEquals("E3", readFile(SPCSF).getContentType());
		assertEquals("E3", readStream(SPCSF).getContentType());
	}

	@Test
	public void titleIsTheFirstTitle() throws Exception
	{
		assertEquals("Course Title", readFile(SPCSF).getTitle());
		assertEquals("Course Title", readStream(SPCSF).getTitle());
	}

	@Test
	public void getPropertyIgnoresCaseOfElementName() throws Exception
	{
		SpcsfReader reader = readStream(SPCSF);

		assertEquals("com.example.Start", reader.getProperty("_STARTHANDLERCLASSNAME"));
		assertEquals("abc_eng", reader.getProperty("_vendorassignedid"));
		// An element the document lacks gives null, not an empty string.
		assertNull(reader.getProperty("_language"));
	}

	@Test
	public void contentVersionIsReadOrNull() throws Exception
	{
		assertEquals("1.2.3", readStream(SPCSF).getContentVersion());
		assertNull(readStream("<content/>").getContentVersion());
	}

	@Test
	public void durationIsEmptyWhenAbsent() throws Exception
	{
		// A missing duration gives the empty string, unlike the version; the second document puts
		// _courseDuration directly under the root, outside any block.
		assertEquals("", readStream(SPCSF).getDuration());
		assertEquals("2 hours", readStream("<content><_courseDuration>2 hours</_courseDuration></content>").getDuration());
	}

	@Test
	public void refScoListHoldsEveryRefSco() throws Exception
	{
		// The two entries differ in case and in depth, refSco under the root and refsco inside a
		// block; both must appear, in document order.
		SpcsfReader reader = readStream("<content><refSco>one.xml</refSco><block><refsco>two.xml</refsco></block></content>");

		assertEquals("[one.xml, two.xml]", reader.getRefScoList().toString());
	}

	@Test
	public void unparsableFileGivesNulls() throws Exception
	{
		// The title element is never closed, so the document cannot parse, yet the constructor
		// must return and leave every value unset.
		SpcsfReader reader = readFile("<content><title>broken");

		assertNull(reader.getContentType());
		assertNull(reader.getTitle());
		assertNull(reader.getProperty("title"));
		assertNull(reader.getContentVersion());
		assertEquals("", reader.getDuration());
	}

	@Test
	public void missingFileGivesNulls() throws Exception
	{
		// The path names a file that is never written.
		SpcsfReader reader = new SpcsfReader(new File(folder.getRoot(), "missing.xml").getPath(), new Handler());

		assertNull(reader.getContentType());
		assertEquals("", reader.getDuration());
	}
}
