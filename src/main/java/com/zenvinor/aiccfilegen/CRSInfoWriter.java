package com.zenvinor.aiccfilegen;

import com.zenvinor.io.course.CourseData;

/**
 * Generates a CRS file.  
 * See AICC specification for details.
 *
 */
class CRSInfoWriter extends CourseInfoWriter {
	private String course_duration = "";
	/**
	 * Constructor
	 * 
	 * @param options
	 * @param course
	 * @param prefsDirectory
	 * @param courseID
	 */
	public CRSInfoWriter(CourseImporterOptions options, CourseData course, String prefsDirectory, String courseID) {
		// The file name is courseID + ".crs".
		super(options, course, prefsDirectory, courseID+ ".crs", courseID);

		//	Set courseID for later
		this.courseID = courseID;
		course_duration = super.courseInfo.getLength();
	}

	/**
	 * Override from base class to generate the contents of the crs file.
	 *
	 */
	protected String[] getContents() {
	 	
	   int courseLevel = 1;
	   int max_len_crs_description = 0;
	    try {
	    	// A missing property reaches parseInt as null and also throws NumberFormatException,
	    	// so the process ends with a failure status.
	    	max_len_crs_description = Integer.parseInt(CourseImporter.props.getProperty("max_len_crs_description"));
	    } catch (NumberFormatException e) {
			MessageBox.errorMsg("Improperly formatted property file entry: max_len_crs_description. Aborting");
			System.exit(1);
		}
	   
	    // The description is trimmed and limited by max_len_crs_description before \n is expanded
	    // to \r\n, so the limit applies to the text before expansion.
	    String crsDescription = replaceNewLines(makeByteSizedString(super.courseInfo.getDescription().trim(), max_len_crs_description));

		// Total_AUs, Total_Blocks and the Max_Fields values are read as they stand when this runs;
		// CourseImporter writes this file after the AU, CST and ORT files.
		return new String[] {
			"[Course]",
			"Course_Creator=" + "ZenviNor",
			"Course_System=" + "ZenviNor",
			"Course_Title=" + super.courseInfo.getTitle(),
			"Course_ID=" + course.getCourseid(),
			"Level=" + courseLevel,
			"Max_Fields_CST=" + maxFieldsCST,
			"Max_Fields_ORT=" + maxFieldsORT,
			"Total_AUs=" + totalAUs,
			"Total_Blocks=" + totalBlocks,
			"Total_Objectives=" + totalObjectives,
			"Version=" + options.getVersion(),
			System.getProperty("line.separator"),
			"[Course_Behavior]",
			"Max_Normal=99",
			System.getProperty("line.separator"),
			"[Course_Description]",
			"CourseDescription="+crsDescription,
			"Duration="+course_duration
		
		};
	}




    /**
     *  replace single \n with \r\n
     *
     * @param oldString
     * @return
     */
    private static String replaceNewLines(String oldString){

        String newString = replace(oldString, "\n", "\r\n");

        return newString;
    }
}
