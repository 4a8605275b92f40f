package com.zenvinor.io.course;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the .ssm files of a Business/Sim course folder for tests, in the format the io.course
 * classes read. All course files go to courseDir/output/out8x6.
 */
public class SsmWriter
{
	/**
	 * Writes course.ssm (or course_v5.ssm, by fileName) with the given version line as the fourth
	 * header string. Each lesson row is {name, bookmark, preassessmentBookmark, masteryBookmark,
	 * assessFilename, topicName1, topicBookmark1, topicName2, ...}. The placeholder lessons[0]
	 * and each lesson's topics[0] (the lesson itself) are added. A lesson with an assessFilename
	 * gets one AssessmentPage, any other one plain Page.
	 */
	public static void writeCourse(File courseDir, String fileName, String versionLine, String courseId, String bookmark, String[][] lessons) throws IOException
	{
		DataOutputStream out = open(new File(out8x6(courseDir), fileName));
		writeHeader(out, versionLine);
		out.writeUTF(courseId);
		out.writeUTF(bookmark);
		out.writeInt(lessons.length + 1);
		writeLesson(out, new String[] {courseId, bookmark, "", "", ""});
		for (int i = 0; i < lessons.length; i++)
		{
			writeLesson(out, lessons[i]);
		}
		out.close();
	}

	public static void writeCourseInfo(File courseDir, String courseId, String title, String description, String length) throws IOException
	{
		DataOutputStream out = open(new File(out8x6(courseDir), "courinfo.ssm"));
		out.writeUTF(courseId);
		out.writeUTF(title);
		out.writeUTF(description);
		out.writeUTF(length);
		out.close();
	}

	/**
	 * Writes courobj.ssm. Each lesson row is {affectObj, topicTitle1, topicObjective1,
	 * topicTitle2, ...}; affectObj "" means none.
	 */
	public static void writeCourseObjectives(File courseDir, String[][] lessons) throws IOException
	{
		DataOutputStream out = open(new File(out8x6(courseDir), "courobj.ssm"));
		out.writeInt(lessons.length);
		for (int i = 0; i < lessons.length; i++)
		{
			out.writeUTF(lessons[i][0]);
			out.writeInt((lessons[i].length - 1) / 2);
			for (int j = 1; j < lessons[i].length; j++)
			{
				out.writeUTF(lessons[i][j]);
			}
		}
		out.close();
	}

	/**
	 * Writes a lesson assessment file: header, then one AssessmentPage per objective bookmark.
	 */
	public static void writeAssessment(File file, String[] objectiveBookmarks) throws IOException
	{
		DataOutputStream out = open(file);
		writeHeader(out, "CourseVersion: 1.0");
		out.writeInt(objectiveBookmarks.length);
		for (int i = 0; i < objectiveBookmarks.length; i++)
		{
			out.writeUTF(AssessmentPage.class.getName());
			out.writeUTF(objectiveBookmarks[i]);
		}
		out.close();
	}

	private static void writeLesson(DataOutputStream out, String[] lesson) throws IOException
	{
		for (int i = 0; i < 5; i++)
		{
			out.writeUTF(lesson[i]);
		}
		out.writeInt((lesson.length - 5) / 2 + 1);
		out.writeUTF(lesson[0]);
		out.writeUTF(lesson[1]);
		for (int i = 5; i < lesson.length; i++)
		{
			out.writeUTF(lesson[i]);
		}
		out.writeInt(1);
		if (lesson[4].equals(""))
		{
			out.writeUTF(Page.class.getName());
		}
		else
		{
			out.writeUTF(AssessmentPage.class.getName());
			out.writeUTF(lesson[2]);
		}
	}

	private static void writeHeader(DataOutputStream out, String versionLine) throws IOException
	{
		out.writeUTF("SSM");
		out.writeUTF("");
		out.writeUTF("");
		out.writeUTF(versionLine);
	}

	private static File out8x6(File courseDir)
	{
		File dir = new File(courseDir, "output" + File.separator + "out8x6");
		dir.mkdirs();
		return dir;
	}

	private static DataOutputStream open(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		return new DataOutputStream(new FileOutputStream(file));
	}
}
