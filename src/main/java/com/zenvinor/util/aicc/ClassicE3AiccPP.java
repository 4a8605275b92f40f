/*
 * Finds Classic and E3 courses under a content root and drives the conversion of each course's
 * .au, .crs and .cst files. main parses the command line and builds the parser. processFiles
 * collects courses into a path-to-name table, then for each one sets the locale, E3 flag and SPCSF
 * reader before passing it to processCourse. The per-course steps keep their state in fields:
 * initialize clears it, initFilenames derives input and output paths, parseData loads the three
 * files, fixupData edits the .crs data and emitFiles writes everything out.
 */
package com.zenvinor.util.aicc;

import com.zenvinor.installer.course.Course;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.util.SpcsfReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Input parser class for Classic and E3 courses (No SCORM courses)
 */
public class ClassicE3AiccPP extends InputParser
{
    // The name of the content directory underneath the Servlet Home.
    // This relative name is used in a launch URL that points to content to execute.
    public static final String DEFAULT_CONTENT_DIRECTORY = "cbtlib";
    public static final String METADATA_DIR_NAME = "metadata";
    public static final String AICC_FILE_PREFIX = "aicc_";

    private static final String DIR_SEPARATOR = File.separator;
    private static final String URL_SEPARATOR = "/";
    private static final String SUMMARY_PAGE_EXT = ".htm";
    
    protected static final int CLASSIC_COURSE_TYPE = 0;
    protected static final int E3_COURSE_TYPE = 1;
   
    protected String pathToContent;
    protected String coursenumber;
    protected String courseLocale = "";
    
    protected CommandLine cl;

    protected boolean singleAU;

    protected String auFile;
    protected String crsFile;
    protected String cstFile;
    protected String auOutFile;
    protected String crsOutFile;
    protected String cstOutFile;
    
    protected boolean isE3;
	
    protected AiccCstFile	cstResults;
    /**
     * The key is the course directory, or for an E3 course each locale directory under metadata.
     * The value is the course name, so an E3 course appears once per locale.
     */
    protected Hashtable courses = new Hashtable();  // course path, course name
    /**
     * Holds an E3 course name once per locale; it is only used for contains checks.
     */
    protected Vector e3Courses = new Vector();
    protected SpcsfReader spcsfReader = null;
    
    //---
    //  User interface
    //---
    public static void main( String args[] )
    {
    	main(args, true);
    }

    public static void main( String args[], boolean verifyOutDir )
    {
        String pathToContent = "";
        
        CommandLine cl = new CommandLine();
        
		try
		{
			// A missing content path, a missing option value or an unknown option all arrive as
			// ArrayIndexOutOfBoundsException, which ends in the usage text and exit code 1.
			pathToContent = args[ 0 ];
        	cl.processCommonOptions(args, 1, null); 
        	
        	if (verifyOutDir)
        		verifyOptions(cl);
		}
		catch ( ArrayIndexOutOfBoundsException ai )
		{
		    showUsage( "com.zenvinor.util.aicc.ClassicE3AiccPP", cl);
		    System.exit( 1 );
		}
		
        ClassicE3AiccPP pp = new ClassicE3AiccPP( pathToContent, cl );
        pp.processFiles();
        
        System.out.println("Done.");
    }

	
	public static void verifyOptions(CommandLine cl) 
	{
		String s = cl.getOption(CommandLine.OUTPUT_DIR);
		// getOption returns "" when -outdir was not given, so the user is asked before the
		// originals are overwritten.
		if ("".equals(s))
		{
			if (confirmOverwrite())
				return;
			
			System.out.println("Files unchanged. Exiting.");
			System.exit(1);
		}
	}

	private static boolean confirmOverwrite() 
	{
		int i = 0;
		
		System.out.println("You have not specified an output directory (-outdir).\nDo you want to overwrite the originals? (n)");
		
		try 
		{
			InputStreamReader is = new InputStreamReader(System.in);
			// Reads a single character. Only a lowercase 'y' proceeds; "Y", an empty line or end
			// of input (-1) all decline.
			i = is.read();
		} 
		catch (IOException e) 
		{
			System.out.println("Could not confirm overwrite. Cannot continue.");
			return false;
		}
		
		// Make sure only 'y' lets the overwrite through
		if (i == 'y')
			return true;
		return false;
	}

	
    protected static void showUsage( String className, CommandLine cl )
	{
		System.out.println( "usage: " + className + " <pathToContent> " + cl.getShortUsageText());
		System.out.println( "Where:" );
		System.out.println( "<pathToContent>: path to top-level content install directory" );
		System.out.println(cl.getLongUsageText());
	}
	

