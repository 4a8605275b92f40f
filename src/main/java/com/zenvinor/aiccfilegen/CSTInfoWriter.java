package com.zenvinor.aiccfilegen;

import com.zenvinor.io.course.CourseData;

/**
 * Generates a CST file.  
 * See AICC specification for details.
 *
 */
class CSTInfoWriter extends CourseInfoWriter {
    private String litquote = "\"";
    private String lcomma = ",";
    private String record_delimiter = "\r\n";
    
    /**
     * Constructor
     * 
     * @param options
     * @param course
     * @param prefsDirectory
     * @param courseID
     */
	public CSTInfoWriter(CourseImporterOptions options, CourseData course, String prefsDirectory, String courseID) {
		super(options, course, prefsDirectory, courseID + ".cst", courseID);

		//	Set courseID for later
		this.courseID = courseID;
	}

	/**
	 * Override from base class to generate the contents of the cst file.
	 *
	 * <PRE>
	 * 
	 *    The Course Structure (.CST) provides the blueprint for a course.
	 *    This file contains the structure of the AU hierarchy and, as such, it
	 *    must be accurate for the AUs installed in the CMS database. <BR>
	 *    
	 *    The .CST must include all of the AUs for the course unless the absence
	 *    of a file will not cause the system to malfunction. The .CST can also
	 *    include AU definition information, or that information can be kept in .DES
	 *    and .AU files, if any.
	 *    
	 * <PRE>
	 * <TABLE>
	 *		<TR><TD>Field</TD><TD>Description</TD></TR>
	 *		<TR><TD>block</TD><TD>System ID of the top block of a (sub)tree</TD></TR>
	 *		<TR><TD>member</TD><TD>System ID of an AU or block that is a direct member of the named block</TD></TR>
	 *		
	 *		</TABLE>
	 *		<BR>
	 *		CST Example:<BR>
	 *		block,member<BR>
	 *		ROOT,BLOCK-1<BR>
	 *		ROOT,BLOCK-2<BR>
	 *		BLOCK-1,AU–1<BR>
	 *		BLOCK-2,AU–2<BR>
	 *		BLOCK-2,BLOCK-21<BR>
	 *		BLOCK-21,AU-3<BR>
	 *		
	 * </PRE>
	 */
	protected String[] getContents() {
		
		int n = 1;

		int lmembers = 0;

		StringBuffer sfbContent = new StringBuffer("");

		// Reset first so the count reflects only this run: 2 for the block and member columns,
		// plus the extra member columns.
		maxFieldsCST = 0;
		
		if (options.isCourseLevelOnly()){

			// Define Block ID ROOT with single leaf block member
			sfbContent.append("\"block\"" + lcomma + "\"member\"");
			// Course-level only: a single row puts the course AU directly under root.
			maxFieldsCST = 2;
			sfbContent.append( record_delimiter + litquote+"root" + litquote + lcomma + litquote+ Defs.auID[0] + "00" + litquote);	
			
			
		}else{
		        sfbContent.append("\"block\"" + lcomma + "\"member\"");
		        maxFieldsCST = 2;
		
		        // Determine # additional membership columns
		        lmembers = 0;
		        n = 1;
		        // lmembers becomes the largest lesson or topic number seen, which is the count of
		        // extra member columns. E.g. lessons 1 to 3, with topics 0 to 4 in lesson 2, give
		        // lmembers = 4 and maxFieldsCST = 6. The widest row, block 0, holds the course AU
		        // plus every lesson block, so it always fits.
		        while (auExists(n)){
		            if (lmembers < n) lmembers = n;
		            int k = 0;
		            while(auExists(n,k)){
		                if (lmembers < k) lmembers = k;
		                k++;
		            }
		            n++;
		        }
		        maxFieldsCST = maxFieldsCST + lmembers;
	
		        for (int a = 0; a < lmembers; a++) sfbContent.append(lcomma + "\"member\"");
	
		        // Create blockID member lines for Root
		        sfbContent.append(record_delimiter + "\"root\"" + lcomma + "\"" + Defs.blockID[0] + "\"");
	
		        // Create blockID member lines for AU00, AU01, AU02, etc
		        sfbContent.append(record_delimiter + "\"" + Defs.blockID[0] + "\"");
		        sfbContent.append(lcomma + "\"" + Defs.auID[0] + "00" + "\"");
	
		        n = 1;
		        while(auExists(n)){
		        	sfbContent.append(lcomma + "\"" + Defs.blockID[n] + "\"");
		            n++;
		        }
	
		        n = 1;
		        while(auExists(n)){
	
		        	// Topics are written from 1 here, while the column count above also tested
		        	// topic 0.
		        	int k = 1;
	
		        	sfbContent.append(record_delimiter + "\"" + Defs.blockID[n] + "\"");
		            sfbContent.append(lcomma + "\"" + Defs.auID[n] + "00" + "\"");
	
		        	while(auExists(n,k)){
		        		String tempVal = (k < 10)? "0" : "";
		        		sfbContent.append(lcomma + "\"" + Defs.auID[n] + tempVal + String.valueOf(k) + "\"");
		        		k++;
		        	}
		        	n++;
		        }
		}


		// Records are joined with CRLF, with no trailing delimiter, and returned as one element.
		return new String[] {sfbContent.toString()};
	}

}
