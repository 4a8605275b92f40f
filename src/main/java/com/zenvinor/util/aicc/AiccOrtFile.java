/*
 * Reads a course-structure file whose first column is headed Course_element and can collapse it to
 * a single row holding one course and its AUs. It reuses AiccMemberFile's output code, so only the
 * first header name changes from Block to Course_element.
 */
package com.zenvinor.util.aicc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AiccOrtFile extends AiccMemberFile
{
	public AiccOrtFile( String filename, InputParser parser )
		throws ConversionException, IOException
	{
		try
		{
			this.filename = filename;
			this.fieldnames = new Vector();   	// field list from first row
			this.records = new Vector();    	// one Hashtable per record

			parseAiccCsvFile( filename, true, parser );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
			InputParser.error( "Could not parse: " + filename + ". Cannot continue" );
			throw ioe;
		}
		catch(  ConversionException ce )
		{
			ce.printStackTrace();
			InputParser.error( "Could not parse: " + filename + ". Cannot continue" );
			throw ce;
		}
	}
	
	public void convertToOneAU(String courseId, Vector members)
	{
		records.clear();
		fieldnames.removeAllElements();

		// Just need one entry - a "parent-less" course, and the AUs that belong to it:
		Hashtable ht = new Hashtable();
		// Field-name order sets column order on output, so the course column must come first.
		// Members "A1" and "A2" give the columns Course_element, Member1 and Member2, and the
		// header gets two Member columns.
		fieldnames.addElement(COURSE_ELEMENT);
		ht.put(COURSE_ELEMENT, courseId);
		
		int count = 1;
		String memberName;
		for(Enumeration e = members.elements() ; e.hasMoreElements() ;) 
		{
			memberName = (String)e.nextElement();
			ht.put("Member" + count, memberName);
			fieldnames.addElement("Member" + count);
			count++;
		}
		
		records.addElement(ht);
	}
	     
	protected String getFirstHeaderName()
	{
		return COURSE_ELEMENT;
	}
}