    //---
    //  Constructor
    //---
    public ClassicE3AiccPP( String pathToContent, CommandLine cl )
    {
		info( "Searching for content in: " + pathToContent );
		this.pathToContent = pathToContent;
		
		this.cl = cl;
    }

    public void processFiles()
	{
		String rootDir = pathToContent;
    	getClassicE3Courses(rootDir, cl.getOption(CommandLine.ONE_COURSE));

		// Hashtable keys come in no defined order, so courses are processed in no fixed sequence.
		for (Enumeration e = courses.keys(); e.hasMoreElements(); )
		{
			// E3 courses are keyed by their locale directory; the SPCSF file
			//  is then read from the course folder using the locale
			courseLocale = "";
			
			String coursePath = (String)e.nextElement();
			String courseName = (String)courses.get(coursePath);
			
			isE3 = false;
			if (e3Courses.contains(courseName))
			{
				// For a path ending in metadata/en this yields "en", and the SPCSF reader for
				// course abc is then looked up as abc_en in that course's folder.
				courseLocale = coursePath.substring(coursePath.lastIndexOf(File.separator)+1, coursePath.length());
				spcsfReader = CourseInformation.getSpcsfReader(pathToContent + File.separator +
						Course.CBTLIB_COURSE_LOCATION + File.separator + courseName, 
						courseName + "_" + courseLocale);
				
				isE3 = true;
			}
			else
			{
				spcsfReader = CourseInformation.getSpcsfReader(coursePath, courseName);
			}
			
	    	processCourse(coursePath, courseName);
		}
	}

	/**
     * Initialize a course conversion
     */
    public void initialize( String coursenumber )
    {
		// Clears the previous course's results and paths. initFilenames must run after this and
		// before parseData, which opens the paths it sets.
		this.coursenumber = coursenumber;

		// Reset result objects
		crsResults = null;
		auResults = null;

		auFile = null;
		crsFile = null;
		cstFile = null;
		auOutFile = null;
		crsOutFile = null;
		cstOutFile = null;
    }

    public void parseData() throws IOException, ConversionException
	{
		auResults = new AiccAuFile( auFile, this );
		crsResults = new AiccCrsFile( crsFile, this );
		cstResults = new AiccCstFile( cstFile, this );
	}

    /**
     *  Fix up some data
     */
    protected void fixupData()
	{
		// Needs parseData to have run first, since each step changes the loaded results.
		verifyTotalBlocks();
		
		fixupAUFileName(cl);
		
		fixupCRSFileName();
    }

    private void fixupCRSFileName() 
    {
    	// Without an SPCSF reader, the .crs creator, system and duration fields stay as they were
    	// read.
    	if (spcsfReader == null)
    		return;
    	
    	String length = spcsfReader.getDuration();     
		crsResults.setDataField( "Course_Creator", "SmartForce" );
		
		if (isE3)
			crsResults.setDataField( "Course_System", "SmartForce Development" );
		else
			crsResults.setDataField( "Course_System", "SmartForce Stylus" );
		crsResults.setDataField( "Duration", length );
	}

	private void verifyTotalBlocks()
	{
		int blocks = cstResults.records.size();
		// Total_Blocks is one less than the .cst record count: 5 records give "4", and an empty
		// .cst gives "-1".
		blocks--;
		crsResults.setDataField( "Total_Blocks", new Integer( blocks ).toString() );
    }

    protected void emitFiles()
	{
		crsResults.writeFile( crsOutFile );
		auResults.writeFile( auOutFile );	
		cstResults.writeFile( cstOutFile );
    }
    

