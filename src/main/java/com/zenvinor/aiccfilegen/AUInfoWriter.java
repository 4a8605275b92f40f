/*
 * Builds the rows of an AICC .au file as quoted, comma-separated lines: one header row, one course
 * row, then a lesson row and its topic rows for each lesson that auExists reports, unless the
 * options ask for course level only. The constructor works out the launch URL, the maximum time
 * and the mastery score before getContents runs, so those values are ready when the rows are
 * built. Every row uses the same launch URL in file_name, and lesson and topic rows put their
 * bookmark, passed through validateWebLaunch, after CBTLAUNCH= in the web_launch column. Each row
 * written also adds to the inherited totalAUs counter, and each lesson row adds to totalBlocks.
 */
package com.zenvinor.aiccfilegen;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.CourseData;

import java.io.File;
import java.util.Vector;

/**
 * Generates a AU file.  
 * See AICC specification for details.
 *
 */
class AUInfoWriter extends CourseInfoWriter {
		
	private String cmiName;
	private int maxScore = 100;
	private String webLaunch, masteryScore, keyFile;
	private String defaultMastery = "100";
	private int maxLesson;
	private Course local_course = null;
	private String course_duration;
	private String maxTimeAllowed = "";
	private String local_keyfile_prefix = "%playPath%"+File.separator+"file"+File.separator+"output"+File.separator+"out8x6"+File.separator;
	/**
	 * Every field of every row is wrapped in these quotes and joined with this comma.
	 */
	private String litquote = "\"";
	private String lcomma = ",";
	private String auHeaders = "";
	
    public int getNumberOfAssessmentPages(boolean assessmentOnly){
    	int nofaps = 0;
    	// Counts over every entry of the lessons array from index 0, passing assessmentOnly
    	// through to each lesson.
    	for (int i = 0; i < local_course.lessons.length; i++){
    		nofaps += local_course.lessons[i].getNumberOfAssessmentPages(assessmentOnly);
    	}
        return nofaps;
    }

    /**
     * Turns course_duration, read as hours, into hh:mm:ss; for example "12" gives "12:00:00". If a
     * parse fails, a message is printed and maxTimeAllowed keeps its earlier value, which is "" on
     * a new writer, because each branch parses before it assigns.
     */
    private void setMaxTimeAllowed(String courseID){
    	String tempHour = "";
    	String tempMinute = "";
    	Float tempFloat = null;
    	float fl = 0;
    	float fl1 = 0;
    	int minuteInt = 0;

    	try{
    		if (course_duration.indexOf(".") == -1){
    			if (Integer.parseInt(course_duration) <= 9)
    				maxTimeAllowed = "0" + course_duration + ":00" + ":00";
    			else
    				maxTimeAllowed = course_duration + ":00" + ":00";
            }
            else{
            	tempHour = course_duration.substring(0,course_duration.indexOf("."));
            	// Only the first digit after the dot counts: "1.5" gives 0.5 * 60 = 30.0 and so
            	// "01:30:00", and "1.05" gives zero minutes. Math.min keeps the end index in range
            	// when the dot is the last character, and "0." then parses as zero.
            	tempMinute = course_duration.substring(course_duration.indexOf(".")+1,Math.min(course_duration.indexOf(".")+2, course_duration.length()));
            	tempFloat = new Float("0." + tempMinute);
            	fl = tempFloat.floatValue();
            	fl1 = 60 * fl;
            	tempMinute = String.valueOf(fl1);
            	// The minutes are at most 54.0, so String.valueOf always has a dot here, and the
            	// fraction is cut off.
            	tempMinute = tempMinute.substring(0,tempMinute.indexOf("."));
            	if (Integer.parseInt(tempHour) <= 9)
            		maxTimeAllowed = "0" + tempHour;
            	else
            		maxTimeAllowed = tempHour;
            	if (Integer.parseInt(tempMinute) <= 9){
            		maxTimeAllowed += ":0" + tempMinute;
            		maxTimeAllowed += ":00";
            	}
            	else{
            		maxTimeAllowed += ":" + tempMinute;
            		maxTimeAllowed += ":00";
            	}
            }
    	}
    	catch (NumberFormatException le){
    		System.out.println("Max_Time_Allowed from " + courseID + " is not numeric");
    	}
    }

