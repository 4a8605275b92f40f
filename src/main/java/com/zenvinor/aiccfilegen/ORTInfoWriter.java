package com.zenvinor.aiccfilegen;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.CourseObjective;
import com.zenvinor.io.course.LessonObjective;
import com.zenvinor.io.course.TopicObjective;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Takes a <code>CourseData</code> object and uses to it
 * to create an ORT file.  It can write an ORT file representing the
 * entire course, or represent the course without regards to the lesson/
 * topic hierarchy (course level).  It handles both AICC and v3 XML
 * representations.  Note that there are two formats of ORT files -
 * AICC and v3 XML.  The file name extension is .ort for both
 * representations.
 */
class ORTInfoWriter extends CourseInfoWriter {
    private String cmiName;
    private int maxScore;
    private String keyFile;
    private String defaultMastery = "100"; // default mastery score
    private int maxLesson;

    /** populated with obj. path at creation */
    private String objective_path = null;

    private String playPath = null;
    private String litquote = "\"";
    private String lcomma = ",";
    private String record_delimiter = "\r\n";
    private String local_keyfile_prefix = "%playPath%" + File.separator + "file" + File.separator + "output" + File.separator + "out8x6" + File.separator;
    private String courseoverviewID = null;
    private int filenamelength = 8;

    /**
     * Constructor; creates the writer for the .ort file of this package.
     */
    public ORTInfoWriter( CourseImporterOptions options, CourseData courseData, String objective_path, String inputFileName ) {
            // The output file is the input name with ".ort" appended, and the bare input name is
            // passed on as well.
            super(options, courseData, objective_path, inputFileName + ".ort", inputFileName ); // POPULATE OBJECTIVE_PATH AT CONSTRUCTION

            this.objective_path = objective_path;

            // The course overview ID is the input name followed by "000001", so the input "abc"
            // gives "abc000001".
            this.courseoverviewID = inputFileName + "000001";
            this.filenamelength = inputFileName.length();
    }

    private CourseObjective getCO() {
        return this.courseData.getCourseObj();
    }

