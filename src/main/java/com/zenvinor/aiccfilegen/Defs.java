package com.zenvinor.aiccfilegen;

import java.io.File;

/**
 * Shared values of the AICC file writers. auID[i] is "A" plus i in two digits, blockID[i] is "B"
 * plus i in two digits, for i = 0..99: lesson 1 is block "B01" and its AUs start with "A01".
 */
final class Defs
{
	static final String playerSubpath = "Web" + File.separator + "Content" + File.separator + "player";
	static final String[] auID = makeIDs("A");
	static final String[] blockID = makeIDs("B");

	private static String[] makeIDs(String prefix)
	{
		String[] ids = new String[100];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = prefix + (i < 10 ? "0" : "") + i;
		}
		return ids;
	}
}
