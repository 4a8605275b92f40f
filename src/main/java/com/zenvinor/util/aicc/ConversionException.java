package com.zenvinor.util.aicc;

/**
 * Exception class for errors detected in the converted file(s).
 */
public class ConversionException extends Exception
{
    public ConversionException( String s )
	{
		super( s );
    }

    public ConversionException( String filename, String s )
	{
		// The file name goes in front of the message, e.g. "a.au: bad row".
		super( filename + ": " + s );
    }
}
