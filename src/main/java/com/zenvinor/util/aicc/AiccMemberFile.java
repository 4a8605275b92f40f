package com.zenvinor.util.aicc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * In E-Verest we have a new version of .ORT file containing the relationship of courses and AUs in the form:
 * 
 *   "Block","Member"	    "Member"    "Member"
 *   "Root","A24004"     "A40004"    "A59631"
 *   "A24004","A25878"   "A25884"    "A29757"    "A34724"    "A34725"
 *   "A40004"
 *   "A59631"
 *   
 * This file will have an entry that enumerates all of the valid AUs for the course, plus an entry
 * that defines the "physical structure" of the course. These are the entries that do not
 * share entries with any other row. All of the other entries must map to the enumeration.
 * 
 * The AiccMemberFile models this and uses fieldnames and records from its parent,
 * AiccCsvFile. 
 */
public class AiccMemberFile extends AiccCsvFile
{
	// Headings used in .ort files
	protected static final String MEMBER = "\"Member\"";
	protected static final String BLOCK = "\"Block\"";
	protected static final String COURSE_ELEMENT = "\"Course_element\"";
	/**
	 * Unlike the headings this has no quotes, because it is a record value and getRecordsOutput
	 * adds quotes to values.
	 */
	protected static final String ROOT = "Root";
     
	public AiccMemberFile()
	{}
	
	public AiccMemberFile(String filename, ClassicE3AiccPP parser) throws IOException, ConversionException
	{
		super(filename, parser);
	}
	
	public int getMaxWidth()
	{
		// Adds the leading Block column to the widest row's member count, e.g. a widest row of 5
		// members gives 6.
		return getMaxMembers() + 1;
	}
	
	/**
	 * Removes every field whose value equals value from every record. The remaining members keep
	 * their old column names, so gaps can appear.
	 */
	public void removeFromRecord(String value)
	{
		Object[] names = fieldnames.toArray();
		String name, val;
		
		Hashtable ht;
		boolean doChange;
		int index = 0;
		for (Enumeration e = records.elements() ; e.hasMoreElements() ;) 
		{
			doChange = false;
			ht = (Hashtable) e.nextElement();
			
			for ( int i = 0; i < fieldnames.size(); i++ )
			{
				name = (String) names[ i ];
				val = (String) ht.get( name );
				if(val != null && val.equals(value))
				{
					ht.remove(name);
					doChange = true;
				}
			}
			
			if(doChange)
				records.setElementAt(ht, index);
			
			index++;
		}
	}
	
	/**
	 * Replaces all records with one Root row whose only member is systemId. Needs at least two
	 * field names, otherwise elementAt(1) throws.
	 */
	public void convertToOneAU(String systemId)
	{
		records.clear();
		
		Hashtable ht = new Hashtable();
		ht.put((String) fieldnames.firstElement(), ROOT);   // Block
		ht.put((String) fieldnames.elementAt(1), systemId);  // Member
		  
		records.addElement(ht);
	}
	
	protected String getHeaderOutput()
	{
     	StringBuffer buf = new StringBuffer();
     	String line;
     	
		// Find the row in this file with the most entries
     	int maxMembers = getMaxMembers();
     	
		line = getFirstHeaderName();
		buf.append(line);  
		
		// One "Member" heading for each member of the widest row, e.g. 3 gives
		// "Block","Member","Member","Member".
		for( int cnt = 0 ; cnt < maxMembers; cnt++)
		{
			buf.append(","); 
			buf.append(MEMBER);
		}
		
		buf.append(LINE_TERMINATOR);
     	
     	return buf.toString();			
	}

	protected int getMaxMembers()
	{
		int memberCount;
		int maxMembers = 0;
		
		for ( Enumeration er = records.elements() ; er.hasMoreElements() ;) 
		{
			Hashtable record = (Hashtable) er.nextElement();
			// Every entry except the first-column one counts as a member. No records gives 0.
			memberCount = record.size() - 1;
			if ( memberCount > maxMembers )
				maxMembers = memberCount;
		}		
		return maxMembers;		
	}
	
	/**
	 * Method to output the records 
	 */
	protected String getRecordsOutput()
	{
		StringBuffer buf = new StringBuffer();

		// Loop through the records (Vector) containing Hashtable items
		Object[] names = fieldnames.toArray();
		String name, val;
		for ( Enumeration e = records.elements() ; e.hasMoreElements() ;) 
		{
			Hashtable ht = (Hashtable) e.nextElement();
			int written = 0;
			
			// Loop through the field names and get value of each:
			for ( int i = 0; i < fieldnames.size(); i++ )
			{
				name = (String) names[ i ];
				val = (String) ht.get( name );
				// Missing or empty values are skipped, so later values shift left instead of
				// leaving blank cells.
				if(val != null && val.length() > 0)
				{
					buf.append("\"" + val + "\"");
					written++;
					// Counts the values written, not the column, so the gaps removeFromRecord
					// leaves do not end the row early.
					if(written < ht.size())   // Trailing comma not needed
						buf.append(",");
					else
						break;
				}
			}
			
			// The last record gets no line terminator.
			if(e.hasMoreElements())
				buf.append(LINE_TERMINATOR);
		}
		
		return buf.toString();
	}
     
	protected String getFirstHeaderName()
	{
		return BLOCK;
	}
}
