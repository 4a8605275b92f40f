package com.zenvinor.io.course;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializePPDataInputStream;
import com.zenvinor.util.LocatorID;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The data of one course folder under Web/Content/player: the course structure from
 * output/out8x6/course_v5.ssm (else course.ssm), the course information from courinfo.ssm and
 * the objectives from courobj.ssm.
 */
public class CourseData
{
	private Course course;
	private CourseInfo courseInfo;
	private CourseObjective courseObj;
	private String versionLine;

	protected CourseData()
	{
	}

	/**
	 * Reads the course files of courseDir. A missing or unreadable course.ssm or courinfo.ssm
	 * throws a RuntimeException; a missing courobj.ssm gives an empty CourseObjective.
	 */
	public CourseData(File courseDir)
	{
		String outDir = courseDir.getPath() + File.separator + "output" + File.separator + "out8x6" + File.separator;
		try
		{
			SerializeDataInputStream in = new SerializeDataInputStream(new FileInputStream(InstallerUtilities.getCourseSSMFile(courseDir.getPath())));
			try
			{
				versionLine = Course.readFileHeader(in);
				course = new Course();
				course.readObject(in);
			}
			finally
			{
				in.close();
			}

			in = new SerializePPDataInputStream(new FileInputStream(outDir + "courinfo.ssm"));
			try
			{
				courseInfo = new CourseInfo();
				courseInfo.readObject(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("Unable to read the course data of " + courseDir, e);
		}

		try
		{
			SerializeDataInputStream in = new SerializePPDataInputStream(new FileInputStream(outDir + "courobj.ssm"));
			try
			{
				courseObj = new CourseObjective();
				courseObj.readObject(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			courseObj = new CourseObjective();
		}
	}

	public Course getCourse()
	{
		return course;
	}

	public CourseInfo getCourseInfo()
	{
		return courseInfo;
	}

	public CourseObjective getCourseObj()
	{
		return courseObj;
	}

	public String getCourseID()
	{
		return courseInfo.getCourseId();
	}

	public String getCourseTitle()
	{
		return courseInfo.getTitle();
	}

	public String getCourseDescription()
	{
		return courseInfo.getDescription();
	}

	/**
	 * The version token of the course file's version line, found after "cv " or, failing that,
	 * "CourseVersion: " (first occurrence, any case). The token ends at the next space or at the
	 * end of the line. Without either marker the whole line is returned.
	 */
	public String getCourseVersion()
	{
		String lower = versionLine.toLowerCase();
		int start = lower.indexOf("cv ");
		if (start != -1)
		{
			start += "cv ".length();
		}
		else if ((start = lower.indexOf("courseversion:")) != -1)
		{
			start += "courseversion:".length() + 1;
		}
		else
		{
			return versionLine;
		}
		int end = versionLine.indexOf(" ", start);
		if (end == -1)
		{
			end = versionLine.length();
		}
		return versionLine.substring(start, end);
	}

	/**
	 * The course length (hours as decimal text) as "HH:MM:SS": "1.5" gives "01:30:00".
	 */
	public String getDuration()
	{
		long seconds = Math.round(Double.parseDouble(courseInfo.getLength().trim()) * 3600);
		return pad(seconds / 3600) + ":" + pad((seconds % 3600) / 60) + ":" + pad(seconds % 60);
	}

	/**
	 * Each lesson's own objective, when it has one, followed by its topics' objectives, in
	 * course order.
	 */
	public Vector getObjectives()
	{
		Vector objectives = new Vector();
		for (int i = 0; i < courseObj.getLessons().size(); i++)
		{
			LessonObjective lo = (LessonObjective) courseObj.getLessons().elementAt(i);
			if (lo.getAffectObj() != null)
			{
				objectives.addElement(lo.getAffectObj());
			}
			for (int j = 0; j < lo.getTopics().size(); j++)
			{
				objectives.addElement(((TopicObjective) lo.getTopics().elementAt(j)).getObjective());
			}
		}
		return objectives;
	}

	/**
	 * The launch path relative to Web/: "Content/" + course id + launch page.
	 */
	public String getLaunchString(String launchPage)
	{
		return "Content/" + getCourseID() + launchPage;
	}

	public String getLaunchParameters()
	{
		return "";
	}

	/**
	 * The course's language directory from the LocatorID lookup, "en" when there is none.
	 */
	public String getCourseLocale()
	{
		String locale = LocatorID.getLanguageDirectory(getCourseID());
		if (locale == null)
		{
			return "en";
		}
		return locale;
	}

	public String getCourseLang()
	{
		return getCourseLocale();
	}

	private static String pad(long n)
	{
		return (n < 10 ? "0" : "") + n;
	}
}
