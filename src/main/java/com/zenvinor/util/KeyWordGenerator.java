package com.zenvinor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Turns text into a list of keywords: the words of the text in order, without the words of a skip
 * dictionary and without repeats (both compared ignoring case). The skip dictionary has one word
 * per line.
 */
public class KeyWordGenerator
{
	/**
	 * Characters that separate words.
	 */
	private static final String DELIMITERS = " \t\n\r\f.,;:!?\"()[]{}<>/";

	/**
	 * Skip words already read, per dictionary stream. The same stream is handed to several
	 * generators in a row and can be read only once.
	 */
	private static Map skipWordsByStream = new WeakHashMap();

	/**
	 * Lower-cased skip words.
	 */
	private HashSet skipWords;

	/**
	 * Uses the skipDictionary.dat shipped on the classpath.
	 */
	public KeyWordGenerator()
	{
		InputStream in = KeyWordGenerator.class.getResourceAsStream("/skipDictionary.dat");
		skipWords = readSkipWords(in);
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Uses the skip dictionary read from the stream; the stream is left open.
	 */
	public KeyWordGenerator(InputStream skipDictionary)
	{
		skipWords = (HashSet) skipWordsByStream.get(skipDictionary);
		if (skipWords == null)
		{
			skipWords = readSkipWords(skipDictionary);
			skipWordsByStream.put(skipDictionary, skipWords);
		}
	}

	private static HashSet readSkipWords(InputStream in)
	{
		HashSet words = new HashSet();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0)
					words.add(line.toLowerCase(Locale.ENGLISH));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return words;
	}

	/**
	 * The keywords of the text as Strings, in the order they first appear. Never null.
	 */
	public Enumeration makeKeywordList(String text)
	{
		Vector keywords = new Vector();
		HashSet seen = new HashSet();
		StringTokenizer words = new StringTokenizer(text, DELIMITERS);
		while (words.hasMoreTokens())
		{
			String word = words.nextToken();
			String key = word.toLowerCase(Locale.ENGLISH);
			if (!skipWords.contains(key) && seen.add(key))
				keywords.addElement(word);
		}
		return keywords.elements();
	}
}
