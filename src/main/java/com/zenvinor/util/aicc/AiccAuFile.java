/*
 * Loads an AU file by resetting the inherited filename, fieldnames and records, then parsing the
 * file as CSV. A parse failure is printed, reported through InputParser.error and rethrown
 * unchanged.
 */
package com.zenvinor.util.aicc;

import java.io.IOException;
import java.util.Vector;

/**
 * <p> 
 * <br>This object used to represent an AiccAuFile converted into Hashtable
 * </p>
 */
public class AiccAuFile extends AiccCsvFile
{

    /** File_name */
    public static final String FILE_NAME = "File_name";
    /** Mastery_Score */
    public static final String MASTERY_SCORE = "Mastery_Score";
    /** Web_Launch */
    public static final String WEB_LAUNCH = "Web_Launch";

	/**
	 *  Creates an &lt;AU File&gt;
	 */
	public AiccAuFile(String filename, InputParser p) throws ConversionException, IOException
	{
		try
		{
			this.filename = filename;
			fieldnames = new Vector();
			records = new Vector();

			// false is the isQuoted flag for the header record only; data lines are always parsed
			// with it set to false.
			super.parseAiccCsvFile(filename,false, p);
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



}
