/*
 * SAX handler that turns each course element of the manifest into a CourseManifestInfo stored by
 * course ID. The fields hold the child-element text of the course being read. A course start tag
 * clears them, characters stores text in the field named by the last opened element, and a course
 * end tag trims the values, normalizes the ID's case by course type, parses the media number and
 * stores the result. Element names are compared in lower case.
 */
package com.zenvinor.installer.util.manifest;

import com.zenvinor.installer.course.BusinessSkillsCourse;
import com.zenvinor.installer.course.CCACourse;
import com.zenvinor.installer.course.ClassicCourse;
import com.zenvinor.installer.course.E3Course;
import com.zenvinor.installer.course.GenericAiccCourse;
import com.zenvinor.installer.course.LOTCourse;
import com.zenvinor.installer.course.LegacyITCourse;
import com.zenvinor.installer.course.MentoringAssetCourse;
import com.zenvinor.installer.course.PassiveCourse;
import com.zenvinor.installer.course.SkillSimCourse;
import com.zenvinor.installer.util.Logger;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class CourseUnmarshaller extends DefaultHandler {

    /**
     * Filled by endElement; one entry per distinct course ID.
     */
    private Hashtable courseMap = new Hashtable();

    private String title = null;
    private String courseid = null;
    private String coursetype = null;
    private String format = null;
    private String version = null;
    private String cdnumber = null;

    /**
     * Lower-cased name of the last started element, or "" once its text has been taken.
     */
    private String element = null;

    public Hashtable getCourseMap() {
	return courseMap;
    }

    /* Start of SAXContentHandler implementation */
    public void startElement(String uri, String localName, String qName, Attributes atts)
		throws SAXException
    {
        // Clearing here keeps one course's values from carrying over into the next.
        if (localName.toLowerCase().equals("course")) {
	    title = null;
	    courseid = null;
	    coursetype = null;
	    format = null;
	    version = null;
	    cdnumber = null;
        }

	element = localName.toLowerCase();
    }


    public void characters(char[] ch, int start, int length) throws SAXException {
	String val = new String(ch, start, length);
        // Whitespace between tags arrives with element "" or a container name and matches nothing.
        if (element.equals("title")) {
            title = val;
        } else if (element.equals("courseid")) {
            courseid = val;
        } else if (element.equals("coursetype")) {
            coursetype = val;
        } else if (element.equals("format")) {
            format = val;
        } else if (element.equals("version")) {
            version = val;
        } else if (element.equals("cdnumber")) {
            cdnumber = val;
        }

	// Only the first text chunk after a start tag is kept. If the parser splits the text, the
	// later chunks are dropped.
	element = "";
    }


    // This function is called after an XML element is parsed
    public void endElement(String uri, String localName, String qName) throws SAXException {
	if (localName.toLowerCase().equals("course")) {
	    CourseManifestInfo manifestInfo = new CourseManifestInfo();

	    // Fill in the manifest information for this object
	    if (title != null) {
		title = title.trim();
	    }
	    manifestInfo.setTitle(title);

	    if (courseid != null) {
		// The ID's case is normalized by the raw trimmed type, before the type itself is trimmed
		// below.
		courseid = forceCourseIdCase(courseid.trim(), coursetype.trim());
	    }
	    manifestInfo.setCourseID(courseid);

	    if (coursetype != null) {
		coursetype = coursetype.trim();
	    }
	    manifestInfo.setCourseType(coursetype);

	    if (format != null) {
		format = format.trim();
	    }
	    manifestInfo.setFormat(format);

	    if (version != null) {
		version = version.trim();
	    }
	    manifestInfo.setVersion(version);

	    // A missing number gives parseInt(null), which throws NumberFormatException. Untrimmed
	    // text such as " 2" throws too, and both become -1.
	    try {
		manifestInfo.setMediaIndex(Integer.parseInt(cdnumber));
	    } catch (NumberFormatException e) {
		manifestInfo.setMediaIndex(-1);
	    }

	    // Store the new manifest information on the hashtable
	    courseMap.put(courseid, manifestInfo);

	    Logger.logln(manifestInfo.toString());
	}

    }

    /**
     * Maps each short type code and its "_ss_" form to a course class, using a fresh instance to
     * normalize the ID's case. Matching is exact and case-sensitive, so "ss" falls through to the
     * last branch.
     */
    protected String forceCourseIdCase(String courseId, String courseType)
    {
        if (courseType.equals("SS") || courseType.equals("_ss_bs"))
        {
            return new BusinessSkillsCourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("CCA"))
        {
            return new CCACourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("SIM") || courseType.equals("_ss_sim"))
        {
            return new SkillSimCourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("IT") || courseType.equals("_ss_legacy"))
        {
            return new LegacyITCourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("E3") || courseType.equals("TP") || courseType.equals("_ss_e3") || courseType.equals("_ss_tp") || courseType.equals("_ss_practicelabs"))
        {
            return new E3Course().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("SF") || courseType.equals("_ss_classic"))
        {
            return new ClassicCourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("LOT") || courseType.equals("_ss_lot"))
        {
            return new LOTCourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("PAS") || courseType.equals("_ss_eg"))
        {
            return new PassiveCourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("MNT") || courseType.equals("_ss_mentor") || courseType.equals("_ss_live_mentor"))
        {
            return new MentoringAssetCourse().forceCourseIDCase(courseId);
        }
        else if (courseType.equals("GEN") || courseType.equals("_ss_cust_course"))
        {
            return new GenericAiccCourse().forceCourseIDCase(courseId);
        }
        else
        {
            // Other course types keep the ID as given
            return courseId;
        }
    }

    /**
     * These handlers log instead of throwing. Errors and warnings therefore do not stop the parse.
     */
    public void error(SAXParseException e) {
	log("Error", e);
    }


    public void fatalError(SAXParseException e) {
	log("Fatal error", e);
    }


    public void warning(SAXParseException e) {
	log("Warning", e);
    }


    /**
     * Logs the message and the line and column the parser reports.
     */
    private void log(String type, SAXParseException e) {
        Logger.logln(type + " encountered unmarshalling courses: " + e.getMessage());
	Logger.logln(type + " occurred at line: " + e.getLineNumber() + " column: " + e.getColumnNumber());
    }


}
