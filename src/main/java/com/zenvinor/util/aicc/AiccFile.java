/*
 * Base for AICC output files: subclasses supply the text through getOutput, and writeFile encodes
 * it with the shared output encoding and writes it to disk. Failures are reported through
 * InputParser.error instead of being thrown. The encoding is one static value shared by every
 * file; it is read lazily from a system property unless set explicitly.
 */
package com.zenvinor.util.aicc;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public abstract class AiccFile
{
	public static final String SYSTEM_ID = "System_ID";
	public static final String TYPE = "type";
	public static final String TYPE_REFERENCE = "Reference";
	public static final String TYPE_HELP = "Help";
	public static final String TYPE_COURSE = "Course";

	public static final String AICC_FILE_OUTPUT_ENCODING = "AICC_FILE_OUTPUT_ENCODING";
	public static final String DEFAULT_ENCODING = "ISO8859_1";
	/**
	 * Shared by all instances; null means the encoding has not been resolved yet.
	 */
	public static String outputEncoding = null;

	/**
	 * Line ending that subclasses such as AiccMemberFile put between rows.
	 */
	protected static final String LINE_TERMINATOR = "\r\n";

	public AiccFile()
	{}

	/**
	 * Does nothing; subclass constructors set up their own fields and parse the file themselves.
	 */
	public AiccFile( String filename, InputParser parser )
	{}

	public void writeFile( String filename )
	{
		try
		{
			// The text is built before the file is opened, so a failure there leaves the file as
			// it was.
			String output = getOutput();
			FileOutputStream fos = new FileOutputStream( filename );
			try
			{
			OutputStreamWriter fow = new OutputStreamWriter( fos, getOutputEncoding() );
			fow.write( output );
			fow.flush();
			fow.close();
			}
			finally
			{
				fos.close();
			}
		}
		catch ( FileNotFoundException fnfe )
		{
			fnfe.printStackTrace();
			InputParser.error( "Could not open " + filename + " for writing\n" );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
			InputParser.error( "Could not open " + filename + " for writing\n" );
		}
	}

	/**
	 * Writes the file, preceded by the given header bytes if any.
	 */
	public void writeFile( String filename, byte[] UTFHeader )
	{
		try
		{
			// Unlike the other overload, the file is truncated before getOutput runs. The header
			// bytes are written raw, ahead of the encoded text.
			FileOutputStream fos = new FileOutputStream( filename, false );
			try
			{
			if ( UTFHeader != null )
				fos.write( UTFHeader );
			
			OutputStreamWriter fow = new OutputStreamWriter( fos, getOutputEncoding() );
			fow.write( getOutput() );
			fow.flush();
			fow.close();
			}
			finally
			{
				fos.close();
			}
		}
		catch ( FileNotFoundException fnfe )
		{
			fnfe.printStackTrace();
			InputParser.error( "Could not open " + filename + " for writing\n" );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
			InputParser.error( "Could not open " + filename + " for writing\n" );
		}
	}

	public abstract int size();

	protected abstract String getOutput();

	public abstract void dump();

	public static String getOutputEncoding()
	{
		// Once resolved or set, the value is kept and the property is not read again; setting null
		// makes the next call read the property again.
		if (outputEncoding == null)
			outputEncoding = System.getProperty(AICC_FILE_OUTPUT_ENCODING, DEFAULT_ENCODING );

		return outputEncoding;
	}

	public static void setOutputEncoding( String enc )
	{
		outputEncoding = enc;
	}

}
