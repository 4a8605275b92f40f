/*
 * Tests the course readers. readCourse writes course.ssm, the course info and, when asked, the
 * objectives file into crs01 with SsmWriter, then reads the folder back with CourseData. Every
 * call rewrites the same folder, which lets one test compare several version lines or lengths in a
 * row. The later tests give SFCourseData small SPCSF XML files directly and check the id,
 * language, duration and launch values it derives.
 */
package com.zenvinor.io.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CourseDataTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a course with two lessons (two topics, one topic) and reads it back. */
	private CourseData readCourse(String versionLine, String length, boolean withObjectives) throws Exception
	{
		File dir = new File(folder.getRoot(), "crs01");
		// Each row is the lesson name, lesson bookmark, preassessment and mastery bookmarks, and
		// assessment file, followed by topic name/bookmark pairs. Lesson 2 leaves the assessment
		// fields empty.
		SsmWriter.writeCourse(dir, "course.ssm", versionLine, "crs01", "C0X000", new String[][] {
			{"Lesson 1", "L1X000", "P1X000", "M1X000", "l1.ssm", "Topic 1.1", "T11X00", "Topic 1.2", "T12X00"},
			{"Lesson 2", "L2X000", "", "", "", "Topic 2.1", "T21X00"}});
		// The last value is the course length in hours, which getDuration turns into hh:mm:ss.
		SsmWriter.writeCourseInfo(dir, "crs01", "Course One", "About course one", length);
		if (withObjectives)
		{
			// Each row is the lesson objective followed by topic/objective pairs; an empty lesson
			// objective reads back as a null affect objective.
			SsmWriter.writeCourseObjectives(dir, new String[][] {
				{"Lesson objective 1", "Topic 1.1", "Objective 1.1", "Topic 1.2", "Objective 1.2"},
				{"", "Topic 2.1", "Objective 2.1"}});
		}
		return new CourseData(dir);
	}

	@Test
	public void lessonsAndTopicsStartAtOneAfterTheirPlaceholders() throws Exception
	{
		Course course = readCourse("cv 1.0 ", "1", true).getCourse();

		// Index 0 of lessons is a placeholder, so two lessons give length 3. Inside a lesson,
		// topics[0] repeats the lesson's own name and bookmark, so real topics start at 1.
		assertEquals(3, course.lessons.length);
		assertEquals("Lesson 1", course.lessons[1].getName());
		assertEquals("Lesson 2", course.lessons[2].getName());
		assertEquals("P1X000", course.lessons[1].getPreassessmentBookmark());
		assertEquals("M1X000", course.lessons[1].getMasteryBookmark());
		assertEquals("l1.ssm", course.lessons[1].getAssessFilename());
		assertEquals(3, course.lessons[1].topics.length);
		assertEquals("Lesson 1", course.lessons[1].topics[0].getName());
		assertEquals("L1X000", course.lessons[1].topics[0].getBookmark());
		assertEquals("Topic 1.2", course.lessons[1].topics[2].getName());
		assertEquals("T21X00", course.lessons[2].topics[1].getBookmark());
		// lesson 1 holds an AssessmentPage, lesson 2 a plain Page
		assertEquals(1, course.lessons[1].getNumberOfAssessmentPages(true));
		// Lesson 2 has no assessment file, so its one page counts only when plain pages are
		// included.
		assertEquals(0, course.lessons[2].getNumberOfAssessmentPages(true));
		assertEquals(1, course.lessons[2].getNumberOfAssessmentPages(false));
	}

	@Test
	public void courseV5FileIsPreferredOverCourseFile() throws Exception
	{
		readCourse("cv 1.0 ", "1", true);
		File dir = new File(folder.getRoot(), "crs01");
		// course_v5.ssm is added next to the existing course.ssm with no lessons; its version and
		// bookmark win.
		SsmWriter.writeCourse(dir, "course_v5.ssm", "cv 5.0 ", "crs01", "C5X000", new String[0][]);

		CourseData data = new CourseData(dir);

		assertEquals("5.0", data.getCourseVersion());
		assertEquals("C5X000", data.getCourse().getBookmark());
	}

	@Test
	public void versionIsTheTokenAfterItsMarker() throws Exception
	{
		// Each case is traced through the readers. After the "cv" marker, the next
		// whitespace-delimited token is taken: 5.2.1. The "CourseVersion:" marker matches in
		// either case and also stops at whitespace. A line with no marker is returned whole.
		assertEquals("5.2.1", readCourse("Built by tool cv 5.2.1 on Monday", "1", true).getCourseVersion());
		assertEquals("3.1", readCourse("CourseVersion: 3.1", "1", true).getCourseVersion());
		assertEquals("3.1", readCourse("courseversion: 3.1 final", "1", true).getCourseVersion());
		assertEquals("release 7", readCourse("release 7", "1", true).getCourseVersion());
	}

	@Test
	public void durationIsLengthInHoursAsHhMmSs() throws Exception
	{
		// 1.5 hours is 90 minutes, giving 01:30:00; 0.75 hours is 45 minutes, giving 00:45:00.
		assertEquals("01:30:00", readCourse("cv 1.0 ", "1.5", true).getDuration());
		assertEquals("02:00:00", readCourse("cv 1.0 ", "2", true).getDuration());
		assertEquals("00:45:00", readCourse("cv 1.0 ", "0.75", true).getDuration());
	}

	@Test
	public void objectivesListEachLessonObjectiveThenItsTopicObjectives() throws Exception
	{
		CourseData data = readCourse("cv 1.0 ", "1", true);

		assertEquals(Arrays.asList("Lesson objective 1", "Objective 1.1", "Objective 1.2", "Objective 2.1"), data.getObjectives());
		// The objective lessons are a zero-based Vector, so elementAt(1) is the second lesson,
		// unlike the lessons array above.
		LessonObjective lesson2 = (LessonObjective) data.getCourseObj().getLessons().elementAt(1);
		assertNull(lesson2.getAffectObj());
		assertEquals("Topic 2.1", ((TopicObjective) lesson2.getTopics().elementAt(0)).getTitle());
	}

	@Test
	public void missingObjectiveFileGivesEmptyObjective() throws Exception
	{
		CourseData data = readCourse("cv 1.0 ", "1", false);

		assertEquals(0, data.getCourseObj().getLessons().size());
		assertEquals(0, data.getObjectives().size());
		assertEquals("crs01", data.getCourseID());
	}

	@Test
	public void assessmentFileIsReadAsAssessmentPages() throws Exception
	{
		File file = new File(folder.getRoot(), "l1.ssm");
		SsmWriter.writeAssessment(file, new String[] {"Q00AB3X00", "Q00AB0X00"});

		SerializeDataInputStream in = new SerializeDataInputStream(new FileInputStream(file));
		// The header has to be consumed before the page count and the pages can be read.
		Course.readFileHeader(in);
		assertEquals(2, in.readInt());
		assertEquals("Q00AB3X00", ((AssessmentPage) in.readObject()).getObjectiveBookmark());
		assertEquals("Q00AB0X00", ((AssessmentPage) in.readObject()).getObjectiveBookmark());
		in.close();
	}

	private File writeXml(String name, String contents) throws Exception
	{
		File file = new File(folder.getRoot(), name);
		FileWriter out = new FileWriter(file);
		out.write(contents);
		out.close();
		return file;
	}

	@Test
	public void sfCourseIdDropsTheLanguageOfItsFileName() throws Exception
	{
		// An e3 download type with a _fr file name gives lang dir fr and id abc. getLaunchString
		// replaces the trailing B.htm of the location with the given page: abcB.htm becomes
		// abcA1.htm.
		SFCourseData data = new SFCourseData(writeXml("abc_fr.xml", "<content><block><identification>"
			+ "<title>Titre</title><_vendorAssignedID>abc_fr</_vendorAssignedID><_language>fr-FR</_language>"
			+ "<_courseDuration>2 hours</_courseDuration></identification>"
			+ "<_downloadType>e3</_downloadType><launch><location>cbtlib/abc/abcB.htm</location></launch></block></content>"));

		assertTrue(data.isSF());
		assertEquals("fr", data.getLangDir());
		assertEquals("abc", data.getCourseID());
		assertEquals("fr", data.getCourseLocale());
		assertEquals("2 hours", data.getDuration());
		assertEquals("cbtlib/abc/abcA1.htm", data.getLaunchString("A1.htm"));
	}

	@Test
	public void sfCourseOfOtherTypeKeepsItsIdAndUsesItsLanguage() throws Exception
	{
		// For download type SF the file's _de suffix is kept in the id and no lang dir is set; the
		// locale comes from <_language>.
		SFCourseData data = new SFCourseData(writeXml("xyz_de.xml", "<content><block><identification>"
			+ "<_vendorAssignedID>xyz_de</_vendorAssignedID><_language>de</_language></identification>"
			+ "<_downloadType>SF</_downloadType></block></content>"));

		assertEquals("", data.getLangDir());
		assertEquals("xyz_de", data.getCourseID());
		assertEquals("de", data.getCourseLocale());
	}

	@Test
	public void ccaCourseDurationIsItsNumericMinutesAsHhMmSs() throws Exception
	{
		// Numeric minutes: 95 is 1 hour 35 minutes, giving 01:35:00.
		assertEquals("01:35:00", new SFCourseData(writeXml("cca101.xml", "<content><block><identification><_vendorAssignedID>cca101"
			+ "</_vendorAssignedID><_courseDurationNumeric>95</_courseDurationNumeric></identification></block></content>")).getDuration());
	}

	@Test
	public void otherXmlOrMissingFileIsNotSF() throws Exception
	{
		// A root other than content, or a content with an empty block, is not SF. A missing file
		// is not SF either and reads as empty strings and no objectives rather than throwing.
		assertFalse(new SFCourseData(writeXml("other.xml", "<project><_vendorAssignedID>p</_vendorAssignedID></project>")).isSF());
		assertFalse(new SFCourseData(writeXml("empty.xml", "<content><block/></content>")).isSF());
		SFCourseData missing = new SFCourseData(new File(folder.getRoot(), "missing.xml"));
		assertFalse(missing.isSF());
		assertEquals("", missing.getType());
		assertEquals("", missing.getCourseID());
		assertEquals(0, missing.getObjectives().size());
	}
}
