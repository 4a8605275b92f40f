package com.zenvinor.aiccfilegen;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.util.CurriculumInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;

/**
 * Main class to process course data and generate all CBT files.
 * 
 */
public class CourseImporter {
    private Listener listener;
    private CourseInfoWriter infoWriter[];
    private CourseImporterOptions options;
    /**
     * Must equal the number of writers created in importSingleCourse.
     */
    private final static int NUM_FILES = 5;
    public final static String ADD_FILE = "added: ";
    public final static String DONE = "Done!";
    /**
     * Static, so every instance shares it; each constructor replaces it with the given properties
     * or with Props.getInstance().
     */
    static Properties props;
    /**
     * Static and set at most once: after the first constructor assigns it, readers passed to later
     * constructors are ignored.
     */
    private static CurriculumInfoReader cir = null;

    /**
     * Constructor used when there is no calling class and methods for looking at events or
     * configuration.
     * 
     * @param options
     */
    public CourseImporter(CourseImporterOptions options){
        this(options, null, null, null);        
    }

    /**
     * Constructor used when there is no calling class and methods for looking at events but there
     * may be a designated properties file or subpath file by the caller.
     * 
     * @param options
     */
    public CourseImporter(CourseImporterOptions options, Properties props, CurriculumInfoReader courseSubpathReader){
        this(options, null, props, courseSubpathReader);        
    }
    
    /**
     * Constructor used when there is a properties file but there are no methods for looking 
     * at events.
     * 
     * @param options
     */
    public CourseImporter(CourseImporterOptions options, Properties props){
        this(options, null, props, null);        
    }

    /**
     * Constructor used when there is no calling class that will have methods for looking at 
     * events or no designated properties file.
     * 
     * @param options
     */
    public CourseImporter(CourseImporterOptions options, Listener listener){
        this(options, listener, null, null);
    }    
    
    /**
     * Constructor
     * 
     * @param options_
     * @param listener
     * @param props
     * @param courseSubpathReader
     */
    public CourseImporter(CourseImporterOptions options_, Listener listener, Properties props, CurriculumInfoReader courseSubpathReader){
        options = options_;
        this.infoWriter = new CourseInfoWriter[NUM_FILES];
        if(props == null){
            CourseImporter.props = Props.getInstance();
        }else{
            CourseImporter.props = props;
        }
        this.listener = listener;     
        if(cir == null && courseSubpathReader == null){
	        try {
	            // If the file is not found, the trace is printed, cir stays null, and the next
	            // constructor tries again.
	            cir = new CurriculumInfoReader(options.getRootDir() + Defs.playerSubpath);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        }	        
        }else if (cir == null && courseSubpathReader != null){
        	cir = courseSubpathReader;
        }
    }

    /**
     * Do import
     */
    public void doImport(){
        options.show();
        String course_prefs_dir = options.getRootDir() + Defs.playerSubpath;
        // List all the prefs files in the directory
        String[] courses =
                (new CourseLister(course_prefs_dir)).getCourses();

        // Every listed prefs file is imported in turn with the same options object; DONE is sent
        // once, after the last course.
        for(int i=0; i < courses.length; i++){
        	// Instantiate CourseData from infile
            CourseData course =
                new CourseData(new
                    File(course_prefs_dir + File.separator +
                        courses[i]));

        	importSingleCourse(options, course, course_prefs_dir, courses[i]);
        }
        if(listener!=null)listener.update(DONE);
    }
    

    public void importSingleCourse(CourseImporterOptions options, CourseData course,
    			String prefsDirectory, String courseID) {
    
        // Instantiate writer objects
    	boolean originalCourseLevelOnlyValue = options.isCourseLevelOnly();
    	// Sim courses are forced to course-level-only for this one course. The options object is
    	// shared by all five writers, and the flag is restored after all files are written.
    	if(CurriculumInfoReader.isSimCourse(courseID) && !options.isCourseLevelOnly()){
    		originalCourseLevelOnlyValue = options.isCourseLevelOnly();
    		options.setCourseLevelOnly(true);
    	}
        // A fresh set of writers is made for each course, replacing those of the previous course.
        infoWriter[0] = new AUInfoWriter(options, course, prefsDirectory, courseID);
        infoWriter[1] = new DESInfoWriter(options, course, prefsDirectory, courseID);
        infoWriter[2] = new CSTInfoWriter(options, course, prefsDirectory, courseID);
        infoWriter[3] = new ORTInfoWriter(options, course, prefsDirectory, courseID);
        infoWriter[4] = new CRSInfoWriter(options, course, prefsDirectory, courseID);

        for(int i=0; i < NUM_FILES; i++){
           	if(infoWriter[i].writeFile() && listener!=null)listener.update(ADD_FILE + infoWriter[i].getFileName());
        }
        if(CurriculumInfoReader.isSimCourse(courseID)){
        	options.setCourseLevelOnly(originalCourseLevelOnlyValue);
        }
    }

}
