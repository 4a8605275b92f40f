/*
 * Command-line tool that rewrites the AICC descriptor files (.au, .crs, .cst, .des and an optional
 * .ort) of installed legacy IT courses. main takes the content path and options, then processFiles
 * handles either the one course named by -course or every course folder that getCourses finds. The
 * InputParser hooks here keep per-course state in instance fields: initialize clears them,
 * initFilenames builds paths from the stored course number, parseData loads the files, fixupData
 * strips Reference and Help AUs and recomputes the .crs counts, and emitFiles writes the results.
 * initialize must therefore run before initFilenames, which must run before parseData.
 */
package com.zenvinor.util.aicc;

import com.zenvinor.installer.course.LegacyITCourse;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LegacyItAiccPP extends InputParser
{

    public static final String LEGACY_IT_AICC_FILE_LOCATION = "AICC";
    private static final String DEFAULT_LAUNCH_DIRECTORY = "ITContent";
    private static final String DIR_SEPARATOR = "/";
    private static final String SUMMARY_PAGE_EXT = ".htm";
    private static final String AICC_VERSION = "3.4";

    /**
     * Already includes the legacy course folder that the constructor appends to the path given on
     * the command line.
     */
    protected String pathToITContent;
    protected String coursenumber;
    protected CommandLine cl;
    protected boolean singleAU;

    protected LegacyItAiccCrsFile crsResults;
    protected AiccDesFile desResults;
    protected AiccCstFile cstResults;
    protected AiccOrtFile ortResults;

    protected String auFile;
    protected String crsFile;
    protected String cstFile;
    protected String desFile;
    protected String ortFile;
    protected String auOutFile;
    protected String crsOutFile;
    protected String cstOutFile;
    protected String desOutFile;
    protected String ortOutFile;

    public static void main(String[] args)
    {
        // Always verifies options, so a run with no -outdir asks before it overwrites the input
        // files.
        main(args, true);
    }

    /**
     * Variant that can skip option verification.
     */
    public static void main(String[] args, boolean verifyOptions) {
        String pathToITContent = "";
        CommandLine cl = new CommandLine();
        try
        {
            // With no arguments, args[0] throws and the catch below prints usage and exits with
            // status 1.
            pathToITContent = args[0];
            cl.processCommonOptions(args, 1, null);

            if (verifyOptions)
            {
                verifyOptions(cl);
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            String classname = "com.zenvinor.util.aicc.LegacyItAiccPP";
            showUsage(classname, cl);
            System.exit(1);
        }
        LegacyItAiccPP lai = new LegacyItAiccPP(pathToITContent, cl);
        lai.processFiles();
        System.out.println("Done.");
    }

    /**
     * Operate on files in place or write to output directory
     */
    public static void verifyOptions(CommandLine cl)
    {
        // An empty -outdir means the output paths in initFilenames fall back to the input folder,
        // so the user must confirm overwriting.
        if ("".equals(cl.getOption("-outdir")))
        {
            if (!confirmOverwrite())
            {
                System.out.println("Files unchanged. Exiting.");
                System.exit(1);
            }
        }
    }

    private static boolean confirmOverwrite()
    {
        System.out.println("You have not specified an output directory (-outdir).\n" +
                            "Do you want to overwrite the originals? (n)");
        try
        {
            // Reads one character: only a lowercase 'y' confirms; 'Y', Enter, any other key or a
            // read error all decline.
            int c =  (new InputStreamReader(System.in)).read();
            if (c == 'y')
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (IOException ex)
        {
            System.out.println("Could not confirm overwrite. Cannot continue.");
            return false;
        }
    }

    protected static void showUsage(String classname, CommandLine cl)
    {
        System.out.println("usage: " + classname +
                           " <pathToContent> " + cl.getShortUsageText());
        System.out.println("Where:");
        System.out.println("<pathToContent>: path to top-level content install directory");
        System.out.println(cl.getLongUsageText());
    }

    public LegacyItAiccPP(String pathToITContent, CommandLine cl)
    {
        this.pathToITContent = pathToITContent +
            File.separator + LegacyITCourse.LEGACY_IT_COURSE_LOCATION;
        info("Searching for content in: " + this.pathToITContent);
        this.cl = cl;
        // Rewrites -singleAU as a "0" or "1" flag, which emitFiles later tests for "1".
        if (cl.getOption("-singleAU") == "")
        {
            cl.setOption("-singleAU", "0");
        }
        else
        {
            cl.setOption("-singleAU", "1");
        }
    }

    @Override
    public AiccCrsFile getCrsResults()
    {
        // Returns null before parseData runs or after initialize clears it.
        return crsResults;
    }

    public void processFiles()
    {
        if (cl.getOption("-course") != "")
        {
            String coursenumber = cl.getOption("-course");
            // With -course "101", the folder used is <pathToITContent>/101/AICC.
            String aiccDirectory =
                pathToITContent + File.separator +
                coursenumber + File.separator +
                LEGACY_IT_AICC_FILE_LOCATION;
            processCourse(aiccDirectory, coursenumber);
        }
        else
        {
            // Keys are AICC folder paths and values are course numbers; a missing content folder
            // yields an empty table, so nothing is processed.
            Hashtable courses = getCourses(pathToITContent);
            for (Enumeration e = courses.keys(); e.hasMoreElements(); )
            {
                String aiccDirectory = (String)e.nextElement();
                processCourse(aiccDirectory, (String)courses.get(aiccDirectory));
            }
        }
    }

    /**
     * Called for each course; sets internal
     * instance variables to contain
     * filenames and other relevant info
     */
    @Override
    public void initialize(String coursenumber)
    {
        // Stores the course number that initFilenames and getSummaryPagePath build their names
        // from, and clears every result and path left over from the previous course.
        this.coursenumber = coursenumber;
        crsResults = null;
        auResults = null;
        desResults = null;
        cstResults = null;
        ortResults = null;
        auFile = null;
        crsFile = null;
        cstFile = null;
        desFile = null;
        ortFile = null;
        auOutFile = null;
        crsOutFile = null;
        cstOutFile = null;
        desOutFile = null;
        ortOutFile = null;
    }

    @Override
    public void parseData() throws IOException, ConversionException
    {
        auResults = new AiccAuFile(auFile, this);
        crsResults = new LegacyItAiccCrsFile(crsFile, this);
        cstResults = new AiccCstFile(cstFile, this);
        desResults = new AiccDesFile(desFile, this);
        // The .ort file is optional: when it is absent, ortResults stays null and every later step
        // skips it.
        File f = new File(ortFile);
        if (f.exists())
        {
            ortResults = new AiccOrtFile(ortFile, this);
        }
        else
        {
            ortResults = null;
        }

        // make sure content thinks it's healthy
        if (desResults.size() == 0)
        {
            throw new ConversionException(desFile, "No blocks defined.");
        }

        if (cstResults.size() == 0)
        {
            throw new ConversionException(cstFile, "No blocks defined.");
        }
    }

    @Override
    protected void fixupData()
    {
        // Order matters: the AUs are removed before fixTotalBlocks, so the block count reflects
        // the trimmed .cst.
        fixupAUFileName(cl);
        removeBadAUs();             // Certain AUs we don't want
        fixTotalBlocks();
        fixVersionNumber();
    }

     /**
     * Remove the system_id for the course reference
     * and help AUs from the .au and .des files,
     * as well as their matching entries in .cst, .ort
     */
    private void removeBadAUs()
    {
        // Both IDs are read before any records are removed, because the removal deletes the rows
        // the lookups need.
        String referenceId =
            auResults.getDataField("System_ID", "type", "Reference");
        String helpId = auResults.getDataField("System_ID", "type", "Help");

        if (referenceId != null)
        {
            auResults.removeRecords("type", "Reference");
            desResults.removeRecords("System_ID", referenceId);
            cstResults.removeFromRecord(referenceId);
            if (ortResults != null)
            {
                ortResults.removeFromRecord(referenceId);
            }
        }
        if (helpId != null)
        {
            auResults.removeRecords("type", "Help");
            desResults.removeRecords("System_ID", helpId);
            cstResults.removeFromRecord(helpId);

            if (ortResults != null)
            {
                ortResults.removeFromRecord(helpId);
            }
        }
        // The AU count and CST width are recomputed only when at least one Reference or Help AU
        // was found and removed.
        if (!(helpId == null && referenceId == null))
        {
            fixTotalAUs();
            fixMaxFieldsCST();
        }
    }

    /**
     * Total_Blocks in .crs file should reflect
     * the number of blocks defined in the .cst
     * (which is number of lines total in file, - 1)
     */
    private void fixTotalBlocks()
    {
        // A .cst with 5 records gives Total_Blocks "4".
        int total = cstResults.size() - 1;
        crsResults.setDataField("Total_Blocks", Integer.toString(total));
    }

    private void fixTotalAUs()
    {
        int total = auResults.size();
        crsResults.setDataField("Total_AUs", Integer.toString(total));
    }

    private void fixVersionNumber()
    {
        crsResults.setDataField("Version", AICC_VERSION);
    }

    // At the moment no checks are done.
    private void fixMaxFieldsCST()
    {
        int width = cstResults.getMaxWidth();
        crsResults.setDataField("Max_Fields_CST", Integer.toString(width));
    }

    private void setMaxFieldsOrt(int numObjectives)
    {
        // add 1 for system ID
        crsResults.setDataField("Max_Fields_ORT", Integer.toString(numObjectives + 1));
    }

    @Override
    protected void emitFiles()
    {
        // The single-AU conversion runs before any file is written, so every output reflects it.
        if (cl.getOption("-singleAU") == "1")
        {
            convertFilesToSingleAU();
        }
        // The .crs fields set in fixupData and convertFilesToSingleAU reach disk only here.
        crsResults.writeFile(crsOutFile);
        auResults.writeFile(auOutFile);
        desResults.writeFile(desOutFile);
        cstResults.writeFile(cstOutFile);
        if (ortResults != null)
        {
            ortResults.writeFile(ortOutFile);
        }
    }

    /**
     * Removes all but the given 'course' system id
     * described in the .des and .au
     */
    private void convertFilesToSingleAU()
    {
        info("Converting AICC files to single AU format");
        // The AU whose type is Course is the one kept in every converted file.
        String courseId = auResults.getDataField("System_ID", "type", "Course");
        // The .des is converted first, because its objective IDs are then passed on to the .ort
        // conversion.
        desResults.convertToOneAU(courseId);
        auResults.convertToOneAU(courseId);
        cstResults.convertToOneAU(courseId);
        // The .crs counts are recomputed from the converted files so they agree with what is
        // written.
        fixTotalAUs();
        fixTotalBlocks();
        fixMaxFieldsCST();
        if (ortResults != null)
        {
            Vector sysids = desResults.getObjectiveIds();
            ortResults.convertToOneAU(courseId, sysids);
            setMaxFieldsOrt(sysids.size());
        }
    }

    @Override
    public void initFilenames(String fileRoot)
    {
        String inputDirectory = fileRoot;
        // With no -outdir, every output path equals its input path, so the originals are
        // overwritten.
        String outputDirectory = cl.getOption("-outdir");
        if (outputDirectory == null || outputDirectory.length() <= 0)
        {
            outputDirectory = inputDirectory;
        }

        // With fileRoot "X" and course "101" this gives X/101.au; the other four extensions follow
        // the same pattern.
        auFile = inputDirectory + File.separator + coursenumber + ".au";
        auOutFile = outputDirectory + File.separator + coursenumber  + ".au";
        desFile = inputDirectory + File.separator + coursenumber + ".des";
        desOutFile = outputDirectory + File.separator + coursenumber + ".des";
        crsFile = inputDirectory + File.separator +  coursenumber + ".crs";
        crsOutFile = outputDirectory + File.separator + coursenumber +  ".crs";
        cstFile = inputDirectory + File.separator + coursenumber + ".cst";
        cstOutFile = outputDirectory + File.separator + coursenumber + ".cst";
        ortFile = inputDirectory + File.separator +  coursenumber + ".ort";
        ortOutFile = outputDirectory + File.separator + coursenumber + ".ort";
    }

    @Override
    protected String getSummaryPagePath()
    {
        StringBuffer summarypage = new StringBuffer();
        String launchPath = cl.getOption("-launchpath");

        // Uses a fixed "/" rather than File.separator, so the path looks the same on every
        // platform; with -launchpath "lp" and course "101" the result is
        // "lp/ITContent/101/101.htm", and without it "ITContent/101/101.htm".
        if (launchPath != null && launchPath.length() > 0)
        {
            summarypage.append(launchPath + DIR_SEPARATOR);
        }
        summarypage.append(DEFAULT_LAUNCH_DIRECTORY + DIR_SEPARATOR);
        summarypage.append(coursenumber + DIR_SEPARATOR);
        summarypage.append(coursenumber + SUMMARY_PAGE_EXT);
        return summarypage.toString();
    }


    /**
     * Get an unique set of course aicc directories,
     * and assign each directory to a course number.
     */
    public static Hashtable getCourses(String directory)
    {
        File d = new File(directory);
        Hashtable courses = new Hashtable();
        // A missing path or a plain file yields an empty table instead of an error.
        if (! d.exists() || !d.isDirectory())
        {
            return courses;
        }

        String[] files = d.list();
        for (int i = 0; i < files.length; i++)
        {
            File aicc = new File(d, files[i] +
                                 File.separator + LEGACY_IT_AICC_FILE_LOCATION);
            // Only subfolders that contain an AICC folder count as courses; their folder name is
            // used as the course number.
            if (aicc.exists() && aicc.isDirectory())
            {
                // Keyed by path, so each AICC folder appears once; a Hashtable sets no order, so
                // courses are processed in no fixed order.
                courses.put( aicc.getPath(), files[i]);
            }
        }
        return courses;
    }
}
