/*
 * Builds the two parts of an AICC descriptor table for a course: a header row naming four quoted
 * columns, and a body of CRLF-separated rows holding a quoted ID, bookmark, title and description.
 * getContents loads the serialized course objectives through getCO, then walks lessons and their
 * topics in order. It appends block, AU and objective rows to the shared contentstmp buffer,
 * collects every AU and objective ID in ORTInformation, and counts blocks and objectives. The
 * helper methods add rows for repeated topic objectives and for lesson module objectives taken
 * from assessment-page bookmarks. They read and update the same lesson, topic and
 * duplicate-tracking fields, so they rely on being called from inside that walk.
 */
package com.zenvinor.aiccfilegen;

import com.zenvinor.io.course.AssessmentPage;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.CourseObjective;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.LessonObjective;
import com.zenvinor.io.course.Page;
import com.zenvinor.io.course.Topic;
import com.zenvinor.io.course.TopicObjective;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.util.Authorizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

class DESInfoWriter extends CourseInfoWriter {
  /**
   * Base directory under which getCO looks for the serialized course objectives, taken from the
   * constructor's path.
   */
  private String objective_path = null;
  /**
   * Row separator: each row after the very first is written with this as its prefix, not as a
   * suffix.
   */
  private String record_delimiter = "\r\n";

  private String courseoverviewID = null;
  private int filenamelength = 8;
  /**
   * Set on the first topic objective whose title matches the topic name, so that only later
   * matches count as duplicates.
   */
  private boolean firstObjectiveMatch = false;
  /**
   * Count of duplicate topic objectives found by the latest helper call; getContents checks it to
   * pick the next topic objective.
   */
  private int numberOfMultipleObjectives = 0;
  /**
   * Index into the lesson's topic objectives to use after duplicates, since each duplicate takes
   * up an extra list entry.
   */
  private int nextTopicObjective = 0;
  /**
   * Current topic and lesson, read by the helpers to build row IDs; lesson starts at 1 and is only
   * ever advanced, never reset.
   */
  private int topic = 0;
  private int lesson = 1;
  /**
   * Body of the descriptor. getContents appends to it without clearing it first and returns it as
   * the second array element.
   */
  private StringBuffer contentstmp = new StringBuffer();
  private String tempObjectiveBookmark = "";
  /**
   * Extra offset added to nextTopicObjective when it is 1 or more; getContents sets it back to 0
   * after each lesson.
   */
  private int numberOfMultipleObjectiveSets = 0;


  public DESInfoWriter(CourseImporterOptions options, CourseData courseData, String path, String course) {
    super(options, courseData, path, course + ".des", course);
    objective_path = path;
    courseoverviewID = course + "000001";
    filenamelength = course.length();
  }

  /**
   * Reads courobj.ssm from path/local_file/output/out8x6. On an IOException it only prints a
   * message and still returns the CourseObjective created here.
   */
  private CourseObjective getCO() {
    CourseObjective co = new CourseObjective();
    FileInputStream is = null;
    try {
      is = new FileInputStream(objective_path+File.separator+local_file+ File.separator + "output" + File.separator + "out8x6" + File.separator + "courobj.ssm");
      readSerializedObject(is, co);
    } catch (IOException e) {
      System.out.println("Unable to read CourseObjective");
    }
    return co;
  }

