package com.zenvinor.util.aicc;

import java.util.Hashtable;

/**
 * This class represents an AICC CRS file which will be generated for the course data.
 */
public class LegacyItAiccCrsFile extends AiccCrsFile {

    private static final String COURSE_DESCRIPTION = "Course_Description";

    private static final String COURSE_DESCRIPTION_MARKER = "[" + COURSE_DESCRIPTION + "]";

    /**
     * Builds the CRS data by parsing the given CRS file.
     */
    public LegacyItAiccCrsFile(String crsFilename, InputParser ip) throws ConversionException {

        //Parse the original .CRS data and call functions corresponding to the file's contents.

        try {
            // parseIniFile lowercases section and key names, which is why lookups below lowercase
            // theirs.
            data = ip.parseIniFile(crsFilename);
        }
        catch (Exception e) {
            // Any parse or IO failure is rethrown as a ConversionException naming the file.
            throw new ConversionException(crsFilename, "Could not parse CRS file " + crsFilename + e.getLocalizedMessage());
        }

    }

    /**
     * Assemble the values just read into output buffer and override the AiccCrsFile
     * getOuput to handle the extra course description section that we need here.
     */
    protected String getOutput() {
        // Sections are written in a fixed order: course, then behavior, then description.
        StringBuffer out = new StringBuffer();
        out.append(getCourseFields());
        out.append(getCourseBehaviorFields());
        out.append(getCourseDescription());

        return out.toString();
    }

    /**
     * Given a field name, set the value for that field.
     */
    public void setDataField(String fieldname, String fieldvalue) {
        //leaving all non-header setters, ie "Course_Creator" unimplemented since
        // they were inherited from AiccAuTable and the state needs to be maintained
        // separately

        boolean found = false;

        // Names match case-sensitively here, unlike getDataField. A name in neither field list and
        // not equal to Course_Description is ignored.
        Hashtable m = (Hashtable) data.get("Course".toLowerCase());

        //look through course header fields for a match.
        for (int i = 0; i < courseFields.length; i++) {
            String compare = courseFields[i];
            if (compare.equals(fieldname)) {
                m.put(compare.toLowerCase(), fieldvalue);
                data.put("Course".toLowerCase(), m);
                found = true;
            }
        }

        if (!found) {
            //look through course behavior section looking through each field
            Hashtable n = (Hashtable) data.get("Course_Behavior".toLowerCase());
            for (int i = 0; i < courseBehaviorFields.length; i++) {
                String compare = courseBehaviorFields[i];
                if (compare.equals(fieldname)) {
                    n.put(compare.toLowerCase(), fieldvalue);
                    data.put("Course_Behavior".toLowerCase(), n);
                    found = true;
                }
            }
        }

        if (!found) {
            //look through CourseDescription sectionie
            if (fieldname.equals(COURSE_DESCRIPTION)) {
                data.put(COURSE_DESCRIPTION.toLowerCase(), fieldvalue);
            }
        }

    }

    /**
     * Given a field name, return the a matching field if found. If no field match is found,
     * return back an empty String
     */
    public String getDataField(String fieldname) {
        //leaving all non-header getters unimplemented. they were inherited from AiccAuTable
        //and the state needs to be maintained separately

        Hashtable m = (Hashtable) data.get("Course".toLowerCase());

        //look through course header fields for a match.
        for (int i = 0; i < courseFields.length; i++) {
            String compare = courseFields[i];
            // Header and behavior names match ignoring case, but Course_Description must match
            // exactly. An unknown name gives "", not null.
            if (compare.equalsIgnoreCase(fieldname)) {
                return (String) m.get(compare.toLowerCase());
            }
        }

        //look through course behavior section looking through each field
        Hashtable n = (Hashtable) data.get("Course_Behavior".toLowerCase());
        for (int i = 0; i < courseBehaviorFields.length; i++) {
            String compare = courseBehaviorFields[i];
            if (compare.equalsIgnoreCase(fieldname)) {
                return (String) n.get(compare.toLowerCase());
            }
        }

        //look through CourseDescription sectionie
        if (fieldname.equals(COURSE_DESCRIPTION)) {
            return (String) data.get(COURSE_DESCRIPTION.toLowerCase());
        }

        //no matches found, return empty string
        return "";
    }

    /**
     * Return a String containing all the data from the Course_Description section of the CRS file.
     *
     * @return
     */
    protected String getCourseDescription() {
        StringBuffer sb = new StringBuffer();
        sb.append(COURSE_DESCRIPTION_MARKER).append("\r\n");
        // The description section must be present as free-form text. Its lines are joined with
        // "\n", while section breaks use "\r\n".
        sb.append(((StringBuffer)data.get(COURSE_DESCRIPTION.toLowerCase()))
                .toString()).append("\r\n");

        return sb.toString();
    }

}
