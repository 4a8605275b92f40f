/*
 * Parses the converter's command-line options into a name-to-value table and supplies their usage
 * text. processCommonOptions walks the arguments from a start index. Options that take a value
 * consume the next argument, -singleAU stores "1", and a repeated option keeps its last value.
 * getOption maps an absent option to "", while getRawOption returns null for it, so only the raw
 * form can tell an absent option from an empty one.
 */
package com.zenvinor.util.aicc;

import java.util.Hashtable;

/**
 * General utility class for processing command line options 
 *
 */
public class CommandLine
{
   // Parsed option values keyed by option name
	protected Hashtable options;
	
    public static final String ONE_COURSE = "-course";
    public static final String OUTPUT_DIR = "-outdir";
    public static final String LAUNCH_PATH = "-launchpath";
    public static final String SINGLE_AU = "-singleAU";
    public static final String AU_MASTERY_SCORE = "-aumasteryscore";
    
	public static final String SINGLE_AU_FLAG_ON = "1";
	public static final String SINGLE_AU_FLAG_OFF = "0";
	
	public CommandLine()
	{
		options = new Hashtable();
	}

    /**
     * Options taking a value throw ArrayIndexOutOfBoundsException when the value is missing.
     */
    public void processCommonOptions(String[] args, int startIdx, String[] extraOptions) throws ArrayIndexOutOfBoundsException 
    {
    	int i = startIdx;
    	int length = args.length;
     	
        // For args "/c", "-outdir", "/o", "-singleAU" with startIdx 1, this stores -outdir as "/o"
        // and -singleAU as "1". A trailing "-outdir" with no value makes args[++i] throw.
        while (i < length) 
        {
            if (args[i].equals(ONE_COURSE)) 
            {
                options.put(ONE_COURSE, args[++i]);
            }
            else if (args[i].equals(OUTPUT_DIR)) 
            {
                options.put(OUTPUT_DIR, args[++i]);
            }
            else if(args[i].equals(LAUNCH_PATH)) 
            {
                options.put(LAUNCH_PATH, args[++i]);
            }
   			else if(args[i].equals(AU_MASTERY_SCORE)) 
            {
                options.put(AU_MASTERY_SCORE, args[++i]);
            }
   			else if(args[i].equals(SINGLE_AU)) 
            {
                options.put(SINGLE_AU, SINGLE_AU_FLAG_ON);
            }
        	else
        	{
    			System.out.println( "Unknown option " + args[i] );
                // An unknown option throws the same exception as a missing value, so callers such
                // as ClassicE3AiccPP.main show the usage text for both.
                throw new ArrayIndexOutOfBoundsException();        		
        	}

       	   i++;
        }
    }

    public void setOption(String key, String value)
    {
    	options.put(key, value);
    }

    public String getRawOption(String key)
    {
    	return (String)options.get(key);
    }

    public String getOption(String key)
    {
    	String val = (String)options.get(key);
    	
    	if(val == null)
    		return "";
    	
     	return val;
    }
    
	public String getShortUsageText()
	{
		return "[" + ONE_COURSE + " <coursenumber>] [" + OUTPUT_DIR + " <path>] [" + LAUNCH_PATH + " <path>] [" + SINGLE_AU + "] [" + 
			AU_MASTERY_SCORE + " <mastery score>]";
	}
	
	public String getLongUsageText()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append(ONE_COURSE + ": (optional) if specified, will convert only specified course\n");
		buf.append(OUTPUT_DIR + ": (optional) path to output directory. Otherwise overwrite original files\n");
		buf.append(LAUNCH_PATH + ": (optional) text to prepend to .AU 'file_name' property\n");
		buf.append(SINGLE_AU + ": (optional) convert all files to expose only course-level AU\n");
		buf.append(AU_MASTERY_SCORE + ": (optional) value to replace 'mastery_score' property in .AU file\n");
		
		return buf.toString();
	}
}