  /**
   * returns the des file contents for this course
   */
  @Override
  protected String[] getContents() {
    int i;

    String courseTitle = courseInfo.getTitle();
    String courseObjective = "";
    String lessonAffectedObjectives = "";

    CourseObjective co = getCO();
    if (co.getLessons().size() > 0) {
      LessonObjective loTmp = (LessonObjective) co.getLessons().elementAt(0);

      if (loTmp.getTopics().size() > 0) {
        TopicObjective toTmp = (TopicObjective) loTmp.getTopics().elementAt(0);

      }
    }

    // reset the totals
    totalObjectives = 0;
    totalBlocks = 0;


    // set up for the list of AU IDs for the ORT file
    ORTInformation = new StringBuffer("");

    // get the max length from the property file
    String prop = "max_len_des_description";
    // Version 3 output reads its description limit from a separate property.
    if (options.getVersion3()) {
      prop = "max_len_des_description_v3";
    }


    int maxlength = 0;
    String tmp = CourseImporter.props.getProperty(prop);
    try {
      // A missing property gives a null tmp, and parseInt(null) also throws NumberFormatException,
      // so both cases end the program.
      maxlength = Integer.parseInt(tmp);
    } catch (NumberFormatException e) {
      MessageBox.errorMsg("Improperly formatted property file entry: "+prop+": "+tmp+". Aborting");
      // Exits with a failure status, only after the modal error dialog is closed.
      System.exit(1);
    }

    // The course description is trimmed, limited by maxlength, and has its newlines turned into
    // the literal token <cr> rather than spaces.
    String courseDescription = checkString(replaceNewLines(makeByteSizedString(courseInfo.getDescription().trim(), maxlength)));

    String headerstmp = "\"system_id\",\"developer_id\",\"title\",\"description\"";

    // The course block row is written only when output is not course-level only; it ends with the
    // delimiter, so the AU row below needs no prefix.
    if (!options.isCourseLevelOnly()) {
      contentstmp.append("\""+Defs.blockID[0]+"\",\""+
        course.getBookmark().toString()+"\",\""+
        cleanDescription(courseTitle)+"\",\""+
        courseDescription+"\"");
      contentstmp.append(record_delimiter);
      totalBlocks++;
    }

    contentstmp.append("\""+Defs.auID[0]+"00"+"\",\""+
      course.getBookmark().toString()+"\",\""+
      cleanDescription(courseTitle)+"\",\""+
      courseDescription+"\"");

    // The first ORT entry has no leading comma; every later entry starts with ",".
    ORTInformation.append("\""+Defs.auID[0]+"00"+"\"");

    // Replaces the second character after the X with "2". For example, C01X01P gives C01X0 + 2 + P
    // = C01X02P.
    String tempJ1002 = course.getBookmark().toString().substring(0, course.getBookmark().toString().indexOf("X")+2);
    tempJ1002 += "2";
    tempJ1002 += course.getBookmark().toString().substring(course.getBookmark().toString().indexOf("X")+3, course.getBookmark().toString().length());
    contentstmp.append(record_delimiter+"\"J1002\",\""+tempJ1002+"\",\""+tempJ1002+"\",\"\"");
    ORTInformation.append(",\"J1002\"");
    totalObjectives++;

    // Replaces the two characters after the X with "82". For example, C01X01P becomes C01X82P.
    String tempJ10082 = course.getBookmark().toString().substring(0, course.getBookmark().toString().indexOf("X")+1);
    tempJ10082 += "82";
    tempJ10082 += course.getBookmark().toString().substring(course.getBookmark().toString().indexOf("X")+3, course.getBookmark().toString().length());
    contentstmp.append(record_delimiter+"\"J10082\",\""+tempJ10082+"\",\""+tempJ10082+"\",\"\"");
    ORTInformation.append(",\"J10082\"");
    totalObjectives++;


    // block through the AUs
    // the lesson objectives are stored per lesson
    while (auExists(lesson) == true) {
      if (!options.isCourseLevelOnly()) {
        contentstmp.append(record_delimiter+"\"");
        contentstmp.append(Defs.blockID[lesson]);
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(course.lessons[lesson].getBookmark());
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(cleanDescription(course.lessons[lesson].getName()));
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("\"");
        totalBlocks++;
      }


      // there may not be an AffectObj (lesson objective)
      LessonObjective loTmp = (LessonObjective) co.getLessons().elementAt(lesson-1);
      if ((loTmp != null) && (loTmp.getAffectObj() != null)) {
        contentstmp.append(record_delimiter+"\"");
        // Lesson objective ID is J followed by lesson+10; lesson 1 gives J1100.
        contentstmp.append("J"+(lesson+10)+"00");
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(course.lessons[lesson].getBookmark());
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(cleanDescription(loTmp.getAffectObj()));
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("\"");
        ORTInformation.append(",\"J"+(lesson+10)+"00"+"\"");
        totalObjectives++;


        // Same change as for J1002: the second character after the X becomes "2".
        String tempLesson002 = course.lessons[lesson].getBookmark().toString().substring(0, course.lessons[lesson].getBookmark().toString().indexOf("X")+2);
        tempLesson002 += "2";
        tempLesson002 += course.lessons[lesson].getBookmark().toString().substring(course.lessons[lesson].getBookmark().toString().indexOf("X")+3, course.lessons[lesson].getBookmark().toString().length());

        contentstmp.append(record_delimiter+"\"");
        contentstmp.append("J"+(lesson+10)+"002");
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(tempLesson002);
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(tempLesson002);
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("\"");
        ORTInformation.append(",\"J"+(lesson+10)+"002"+"\"");
        totalObjectives++;

        String tmpLessonJ10082 = course.lessons[lesson].getBookmark().toString().substring(0, course.lessons[lesson].getBookmark().toString().indexOf("X")+1);
        tmpLessonJ10082 += "82";
        tmpLessonJ10082 += course.lessons[lesson].getBookmark().toString().substring(course.lessons[lesson].getBookmark().toString().indexOf("X")+3, course.lessons[lesson].getBookmark().toString().length());
        contentstmp.append(record_delimiter+"\"");
        contentstmp.append("J"+(lesson+10)+"0082");
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(tmpLessonJ10082);
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(tmpLessonJ10082);
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("\"");
        ORTInformation.append(",\"J"+(lesson+10)+"0082"+"\"");

        // For a Lesson this appends module objective rows taken from the lesson's assessment file.
        // It also resets the duplicate-tracking fields.
        getMultipleObjectivesIfPresent(co.getLessons(),course.lessons[lesson]);

        // This counts the 0082 row written above; the helper counts its own rows.
        totalObjectives++;
      } // end if


      int apCount = course.lessons[lesson].getNumberOfAssessmentPages(true);
      // The preassessment row (J110001 for lesson 1) comes before the topics, and the mastery row
      // after them; both appear only when the lesson has assessment pages.
      if (apCount != 0) {
        contentstmp.append(record_delimiter+"\"");
        contentstmp.append("J"+(lesson+10)+"0001");
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(course.lessons[lesson].getPreassessmentBookmark().toString());

        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("Lesson "+(lesson)+" Preassessment");
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("\"");
        ORTInformation.append(",\"J"+(lesson+10)+"0001"+"\"");
        totalObjectives++;
      }

      // here we block through the topics
      topic = 0;
      firstObjectiveMatch = false;
      nextTopicObjective = 0;
      numberOfMultipleObjectives = 0;
      // Topics are walked from 0 until auExists fails or the lesson objective has no topics.
      while ( (auExists(lesson, topic) == true) && (loTmp.getTopics().size() >= 1) ) {
        if (!options.isCourseLevelOnly()) {
          contentstmp.append(record_delimiter+"\"");
          contentstmp.append(Defs.auID[lesson]);
          if (topic < 10) {contentstmp.append("0");}
          contentstmp.append(topic);
          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append(course.lessons[lesson].topics[topic].getBookmark());
          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append(cleanDescription(course.lessons[lesson].topics[topic].getName()));
          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append("\"");
        }

        // the first topic only gets objectives if its bookmark is not already listed
        if ((topic>=1) || (contentstmp.indexOf(course.lessons[lesson].topics[topic].getBookmark().toString())<=0)) {

          TopicObjective toTmp;


          // Topic objectives sit one index behind topics for topic 1 and above, while topic 0 uses
          // index 0. After duplicates, nextTopicObjective skips past the extra entries. Example:
          // topic 2 with one duplicate reads element 3.
          if (numberOfMultipleObjectives>0) {
            toTmp = (TopicObjective) loTmp.getTopics().elementAt(nextTopicObjective);
          } else if (topic>0) {
            toTmp = (TopicObjective) loTmp.getTopics().elementAt(topic-1);
          } else {
            toTmp = (TopicObjective) loTmp.getTopics().elementAt(topic);
          }

          contentstmp.append(record_delimiter+"\"");
          // Topic objective ID: lesson 1, topic 3 gives J1103.
          contentstmp.append("J"+(lesson+10));
          if (topic < 10) {contentstmp.append("0");}
          contentstmp.append(topic);
          contentstmp.append("\",");
          contentstmp.append("\"");
          tempObjectiveBookmark = course.lessons[lesson].topics[topic].getBookmark().toString();
          contentstmp.append(tempObjectiveBookmark);

          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append(cleanDescription(toTmp.getObjective()));
          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append("\"");
          ORTInformation.append(",\"J"+(lesson+10));
          if ( topic < 10 ) { ORTInformation.append("0"); }
          ORTInformation.append(topic+"\"");
          totalObjectives++;

          // module objective entry that points to this topic objective
          contentstmp.append(record_delimiter+"\"");
          // Module objective ID inserts "8" before the topic number: lesson 1, topic 3 gives
          // J11803.
          contentstmp.append("J"+(lesson+10)+"8");
          if (topic < 10) {contentstmp.append("0");}
          contentstmp.append(topic);

          contentstmp.append("\",");
          contentstmp.append("\"");
          // to modify the bookmark, we're going to take everything up to the X,
          // add the "8", then copy everything after the 2nd character after the X
          tempObjectiveBookmark = course.lessons[lesson].topics[topic].getBookmark().toString().substring(0,course.lessons[lesson].topics[topic].getBookmark().toString().indexOf("X")+1);
          tempObjectiveBookmark += "8";
          tempObjectiveBookmark += course.lessons[lesson].topics[topic].getBookmark().toString().substring(course.lessons[lesson].topics[topic].getBookmark().toString().indexOf("X")+2, course.lessons[lesson].topics[topic].getBookmark().toString().length());

          contentstmp.append(tempObjectiveBookmark);

          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append(tempObjectiveBookmark);

          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append("\"");
          ORTInformation.append(",\"J"+(lesson+10)+"8");
          if ( topic < 10 ) { ORTInformation.append("0"); }
          ORTInformation.append(topic+"\"");
          totalObjectives++;

          // Appends a row for each further topic objective with the same title and sets the fields
          // checked at the next topic.
          getMultipleObjectivesIfPresent(loTmp.getTopics(),course.lessons[lesson].topics[topic]);

        }
        topic++;
      }   // end of topic while


      // Mastery row, J110002 for lesson 1.
      if (apCount != 0) {
        contentstmp.append(record_delimiter+"\"");
        contentstmp.append("J"+(lesson+10)+"0002");
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append(course.lessons[lesson].getMasteryBookmark().toString());
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("Lesson "+(lesson)+" Mastery");
        contentstmp.append("\",");
        contentstmp.append("\"");
        contentstmp.append("\"");
        ORTInformation.append(",\"J"+(lesson+10)+"0002"+"\"");
        totalObjectives++;
      }

      numberOfMultipleObjectiveSets = 0;

      lesson++;
    }  // end of block


    // Header row and body rows are returned separately; the body holds no trailing delimiter.
    String [] retVal = {headerstmp, contentstmp.toString()};

    return retVal;
  }

