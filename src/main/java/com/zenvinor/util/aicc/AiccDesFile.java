/*
 * Loads a descriptor-style AICC CSV file into the inherited field-name list and per-record
 * Hashtables, then trims or extends those records in memory. The constructor parses the file.
 * convertToOneAU and getObjectiveIds scan records by their System_ID column and treat ids starting
 * with "J" as objectives. addRecord appends new rows.
 */
package com.zenvinor.util.aicc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AiccDesFile extends AiccCsvFile
{
	public AiccDesFile( String filename, InputParser parser )
		throws ConversionException, IOException
	{
		try
		{
			this.filename = filename;
			this.fieldnames = new Vector();   	// field list from first row
			this.records = new Vector();    	// one Hashtable per record

			parseAiccCsvFile( filename, false, parser );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
			InputParser.error( "Could not parse: " + filename + ". Cannot continue" );
			// Each failure is reported and then rethrown, so no half-built object reaches the
			// caller.
			throw ioe;
		}
		catch(  ConversionException ce )
		{
			ce.printStackTrace();
			InputParser.error( "Could not parse: " + filename + ". Cannot continue" );
			throw ce;
		}
	}
	
	public void convertToOneAU(String excludeId)
	{
		String fieldname = this.getExactFieldName(SYSTEM_ID);
		
		// Collect the records to drop first, then remove them all at once
		Enumeration e = records.elements();
		Vector toRemove = new Vector();
		int index = 0;
		
		while (e.hasMoreElements())
		{
			Hashtable ht1 = (Hashtable) e.nextElement();
			String systemid1 = (String) ht1.get(fieldname);
			
			// isObjective dereferences the id, so a record without the System_ID field throws
			// NullPointerException here. For example, with excludeId "A1", records "J7", "A1" and
			// "A2" keep only "J7" and "A1".
			if (!isObjective(systemid1) && !systemid1.equals(excludeId))
				toRemove.addElement(records.elementAt(index));
			
			index++;
		}
		
		if (toRemove.size() > 0)
			records.removeAll(toRemove);
	}
	
	public Vector getObjectiveIds()
	{
		String fieldname = this.getExactFieldName(SYSTEM_ID);
		
		Enumeration e = records.elements();
		Vector v = new Vector();
		
		while (e.hasMoreElements())
		{
			Hashtable ht = (Hashtable) e.nextElement();
			String systemid = (String) ht.get(fieldname);
			if (isObjective(systemid))
				v.addElement(systemid);
		}
		return v;
	}
	
	private boolean isObjective(String id)
	{
		// The prefix test is case-sensitive, so "j7" is not treated as an objective.
		if ( id.startsWith("J"))
			return true;
		return false;
	}
	
	public int addRecord(String systemId, String title, String desc, String developerId)
	{
		Hashtable ht = new Hashtable();
		ht.put(SYSTEM_ID, systemId);
		ht.put("Title", title);
		ht.put("Description", desc);
		ht.put("Developer_ID", developerId);
		
		records.addElement(ht);
		
		// Returns the new record count, e.g. 4 after appending to three records.
		return records.size();
	}
}
