package com.zenvinor.util.aicc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This abstract class is used for parsing the client's AICC input files into a set of containers that will
 * be used to generate the Pack Publisher AICC files.
 *
 */
public abstract class InputParser
{
    public static final String P_INDENT                     = "INDENT";
    public static final String P_INFOMESSAGE                = "INFOMESSAGE";
    public static final String AICC_FILE_INPUT_ENCODING     = "AICC_FILE_INPUT_ENCODING";
    
    public static final String DEFAULT_ENCODING = "ISO8859_1";
    
    /**
     * Cached input encoding shared by every parser because it is static. Null means not yet
     * resolved, and getInputEncoding() then fills it in.
     */
    public static String inputEncoding = null;
    
    //----------------------------
    // These variables hold filenames which follow the PackPublisher naming 
    // convention for AICC files.
    //----------------------------
    public static final String AU_EXT       = ".au";
    public static final String DES_EXT      = ".des";
    public static final String CRS_EXT      = ".crs";
    public static final String CST_EXT      = ".cst";
    public static final String ORT_EXT      = ".ort";

    

    protected AiccAuFile    auResults;
    protected AiccCrsFile   crsResults;


    /**
     * The parseData() method is the main implementation method for this abstract class.
     */
	public abstract void parseData() throws IOException, ConversionException;

    /**
     * Called upon entering the processCourse() method. For instance, if you are
     * processing multiple courses in a single run of the program, you can reset
     * your data values here.
     */
    public abstract void initialize(String root);

    /**
     * This must be implemented and must set up your filename containers.
     *
     * @param prefix
     */
    public abstract void initFilenames(String prefix);

    /**
     * This lets an implementer 'patch' up the values in any of the data tables
     * after parsing.
     *
     */
    protected abstract void fixupData();

    /**
     * This must be implemented. It is in charge of serializing each of the parsed tables
     * to the correct filename in PackPublisher format.
     */
    protected abstract void emitFiles();

    protected abstract String getSummaryPagePath();

    public AiccAuFile getAuResults()
    {
        return auResults;
    }

    public AiccCrsFile getCrsResults()
    {
        return crsResults;
    }

    /**
     * If the user has specified certain AU options, augment the AU table now.
     *
     * @param line User command line parms, may contain additional AU table input.
     */
    protected void fixupAUFileName(CommandLine line)
    {
        // Now that we're sure how the HTML files are laid out in the file system, put that
        // value where it belongs.
        String des = getSummaryPagePath();
        // Every AU row gets the same File_name, replacing whatever value parsing put there.
        auResults.setAllFields("File_name", des);

        // Did the user specify an override for mastery score?
        String val = line.getOption("-aumasteryscore");
        // An empty option counts as absent, so the parsed Mastery_Score values are kept.
        if (val != null && !val.equals(""))
            auResults.setAllFields("Mastery_Score", val);
    }

    /**
     * Parse the xml data for a single course containe din the stated directory.
     *
     * @param dir  the directory that contains the course data. Should have a basename
     *             that matches the course id
     * @param root the root directory that will contain the newly generated AICC package
     */
    protected void processCourse(String dir, String root)
    {
        try
        {
            // Null arguments skip the course without logging anything.
            if (dir == null || root == null)
                return;
            // Reset any internal data that might need it.
            initialize(root);
            // Per-course state is reset before the filenames are set up. Parse, fixup and emit
            // then run in that order, and an exception in any step skips the later ones, so a
            // course that fails to parse writes no files.
            initFilenames(dir);
            info("Processing " + dir);
            parseData();
            fixupData();
            emitFiles();
        }
        catch (ConversionException ce)
        {
            // This must come before the general Exception handler. It signals input that broke a
            // parsing rule, not an IO failure.
            ce.printStackTrace();
            error("Input files not in compliance, output files not generated for " + dir + "\n");
        }
        catch (Exception e)
        {
            // Any other failure, including IO errors, is reported against the output root rather
            // than the input directory.
            e.printStackTrace();
            error("Output files not generated for " + root + "\n");
        }
    }

