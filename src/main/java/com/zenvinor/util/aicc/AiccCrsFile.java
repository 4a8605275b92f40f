package com.zenvinor.util.aicc;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * <p>
 * <br>This object used to represent an AiccCrsFile converted into a Hashtable implementation
 * The hashtable implementation will contain a Course hashtables 
 * </p>
 */
public class AiccCrsFile extends AiccFile
{

	/**
	 * Maps each lowercased section name to a Hashtable of lowercased keys and values. The
	 * Course_Description section may instead hold a plain String until it is converted.
	 */
	Hashtable data;

    /** Course section */
    protected static final String COURSE = "Course";
    /** Course section marker */
    protected static final String COURSE_MARKER = "[" + COURSE + "]";

    /** Course_Behavior section */
    protected static final String COURSE_BEHAVIOR = "Course_Behavior";
    /** Course_Behavior section marker */
    protected static final String COURSE_BEHAVIOR_MARKER = "[" + COURSE_BEHAVIOR + "]";

    /** Course_Description section */
    protected static final String COURSE_DESCRIPTION_KEY = "Course_Description";
    /** Course_Description section marker */
    protected static final String COURSE_DESCRIPTION_MARKER = "[" + COURSE_DESCRIPTION_KEY + "]";

	/** Total AUs */
	public static final String TOTAL_AUS = "Total_AUs";
	/** Max Fields */
	public static final String MAX_FIELDS_CST = "Max_Fields_CST";
	/** Max Fields */
	public static final String MAX_FIELDS_ORT = "Max_Fields_ORT";
	/** Total Blocks */
	public static final String TOTAL_BLOCKS = "Total_Blocks";
    /** Course_Title */
    public static final String COURSE_TITLE = "Course_Title";
    /** Version */
    public static final String VERSION = "Version";
   /** CourseDescription */
    public static final String COURSE_DESCRIPTION = "CourseDescription";
    /** Duration */
    public static final String DURATION = "Duration";
    /** Target Audience key of the old style description */
    public static final String TARGET_AUDIENCE_OLD_KEY = "Target Audience";
    /** TargetAudience */
    public static final String TARGET_AUDIENCE = "TargetAudience";
    /** Colon */
    public static final String COLON_DELIMITER = ":";
    /** Period */
    public static final String PERIOD = ".";

    /** Course_Creator */
    public static final String COURSE_CREATOR = "Course_Creator";
    /** Course_System */
    public static final String COURSE_SYSTEM = "Course_System";


    /**
     * The order here is the order fields are written by getFields. Keys are looked up in
     * lowercase.
     */
    protected String[] courseFields =
      {
        COURSE_CREATOR,
        "Course_ID",
        COURSE_SYSTEM,
        COURSE_TITLE,
        "Level",
        AiccCrsFile.MAX_FIELDS_CST,
        TOTAL_AUS,
        AiccCrsFile.TOTAL_BLOCKS,
        AiccCrsFile.VERSION,
		AiccCrsFile.MAX_FIELDS_ORT,
		"Total_Complex_Obj",
		"Total_Objectives"
      };

    protected String[] courseBehaviorFields =
      {
        "Max_Normal"
      };

    protected String[] courseDescriptionFields =
      {
        COURSE_DESCRIPTION,
        TARGET_AUDIENCE,
        DURATION
      };

    /**
     * Leaves data null; a subclass must fill it before any accessor is used.
     */
    protected AiccCrsFile()
    {
        super();
    }

    /**
     * Constructor for the AiccCrsFile object
     *
     * @param is       *
     * @param fileName * @exception ConversionException
     */
    public AiccCrsFile(InputStream is, String fileName) throws ConversionException
    {
        try
        {
            data = new InputParserImpl().parseIniFile(fileName, is);
        }
        catch (Exception e)
        {
            throw new ConversionException(fileName, "Could not parse CRS file " + fileName + e.getLocalizedMessage());
		}
    }

    /**
     * Constructor for the AiccCrsFile object
     *
     * @param fileName * @exception ConversionException
     */
    public AiccCrsFile(String fileName) throws ConversionException
    {
        try
        {
            data = new InputParserImpl().parseIniFile(fileName);
        }
        catch (Exception e)
        {
            throw new ConversionException(fileName, "Could not parse CRS file " + fileName + e.getLocalizedMessage());
		}
    }

    /**
     * Constructor for the AiccCrsFile object
     *
     * @param p        *
     * @param fileName * @exception ConversionException
     */
    public AiccCrsFile(String fileName, InputParser p) throws ConversionException
    {
        try
        {
            // Only this constructor converts an old-style description; the other two keep it as
            // read.
            data = p.parseIniFile(fileName);
           
            convertCourseDescription();
            
        }
        catch (Exception e)
        {
            throw new ConversionException(fileName, "Could not parse CRS file " + fileName + e.getLocalizedMessage());
		}
    }

