package com.zenvinor.installer.actions;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.io.course.SsmWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes, for the course summary tests, a minimal installer home (installer properties, server
 * locations, a catalogue naming the two courses) and an install root holding an installed
 * Business course (BUS101) and an installed E3 course (E3C_eng).
 */
public class SummaryFixture
{
	public static final String BUSINESS_DESCRIPTION = "Learn to lead a team.\r\nTarget Audience: New managers\r\nDuration: 2 hours";

	public static void writeInstallerHome(File home) throws IOException
	{
		write(new File(home, "InstallerStrings.properties"), "CourseSummaryStatusMessage=Generating course summary pages\n");
		write(new File(home, "InstallerValues.properties"), "DEBUG=false\nGENERATE_ONLY_ERROR_LOG=false\nGENERATE_PERFORMANCE_LOG=false\n"
			+ "GENERATE_UDL=true\nRUN_SSM_CHECK=false\nGENERATE_NEW_SUMMARY_PAGES_ONLY=false\nSP6_CONTENT_FILE=skillsoftcontent.xml\n");
		write(new File(home, "properties" + File.separator + "serverlocations.properties"), "web=Web\nitcourses=cbtlib\nccacourses=Content/cca\n"
			+ "legacy=Web/ITContent\nitcontent=Web/cbtlib\nSCP=Web/Content\nBusinessPlayer=Web/Content\n");
		write(new File(home, "skillsoftcontent.xml"), "<curriculum>\n<course id=\"BUS101\" type=\"business\" lang=\"en-US\"/>\n"
			+ "<course id=\"E3C_ENG\" type=\"it\" value=\"1\"/>\n</curriculum>\n");
	}

	public static void writeInstalledCourses(File root) throws IOException
	{
		File business = new File(root, "Web/Content/player/BUS101");
		SsmWriter.writeCourse(business, "course.ssm", "cv 1.0 ", "BUS101", "C0X000", new String[][] {
			{"Lesson 1", "L1X000", "", "", "", "Topic 1.1", "T11X00"}});
		SsmWriter.writeCourseInfo(business, "BUS101", "Leading Teams", BUSINESS_DESCRIPTION, "2");

		File e3 = new File(root, "Web/cbtlib/E3C");
		new File(e3, "metadata/eng").mkdirs();
		write(new File(e3, "SPCSF/E3C_eng.xml"), "<content><block><identification><title>Java Basics</title>"
			+ "<description>Write your first program.</description><_vendorAssignedID>E3C_eng</_vendorAssignedID></identification>"
			+ "<_downloadType>E3</_downloadType><_language>en</_language><_targetAudience>Developers</_targetAudience>"
			+ "<_courseDurationNumeric>3 hours</_courseDurationNumeric>"
			+ "<sco><identification><title>Java Basics</title></identification></sco></block></content>");
	}

	/**
	 * Points the installer at the home and the install root, loads the installer properties, logs
	 * to the console and turns the signed applet, index page and A pages off.
	 */
	public static void useInstall(File home, File root)
	{
		InstallerUtilities.setInstallerDir(home.getPath());
		InstallerUtilities.setInstallationDestination(root.getPath());
		InstallerUtilities.setTargetDir(root.getPath());
		InstallerUtilities.setInstallerProperties(null);
		InstallerUtilities.setLogToStandardStreams(true);
		InstallerUtilities.initializeLogging();
		InstallerUtilities.setUseSignedApplet(false);
		InstallerUtilities.setInstallIndexPage(false);
		InstallerUtilities.setGenerateAPage(false);
	}

	public static void write(File file, String text) throws IOException
	{
		file.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(text);
		out.close();
	}
}
