/*
 * Forwards SAX parse warnings to the inherited handler, silently dropping those whose text reports
 * a declared UTF-8 encoding not matching an actual UTF8 one.
 */
package com.zenvinor.installer.util;

public class InstallerHandler extends com.zenvinor.util.Handler
{

	public void warning(org.xml.sax.SAXParseException exception)
	{
		if (!filter(exception))
		{
			super.warning(exception);
		}
	}

	private boolean filter  (org.xml.sax.SAXParseException exception)
	{
		boolean result = false;
		String exceptionMsg = exception.toString();
		// All four substrings must appear, and each is matched case sensitively.
		if (exceptionMsg.indexOf("Declared encoding") > -1 )
    {
	    if (exceptionMsg.indexOf("UTF-8") > -1)
	    {
		    if (exceptionMsg.indexOf("does not match actual one") > -1)
		    {
			    if (exceptionMsg.indexOf("UTF8") > -1)
			    {
				    result = true;
			    }
		    }
	    }
		}
		return result;
	}



}
