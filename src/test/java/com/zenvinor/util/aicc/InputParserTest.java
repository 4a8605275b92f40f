/*
 * Exercises the two readers of InputParserImpl. parseIniFile turns .crs text into a table of
 * groups, and parseCSVRecord splits one record into fields. The INI tests fix the accepted layout
 * and the lines that are rejected with a ConversionException. The CSV tests fix quoting, escapes,
 * empty fields and the header mode that renames columns.
 */
package com.zenvinor.util.aicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class InputParserTest
{
	/**
	 * JUnit 4 creates a new test object for each test, so every test starts with its own parser.
	 */
	private final InputParserImpl parser = new InputParserImpl();

	/**
	 * Feeds the text as ISO-8859-1 bytes, with a fixed .crs name as the file name argument.
	 */
	private Hashtable ini(String text) throws Exception
	{
		return parser.parseIniFile("test.crs", new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
	}

	private void assertIniRejected(String text)
	{
		try
		{
			ini(text);
			fail("accepted: " + text);
		}
		catch (Exception e)
		{
			// An exception of any other type fails the test and shows its text.
			assertTrue(e.toString(), e instanceof ConversionException);
		}
	}

	private Vector csv(String record) throws Exception
	{
		// Both flags false reads a data record; the header test passes true for both.
		return parser.parseCSVRecord(record, false, false);
	}

	@Test
	public void crsIniGroupsHoldLowercasedKeysOrFreeText() throws Exception
	{
		Hashtable crs = ini("; comment\r\n[Course]\r\nCourse_ID=IT101\r\nCourse_Title=Intro to Java\r\n"
			+ "Level = 3\r\n\r\n[Course_Description]\r\nFirst line, a=b here.\r\n  Second line\r\n");

		// Group and key names come back lowercased; Level = 3 shows that spaces around the equals
		// sign are trimmed, and the comment and blank lines add no entries.
		Hashtable course = (Hashtable) crs.get("course");
		assertEquals("IT101", course.get("course_id"));
		assertEquals("Intro to Java", course.get("course_title"));
		assertEquals("3", course.get("level"));
		assertEquals(3, course.size());
		// A free-text group holds text, not a table: its lines are joined with LF instead of CRLF,
		// later lines keep their leading spaces, and an equals sign inside is not treated as a
		// key.
		assertEquals("First line, a=b here.\n  Second line", crs.get("course_description").toString());
		assertEquals(2, crs.size());
	}

	@Test
	public void crsIniRejectsMalformedLines()
	{
		// Rejected cases, in order: a key before any group, a group repeated in another case, a
		// plain line in a key group, a key with an empty value, and a group bracket left open.
		assertIniRejected("Course_ID=IT101\r\n[Course]\r\n");
		assertIniRejected("[Course]\r\nLevel=1\r\n[course]\r\nLevel=2\r\n");
		assertIniRejected("[Course]\r\nLevel=1\r\nfree text\r\n");
		assertIniRejected("[Course]\r\nLevel=\r\n");
		assertIniRejected("[Course\r\nLevel=1\r\n");
	}

	@Test
	public void csvFieldsSplitOnCommasOutsideQuotes() throws Exception
	{
		// Spaces around a quoted field are dropped and a comma inside quotes stays in the field;
		// single or double quotes may delimit a field, each allowing the other inside.
		assertEquals(Arrays.asList("A1", "Intro, part 1", "x"), csv("\"A1\", \"Intro, part 1\" ,x"));
		assertEquals(Arrays.asList("it's", "say \"hi\""), csv("\"it's\",'say \"hi\"'"));
		// A backslash escapes a quote or another backslash, but a backslash before n stays as the
		// two characters.
		assertEquals(Arrays.asList("a\"b", "c\\d", "e\\nf"), csv("\"a\\\"b\",\"c\\\\d\",\"e\\nf\""));
		assertEquals(Arrays.asList("a", ""), csv("\"a\",\"\""));
		// A trailing comma adds no field, a leading comma gives an empty first field, and a blank
		// record gives no fields at all.
		assertEquals(Arrays.asList("a"), csv("a,"));
		assertEquals(Arrays.asList("", "a"), csv(",a"));
		assertEquals(0, csv("   ").size());
	}

	@Test
	public void csvHeaderNumbersNamesAndUnclosedQuoteFails() throws Exception
	{
		// Header mode lowercases each name and appends its column index, so repeated Member names
		// become distinct.
		assertEquals(Arrays.asList("block0", "member1", "member2"),
			parser.parseCSVRecord("\"Block\",\"Member\",\"Member\"", true, true));
		try
		{
			csv("\"A1\",\"open");
			fail("unclosed quote accepted");
		}
		catch (ConversionException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unterminated string"));
		}
	}
}