  /**
   * Clears the duplicate tracking before each scan. Objects that are neither Topic nor Lesson add
   * nothing.
   */
  protected void getMultipleObjectivesIfPresent(Vector v, Object obj) {
    firstObjectiveMatch = false;
    nextTopicObjective = 0;
    numberOfMultipleObjectives = 0;

    if (obj instanceof Topic) {
      getMultipleObjectivesIfPresentForTopics(v, (Topic) obj);
    } else if (obj instanceof Lesson) {
      getMultipleObjectivesIfPresentForLessons((Lesson) obj);
    }
  }

  /**
   * The first objective whose title matches the topic name, ignoring case, counts as the one
   * getContents already wrote. Each later match adds one row and increments the duplicate count.
   */
  private void getMultipleObjectivesIfPresentForTopics(Vector v, Topic topicObj) {
    TopicObjective toTmp;
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      toTmp = (TopicObjective) e.nextElement();
      if (toTmp.getTitle().equalsIgnoreCase(topicObj.getName())) {
        if (!firstObjectiveMatch) {
          firstObjectiveMatch = true;
        } else {
          // this is a dup
          numberOfMultipleObjectives++;

          contentstmp.append(record_delimiter+"\"");
          contentstmp.append("J"+(lesson+10));
          if ( topic < 10 ) { contentstmp.append("0"); }
          contentstmp.append(topic);
          // The duplicate number is appended to the topic objective ID: lesson 1, topic 3, first
          // duplicate gives J11031.
          contentstmp.append(numberOfMultipleObjectives);
          contentstmp.append("\",");
          contentstmp.append("\"");

          tempObjectiveBookmark = topicObj.getBookmark().toString();
          // The character just before the X becomes the duplicate number, and the first character
          // after it becomes "8". For example, C01X01P with duplicate 2 gives C0 + 2 + X8 + 1P =
          // C02X81P.
          tempObjectiveBookmark = topicObj.getBookmark().toString().substring(0,topicObj.getBookmark().toString().indexOf("X")-1);
          tempObjectiveBookmark += numberOfMultipleObjectives;
          tempObjectiveBookmark += "X8";
          tempObjectiveBookmark += topicObj.getBookmark().toString().substring(topicObj.getBookmark().toString().indexOf("X")+2, topicObj.getBookmark().toString().length());
          contentstmp.append(tempObjectiveBookmark);

          contentstmp.append("\",");
          contentstmp.append("\"");
          contentstmp.append(cleanDescription(toTmp.getObjective()));
          contentstmp.append("\",");
          contentstmp.append("\"");
          // Unlike the other rows, this one puts the bookmark in the description column instead of
          // leaving it empty.
          contentstmp.append(tempObjectiveBookmark);
          contentstmp.append("\"");
          ORTInformation.append(",\"J"+(lesson+10));
          if ( topic < 10 ) { ORTInformation.append("0"); }
          ORTInformation.append(topic+""+numberOfMultipleObjectives+"\"");
          if (numberOfMultipleObjectiveSets >= 1) {
            // Example: topic 2 with 1 duplicate and no extra sets gives 3.
            nextTopicObjective = topic+numberOfMultipleObjectives+numberOfMultipleObjectiveSets;
          } else {
            nextTopicObjective = topic+numberOfMultipleObjectives;
          }
          totalObjectives++;
        }
      }
    } // end for loop
  }

  /**
   * Adds one module objective row for each new modifier digit found in the lesson's
   * assessment-page objective bookmarks.
   */
  private void getMultipleObjectivesIfPresentForLessons(Lesson lessonObj) {

    AssessmentPage apTmp[] = (AssessmentPage[])getPageEnumeration(local_PlayPath + File.separator + localCourse + File.separator + lessonObj.getAssessFilename());

    // A null result covers both a missing file and a failed read; an empty array simply adds
    // nothing.
    if (apTmp == null) {
      // there are no assessment pages
      return;
    }

    String objectiveBookmark = null;
    // we have the assessment pages, now we must extract the module objectives
    int mo = 0;
    int lastMo = 0;
    int n = 0;
    for (int i = 0; i < apTmp.length; i++) {
      objectiveBookmark = apTmp[i].getObjectiveBookmark().toString();
      n = objectiveBookmark.indexOf("X");
      // the two digits starting five characters before the X
      if (n != -1) {
        // Reads the two digits that start five characters before the X. This needs at least five
        // characters before the X, and a non-digit there throws NumberFormatException.
        mo = Integer.parseInt(objectiveBookmark.substring(n-5, n-5+2));
        if (mo == 0) {
          // is the modifier >0
          mo = Integer.parseInt(objectiveBookmark.substring(n-1, n-1+1));
          // A row is written only for a modifier above the highest so far. Modifiers 1, 1, 2 give
          // rows for 1 and 2, while 2 then 1 gives only 2.
          if ((mo != 0) && (mo > lastMo)) {
            lastMo = mo;

            contentstmp.append(record_delimiter+"\"");
            // ID is J, lesson+10, 8, the modifier, then 0: lesson 1 with modifier 2 gives J11820.
            contentstmp.append("J"+(lesson+10)+"8");
            contentstmp.append(mo);
            contentstmp.append(0);
            contentstmp.append("\",");
            contentstmp.append("\"");
            contentstmp.append(objectiveBookmark);
            contentstmp.append("\",");
            contentstmp.append("\"");
            contentstmp.append(objectiveBookmark);
            contentstmp.append("\",");
            contentstmp.append("\"");
            contentstmp.append("");
            contentstmp.append("\"");
            ORTInformation.append(",\"J"+(lesson+10)+"8");
            ORTInformation.append(mo);
            ORTInformation.append(0+"\"");
            totalObjectives++;
          }
        }
      }
    }
  }

  /**
   * Opens the file through the Authorizer connection, reads the file header, then an int count
   * followed by that many serialized AssessmentPage objects.
   */
  public Page[] getPageEnumeration(String enumName) {
    AssessmentPage[] assess = null;
    InputStream in = null;
    try {
      URL url = new File(enumName).toURI().toURL();
      in = Authorizer.getInstance().getConnection(url).getInputStream();
      SerializeDataInputStream dis = new SerializeDataInputStream(in);
      Course.readFileHeader(dis);
      int numAssess = dis.readInt();
      // A count of 0 returns an empty array rather than null.
      assess = new AssessmentPage[numAssess];
      for (int j = 0; j < numAssess; j++) {
        assess[j] = (AssessmentPage)dis.readObject();
      }
      return assess;
    } catch (NullPointerException e) {
      //no file exists
    } catch (Exception e) {
      System.out.println("Problem reading "+enumName);
    } finally {
      if (in != null) {
        try {
          // The stream is closed on every path, and a failure to close is ignored.
          in.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
    return null;
  }

  private String cleanDescription(String s) {
    // Titles and objectives are trimmed and have newlines turned into spaces before checkString.
    return checkString(replace(s.trim(), "\n", " "));
  }

  private static String replaceNewLines(String source) {
    // Newlines become the literal token <cr>; this is used only for the course description.
    return replace(source, "\n", "<cr>");
  }

}
