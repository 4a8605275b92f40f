/*
 * Base for writers that turn course data into one output text file. The constructor pulls the
 * course and course info out of CourseData, builds the output path from the options' output
 * directory, and adds this course's AU count to a static total that all instances share. A
 * subclass supplies the lines through getContents, and writeFile calls it once, writes the lines
 * in the options' output encoding and reports success as a boolean. The remaining helpers trim
 * text to byte limits, swap double quotes, replace substrings and check lesson and topic indices.
 */
package com.zenvinor.aiccfilegen;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.CourseInfo;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.io.serialize.SerializePPDataInputStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

abstract class CourseInfoWriter {
    
    private String fileName;
    protected String courseID = "";
    protected Lesson lesson;
    /**
     * These counters and ORTInformation are static, so every writer instance reads and updates the
     * same values, which carry over from one writer to the next.
     */
    protected static int totalAUs;
    protected static int totalBlocks;
    protected static int totalObjectives;
    protected static int maxFieldsCST; 
    protected static int maxFieldsORT = 6;
    protected static StringBuffer ORTInformation = new StringBuffer("");
    protected static int totalAUsInCourse;
    protected CourseImporterOptions options;
    protected CourseData courseData;
    protected Course course;
    protected CourseInfo courseInfo;
    protected String local_PlayPath = "";
    protected String local_file = "";
    protected String localCourse = "";
    
    public CourseInfoWriter(CourseImporterOptions options, CourseData cData, String playPath, String outputFile, String courseId) {
        this.options = options;
        this.courseData = cData;
        this.course = this.courseData.getCourse();
        this.courseInfo = this.courseData.getCourseInfo();
        this.local_PlayPath = playPath;
        this.local_file = courseId;
        // Keeps the text before the first period, so "course.au" gives "course"; a name with no
        // period makes substring throw StringIndexOutOfBoundsException.
        this.localCourse = outputFile.substring(0,outputFile.indexOf('.'));
        // Each lesson counts as one AU plus one per topic, so lessons with 3 and 2 topics add 4 +
        // 3 = 7. The sum is added to the static total rather than replacing it.
        for (int i = 0; i < this.courseData.getCourse().lessons.length; i++) {
            totalAUsInCourse = totalAUsInCourse + this.courseData.getCourse().lessons[i].topics.length + 1;
        }
        this.fileName = options.getOutputDir() + File.separator + outputFile;
    }