    public void initFilenames( String pathToCourse )
    {
		String pathToSource = pathToCourse;
		String pathToTarget;
		
		String outDir = cl.getOption(CommandLine.OUTPUT_DIR);

		// Without -outdir, outputs overwrite the inputs. With it, E3 output goes into a per-locale
		// subfolder that is created if missing, e.g. outdir /out, locale en and course abc give
		// /out/en/aicc_abc.au, while all classic courses share /out itself.
		if (outDir != null && outDir.length() > 0)
		{
			pathToTarget = outDir;
			if (courseLocale != null && !courseLocale.equals(""))
			{
				pathToTarget += DIR_SEPARATOR + courseLocale;
				File tgt = new File(pathToTarget);
				if (!tgt.exists())
					tgt.mkdirs();
			}
		}
		else
		{
			pathToTarget = pathToSource;
		}

		auFile = pathToSource + DIR_SEPARATOR + AICC_FILE_PREFIX + coursenumber + ".au";
		auOutFile = pathToTarget + DIR_SEPARATOR + AICC_FILE_PREFIX + coursenumber + ".au";

		crsFile = pathToSource + DIR_SEPARATOR + AICC_FILE_PREFIX + coursenumber + ".crs";
		crsOutFile = pathToTarget + DIR_SEPARATOR + AICC_FILE_PREFIX + coursenumber + ".crs";

		cstFile = pathToSource + DIR_SEPARATOR + AICC_FILE_PREFIX + coursenumber + ".cst";
		cstOutFile = pathToTarget + DIR_SEPARATOR + AICC_FILE_PREFIX + coursenumber + ".cst";
    }

    protected String getSummaryPagePath()
	{
		StringBuffer buf = new StringBuffer();
		String launchPath =  cl.getOption(CommandLine.LAUNCH_PATH);

		if(launchPath != null && launchPath.length() > 0)
		{
			buf.append(launchPath + URL_SEPARATOR);
		}
		// With launch path lp, course abc and locale en the result is
		// lp/cbtlib/abc/metadata/en/abc.htm; with neither a launch path nor a locale it is
		// cbtlib/abc/abc.htm.
		buf.append(DEFAULT_CONTENT_DIRECTORY + URL_SEPARATOR);
		buf.append(coursenumber + URL_SEPARATOR);

		if (courseLocale != null && !courseLocale.equals(""))
			buf.append(METADATA_DIR_NAME + URL_SEPARATOR + courseLocale + URL_SEPARATOR);

		// Since this is for classic or E3 courses, we can just assume that the
		// summary page is {course_number}.htm
  
		buf.append(coursenumber + SUMMARY_PAGE_EXT);
		return buf.toString();
    }

    
    
    public void getClassicE3Courses(String rootDir, String coursePath)
    {
    	File cbtRoot = new File(rootDir + DIR_SEPARATOR + Course.CBTLIB_COURSE_LOCATION);
    	
    	// A -course value is loaded as given, without the existence and course-type checks applied
    	// when scanning; "" means scan every entry.
    	if (!coursePath.equals(""))
    	{
    		loadCourse(new File(cbtRoot, coursePath), coursePath);
    	}
    	else 
    	{
    		// A missing content root leaves the course table empty, so processFiles has nothing to
    		// do.
    		if(!cbtRoot.exists() || !cbtRoot.isDirectory())
    			return;
    		
	    	String[] courseList = cbtRoot.list();
	    	File f;
	    	
	    	for (int i=0; i < courseList.length; i++)
	    	{
	    		f = new File(cbtRoot, courseList[i]);
	
	    		if (CourseInformation.isClassicOrE3Course(f.getPath()))
	    			loadCourse(f, courseList[i]);
	    	}
    	}
    }
    
    public AiccCstFile getCstResults()
    {
    	return cstResults;
    }

    // Classic and E3 courses can be distinguished when searching for directories. If a course
    // directory has a subdirectory called "metadata", it is an E3 course.
    protected void loadCourse(File courseDir, String courseName)
    {
    	File metaDataDir = new File(courseDir, METADATA_DIR_NAME);
   
    	// A metadata folder with no locale subdirectories adds nothing, so that course is skipped;
    	// plain files inside metadata are ignored.
    	if (metaDataDir.exists() && metaDataDir.isDirectory())
		{
			// Add an entry for each locale
			String[] locales = metaDataDir.list();
			File locale;
			
			for (int i = 0; i < locales.length; i++)
			{
				locale = new File(metaDataDir, locales[i]);
				if (locale.exists() && locale.isDirectory())
				{
					courses.put(locale.getPath(), courseName);
					e3Courses.addElement(courseName);
				}
			}
		}
		else
			courses.put(courseDir.getPath(), courseName);
    }
    
}