    /**
     * Parses a line of text that contains a comma separated list of fields.
     *
     * @param record String containing comma separated list of fields to parse
     * @param convertToLowerCase If true, will convert all field names to lowercase
     * @param numberRecords If true will append the field's position to all of the names
     * @return A Vector of the *String* fields.
     * @throws IOException
     * @throws ConversionException
     */
    protected Vector parseCSVRecord(String record, boolean convertToLowerCase, boolean numberRecords)
        throws IOException, ConversionException
    {

        Vector results = new Vector();
        // A blank or whitespace-only record gives an empty Vector, not one empty field.
        if (record.trim().length() == 0)
        {
            return results;
        }

        // Zero-based field position, appended to each name when numberRecords is set.
        int counter = 0;
        StringBuffer buf = new StringBuffer();

        char[] data = record.toCharArray();
        boolean inQuote = false;
        boolean inDoubleQuote = false;
        boolean fieldEnded = true;
        boolean escapedValue = false;
        // Set when a quoted string closes, so an empty quoted last field such as '' is still
        // emitted even though buf is empty.
        boolean forceFieldName = false;

        // For example, with both flags set, the record Name, "A,B" ,x yields "name0", "a,b1" and
        // "x2". Quote marks are stripped and surrounding spaces trimmed.
        for (int i = 0; i < data.length; i++)
        {
            switch (data[i])
            {
                case ',':
                    // Commas inside either kind of quote are literal; outside quotes they end the
                    // field.
                    if (inQuote || inDoubleQuote)
                    {
                        buf.append(data[i]);
                    }
                    else
                    {
                        String name = makeToken(buf, counter, convertToLowerCase, numberRecords);
                        results.addElement(name);
                        forceFieldName = false;
                        fieldEnded = true;
                        counter++;
                    }
                    break;

                case '\\':
                    // A backslash only sets a flag, and a doubled backslash gives one literal
                    // backslash. Before a quote it makes the quote literal. Before any other
                    // character the backslash is kept, so \n stays two characters.
                    if (escapedValue)
                    {
                        buf.append(data[i]);
                        escapedValue = false;
                    }
                    else
                    {
                        escapedValue = true;
                    }
                    break;

                case '"':
                    // An unescaped double quote closes a double-quoted string; an escaped one is
                    // literal. Inside single quotes it is always literal, and the same rules apply
                    // the other way round for single quotes.
                    if (inDoubleQuote)
                    {
                        if (escapedValue)
                        {
                            buf.append(data[i]);
                        }
                        else
                        {
                            inDoubleQuote = false;
                            forceFieldName = true;
                        }
                    }
                    else if (inQuote)
                    {
                        buf.append(data[i]);
                    }
                    else
                    {
                        inDoubleQuote = true;
                    }
                    escapedValue = false;
                    break;

                case '\'':
                    if (inDoubleQuote)
                    {
                        buf.append(data[i]);
                    }
                    else if (inQuote)
                    {
                        if (escapedValue)
                        {
                            buf.append(data[i]);
                        }
                        else
                        {
                            inQuote = false;
                            forceFieldName = true;
                        }
                    }
                    else
                    {
                        inQuote = true;
                    }
                    escapedValue = false;
                    break;

                default:
                    if (escapedValue)
                    {
                        buf.append('\\');
                    }
                    buf.append(data[i]);
                    escapedValue = false;
            }

        }

        // Check for unterminated strings
        if (inQuote || inDoubleQuote)
        {
            // An unclosed quote fails the whole record instead of returning the fields found so
            // far.
            throw new ConversionException("Unterminated string. Error line is: " + record);
        }

        // A trailing comma adds no empty last field, so "a," gives one field, while ",a" gives an
        // empty field and then "a".
        if (forceFieldName || buf.length() > 0)
        {
            results.addElement(makeToken(buf, counter, convertToLowerCase, numberRecords));
        }

        return results;
    }

    /**
     * Trims, then lowercases, then appends the position, and clears buf for the next field. For
     * example, " Core " at position 2 becomes "core2".
     */
    private String makeToken(StringBuffer buf, int fieldNumber,
        boolean convertToLowerCase, boolean numberRecords)
    {
        String name = buf.toString().trim();
        buf.setLength(0);
        if (convertToLowerCase)
            name = name.toLowerCase();
        if (numberRecords)
            name += fieldNumber;
        return name;
    }

