package com.zenvinor.installer.actions;

import com.zenvinor.installer.course.Course;
import com.zenvinor.installer.course.E3Course;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.SpcsfFile;
import com.zenvinor.installer.util.UDLLogger;
import com.zenvinor.io.course.CourseData;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Writes a summary page (<id>B.htm) for every installed course, the launch page (<id>A1.htm) when
 * A pages are chosen, and an index page (index.htm) listing the courses when it is chosen. Each
 * page written gets a UDL entry.
 */
public class CourseSummaryGenerator
{
	private static final String SUMMARY_PAGE_SUFFIX = "B.htm";
	private static final String A_PAGE_SUFFIX = "A1.htm";
	private static final String INDEX_PAGE = "index.htm";
	private static final String DEFAULT_PLAYER = "default";

	private ActionHelper helper;
	private ZenviNorInstallAction action;
	private boolean isLOBCustomized;
	private String relativePlayerLocation;
	private boolean enableDownload;

	/**
	 * Writes the pages for the courses installed under the installation destination, for the
	 * player versions chosen on the MPVSummaryPageSelect screen (the default player when that
	 * screen set none).
	 *
	 * @param relativePlayerLocation where the default player's pages go, relative to the destination
	 */
	public CourseSummaryGenerator(ActionHelper helper, String relativePlayerLocation, boolean enableDownload, ZenviNorInstallAction action)
	{
		this.helper = helper;
		this.relativePlayerLocation = relativePlayerLocation;
		this.enableDownload = enableDownload;
		this.action = action;

		Vector players = InstallerUtilities.getMPVPlayersForSummaryPageGeneration();
		if (players == null)
		{
			players = new Vector();
			players.addElement(DEFAULT_PLAYER);
		}
		createCourseSummaryPages(InstallerUtilities.getInstallationDestination(), players);
	}

	/**
	 * Only sets up; findCoursesAndCreateCourseSummaryPages writes the pages. Download links follow
	 * InstallerUtilities.isEnableDownloadOnCourseSummaries().
	 *
	 * @param contentSubPath where the default player's pages go, relative to the installed course dir
	 */
	public CourseSummaryGenerator(ActionHelper helper, ZenviNorInstallAction action, boolean isLOBCustomized, String contentSubPath)
	{
		this.helper = helper;
		this.action = action;
		this.isLOBCustomized = isLOBCustomized;
		this.relativePlayerLocation = contentSubPath;
		this.enableDownload = InstallerUtilities.isEnableDownloadOnCourseSummaries();
	}

	/**
	 * @param playerVersionList comma list of player versions, "default" for the default player
	 *                          (for example "default,scp_v6_1")
	 */
	public void findCoursesAndCreateCourseSummaryPages(String installedCourseDir, String playerVersionList)
	{
		Vector players = new Vector();
		StringTokenizer st = new StringTokenizer(playerVersionList, ",");
		while (st.hasMoreTokens())
		{
			players.addElement(st.nextToken().trim());
		}
		createCourseSummaryPages(installedCourseDir, players);
	}

	/**
	 * The default player's pages go to <destination>/<relative location>, another version's to
	 * the folder of that name beside it (Web/Content gives Web/scp_v6_1). An E3 course's pages go
	 * to its metadata/<lang> folder (a subfolder named after a non-default version), named after
	 * the ID without the language.
	 */
	private void createCourseSummaryPages(String destination, Vector players)
	{
		Vector courses = helper.getContentServerDAO().getAllCoursesInstalled(false, action);
		boolean newPagesOnly = InstallerUtilities.getInstallerPropertie("GENERATE_NEW_SUMMARY_PAGES_ONLY", "false").equalsIgnoreCase("true");
		File contentDir = new File(destination, InstallerUtilities.normalizePath(relativePlayerLocation));

		action.initializeFileCount();
		action.setFileCount(courses.size() * players.size());

		for (int i = 0; i < players.size(); i++)
		{
			String player = (String) players.elementAt(i);
			File summaryDir = contentDir;
			if (!player.equals(DEFAULT_PLAYER))
			{
				summaryDir = new File(contentDir.getParentFile(), player);
			}

			StringBuffer index = new StringBuffer();
			for (int j = 0; j < courses.size(); j++)
			{
				ICourse course = (ICourse) courses.elementAt(j);
				action.setDetailMessage(course.getCourseTitle());

				File pageDir = summaryDir;
				String pageId = course.getCourseID();
				if (course instanceof E3Course)
				{
					pageId = E3Course.getBaseNameFromE3CourseID(course.getCourseID());
					pageDir = new File(course.getCourseDir(), "metadata" + File.separator + E3Course.getLangCodeFromID(course.getCourseID()));
					if (!player.equals(DEFAULT_PLAYER))
					{
						pageDir = new File(pageDir, player);
					}
				}

				File summaryPage = new File(pageDir, pageId + SUMMARY_PAGE_SUFFIX);
				if (!(newPagesOnly && summaryPage.exists()))
				{
					writeCoursePages(course, pageDir, pageId, summaryDir);
				}
				index.append("<li><a href=\"" + relativeUrl(summaryDir, summaryPage) + "\">" + course.getCourseTitle() + "</a></li>\n");

				action.updateProgressBar();
			}

			if (InstallerUtilities.getInstallIndexPage().booleanValue())
			{
				writePage(new File(summaryDir, INDEX_PAGE), "Courses", "", "<ul>\n" + index + "</ul>\n");
			}
		}
	}

