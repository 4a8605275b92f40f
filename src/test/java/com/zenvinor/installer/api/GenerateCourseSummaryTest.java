/*
 * Runs GenerateCourseSummary's main in a separate java process on the test's class path,
 * collecting its combined output into the output field and returning its exit code. One test
 * builds an installer home and two installed courses with SummaryFixture, then checks the summary
 * pages, the index page and the UDL file. The other passes too few arguments and checks the usage
 * line and exit code.
 */
package com.zenvinor.installer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.actions.SummaryFixture;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command-line start in its own JVM (it ends with System.exit).
 */
public class GenerateCourseSummaryTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String output;

	private int run(String[] args) throws Exception
	{
		List command = new ArrayList();
		// Starts the same JRE the tests run on.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// Lets class path code reach the JDK's internal XPath package, which the module system
		// otherwise closes off.
		command.add("--add-exports");
		command.add("java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(GenerateCourseSummary.class.getName());
		for (int i = 0; i < args.length; i++)
		{
			command.add(args[i]);
		}
		// Merging standard error into standard output gives one stream to drain; reading it to the
		// end before waitFor keeps the child from blocking on a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
		{
			bytes.write(buffer, 0, n);
		}
		// Decoded with the platform default charset.
		output = bytes.toString();
		return process.waitFor();
	}

	@Test
	public void writesEachCoursesSummaryPageTheIndexPageAndTheUdlFile() throws Exception
	{
		File home = folder.newFolder("home");
		File root = folder.newFolder("root");
		SummaryFixture.writeInstallerHome(home);
		SummaryFixture.writeInstalledCourses(root);

		// The arguments are the installer home, the install root and the player version list
		// "default"; the output is the message so a failure shows the child's log.
		assertEquals(output, 0, run(new String[] {home.getPath(), root.getPath(), "default"}));

		String business = InstallerUtilities.loadFile(new File(root, "Web/Content/BUS101B.htm"));
		assertTrue(business, business.contains("<h1>Leading Teams</h1>"));
		// The fixture's description "Learn to lead a team.\r\nTarget Audience: New
		// managers\r\nDuration: 2 hours" ends up as three paragraphs: the description, the
		// audience and the duration.
		assertTrue(business, business.contains("<p>Learn to lead a team.</p>"));
		assertTrue(business, business.contains("<p>New managers</p>"));
		assertTrue(business, business.contains("<p>2 hours</p>"));
		assertTrue(business, business.contains("<a href=\"player/index.html?course=BUS101\">Launch</a>"));
		// The E3 page is named after the course folder E3C plus B and sits in the metadata folder
		// for its language, eng.
		String e3 = InstallerUtilities.loadFile(new File(root, "Web/cbtlib/E3C/metadata/eng/E3CB.htm"));
		assertTrue(e3, e3.contains("<h1>Java Basics</h1>"));
		assertTrue(e3, e3.contains("<p>Write your first program.</p>"));
		assertTrue(e3, e3.contains("<p>Developers</p>"));
		assertTrue(e3, e3.contains("<p>3 hours</p>"));
		assertTrue(new File(root, "Web/Content/index.htm").exists());

		String[] udl = root.list((dir, name) -> name.startsWith("UDL_"));
		assertEquals(1, udl.length);
		String entries = InstallerUtilities.loadFile(new File(root, udl[0]));
		// UDL entries are lower-cased paths relative to the install root with forward slashes,
		// e.g. Web/Content/BUS101B.htm becomes web/content/bus101b.htm.
		assertTrue(entries, entries.contains("web/content/bus101b.htm"));
		assertTrue(entries, entries.contains("web/cbtlib/e3c/metadata/eng/e3cb.htm"));
		assertTrue(entries, entries.contains("web/content/index.htm"));
	}

	@Test
	public void wrongArgumentCountPrintsUsageAndExitsWithOne() throws Exception
	{
		// Two arguments instead of three make the start print its usage and exit with 1.
		assertEquals(1, run(new String[] {"home", "root"}));
		assertTrue(output, output.contains("Command line options: <installerHomeDir>, <installedCourseDir>, <playerVersionList>"));
	}
}