    /**
     * Parses the given .ini file.
     *
     * @param iniFilename File to parse
     * @return a Hashtable of *Hashtable*s. The first level hash is keyed by a section
     *  (ie [my_section] ), the second level hash is keyed by a name that matches the
     *  given item, ie for a line line 'education=Being_Held', results.get("my_section).get("education")
     *  will return "Being_Held". Note, for sections that are free form and contain a single
     *  multi-line  blob the code will return the StringBuffer containing the blob.
     * @throws IOException
     * @throws ConversionException
     */
    protected Hashtable parseIniFile(String iniFilename) throws IOException, ConversionException
    {
        return parseIniFile(iniFilename, null);
    }

    /**
     * Parses the given .ini file.
     *
     * @param filename File or URL to parse, for logging purposes only if iniInputStream is not null
     * @param iniInputStream InputStream to read data from or null
     * @return a Hashtable of *Hashtable*s. The first level hash is keyed by a section
     *  (ie [my_section] ), the second level hash is keyed by a name that matches the
     *  given item, ie for a line line 'education=Being_Held', results.get("my_section).get("education")
     *  will return "Being_Held". Note, for sections that are free form and contain a single
     *  multi-line  blob the code will return the StringBuffer containing the blob.
     * @throws IOException
     * @throws ConversionException
     */
    protected Hashtable parseIniFile(String filename, InputStream iniInputStream) throws IOException, ConversionException
    {

        Hashtable results = new Hashtable();
        InputStreamReader fr = null;
        String encoding = getInputEncoding();
        
        if (iniInputStream == null)
        {
            fr = openInputFile(filename, encoding);
        }
        else
        {
            if (encoding == null)
            {
                fr = new InputStreamReader(iniInputStream);
            }
            else
            {
                fr = new InputStreamReader(iniInputStream, encoding);
            }
        }
        BufferedReader br = new BufferedReader(fr);
        try
        {
        
        String currentLine = br.readLine();
        String currentGroup = null;
        // Line numbers are one-based and count every physical line, including skipped ones.
        int lineNumber = 1;

        while (currentLine != null)
        {
            // Blank lines and lines whose first column is ';' are skipped. A ';' after leading
            // spaces is not a comment.
            if (currentLine.trim().length() > 0 && !currentLine.startsWith(";"))
            {
                String currentTempGroup = extractIniGroupID(filename, lineNumber, currentLine);
                if (currentTempGroup != null)
                {
                    currentGroup = currentTempGroup;
                    // Group names are lowercased, so [Course] followed later by [course] is
                    // rejected. A group enters results only with its first data line, so a
                    // repeated header with no data before it passes this check.
                    if (results.get(currentGroup) != null)
                    {
                        throw new ConversionException(filename, "[" + lineNumber + "] group has already been seen: " + currentLine);
                    }
                }
                else if (currentGroup == null)
                {
                    // Data before the first group header is an error.
                    throw new ConversionException(filename, "[" + lineNumber + "] following data not associated with a group: " + currentLine);
                }
                else
                {
                    // Looks like data
                    String[] pair = extractIniLine(filename, lineNumber, currentLine);

                    // The first data line fixes a group's type: a Hashtable for name=value lines
                    // or a StringBuffer for free-form text. A later line of the other kind is
                    // rejected.
                    Object fields = results.get(currentGroup);

                    if (pair[0] != null)
                    {
                        if (fields == null)
                        {
                            fields = new Hashtable();
                            results.put(currentGroup, fields);
                            ((Hashtable) fields).put(pair[0], pair[1]);
                        }
                        else if (fields instanceof Hashtable)
                        {
                            ((Hashtable) fields).put(pair[0], pair[1]);
                        }
                        else
                        {
                            throw new ConversionException(filename, "[" + lineNumber +
                                "] Cannot mix free form with name=value lines in the same group: " + currentLine);
                        }
                    }
                    else
                    {
                        if (fields == null)
                        {
                            // Free-form lines are joined with "\n" and keep their spacing, because
                            // pair[1] is the untrimmed line.
                            fields = new StringBuffer(pair[1]);
                            results.put(currentGroup, fields);
                        }
                        else if (fields instanceof StringBuffer)
                        {
                            ((StringBuffer) fields).append("\n");
                            ((StringBuffer) fields).append(pair[1]);
                        }
                        else
                        {
                            throw new ConversionException(filename, "[" + lineNumber +
                                "] Cannot mix free form with name=value lines in the same group: " + currentLine);
                        }
                    }
                } // end else
            } // end if

            currentLine = br.readLine();
            lineNumber++;
        }// end while

        }
        finally
        {
            br.close();
            fr.close();
        }
        return results;
    }