	/**
	 * Business and Sim courses take their description from courinfo.ssm, the others from their
	 * SPCSF file, whose target audience and duration elements are used when the description has
	 * no such lines. The launch link opens <summary dir>/player/index.html with the course ID, or
	 * the A page, which does the same at once.
	 */
	private void writeCoursePages(ICourse course, File pageDir, String pageId, File summaryDir)
	{
		String courseDir = course.getCourseDir();
		String description = "";
		SpcsfFile spcsf = null;
		if (new File(InstallerUtilities.getCourseSSMFile(courseDir)).exists())
		{
			description = new CourseData(new File(courseDir)).getCourseDescription();
		}
		else
		{
			String spcsfFile = SpcsfFile.findSpcsfFile(new File(courseDir), course.getCourseID());
			if (spcsfFile != null)
			{
				spcsf = SpcsfFile.loadFile(spcsfFile);
				description = text(spcsf.getDescription());
			}
		}

		CourseDescriptionParser parser = new CourseDescriptionParser(description);
		String targetAudience = parser.getTargetAudience();
		String duration = parser.getDuration();
		if (spcsf != null)
		{
			if (targetAudience.length() == 0)
			{
				targetAudience = text(spcsf.getTargetAudience());
			}
			if (duration.length() == 0)
			{
				duration = text(spcsf.getDuration());
			}
		}

		boolean signed = InstallerUtilities.useSignedApplet();
		String launchUrl = relativeUrl(pageDir, new File(summaryDir, "player" + File.separator + "index.html"))
				+ "?course=" + course.getCourseID() + (signed ? "&SIGNED_APPLET=TRUE" : "");

		String launchLink = launchUrl;
		if (InstallerUtilities.getGenerateAPage())
		{
			launchLink = pageId + A_PAGE_SUFFIX + (signed ? "?SIGNED_APPLET=TRUE" : "");
			writePage(new File(pageDir, pageId + A_PAGE_SUFFIX), course.getCourseTitle(),
					"<meta http-equiv=\"refresh\" content=\"0; url=" + launchUrl + "\">\n",
					"<p><a href=\"" + launchUrl + "\">Launch</a></p>\n");
		}

		String body = "<h2>Description</h2>\n<p>" + parser.getCourseDescription() + "</p>\n"
				+ "<h2>Target Audience</h2>\n<p>" + targetAudience + "</p>\n"
				+ "<h2>Duration</h2>\n<p>" + duration + "</p>\n"
				+ "<p><a href=\"" + launchLink + "\">Launch</a></p>\n";
		if (enableDownload)
		{
			File ssoFile = new File(courseDir, course.getCourseID() + "D" + Course.SSO_FILE_EXTENSION);
			body += "<p><a href=\"" + relativeUrl(pageDir, ssoFile) + "\">Download</a></p>\n";
		}
		writePage(new File(pageDir, pageId + SUMMARY_PAGE_SUFFIX), course.getCourseTitle(), "", body);
	}

	private void writePage(File page, String title, String head, String body)
	{
		page.getParentFile().mkdirs();
		InstallerUtilities.saveFile(page, "<html>\n<head>\n<title>" + title + "</title>\n" + head + "</head>\n<body>\n<h1>" + title + "</h1>\n" + body + "</body>\n</html>\n");
		UDLLogger.getInstance().addUDLEntry(page.getPath(), UDLLogger.NONE);
	}

	/**
	 * The path of the file relative to the folder, with "/" separators.
	 */
	private static String relativeUrl(File fromDir, File to)
	{
		return fromDir.getAbsoluteFile().toPath().relativize(to.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
	}

	private static String text(String value)
	{
		return value == null ? "" : value.trim();
	}
}