    /**
     * Returns the ORT file in String[] form: the header line and the records.
     * This is used for the AICC representation of an ORT file.
     */
    protected String[] getContents() {
        int totalLessons = 0;
        int lessonIndex = 1;
        int topicIndex = 0;
        int fields = 0;
        String ortInformation = "";
        String blockInformation = "";

        CourseObjective co = getCO();
        // Lessons are counted from 1, so the list is read at lessonIndex-1. The course needs at
        // least one lesson, and the first lesson at least one topic, or elementAt throws
        // ArrayIndexOutOfBoundsException.
        LessonObjective lesson = (LessonObjective) co.getLessons().elementAt(lessonIndex-1);
        TopicObjective topic = (TopicObjective) lesson.getTopics().elementAt(0);

        // AICC format for ORT
        StringBuffer fullInformation = new StringBuffer();

        // 1st step: rebuild the first line (length not currently checked)
        ortInformation = "\"block\"";

        // for V3 files
        if ( options.getVersion3() ) {
            ortInformation = "\"course_element\"";
        }

        if ( (options.isCourseLevelOnly()) ) { // for course level exports

            // put course objective at the block/CE level
            maxFieldsORT = 1;

            // Course level has one "member" column per objective after the element column, so
            // three objectives give four header columns.
            for ( int obji = 0; obji < totalObjectives; obji++ ) {
                {
                    ortInformation += ",\"member\""; // objectives
                    maxFieldsORT += 1;
                }
            }
            fullInformation.append(ORTInformation.toString());

        }

        else { // include the entire course

            // 2nd: output the block information for the ORT file as a StringBuffer

            ortInformation += ",\"member\",\"member\",\"member\",\"member\",\"member\"";
            maxFieldsORT = 6;

            // For a full course the header has five "member" columns. Each lesson starts with its
            // block ID and "J<lessonIndex+10>00", so lesson 1 gives "J1100".
            while( auExists( lessonIndex ) ) {
                    fullInformation.append( "\"" );
                    fullInformation.append( Defs.blockID[ lessonIndex ] );
                    fullInformation.append( "\"," );
                    lesson = (LessonObjective) co.getLessons().elementAt(lessonIndex-1);
                    fullInformation.append( "\"" );
                    fullInformation.append( "J" + (lessonIndex + 10) + "00" );
                    fullInformation.append( "\"," );

                // Topic 0 stands for the lesson itself and only ends the block record. Real topics
                // start at 1.
                topicIndex = 0;

                    // Topic 0 closes the block record with three empty members and a CRLF before
                    // the topic records begin.
                    while( auExists( lessonIndex, topicIndex ) ) {
                        // if no topics, advance to next block/lesson, otherwise move to next topic
                        if( topicIndex < 1 ) {
                            // add empty members to ort for next lesson
                            fullInformation.append( ",,," );
                            fullInformation.append(record_delimiter);
                            topicIndex += 1;
                        }

                        else {
                            fullInformation.append( "\"" );
                            fullInformation.append( Defs.auID[ lessonIndex ] );

                             // Topic numbers below 10 are padded to two digits: topic 3 appends
                             // "03" and topic 12 appends "12".
                             if ( topicIndex < 10 ) {
                                fullInformation.append( "0" );
                             }
                            fullInformation.append( topicIndex );
                            fullInformation.append( "\"," );

                            // The topic list is 0-based, so topic n is element n-1. The course
                            // array at the title lookup below is indexed with the 1-based counters
                            // as they stand.
                            topic = (TopicObjective) lesson.getTopics().elementAt(topicIndex-1);
                            fullInformation.append( "\"" );
                            fullInformation.append( "J" + (lessonIndex + 10) );
                            if ( topicIndex < 10 ) {
                                fullInformation.append( "0" );
                            }
                            fullInformation.append( topicIndex );
                            fullInformation.append( "\"" );

                            int fieldsWritten = 0;
                            int listIndex = 1;
                            int additionalFields = 0;
                            Vector lessons = lesson.getTopics();
                            Enumeration enumerate = lessons.elements();
                            // This scans every topic of the lesson for a title equal, ignoring
                            // case, to this topic's name. The first match is the topic itself and
                            // adds nothing. Each later match adds a member "J<lesson+10><tt><n>",
                            // so the first extra member of lesson 2, topic 3 is "J12031".
                            while ( enumerate.hasMoreElements() ) {
                                TopicObjective v = (TopicObjective) enumerate.nextElement();
                                String enumTitle = v.getTitle();
                                String lessonTitle = (courseData.getCourse().lessons[lessonIndex].topics[topicIndex]).getName();
                                if (enumTitle.equalsIgnoreCase(lessonTitle)) {
                                    // the first match is the topic itself, later matches become members
                                    if (fieldsWritten == 0) {
                                      fieldsWritten = 1;
                                    } else {
                                        // A record holds at most four extra members. The fifth
                                        // starts a continuation record, and listIndex keeps
                                        // counting across records.
                                        if (additionalFields < 4) {
                                            fullInformation.append(",\"");
                                            fullInformation.append( "J" + (lessonIndex + 10) );
                                            if ( topicIndex < 10 ) {
                                                    fullInformation.append( "0" );
                                            }
                                            fullInformation.append(topicIndex);
                                            fullInformation.append(listIndex);
                                            fullInformation.append("\"");
                                            listIndex += 1;
                                            additionalFields++;
                                        } else {
                                            // write a new record
                                            fullInformation.append(record_delimiter);
                                            fullInformation.append("\"");
                                            fullInformation.append(Defs.auID[lessonIndex]);
                                            if (topicIndex < 10) {
                                                fullInformation.append("0");
                                            }
                                            fullInformation.append(topicIndex);

                                            // A continuation record repeats the AU ID and puts the
                                            // overflow member in the second column. It counts as
                                            // one field already written.
                                            fullInformation.append("\",\"");
                                            fullInformation.append("J" + (lessonIndex + 10));
                                            if (topicIndex < 10) {
                                                fullInformation.append("0");
                                            }
                                            fullInformation.append(topicIndex);
                                            fullInformation.append(listIndex);
                                            fullInformation.append("\"");

                                            listIndex += 1;
                                            additionalFields = 1;
                                        }
                                    }

                                }

                            }
                            // Commas pad the record up to four extra fields, so one member gets
                            // three more commas and five or more get none.
                            while (additionalFields < 4) {
                                fullInformation.append(",");
                                additionalFields++;
                            }
                            fullInformation.append(record_delimiter);
                            topicIndex += 1;
                        }

                    }

                    lessonIndex += 1;
            }

        }
        // Element 0 is the header line and element 1 is all records joined with CRLF.
        return new String [] {ortInformation,fullInformation.toString()};
    }

}