    /**
     * Returns the lowercased name between the brackets, or null for a non-header line. A trimmed
     * line starting with '[' but not ending with ']' is an error.
     */
    private String extractIniGroupID(String filename, int lineNumber, String line) throws ConversionException
    {
        String result = null;
        String trimmedLine = line.trim();
        if (trimmedLine.startsWith("["))
        {
            if (trimmedLine.endsWith("]"))
            {
                result = trimmedLine.substring(1, trimmedLine.length() - 1).toLowerCase();
            }
            else
            {
                throw new ConversionException(filename, "[" + lineNumber + "] Malformed group line: " + line);
            }

        }
        return result;
    }

    /**
     * Returns {name, value}, where name is null for a free-form line. A trimmed line starting or
     * ending with '=' is rejected, so "key=" with an empty value is an error.
     */
    private String[] extractIniLine(String filename, int lineNumber, String line) throws ConversionException
    {
        String[] pair = new String[2];
        String trimmedLine = line.trim();
        if (!trimmedLine.startsWith("=") && !trimmedLine.endsWith("="))
        {
            int firstEquals = trimmedLine.indexOf("=");
            int firstSpace = trimmedLine.indexOf(" ");

            // A line with no '=' is free-form text, kept untrimmed.
            if (firstEquals == -1)
            {
                pair[1] = line;
            }
            else if (firstSpace == -1)
            {
                // With no space, the line splits at the first '='. For example, "Level=3" gives
                // {"level", "3"}.
                pair[0] = trimmedLine.substring(0, firstEquals).trim().toLowerCase();
                pair[1] = line.substring(line.indexOf("=") + 1);

            }
            else if (firstEquals < firstSpace)
            {
                // An '=' before the first space splits there, and spaces in the value are kept.
                // For example, "Title=Intro to Java" gives the value "Intro to Java".
                pair[0] = trimmedLine.substring(0, firstEquals).trim().toLowerCase();
                pair[1] = line.substring(line.indexOf("=") + 1);
            }
            else if (trimmedLine.substring(firstSpace).trim().startsWith("="))
            {
                // This is the only form that trims the value. "Title = Intro" gives {"title",
                // "Intro"}.
                pair[0] = trimmedLine.substring(0, firstEquals).trim().toLowerCase();
                pair[1] = line.substring(line.indexOf("=") + 1).trim();
            }
            else
            {
                // A word between the first space and the '=' makes the line free-form. "See a=b"
                // and "My Title = x" are not pairs.
                pair[1] = line;
            }
        }
        else
        {
            throw new ConversionException(filename, "[" + lineNumber + "] Malformed line: " + line);
        }
        return pair;
    }

    /**
     * Partial implementation of the debug dumper, if the parser does not implement
     * this method it will just drop through and don't dump
     * @param root
     * @param dest
     * @throws Exception
     */
    protected void writeDocument(Object root, String dest) throws Exception
    {
    }

    /**
     * An utility function that simplifies params retrieval and, more importantly,
     * allows for default values to be set.
     *
     * @param readerTable table to retrieve from
     * @param propName name of the field to retrieve
     * @param section section of the ini, used in messages
     * @param defaultVal value to use if no such property exists
     * @return String value of the property value.
     */
    protected String getProperty(final Hashtable readerTable,
        final String propName, final String section, final String defaultVal) throws ConversionException
    {

        String result = null;
        // toString lets a StringBuffer value be read as well as a String.
        Object tempResult = readerTable.get(propName);
        if (tempResult != null)
        {
            result = tempResult.toString();
        }

        boolean doneDefaulting = false;

        // A present but empty value counts as missing and takes the default. With no default this
        // throws, naming the section when one is given. The info message below prints only when
        // the default was used.
        if (result == null || result.length() == 0)
        {
            result = defaultVal;
            if (result == null)
            {
                if (section == null)
                {
                    throw new ConversionException("No assigned value for " + propName);
                }
                throw new ConversionException(section, "No assigned value for " + propName);
            }
            doneDefaulting = true;
        }
        if (doneDefaulting)
        {
            info(section + ": No assigned value for " + propName + ". Using default of \"" + result + "\"");
        }
        return result;
    }