    /**
     * getOutput
     *
     * @return String - Java String data
     */
    @Override
    protected String getOutput()
    {
        // Sections are written in the order Course, Course_Behavior, Course_Description.
        StringBuffer sb = new StringBuffer();
        sb.append(getCourseFields());
        sb.append(getCourseBehaviorFields());
        sb.append(getCourseDescription());
        return sb.toString();
    }
    
    /**
     * Converts old style COURSE_DESCRIPTION into new style.
     */
    public void convertCourseDescription(){
    	
    	if (data == null) return;
    	
    	// toString works on both forms. A converted Hashtable prints its lowercased
    	// "coursedescription" key, which the next check detects.
    	Object description = data.get(COURSE_DESCRIPTION_KEY.toLowerCase());
    	if (description == null) return;
    	String courseDescription = description.toString();
    	
    	// if we're already converted then return
    	if(courseDescription.indexOf(COURSE_DESCRIPTION.toLowerCase()) != -1)return; 
    	
    	if (courseDescription != null && !courseDescription.equals("")){
    		
    		Hashtable subTable = new Hashtable();
    		
    		// Example: "Intro. Target Audience: Managers. Duration: 2 hours." gives targetaudience
    		// "Managers." and leaves "Intro.  Duration: 2 hours.".
    		String targetAudience = getKeyFromCourseDescription(courseDescription, TARGET_AUDIENCE,
    				TARGET_AUDIENCE_OLD_KEY+COLON_DELIMITER,subTable);
       		
    		// Continuing the example, duration becomes "2 hours." and the remainder trims to
    		// "Intro.", which becomes coursedescription.
    		String durationStripped = getKeyFromCourseDescription(targetAudience, DURATION, 
    				DURATION+COLON_DELIMITER,subTable);

    		subTable.put(COURSE_DESCRIPTION.toLowerCase(), durationStripped.trim());
    		
    		// Replacing the String with a table lets getFields write the section as key=value
    		// lines.
    		data.put(COURSE_DESCRIPTION_KEY.toLowerCase(), subTable);
    	}
 
    }
    
    /**
     * Parses the old style COURSE_DESCRIPTION for the the key indicated by searchPattern.
     * Extracts the value and inserts in temp hashtable.
     * Returns String with key/value pair removed.
     * @param courseDescription
     * @param key
     * @param searchPattern
     * @param temp
     * @return the description with the key/value pair removed
     */
    private String getKeyFromCourseDescription(String courseDescription, String key, String searchPattern, Hashtable temp){
    	String stripped = courseDescription;
       	if (courseDescription.toLowerCase().indexOf(searchPattern.toLowerCase()) != -1){
       		
    		// The value runs from just after the pattern through the first period that follows, so
    		// the stored value keeps its trailing period.
    		int targetAudienceStart = courseDescription.toLowerCase().indexOf(searchPattern.toLowerCase())+ searchPattern.length();
    		int targetAudienceEnd = courseDescription.toLowerCase().indexOf(PERIOD,
    				courseDescription.toLowerCase().indexOf(searchPattern.toLowerCase()))+1;
    		if (targetAudienceEnd == 0) targetAudienceEnd = courseDescription.length();
    		String audience = courseDescription.substring(targetAudienceStart,targetAudienceEnd);
    		temp.put(key.toLowerCase(), audience.trim());
    		stripped = courseDescription.substring(0, courseDescription.toLowerCase().indexOf(searchPattern.toLowerCase()))
    		+ courseDescription.substring(targetAudienceEnd,
    				courseDescription.length());  		
       	}

    	return stripped;
    }
    
    /**
     * setDataField
     *
     * @param name  
     * @param value
     */
    public void setDataField(String name, String value)
    {
        // Names are matched case-sensitively here, unlike getDataField. The Course fields are
        // tried first, then Course_Behavior, then Course_Description. An unknown name is ignored.
        boolean isFound = false;
        
        // get the hashtable for the section
        Hashtable table = (Hashtable) data.get(COURSE.toLowerCase());

        for (int i = 0; i < courseFields.length; i++)
        {
            String s = courseFields[i];
            if (s.equals(name))
            {
                table.put(s.toLowerCase(), value);
                data.put(COURSE.toLowerCase(), table);
                isFound = true;
            }
        }

        if (!isFound)
        {
            // get the hashtable for the section
            table = (Hashtable) data.get(COURSE_BEHAVIOR.toLowerCase());

            for (int i = 0; i < courseBehaviorFields.length; i++)
            {
                String s = courseBehaviorFields[i];
                if (s.equals(name))
                {
                    table.put(s.toLowerCase(), value);
                    data.put(COURSE_BEHAVIOR.toLowerCase(), table);
                    isFound = true;
                }
            }
        }
        
        if (!isFound && data.get(COURSE_DESCRIPTION_KEY.toLowerCase()) instanceof Hashtable)
        {
            // get the hashtable for the section
            table = (Hashtable) data.get(COURSE_DESCRIPTION_KEY.toLowerCase());

            for (int i = 0; i < courseDescriptionFields.length; i++)
            {
                String s = courseDescriptionFields[i];
                if (s.equals(name))
                {
                    table.put(s.toLowerCase(), value);
                    data.put(COURSE_DESCRIPTION_KEY.toLowerCase(), table);
                    isFound = true;
                }
            }
        }
    }