    /**
 	 * Constructor
 	 * 
 	 * @param options
 	 * @param course
 	 * @param prefsDirectory
 	 * @param courseID
 	 */
    public AUInfoWriter(CourseImporterOptions options, CourseData course, String prefsDirectory, String courseID){
    	super(options, course, prefsDirectory, courseID+ ".au", courseID);
    	// The count starts at zero, so getContents alone decides the number of AUs.
    	this.totalAUs = 0;
        String start_page = "A1.htm";
        local_keyfile_prefix = "";
        // This must be set before setMaxTimeAllowed below reads it.
        this.course_duration = super.courseInfo.getLength();
        // B.htm is the start page unless the summary page counts as a launch.
        if (!InstallerUtilities.getIsSummaryPageALaunch()){
        	start_page = "B.htm";
        }
        // The slash check leaves exactly one slash before Content; with B.htm as the start page, a
        // URL with or without a trailing slash both give <url>/Content/<courseID>B.htm.
        if (options.getWebURL().endsWith("/"))
        	local_keyfile_prefix =  options.getWebURL() + "Content/" + courseID + start_page;
        else
        	local_keyfile_prefix =  options.getWebURL() + "/Content/" + courseID + start_page;
        setMaxTimeAllowed(courseID);
        this.local_course = super.course;
        // If mastery_score is missing, the value falls back to defaultMastery, "100".
        String tempString = CourseImporter.props.getProperty("mastery_score", defaultMastery);
        if (tempString != null)
            masteryScore = tempString;
        else{
        	MessageBox.errorMsg( "An error occured in the Properties file...make sure master_score= is present");
        	System.exit(0);
        }
    }