    /**
     * An IOException ends the whole process with status 1. The stream is closed only when the read
     * succeeds.
     */
    protected void readSerializedObject(FileInputStream stream, SerializeObject o) {
    
        SerializePPDataInputStream is = new SerializePPDataInputStream(stream);
        try {
            o.readObject(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            MessageBox.errorMsg("Error reading object: " + o.getClass().getName());
            System.exit(1);
        }
    }
    /**
     * Clip off the target length of a string by byte. This method will attempt to clip off at the last period or space.
     * 
     * @param toClip The string to clip
     * @param desiredLength The length of the result string, which may be less
     * @return the clipped string
     */
    protected String makeByteSizedString(String toClip, int desiredLength) {
        try {
            byte[] inToClip = toClip.getBytes(options.getOutputEncoding());
            // A string whose byte length equals desiredLength is not returned here and still goes
            // through the clipping below.
            if (inToClip.length < desiredLength) {
                return toClip;
            }
            byte[] clippedArray = new byte[desiredLength];
            for (int i = 0; i < desiredLength; i++) {
                clippedArray[i] = inToClip[i];
            }
            
            // find a character to break on, starting with a period, then going with a space
            int breaker = -1;
            
            // A period anywhere in the clipped bytes wins over spaces; spaces are used only when
            // no period is present.
            for (int i = 0; i < clippedArray.length; i++) {
                if (clippedArray[i] == '.') {
                    breaker = '.';
                    break;
                }//if
            }//for
            if (breaker != '.') {
                for (int i = 0; i < clippedArray.length; i++) {
                    if (clippedArray[i] == ' ') {
                        breaker = ' ';
                        break;
                    }//if
                }//for
            }//if
            
            int lastChar = clippedArray.length-1;
            if (breaker != -1) {
                // find the last break
                while (clippedArray[lastChar] != breaker) {
                    lastChar--;
                }
            }
            // include the break character itself; if it is the final byte (or none was found), drop the final byte
            int taker = lastChar < clippedArray.length-1 ? lastChar+1 : lastChar;
            String clipped = new String(clippedArray,0,taker,options.getOutputEncoding());
            // step back past any partial character left at the cut
            while (taker > 0 && !toClip.startsWith(clipped)) {
                taker--;
                clipped = new String(clippedArray,0,taker,options.getOutputEncoding());
            }
            toClip = clipped;
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }//try
        return toClip;
    }

    protected abstract String[] getContents();

    public String getFileName() {
        return this.fileName;
    }

    /**
     * @return false when the file could not be written
     */
    public boolean writeFile() {

        BufferedWriter writer = null;
        FileOutputStream fos = null;

        String[] contents = getContents();

        try {
            fos = new FileOutputStream(fileName, false);
            writer = new BufferedWriter(new OutputStreamWriter(fos, options.getOutputEncoding()));
            // don't write the BOM if it's not set to true
            String writeBOM = InstallerUtilities.getInstallerProperties().getProperty("AICCFILEGEN_OUTPUT_BOM");
            // Both the property value and the encoding name are used as regular expressions, and
            // the encoding must be spelled exactly "UTF-8" for the BOM to be written.
            if (writeBOM != null && "TRUE".matches(writeBOM.toUpperCase()) && "UTF-8".matches(options.getOutputEncoding())) {
                byte[] BOM = {(byte)0xEF,(byte)0xBB,(byte)0xBF}; 
                // The BOM goes straight to the file stream before anything is written through the
                // buffered writer, so it lands at the very start of the file.
                fos.write(BOM);
            }
            for (int i = 0; i < contents.length; i++) {
                writer.write(contents[i]);
                // Lines are separated by the platform line separator, and no separator follows the
                // last line.
                if (i < contents.length - 1) {
                    writer.newLine();
                }
            }
            writer.close();

        } catch (IOException e) {
            System.out.println("Error in File " + fileName + " " + e.toString());
            return false;
        } finally {
            // Closing the writer also closes the stream beneath it; the stream is closed directly
            // only when the writer was never created.
            try {
                if (writer != null) {
                    writer.close();
                } else if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // nothing more can be done here
            }
        }
        return true;
    }

    protected boolean auExists(int iLesson, int iTopic) {

        try {
            int lessons = this.courseData.getCourse().lessons.length;
            // This line runs before the lesson check, so an out-of-range or negative iLesson
            // throws, and the catch below turns that into false.
            int topics = this.courseData.getCourse().lessons[iLesson].topics.length;

            if (iLesson >= lessons) {
                return false;
            }
            if (iTopic >= topics) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks topic 0, so a lesson that exists but has no topics returns false.
     */
    protected boolean auExists(int iLesson) {
        return auExists(iLesson, 0);
    }

    protected String checkString(String value) {
        StringBuffer dString = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            // Each double quote becomes a single quote and every other character is copied
            // unchanged; a null value throws.
            if (value.charAt(i) == '\"') {
                dString.append("'");
            }
            else {
                dString.append(value.charAt(i));
            }
        }
        return dString.toString();
    }

    public static String replace(String str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        if (str.indexOf(pattern, s) == -1) {
            return str;
        }
        StringBuffer result = new StringBuffer(str.length() + replace.length());
        synchronized (result) {

            // Matches are found left to right and do not overlap: replace("aaa", "aa", "b")
            // appends "b", moves s to 2, finds no further match and appends the leftover "a",
            // giving "ba".
            while ((e = str.indexOf(pattern, s)) != -1) {
                result.append(str.substring(s, e));
                result.append(replace);
                s = e + pattern.length();
            }
            if (s < str.length()) {
                result.append(str.substring(s, str.length()));
            }
            return result.toString();
        }
    }

    
}