    /**
     * Reads in the indicated file as a String, skipping its first line and
     * following each remaining line with the given newline string.
     * @param filename
     * @return a String containing the contents of the file.
     */
    protected String slurpFile(final String filename, final String newline) throws IOException
    {
        InputStreamReader fr = openInputFile(filename, getInputEncoding());
        String result = slurpFile(fr, newline);
        fr.close();
        return result;
    }

    /**
     * Reads in the indicated file as a String, skipping its first line and
     * following each remaining line with the given newline string.
     * @param file  File instance. Must be a File.
     * @return a String containing the contents of the file.
     */
    protected String slurpFile(File file, final String newline) throws IOException
    {
        InputStreamReader fr = openInputFile(file, getInputEncoding());
        String result = slurpFile(fr, newline);
        fr.close();
        return result;
    }

    /**
     * The first line is read and dropped. Every later line, including the last, is followed by
     * newline, so a file of zero or one line gives "". Closing br also closes fr.
     */
    protected String slurpFile(final InputStreamReader fr, final String newline) throws IOException
    {
        StringBuffer result = new StringBuffer();
        BufferedReader br = new BufferedReader(fr);
        String currentLine = br.readLine();
        while (currentLine != null)
        {
            currentLine = br.readLine();
            if (currentLine != null)
            {
                result.append(currentLine + newline);
            }
        }
        br.close();
        return result.toString();
    }

    /**
     * Drops the first line like slurpFile; the remaining lines are stored without terminators.
     */
    protected Vector slurpFileAsVector(final String filename) throws IOException
    {
        InputStreamReader fr = openInputFile(filename, getInputEncoding());
        BufferedReader br = new BufferedReader(fr);
        Vector result = new Vector();
        String currentLine = br.readLine();
        while (currentLine != null)
        {
            currentLine = br.readLine();
            if (currentLine != null)
            {
                result.addElement(currentLine);
            }
        }
        br.close();
        fr.close();
        return result;
    }

    /**
     * Applies the described filters to the input String returning the resulting String.
     * @param filterme The String to be rationalized.
     * @param  replacerTerm The string to place in the place of any html tag.
     * @return  The complexly transformed string.
     */
    protected String filterHTMLTags(String filterme, String replacerTerm)
    {
        // Each complete tag becomes replacerTerm, text after an unclosed '<' is dropped, and a '>'
        // outside a tag is kept. With " ", "a<b>c</b>" becomes "a c ".
        char[] fields = filterme.toCharArray();
        StringBuffer modifiedString = new StringBuffer(filterme.length());

        boolean inTag = false;
        for (int i = 0; i < fields.length; i++)
        {
            if (inTag)
            {
                if (fields[i] == '>')
                {
                    inTag = false;
                    modifiedString.append(replacerTerm);
                }
            }
            else
            {
                if (fields[i] == '<')
                {
                    inTag = true;
                }
                else
                {
                    modifiedString.append(fields[i]);
                }
            }
        }
        return modifiedString.toString();
    }

    protected void warn(String message)
    {
        System.out.println("WARN: " + message);
    }

    protected void info(String message)
    {
        //allow information messages to be suppressed
        String info = System.getProperty(P_INFOMESSAGE);
        
        // Info messages print only when the INFOMESSAGE system property is exactly "1".
        if (info != null && info.equals(("1"))) {
            System.out.println("info: " + message);
        }
    }

    protected void ok(String message)
    {
        System.out.println("OK: " + message);
    }

    /**
     * Static and sent to stderr, while warn, info and ok go to stdout.
     */
    protected static void error(String message)
    {
        System.err.println("ERROR: " + message);
    }

    protected void dumpVector(Vector v)
    {
        int k = 0;
        System.out.println("**");

        Enumeration e = v.elements();
        while (e.hasMoreElements())
        {
            // Elements must be Strings or this cast throws.
            String line = (String) e.nextElement();
            System.out.println(" [" + k + "] >" + line + "<");
            k++;
        }
    }

