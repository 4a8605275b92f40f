/*
 * Reads the Manifest_1.XML course manifest from the courses directory with a SAX unmarshaller into
 * a map keyed by course ID. From that map it builds course objects and keeps only the zipped ones,
 * ordered by media index. It also takes the current media number from the manifest file name on
 * disk and checks it against an expected number. The constructor must parse before setCourses,
 * which reads the map. Lookups by an unknown course ID throw NullPointerException.
 */
package com.zenvinor.installer.util.manifest;

import com.zenvinor.installer.course.CourseFactory;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class CourseManifestProcessor {

    public static final String MANIFEST_FILE_PREFIX = "Manifest_";
    public static final String MANIFEST_FILE_EXTENSION = ".XML";
    /**
     * The constructor always reads this name, whichever media is present.
     */
    private static final String DEFAULT_MANIFEST_FILE = MANIFEST_FILE_PREFIX + "1" + MANIFEST_FILE_EXTENSION;


    /**
     * Maps course ID to CourseManifestInfo. parseManifest replaces it with the unmarshaller's map.
     */
    private Hashtable courseMap = new Hashtable();
    /**
     * Null until setCourses runs.
     */
    private Vector courses = null;

    // Constructors
    public CourseManifestProcessor() throws IOException, SAXException {
	parseManifest(new File(CourseInformation.getCoursesDirectory(), DEFAULT_MANIFEST_FILE));
	setCourses();
    }


    // Get information from the manifest
    private void parseManifest(File file) throws SAXException, IOException {

	// Create an input source for the XML stream
	InputSource inputSource = new InputSource(new FileInputStream(file));

	// Create a XMLReader with an unmarshaller
	CourseUnmarshaller unmarshaller = new CourseUnmarshaller();
	// Asks for the Xerces parser class by name. Creation fails with SAXException if that class
	// cannot be loaded.
	XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
	// Do not resolve external entities
	xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	xmlReader.setContentHandler(unmarshaller);

	// Actually unmarshall the file
	xmlReader.setErrorHandler(unmarshaller);
	xmlReader.parse(inputSource);

	// The unmarshaller filled its map through the parse callbacks above.
	courseMap = unmarshaller.getCourseMap();

    }


    // This function scans the files in the courses directory and determines
    // the media for which the current media belongs
    public int getCurrentMediaIndex() throws FileNotFoundException {
	    File coursesDir = CourseInformation.getCoursesDirectory();

	    // The match is case-insensitive, so "manifest_2.xml" is also accepted.
	    String[] files = coursesDir.list( new FilenameFilter() {
		public boolean accept(File dir, String name) {
		    if (name.toLowerCase().endsWith(CourseManifestProcessor.MANIFEST_FILE_EXTENSION.toLowerCase()) &&
			name.toLowerCase().startsWith(CourseManifestProcessor.MANIFEST_FILE_PREFIX.toLowerCase()))
		    {
			return true;
		    }
		    else
		    {
			return false;
		    }
		}
	    });

	    // With no manifest on the media, the number cannot be known.
	    if (files.length == 0) {
		throw new FileNotFoundException("No manifest file found on current media");
	    }

	    // Only the first listed file is used. For "Manifest_10.XML", '_' is at 8 and '.' at 11,
	    // giving "10".
	    String cdNumberString  = files[0].substring(files[0].indexOf('_') + 1,
		files[0].indexOf('.'));
	    int mediaIndex = 0;
	    try {
		mediaIndex  = Integer.parseInt(cdNumberString);
	    } catch (NumberFormatException e) {
		// A name such as "Manifest_x.XML" ends up here.
		throw new FileNotFoundException("Manifest file is improperly named");
	    }
	    return mediaIndex;
    }

    public void verifyMediaSource(String courseID) throws MediaDiscrepancyException, FileNotFoundException {
	// The expected number is the one the manifest records for this course.
	int expectedMedia = ((CourseManifestInfo)courseMap.get(courseID)).getMediaIndex();
	int currentMedia = getCurrentMediaIndex();

	if (expectedMedia != currentMedia) {
	    throw new MediaDiscrepancyException();
	}
    }

    /**
     * Same check against a given number; the message gives both numbers.
     */
    public void verifyMediaSource(int expectedMedia) throws MediaDiscrepancyException, FileNotFoundException {
	int currentMedia = getCurrentMediaIndex();
	if (currentMedia != expectedMedia) {
            throw new MediaDiscrepancyException("Expected media: #" + expectedMedia + "  " + "Found media: #" + currentMedia);
        }
    }

    public int getMediaIndex(String courseID) {
	return ((CourseManifestInfo)courseMap.get(courseID)).getMediaIndex();
    }

    /**
     * Returns 0 for an empty map. Courses with index -1 never raise the maximum.
     */
    public int getMaxMediaIndex() {
        int max = 0;
        Enumeration keys = courseMap.keys();
        String key = null;
        CourseManifestInfo courseInfo = null;

        while(keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            courseInfo = (CourseManifestInfo)courseMap.get(key);

            if (max < courseInfo.getMediaIndex()) {
                max = courseInfo.getMediaIndex();
            }
        }

        Logger.logln("Maximum Index: " + max);
        return max;
    }

    public String getCourseVersion(String courseID) {
	return ((CourseManifestInfo)courseMap.get(courseID)).getVersion();
    }

    public String getCourseTitle(String courseID) {
	return ((CourseManifestInfo)courseMap.get(courseID)).getTitle();
    }

    /**
     * Builds one course per manifest entry at coursesDir/ID, adding ".zip" when the format is
     * ZIPPED.
     */
    private void setCourses() {
	courses = new Vector(courseMap.size());
	Enumeration keys = courseMap.keys();
	String key = null;
	String courseLocation = null;
	CourseManifestInfo courseInfo = null;
	ICourse course = null;


	while(keys.hasMoreElements()) {
	    key = (String)keys.nextElement();
	    courseInfo = (CourseManifestInfo)courseMap.get(key);
	    courseLocation = courseInfo.getCourseID();

            courseLocation = CourseInformation.getCoursesDirectory().getPath() + File.separator + courseLocation;
	    // This is an exact, case-sensitive match on "ZIPPED".
	    if (courseInfo.getFormat() != null && courseInfo.getFormat().equals("ZIPPED")) {
		courseLocation = courseLocation + ".zip";
	    }

	    // The factory can return null; such courses are skipped below.
	    course = CourseFactory.createCourse(courseLocation, courseInfo);
            // Only zipped courses are collected here; they are then sorted by
            // media index.
	    if (course != null && "ZIPPED".equals(courseInfo.getFormat())) {
		courses.addElement(course);
	    }
	}
        
        sortCourses();

    }
    /**
     * Stable bucket sort by media index 1..max. Indexes 2,1,2 come out as 1,2,2 in their original
     * relative order. Courses with an index below 1, or whose getCourseID is not a map key, are
     * dropped.
     */
    private void sortCourses() {
        Vector sortedCourses = new Vector(courses.size());
        ICourse course = null;
        String id = null;
        CourseManifestInfo courseInfo = null;
        int max = getMaxMediaIndex();
        for(int cnt=1; cnt<=max; cnt++) {
            for(int i=0; i<courses.size(); i++) {
                course = (ICourse)courses.elementAt(i);
                id = course.getCourseID();
                courseInfo = (CourseManifestInfo)courseMap.get(id);
                if(null != courseInfo) {
                    if (courseInfo.getMediaIndex() == cnt) {
                        sortedCourses.add(course);
                    }
                }
            }
        }
        courses = sortedCourses;
    }
    /**
     * Returns the sorted list itself, not a copy.
     */
    public Vector getCourses() {
	return courses;
    }
}
