/*
 * Loads a CST file as CSV into the inherited filename, fieldnames and records, which are reset
 * before parsing. The first constructor always parses the header as quoted, while the second lets
 * the caller choose. Failures are printed, reported through InputParser.error and rethrown
 * unchanged. The first header name is given as "Block" with its quotes.
 */
package com.zenvinor.util.aicc;

import java.io.IOException;
import java.util.Vector;

/**
 * <p> 
 * <br>This object used to represent an AiccCstFile converted into Hashtable
 * </p>
 */
public class AiccCstFile extends AiccMemberFile
{

	/**
	 *  Creates a &lt;CST File&gt;
	 */
	public AiccCstFile(String filename,InputParser p) throws ConversionException, IOException
	{
		try
		{
			this.filename = filename;
			fieldnames = new Vector();
			records = new Vector();

			super.parseAiccCsvFile(filename, true,p);
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
			InputParser.error("Could not parse: " + filename + ". Cannot continue"); 
			throw e;
		}
		catch (ConversionException e)
		{
			e.printStackTrace();
			InputParser.error("Could not parse: " + filename + ". Cannot continue"); 
			throw e;
		}


	}
	
	/**
	 *  Creates a &lt;CST File&gt;
	 */
	public AiccCstFile(String filename,InputParser p,boolean m) throws ConversionException, IOException
	{
		try
		{
			this.filename = filename;
			fieldnames = new Vector();
			records = new Vector();

			// m is passed as the isQuoted flag for the header line.
			super.parseAiccCsvFile(filename, m,p);
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
			InputParser.error("Could not parse: " + filename + ". Cannot continue"); 
			throw e;
		}
		catch (ConversionException e)
		{
			e.printStackTrace();
			InputParser.error("Could not parse: " + filename + ". Cannot continue"); 
			throw e;
		}


	}
	
	/**
	 * getFirstHeader
	 *
	 * @return String - first header name
	 */
	@Override
	protected String getFirstHeaderName()
	{
		// The double quotes are part of the returned string.
		return "\"Block\"";
	}


}