    protected void dumpCsvResults(Vector results)
    {

        // Header names come from row 0's keys. Every row, row 0 included, is then printed as
        // values.
        Hashtable headers = (Hashtable) results.elementAt(0);
        StringBuffer display = new StringBuffer("**\n");
        String sep = "";
        Enumeration e = headers.keys();
        while (e.hasMoreElements())
        {
            display.append(sep);
            display.append((String) e.nextElement());
            sep = ", ";
        }
        System.out.println(display);
        display.setLength(0);

        for (int row = 0; row < results.size(); row++)
        {
            sep = "";
            Hashtable data = (Hashtable) results.elementAt(row);
            e = data.keys();
            while (e.hasMoreElements())
            {
                display.append(sep);
                display.append((String) data.get(e.nextElement()));
                sep = ", ";
            }
            System.out.println(display);
            display.setLength(0);
        }
    }

    /**
     * A name=value group prints one line per entry; a free-form group prints its StringBuffer as
     * one block.
     */
    protected void dumpIniResults(Hashtable aie)
    {
        Enumeration coe = aie.keys();
        while (coe.hasMoreElements())
        {
            String name = (String) coe.nextElement();
            Object val = aie.get(name);

            System.out.println("[" + name + "]");
            if (val instanceof Hashtable)
            {
                Hashtable entries = (Hashtable) val;
                Enumeration coef = entries.keys();
                while (coef.hasMoreElements())
                {
                    String field = (String) coef.nextElement();
                    System.out.println(field + "=" + entries.get(field));
                }

            }
            else
            {
                System.out.println(val);
            }

        }
    }

    /**
     * The big difference between this and the FileInputStream is 1, we're doing
     * the report of the exception and 2, this would be a good place to force in
     * an encoding change for the entire stack of file based reading.
     *
     * @param fileName
     * @return
     * @throws IOException
     */
    protected InputStreamReader openInputFile(String fileName, String encoding) throws IOException
    {
        // A null encoding reads with the platform default charset through FileReader.
        InputStreamReader fr = null;
        if (encoding == null)
        {
            fr = new FileReader(fileName);
        }
        else
        {
            FileInputStream fis = new FileInputStream(fileName);
            try
            {
                fr = new InputStreamReader(fis, encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                error("Encoding: " + encoding + " not supported");
                fis.close();
                throw e;
            }
        }
        return fr;
    }

    /**
     * The big difference between this and the FileInputStream is 1, we're doing
     * the report of the exception and 2, this would be a good place to force in
     * an encoding change for the entire stack of file based reading.
     *
     * @param file
     * @return
     * @throws IOException
     */
    protected InputStreamReader openInputFile(File file, String encoding) throws IOException
    {
        InputStreamReader fr = null;
        if (encoding == null)
        {
            fr = new FileReader(file);
        }
        else
        {
            FileInputStream fis = new FileInputStream(file);
            try
            {
                fr = new InputStreamReader(fis, encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                error("Encoding: " + encoding + " not supported");
                fis.close();
                throw e;
            }
        }
        return fr;
    }

    /**
     * This is a convenience trap for going to the fileoutputstream and dealing with
     * encoding issues. The exception catch can be all handled here.
     *
     * @param filename
     * @param encoding
     * @return
     * @throws IOException
     */
    protected OutputStreamWriter openOutputFile(String filename, String encoding) throws IOException
    {
        OutputStreamWriter fw = null;
        if (encoding == null)
        {
            fw = new FileWriter(filename);
        }
        else
        {
            // The file is created or truncated here, before the encoding is checked.
            FileOutputStream fos = new FileOutputStream(filename);
            try
            {
                fw = new OutputStreamWriter(fos, encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                error("Encoding: " + encoding + " not supported");
                fos.close();
                throw e;
            }
        }
        return fw;
    }

    public static String getInputEncoding()
    {
        // Resolved once, on first use, from the AICC_FILE_INPUT_ENCODING system property, else
        // DEFAULT_ENCODING. Later property changes are ignored until the cache is cleared.
        if (inputEncoding == null)
        {
            inputEncoding = System.getProperty(AICC_FILE_INPUT_ENCODING, DEFAULT_ENCODING);
            
        }
        return inputEncoding;
    }

    /**
     * Applies to all later reads in every parser. Null makes the next getInputEncoding() re-read
     * the system property.
     */
    public static void setInputEncoding(String inputEncoding)
    {
        InputParser.inputEncoding = inputEncoding;
    }

}
