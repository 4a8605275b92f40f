/*
 * Runs CourseSummaryGenerator on an install root with one Business and one E3 course, switching
 * static settings on InstallerUtilities between runs and checking the pages after each run. setUp
 * writes the home and root folders, points the installer at them, turns download links off and
 * reloads CourseInformation. Each test calls generate() several times over the same root, so each
 * run rewrites the pages that the previous run left.
 */
package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page rules, on an install root holding a Business course (BUS101) and an E3 course
 * (E3C_eng), set up as GenerateCourseSummary does.
 */
public class CourseSummaryGeneratorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File root;
	private File businessPage;
	private File e3Page;

	@Before
	public void setUp() throws Exception
	{
		File home = folder.newFolder("home");
		root = folder.newFolder("root");
		SummaryFixture.writeInstallerHome(home);
		SummaryFixture.writeInstalledCourses(root);
		businessPage = new File(root, "Web/Content/BUS101B.htm");
		e3Page = new File(root, "Web/cbtlib/E3C/metadata/eng/E3CB.htm");

		SummaryFixture.useInstall(home, root);
		// Download links start off, so each test begins from pages without them.
		InstallerUtilities.setEnableDownloadOnCourseSummaries(false);
		CourseInformation.init();
	}

	private void generate()
	{
		DummyCourseSummaryAction action = new DummyCourseSummaryAction();
		// The generator writes the pages under root; the summary folder is given in backslash form
		// as "Web\\Content".
		new CourseSummaryGenerator(action.getActionHelper(), action, false, "Web\\Content").findCoursesAndCreateCourseSummaryPages(root.getPath(), "default");
	}

	private String read(File file)
	{
		return InstallerUtilities.loadFile(file);
	}

	@Test
	public void downloadLinkOnlyWithDownloadSupport() throws Exception
	{
		generate();
		assertFalse(read(businessPage).contains("Download"));

		InstallerUtilities.setEnableDownloadOnCourseSummaries(true);
		generate();
		assertTrue(read(businessPage).contains("<a href=\"player/BUS101/BUS101D.sso\">Download</a>"));
		// The E3 page lies in cbtlib/E3C/metadata/eng, so its download file is reached two folders
		// up.
		assertTrue(read(e3Page).contains("<a href=\"../../E3C_engD.sso\">Download</a>"));
	}

	@Test
	public void aPagesOnlyWhenChosenAndTheSummaryPageThenLaunchesThroughThem() throws Exception
	{
		generate();
		assertFalse(new File(root, "Web/Content/BUS101A1.htm").exists());
		assertTrue(read(businessPage).contains("<a href=\"player/index.html?course=BUS101\">Launch</a>"));

		// With A pages on, the summary page launches through the A1 page, and the A1 page
		// redirects to the player.
		InstallerUtilities.setGenerateAPage(true);
		generate();
		assertTrue(read(businessPage).contains("<a href=\"BUS101A1.htm\">Launch</a>"));
		assertTrue(read(new File(root, "Web/Content/BUS101A1.htm")).contains("url=player/index.html?course=BUS101"));
		assertTrue(read(e3Page).contains("<a href=\"E3CA1.htm\">Launch</a>"));
		// From Web/cbtlib/E3C/metadata/eng, four steps up reach Web; Content/player is then
		// entered from there.
		assertTrue(read(new File(root, "Web/cbtlib/E3C/metadata/eng/E3CA1.htm")).contains("url=../../../../Content/player/index.html?course=E3C_eng"));

		// The signed-applet setting adds a SIGNED_APPLET=TRUE query to the A-page link.
		InstallerUtilities.setUseSignedApplet(true);
		generate();
		assertTrue(read(businessPage).contains("<a href=\"BUS101A1.htm?SIGNED_APPLET=TRUE\">Launch</a>"));
	}

	@Test
	public void indexPageOnlyWhenChosenListingEveryCourse() throws Exception
	{
		File index = new File(root, "Web/Content/index.htm");
		generate();
		assertFalse(index.exists());

		InstallerUtilities.setInstallIndexPage(true);
		generate();
		String text = read(index);
		assertTrue(text.contains("<a href=\"BUS101B.htm\">Leading Teams</a>"));
		// The index lies in Web/Content, so it links to the E3 page by going up into Web and then
		// down into cbtlib.
		assertTrue(text.contains("<a href=\"../cbtlib/E3C/metadata/eng/E3CB.htm\">Java Basics</a>"));
	}

	@Test
	public void newPagesOnlyKeepsExistingSummaryPages() throws Exception
	{
		SummaryFixture.write(businessPage, "old page");
		// With this set, the existing Business page stays untouched, while the E3 page is still
		// written because none existed before.
		InstallerUtilities.getInstallerProperties().setProperty("GENERATE_NEW_SUMMARY_PAGES_ONLY", "true");
		generate();
		assertEquals("old page", read(businessPage));
		assertTrue(read(e3Page).contains("Java Basics"));

		InstallerUtilities.getInstallerProperties().setProperty("GENERATE_NEW_SUMMARY_PAGES_ONLY", "false");
		generate();
		assertTrue(read(businessPage).contains("Leading Teams"));
	}
}
