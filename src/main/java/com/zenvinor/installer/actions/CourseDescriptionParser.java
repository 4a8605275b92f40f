package com.zenvinor.installer.actions;

import com.zenvinor.installer.util.Logger;

import java.util.StringTokenizer;

/**
 * This is a helper class for processing the course description section of the
 * course clip. It knows how to parse out the target audience and duration
 * fields if present.
 * </BR></BR>
 * If the string being parsed is not well-formed the entire remaining string is
 * returned when the 'get...()' methods are called.
 */
public class CourseDescriptionParser {
    /**
     * If the toParse string contains a portion that begins with this token then
     * it will be parsed as the target audience portion of the toParse string.
     */
    private String targetAudienceKey = "Target Audience:"; //$NON-NLS-1$

    /**
     * If the toParse string contains a portion that begins with this token then
     * it will be parsed as the duration portion of the toParse string.
     */
    private String durationKey = "Duration:"; //$NON-NLS-1$

    /**
     * This is the string used as the token to parse the toParse string.
     * Currently it is carriage return and new-line.
     */
    private String tokenDelim = "\r\n"; //$NON-NLS-1$

    /**
     * This is the string that is being parsed into the course description,
     * target audience, and duration strings.
     */
    private String toParse;

    /**
     * This string buffer holds the course description portion of the toParse
     * string.
     */
    private StringBuffer courseDescription = new StringBuffer(""); //$NON-NLS-1$

    /**
     * This string buffer holds the target audience portion of the toParse
     * string.
     */
    private StringBuffer targetAudience = new StringBuffer(""); //$NON-NLS-1$

    /**
     * This string buffer holds the duration portion of the toParse string.
     */
    private StringBuffer duration = new StringBuffer(""); //$NON-NLS-1$

    /**
     * This is part of the state for the parser. It represents what this section
     * of the toParse string is.
     */
    private final int COURSE_DESCRIPTION = 1;

    /**
     * This is part of the state for the parser. It represents what this section
     * of the toParse string is.
     */
    private final int TARGET_AUDIENCE = 2;

    /**
     * This is part of the state for the parser. It represents what this section
     * of the toParse string is.
     */
    private final int DURATION = 3;

    /**
     * This constructor does the parsing of the course description portion of
     * the course clip.
     * 
     * @param toParse
     *            The string that needs parsed.
     */
    public CourseDescriptionParser(String toParse) {
        // Parsing happens at construction time. parse() appends to the buffers without clearing
        // them, so each further call adds the text again.
        this.toParse = toParse;
        parse();
    }

    /**
     * This method is used to get the course description portion of a given
     * course clip.
     * 
     * @return The course description portion of the toParse string.
     */
    public String getCourseDescription() {
        return courseDescription.toString();
    }

    /**
     * This method returns the target audience portion of the toParse string. If
     * the toParse string contained no target audience it will return the empty
     * string.
     * 
     * @return The target audience portion of the toParse string if it is found,
     *         else the empty string.
     */
    public String getTargetAudience() {
        return targetAudience.toString();
    }

    /**
     * This method returns the duration portion of the toParse string. If the
     * toParse string contained no duration it will return the empty string.
     * 
     * @return The duration portion of the toParse string if it is found, else
     *         the empty string.
     */
    public String getDuration() {
        return duration.toString();
    }

    /**
     * This method does the actual parsing of the course description portion of
     * the toParse string. It returns immediately when the toParse string is
     * null or empty.
     */
    public void parse() {
        if (toParse == null || toParse.length() == 0) {
            return;
        }

        try {

            // StringTokenizer treats "\r\n" as a set of single delimiter characters. A lone CR or
            // LF also splits, and runs of them yield no empty tokens, so blank lines are dropped.
            StringTokenizer st = new StringTokenizer(toParse, tokenDelim);
            String toProcess;

            // This only happens when the text is made up entirely of CR and LF characters.
            if (st.countTokens() < 1) {
                Logger.logln("badly formed [course_description]: " + toParse); //$NON-NLS-1$
                return;

            }
            // Lines start in the description section. Once a key line switches the section, the
            // following lines without a key stay in that section.
            int section = COURSE_DESCRIPTION;
            while (st.hasMoreTokens()) {
                toProcess = st.nextToken();
                // Keys match only at the start of a line and are case-sensitive. The duration
                // check comes first, so a line that still starts with the audience key after its
                // duration key is stripped ends up in the audience section.
                if (toProcess.startsWith(durationKey)) {
                    section = DURATION;
                    // For example, "Duration: 2 hours" becomes "2 hours".
                    toProcess = toProcess.substring(durationKey.length())
                            .trim();
                }
                if (toProcess.startsWith(targetAudienceKey)) {
                    section = TARGET_AUDIENCE;
                    toProcess = toProcess.substring(targetAudienceKey.length())
                            .trim();
                }

                switch (section) {
                case COURSE_DESCRIPTION:
                    // Lines are rejoined with "\r\n" only between them, so a lone CR or LF in the
                    // input comes out as CRLF.
                    if (courseDescription.length() > 0) {
                        courseDescription.append(tokenDelim);
                    }
                    courseDescription.append(toProcess);
                    break;

                case TARGET_AUDIENCE:
                    if (targetAudience.length() > 0) {
                        targetAudience.append(tokenDelim);
                    }
                    targetAudience.append(toProcess);
                    break;

                case DURATION:
                    if (duration.length() > 0) {
                        duration.append(tokenDelim);
                    }
                    duration.append(toProcess);
                    break;
                }

            }
        } catch (Exception ex) {
            // On an exception, whatever was parsed before it stays in the buffers.
            Logger.logError(ex);
        }
    }
}