    /**
     * Override from base class to generate the contents of the au file.
     *
     */
    protected String[] getContents(){

		int lessonCount = 1;
		int topicCount = 1;
		String tempString = "";

        Vector linesToWrite = new Vector();

        // Set up AU headers
        auHeaders = litquote+"system_id"+litquote+lcomma+litquote+"type"+litquote+lcomma+litquote+"command_line"+litquote+lcomma+litquote+"Max_Time_Allowed"+litquote+lcomma+litquote+"time_limit_action"+litquote+lcomma+litquote+"file_name"+litquote+lcomma+litquote+"max_score"+litquote+lcomma+litquote+"mastery_score"+litquote+lcomma+litquote+"system_vendor"+litquote+lcomma+litquote+"core_vendor"+litquote+lcomma+litquote+"web_launch"+litquote+lcomma+litquote+"au_password"+litquote;
		linesToWrite.add(auHeaders);

 		// Course row: its system_id is auID[0] plus "00", and it is the only row that carries
 		// Max_Time_Allowed. When a signed applet is used, "?SIGNED_APPLET=TRUE" is added to
 		// file_name.
 		linesToWrite.add(litquote+Defs.auID[0]+"00"+litquote+lcomma+litquote+"course"+litquote+lcomma+litquote+"web_launch"+litquote+lcomma+litquote+maxTimeAllowed+litquote+lcomma+litquote+litquote+lcomma+litquote+ local_keyfile_prefix  + ((InstallerUtilities.useSignedApplet()) ? "?SIGNED_APPLET=TRUE" : "") +litquote+lcomma+litquote+this.maxScore+litquote+lcomma+litquote+ this.masteryScore +litquote+lcomma+litquote+"ZenviNor"+litquote+lcomma+litquote+litquote+lcomma+litquote+litquote+lcomma+litquote + litquote);
 		totalAUs++;
 		// Lessons are numbered from 1. lessonCount goes up even in course-level-only mode, so the
 		// loop still walks to the first missing lesson but writes nothing after the course row.
 		while(auExists(lessonCount)){
 			if (! options.isCourseLevelOnly() ){
 				totalBlocks++;
 				totalAUs++;

        	 keyFile = local_keyfile_prefix;  // Each node gets the same url

			// Turn a trailing X01 bookmark segment into X02.
       	 	webLaunch = validateWebLaunch(local_course.lessons[lessonCount].getBookmark().toString());

            // Lesson row: its system_id is auID[n] plus "00", its Max_Time_Allowed is empty, and
            // its web_launch is CBTLAUNCH= followed by the bookmark.
            linesToWrite.add(litquote+Defs.auID[lessonCount]+"00"+litquote+lcomma+litquote+"lesson"+litquote+lcomma+litquote+"web_launch"+litquote+lcomma+litquote+litquote+lcomma+litquote+litquote+lcomma+litquote+ keyFile +litquote+lcomma+litquote+this.maxScore+litquote+lcomma+litquote+masteryScore+litquote+lcomma+litquote+"ZenviNor"+litquote+lcomma+litquote+litquote+lcomma+litquote+"CBTLAUNCH="+ webLaunch + litquote+lcomma+litquote+litquote);

            // Topics are numbered from 1 again for each lesson.
            topicCount = 1;
			while(auExists(lessonCount, topicCount)){
			 	if (! options.isCourseLevelOnly()){
    				totalAUs++;
    				keyFile = local_keyfile_prefix;   // Each node gets the same url

                    // Turn a trailing X01 bookmark segment into X02.
                	webLaunch = validateWebLaunch(local_course.lessons[lessonCount].topics[topicCount].getBookmark().toString());

					// The topic number becomes two digits, so topic 3 gives "03" and topic 12
					// gives "12", and no topic id clashes with the lesson's "00".
					if (topicCount < 10) tempString = "0" + String.valueOf(topicCount);
					else tempString = String.valueOf(topicCount);

	                linesToWrite.add(litquote+Defs.auID[lessonCount]+tempString+litquote+lcomma+litquote+"topic"+litquote+lcomma+litquote+"web_launch"+litquote+lcomma+litquote+litquote+lcomma+litquote+litquote+lcomma+litquote+ keyFile +litquote+lcomma+litquote+this.maxScore+litquote+lcomma+litquote+masteryScore+litquote+lcomma+litquote+"ZenviNor"+litquote+lcomma+litquote+litquote+lcomma+litquote+"CBTLAUNCH="+ webLaunch + litquote+lcomma+litquote+litquote);

	                // Increment topicCount
	                topicCount++;
			 	}
			}
 		}
 			// Increment lessonCount
 			lessonCount++;
		}

    	keyFile = local_keyfile_prefix;
    	return (String[]) linesToWrite.toArray(new String[linesToWrite.size()]);
    }


    /**
     * Replaces a leading X01 in the last X segment of the
     * bookmark with X02.
     *
     * @param oldBookmarkStr The bookmark to validate
     * @return the new, valid bookmark
     */
    private String validateWebLaunch(String oldBookmarkStr) {

        // The bookmark must contain an X, or lastIndexOf returns -1 and substring throws. Only the
        // last X segment is checked: "AX03X015" becomes "AX03X025", but "AX01X03" stays unchanged.
        String temp = oldBookmarkStr.substring( oldBookmarkStr.lastIndexOf("X"), oldBookmarkStr.length());
        String newBookmarkStr = oldBookmarkStr.substring(0, oldBookmarkStr.lastIndexOf("X") );

        if (temp.startsWith("X01")) {
            temp = "X02" + temp.substring(3, temp.length());
        }
        newBookmarkStr = newBookmarkStr + temp;

        return newBookmarkStr;
    }

}
