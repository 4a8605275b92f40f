package com.zenvinor.util.aicc;

import java.io.IOException;

/**
 * Every step is empty, so processCourse runs through without reading or writing files.
 * getSummaryPagePath gives an empty path.
 */
public class InputParserImpl extends InputParser
{
	public void initialize(String root)
	{
	}
	
	protected String getSummaryPagePath(){
		return "";
	}

	/**
	* This must be implemented and must set up your filename containers.
	*
	*/
	public void initFilenames(String prefix)
	{

	}

	public void parseData()
		throws IOException, ConversionException
	{

	}

	/**
	* Compute miscellaneous bits and populate the table entries that
	* will be output.
	*/
	protected void fixupData()
	{
	}

	/**
	* Generate the resulting AICC compliant output files.
	*/
	protected void emitFiles()
	{
	}

}
