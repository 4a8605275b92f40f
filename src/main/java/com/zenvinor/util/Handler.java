package com.zenvinor.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler used while reading SPCSF files. Every problem is printed as one line to
 * System.err with its line and column; nothing is thrown, so the parser decides whether to go on.
 */
public class Handler implements ErrorHandler
{
	public void warning(SAXParseException e)
	{
		report("Warning", e);
	}

	public void error(SAXParseException e)
	{
		report("Error", e);
	}

	public void fatalError(SAXParseException e)
	{
		report("Fatal error", e);
	}

	private void report(String kind, SAXParseException e)
	{
		System.err.println(kind + " at line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage());
	}
}
