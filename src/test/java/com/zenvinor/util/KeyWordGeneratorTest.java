/*
 * Tests KeyWordGenerator, which takes a stream of skip words, one per line. makeKeywordList splits
 * text into words, drops skip words and repeats ignoring case, and returns the remaining words in
 * first-seen order as an Enumeration.
 */
package com.zenvinor.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;

import org.junit.Test;

public class KeyWordGeneratorTest
{
	private static InputStream dictionary(String words) throws Exception
	{
		return new ByteArrayInputStream(words.getBytes("UTF-8"));
	}

	private static String keywords(KeyWordGenerator kwg, String text)
	{
		// Collections.list copies the enumeration into a list, whose toString gives the "[a, b]"
		// form compared below.
		Enumeration list = kwg.makeKeywordList(text);
		return Collections.list(list).toString();
	}

	@Test
	public void skipWordsAreDroppedIgnoringCase() throws Exception
	{
		KeyWordGenerator kwg = new KeyWordGenerator(dictionary("the\nOf\nand\n"));

		// "The" is dropped by "the" and "of" by "Of", so both sides are compared ignoring case.
		assertEquals("[Basics, Java, Programming]", keywords(kwg, "The Basics of Java and Programming"));
	}

	@Test
	public void duplicatesAreDroppedKeepingFirstOccurrence() throws Exception
	{
		KeyWordGenerator kwg = new KeyWordGenerator(dictionary("a\nand\n"));

		// Punctuation is stripped so that "Servlets." equals "Servlets"; "java" and "JAVA" repeat
		// "Java", whose first spelling is kept.
		assertEquals("[Java, Servlets]", keywords(kwg, "Java, Servlets; java and a JAVA Servlets."));
	}

	@Test
	public void sameStreamReusedByTwoGeneratorsStillSkips() throws Exception
	{
		InputStream in = dictionary("the\n");
		new KeyWordGenerator(in).makeKeywordList("the first");
		// This second generator gets the stream the first one read from, yet it must still drop
		// "the".
		KeyWordGenerator second = new KeyWordGenerator(in);

		assertEquals("[second]", keywords(second, "the second"));
	}
}