    /**
     * getDataField
     *
     * @param name  * @return String
     */
    public String getDataField(String name)
    {
        // get the hashtable for the section
        Hashtable table = (Hashtable) data.get(COURSE.toLowerCase());

        for (int i = 0; i < courseFields.length; i++)
        {
            String s = courseFields[i];
            if (s.equalsIgnoreCase(name))
            {
                return (String) table.get(s.toLowerCase());
            }
        }

        // get the hashtable for the section
        table = (Hashtable) data.get(COURSE_BEHAVIOR.toLowerCase());

        for (int i = 0; i < courseBehaviorFields.length; i++)
        {
            String s = courseBehaviorFields[i];
            if (s.equalsIgnoreCase(name))
            {
                return (String) table.get(s.toLowerCase());
            }
        } 
        
        // get the hashtable for the section
        Object description = data.get(COURSE_DESCRIPTION_KEY.toLowerCase());
        table = description instanceof Hashtable ? (Hashtable) description : new Hashtable();

        for (int i = 0; i < courseDescriptionFields.length; i++)
        {
            String s = courseDescriptionFields[i];
            if (s.equalsIgnoreCase(name))
            {
                return (String) table.get(s.toLowerCase());
            }
        }
        
        
        // An unknown name gives ""; a known field with no value gives null.
        return "";
    }

    /**
     * getCourseFields
     *
     * @return String - Java String of section data
     */
    protected String getCourseFields()
    {
        return getFields(COURSE_MARKER, COURSE, courseFields);
    }

    /**
     * getCourseBehaviorFields
     *
     * @return String - Java String of section data
     */
    protected String getCourseBehaviorFields()
    {
        return getFields(COURSE_BEHAVIOR_MARKER, COURSE_BEHAVIOR, courseBehaviorFields);
    }

    /**
     * getCourseDescription
     *
     * @return String - Java String of section data
     */
    protected String getCourseDescription()
    {
    	String fields = "";
    	// a file read without the section is written without it
    	if (data.get(COURSE_DESCRIPTION_KEY.toLowerCase()) == null) return fields;
    	// an unconverted description is stored as a plain string
    	try{
    		fields = getFields(COURSE_DESCRIPTION_MARKER,
                COURSE_DESCRIPTION_KEY, courseDescriptionFields);
    	}
    	catch (ClassCastException cce){
    		// The raw text follows the marker as is, with no CRLF added after it.
    		fields = COURSE_DESCRIPTION_MARKER + "\r\n" + 
    				data.get(COURSE_DESCRIPTION_KEY.toLowerCase()).toString();
    	}
        
        
        return fields;
    }
    
    /**
     * setCourseDescription
     *
     * @param str the course description
     */
    public void setCourseDescription(String str)
    {
    	
          
       // Storing a plain String undoes any conversion, so the section is written raw afterwards.
       data.put(COURSE_DESCRIPTION_KEY.toLowerCase(),	str);

    }

    /**
     * getFields
     *
     * @param marker      
     * @param name        
     * @param fieldNames  
     * @return String
     */
    private String getFields(String marker, String name, String[] fieldNames)
    {
        // Empty or missing values are left out. Names keep the case of fieldNames, for example
        // "Course_Title=Intro\r\n".
        StringBuffer sb = new StringBuffer();
        sb.append(marker);
        sb.append("\r\n");

        // get the hashtable for the section
        Hashtable table = (Hashtable) data.get(name.toLowerCase());

        for (int i = 0; i < fieldNames.length; i++)
        {
            String s = fieldNames[i];
            String value = (String) table.get(s.toLowerCase());
            if (value != null && value.length() > 0)
            {
                sb.append(s);
                sb.append("=");
                sb.append(value);
                sb.append("\r\n");
            }
        }

        return sb.toString();
    }

    /**
     * size
     *
     * @return int - size of data object
     */
    @Override
    public int size()
    {
        // Counts sections, not fields.
        return data.size();
    }

    /**
     * dump
     *
     */
    @Override
    public void dump()
    {
        System.out.println(data.toString());
    }

}
