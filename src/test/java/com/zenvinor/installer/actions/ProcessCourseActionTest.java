/*
 * Imports six courses of different kinds, built here as folders and zips, in one unattended
 * install run in a child JVM from @BeforeClass. Each test then reads the AICC files, SCORM
 * manifests, PIF zip and patched pages written under `web`. java() starts any class on the test
 * class path in a child JVM and keeps its combined output in the static `output`, which the last
 * tests read after their own runs. Those tests copy `web` into a new folder before deleting or
 * regenerating files, so the other tests still see what the install wrote.
 */
package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;
import com.zenvinor.io.course.SsmWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Course post-processing as a user gets it: one unattended install (child JVM, stand-in launcher)
 * of a Business, a Sim, an E3, a CCA, a KNet and an EK course with AICC, SCORM and DOM checking
 * on. Mastery scores, launch page, AICC version and PIF generation come from the media's
 * InstallerValues.properties, the only place unattended runs take them from. Then the two
 * command-line generators on a copy of the installed site.
 */
public class ProcessCourseActionTest
{
	/**
	 * Passed to every child JVM so that class-path code can use the JDK's internal XPath package;
	 * without it the module system refuses that access.
	 */
	private static final String EXPORTS = "--add-exports=java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED";
	/**
	 * Ends in a slash, so the expected launch URLs are this value directly followed by a
	 * site-relative path.
	 */
	private static final String URL = "http://lms.example.com/site/";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The prepared installer home. Later command-line runs pass it as USER_DIR or debug.home.dir.
	 */
	private static File media;
	private static File web;
	/**
	 * Holds the output of the latest java() run only; each run replaces it.
	 */
	private static String output;

	@BeforeClass
	public static void install() throws Exception
	{
		// Pairs of course id and course kind used to build the installer home.
		media = CourseFixtures.installerHome(folder.newFolder("media"), new String[][] {{"BUS_101", "business"}, {"SIM_101", "sim"},
			{"E3C101_eng", "it"}, {"cca101", "cca"}, {"kn101_ng", "knet"}, {"ek101", "other"}});
		// The leading newline added by append() makes the first key start on its own line. E3
		// courses take 70 and the others 80, as the AICC checks below show.
		append(new File(media, "InstallerValues.properties"),
			"mastery_score=80\nmastery_score_e3=70\nLAUNCH_PAGE=A1.htm\nAICCFILEGEN_AICC_VERSION=2.2\nGeneratePifFiles=true\n");
		// The SCP zip also ships APIWrapper.js as a template, which the DOM check test expects to
		// find at Content/APIWrapper.js.
		CourseFixtures.zipTexts(new File(media, "lib/SCP_v6.0.zip"), new String[] {"scp/scp_version.properties", "version=6.0\n", "scp/scp_v6.0/PlayerValues.properties", "",
			"scp/templates/APIWrapper.js", "// SCORM 1.2 wrapper"});
		CourseFixtures.zipTexts(new File(media, "i18n/en/SCPi18n.zip"), new String[] {"scp/scp_v6.0/en/PlayerStrings.properties", "M_Hours=Hours\n"});
		File src = folder.newFolder("src");
		File courses = new File(media, "courses");
		courses.mkdirs();

		File bus = new File(src, "BUS_101");
		// The lesson row gives lesson, page, module and assessment ids, the lesson file path, and
		// topic name/id pairs.
		SsmWriter.writeCourse(bus, "course.ssm", "CourseVersion: 1.0", "BUS_101", "C0X000", new String[][] {
			{"Lesson One", "L1X000", "P1X000", "M1X000", "output/out8x6/les1.ssm", "Topic A", "T11X00", "Topic B", "T12X00"}});
		SsmWriter.writeCourseInfo(bus, "BUS_101", "Leading Teams", "Leading the teams", "1.5");
		SsmWriter.writeCourseObjectives(bus, new String[][] {{"Lead a team", "Topic A", "Set goals", "Topic B", "Give feedback"}});
		// The question ids written here show up as module objectives in the .des file.
		SsmWriter.writeAssessment(new File(bus, "output/out8x6/les1.ssm"), new String[] {"Q00AB1X00", "Q00AB2X00"});
		// A page with a SCRIPT block in its head, for the DOM check to patch.
		CourseFixtures.write(new File(bus, "output/splash.htm"), "<html><head><SCRIPT>var x;</SCRIPT></head><body>Leading Teams</body></html>");
		CourseFixtures.write(new File(bus, "output/html/page.htm"), "<html></html>");
		CourseFixtures.zip(bus, new File(courses, "BUS_101.zip"));

		File sim = new File(src, "SIM_101");
		SsmWriter.writeCourse(sim, "course.ssm", "CourseVersion: 1.0", "SIM_101", "S0X000", new String[][] {
			{"Sim Lesson", "S1X000", "", "", "", "Task 1", "S11X00"}});
		SsmWriter.writeCourseInfo(sim, "SIM_101", "Excel Sim", "About Excel", "2");
		SsmWriter.writeCourseObjectives(sim, new String[][] {{"Use Excel", "Task 1", "Enter data"}});
		// The nav4up line is what the DOM check is expected to extend with a nav6 line.
		CourseFixtures.write(new File(sim, "output/frontEnd.htm"), "this.nav4up = this.nav && (this.major >= 4);\nif (is.ie4up) {}\n");
		CourseFixtures.zip(sim, new File(courses, "SIM_101.zip"));

		File e3 = new File(src, "E3C101");
		CourseFixtures.write(new File(e3, "SPCSF/E3C101_eng.xml"), spcsf("E3C101_eng", "E3", "E3 Course", "cbtlib/E3C101/index.htm",
			"COURSE=../E3C101/index.htm", ""));
		CourseFixtures.write(new File(e3, "install.inf"), "MajorVersion=1\nMinorVersion=0\n");
		CourseFixtures.zip(e3, new File(courses, "E3C101_eng.zip"));

		File cca = new File(src, "cca101");
		// The CCA SPCSF sits in a nested _top zip. The replace adds a duration of 95 minutes after
		// the language, which the .crs shows as 95 / 60 = 1.58 hours.
		CourseFixtures.zipTexts(new File(cca, "cca101_top.zip"), new String[] {"spcsf/cca101.xml", spcsf("cca101", "CCA", "CCA Course", "", "",
			"<block><identification><title>Lesson 1</title><_vendorAssignedID>cca101_l1</_vendorAssignedID></identification></block>")
			.replace("en-US</_language>", "en</_language><_courseDurationNumeric>95</_courseDurationNumeric>")});
		CourseFixtures.zip(cca, new File(courses, "cca101.zip"));

		File knet = new File(src, "kn101");
		// KNet course metadata is also nested in a _top zip, like the CCA course.
		CourseFixtures.zipTexts(new File(knet, "kn101_ng_top.zip"), new String[] {"spcsf/kn101_ng.xml", spcsf("kn101_ng", "NETGKNET", "KNet Course", "", "", "")});
		CourseFixtures.zip(knet, new File(courses, "kn101_ng.zip"));

		File ek = new File(src, "ek101");
		// The start handler class name marks this SCORM12 course as an EK course.
		CourseFixtures.write(new File(ek, "spcsf/ek101.xml"), spcsf("ek101", "SCORM12", "EK Course", "scorm/ek101/index.htm", "",
			"<_startHandlerClassname>com.zenvinor.lms.integration.EKStartHandler</_startHandlerClassname>"));
		CourseFixtures.write(new File(ek, "index.htm"), "<html></html>");
		CourseFixtures.zip(ek, new File(courses, "ek101.zip"));

		File varFile = new File(folder.getRoot(), "resp.varfile");
		// Turns on the business player, course selection, course processing with AICC files and
		// DOM checking, and SCORM file generation. The content server is URL.
		CourseFixtures.write(varFile, "licensepanel.selection=1\ninstallertypepanel.alternateInstall$Boolean=false\n"
			+ "installertypepanel.courseOnlyInstall$Boolean=false\nbusinessplayeraction.install$Boolean=true\n"
			+ "courseselectaction.install$Boolean=true\nprocesscourseaction.install$Boolean=true\nscormgenerationaction.install$Boolean=true\n"
			+ "languageselectpanel.languagesToInstall=en\nlanguageselectpanel.defaultLanguage=en\nsrconfigurationfilesaction.install$Boolean=false\n"
			+ "processcoursepanel.enableAiccFileGeneration$Boolean=true\nprocesscoursepanel.enableDOMCheck$Boolean=true\n"
			+ "scormgenerationpanel.enableScormFileGeneration$Boolean=true\ncontentserverlocationpanel.contentServer=" + URL + "\n");
		File dest = new File(folder.getRoot(), "dest");
		// Starts the launcher with the project class and installer.exe path, in quiet mode, with
		// the response file and the install location as a variable.
		assertEquals(0, java(folder.getRoot(), "-Dinstall4j.project=com.zenvinor.installer.ZenviNorInstaller", "com.install4j.runtime.Launcher",
			new File(media, "installer.exe").getPath(), "-q", "-varfile", varFile.getPath(), "installLocation=" + dest));
		// Every path read by read(String) is relative to this folder.
		web = new File(dest, "Web");
	}

	@Test
	public void aiccFilesCarryTheChosenMasteryScoreLaunchPageAndVersion() throws Exception
	{
		// CourseImporter: lessons, topics, objectives and the assessment file's module objectives
		String des = read("Content/player/BUS_101/aicc/BUS_101.des");
		assertTrue(des, des.contains("\"J1101\",\"T11X00\",\"Set goals\"") && des.contains("\"J11820\",\"Q00AB2X00\""));
		String au = read("Content/player/BUS_101/aicc/BUS_101.au");
		// The launch URL is URL + "Content/" + course id + the LAUNCH_PAGE value A1.htm, followed
		// by 100 and the mastery score of 80.
		assertTrue(au, au.contains("\"A0101\",\"topic\",\"web_launch\",\"\",\"\",\"" + URL + "Content/BUS_101A1.htm\",\"100\",\"80\""));
		assertTrue(read("Content/player/BUS_101/aicc/BUS_101.crs").contains("Version=2.2"));
		// a Sim course is course-level only
		assertEquals("\"block\",\"member\"\r\n\"root\",\"A0000\"", read("Content/player/SIM_101/aicc/SIM_101.cst"));
		// AICCFileGenerator, from the SPCSF file and the templates
		String e3Au = read("cbtlib/E3C101/metadata/eng/aicc_E3C101.au");
		// This E3 course gets the mastery score of 70 from mastery_score_e3 instead of 80.
		assertTrue(e3Au, e3Au.contains("\"" + URL + "cbtlib/E3C101/metadata/eng/E3C101.htm\",\"\",\"100\",\"70\""));
		assertTrue(read("cbtlib/E3C101/metadata/eng/aicc_E3C101.crs").contains("Version=2.2"));
		assertTrue(read("Content/cca/cca101/aicc/cca101.au").contains("\"" + URL + "Content/cca101A1.htm\",\"\",\"100\",\"80\""));
		assertTrue(read("Content/cca/cca101/aicc/cca101.des").contains("\"J0\",\"cca101_l1\",\"Lesson 1\""));
		assertTrue(read("Content/cca/cca101/aicc/cca101.crs").contains("Duration=1.58 Hours"));
		assertTrue(read("NG/Content/KNet_Content/kn101/AICC_TPLMS/kn101_ng.au").contains(URL + "NG/Content/kn101_ngA1.htm"));
	}

	@Test
	public void scormManifestsAndMetadataForEveryCourseKind() throws Exception
	{
		String business = read("Content/player/BUS_101/imsmanifest.xml");
		assertTrue(business, business.contains("<adlcp:location>" + URL + "Content/player/BUS_101/BUS_101.xml</adlcp:location>"));
		String lom = read("Content/player/BUS_101/BUS_101.xml");
		// The LOM keywords keep "teams" from the course description "Leading the teams" but leave
		// out "the".
		assertTrue(lom, lom.contains("<langstring>teams</langstring>") && !lom.contains("<langstring>the</langstring>"));
		assertTrue(read("cbtlib/E3C101/metadata/eng/imsmanifest.xml").contains("metadata/eng/E3C101_eng.xml</adlcp:location>"));
		assertTrue(new File(web, "cbtlib/E3C101/metadata/eng/E3C101_eng.xml").isFile());
		assertTrue(read("NG/Content/KNet_Content/kn101/imsmanifest.xml").contains("KNet_Content/kn101/kn101_ng.xml</adlcp:location>"));
		assertTrue(new File(web, "NG/Content/KNet_Content/kn101/kn101_ng.xml").isFile());
		String cca = read("Content/cca/cca101/imsmanifest.xml");
		assertTrue(cca, cca.contains("href=\"" + URL + "Content/cca101B.htm\" identifier=\"course\""));
		assertTrue(new File(web, "Content/cca/cca101/cca101.xml").isFile());
		String ek = read("scorm/ek101/imsmanifest.xml");
		assertTrue(ek, ek.contains("href=\"" + URL + "scorm/ek101/index.htm\" identifier=\"ek_ek101\"")
			&& ek.contains("<file href=\"" + URL + "scorm/ek101/spcsf/ek101.xml\"/>"));
	}

	@Test
	public void pifZipHoldsTheManifestAndTheCourseFiles() throws Exception
	{
		// The PIF zip is named from the course id plus _pif.zip and sits under Web/PIF.
		ZipFile pif = new ZipFile(new File(web, "PIF/BUS_101_pif.zip"));
		assertTrue(pif.getEntry("imsmanifest.xml") != null);
		assertTrue(pif.getEntry("Content/player/BUS_101/output/out8x6/course.ssm") != null);
		pif.close();
	}

	@Test
	public void domCheckPatchesThePagesAndTheWrapperAndCookieFilesAreCopied() throws Exception
	{
		assertTrue(read("Content/player/BUS_101/output/splash.htm").contains("this.dom = (document.getElementById)"));
		assertTrue(read("Content/player/SIM_101/output/frontEnd.htm").contains("this.nav6 = this.nav && (this.major >= 5);"));
		// The cookie helper page is expected beside the course's HTML pages.
		assertTrue(new File(web, "Content/player/BUS_101/output/html/readres.htm").isFile());
		assertEquals("// SCORM 1.2 wrapper", read("Content/APIWrapper.js"));
	}

	@Test
	public void commandLineGeneratorsWriteTheManifestsAgain() throws Exception
	{
		// A new folder each time, so this test's changes never reach `web`.
		File site = folder.newFolder();
		CourseFixtures.copy(web, new File(site, "Web"));
		File business = new File(site, "Web/Content/player/BUS_101/imsmanifest.xml");
		File ek = new File(site, "Web/scorm/ek101/imsmanifest.xml");
		// Both manifests are deleted, so the checks below only pass if the generators write them
		// again.
		business.delete();
		ek.delete();

		// Run with no arguments, the generator prints its usage and still exits with status 0.
		assertEquals(0, java(site, "com.zenvinor.manifest.ManifestGenerator"));
		assertTrue(output, output.contains("Usage: -dir <location of content> -url <site URL for launch>"));
		// USER_DIR points the generator at the installer home, and -url replaces URL in the
		// manifests.
		assertEquals(0, java(site, "-DUSER_DIR=" + media, "com.zenvinor.manifest.ManifestGenerator", "-dir", site.getPath(),
			"-url", "http://cli.example.com/"));
		assertTrue(read(business).contains("<adlcp:location>http://cli.example.com/Content/player/BUS_101/BUS_101.xml</adlcp:location>"));
		// The EK generator takes the site URL from a system property and the installer home
		// through install4j's debug settings.
		assertEquals(0, java(site, "-DSITE_URL=http://cli.example.com/", "-Dinstall4j.debug=true", "-Ddebug.home.dir=" + media,
			"com.zenvinor.manifest.EKManifestGenerator", new File(site, "Web/scorm/ek101").getPath()));
		assertTrue(read(ek).contains("href=\"http://cli.example.com/scorm/ek101/index.htm\""));
	}

	@Test
	public void aRunWithoutCourseSelectionProcessesTheInstalledCoursesPastAFileBesideThem() throws Exception
	{
		File site = folder.newFolder();
		CourseFixtures.copy(web, new File(site, "Web"));
		// Deleting this file means the rerun has to process the KNet course again to bring it
		// back.
		File au = new File(site, "Web/NG/Content/KNet_Content/kn101/AICC_TPLMS/kn101_ng.au");
		au.delete();
		// A plain file beside the course folders, which the scan of installed courses must get
		// past.
		CourseFixtures.write(new File(site, "Web/NG/Content/KNet_Content/notes.txt"), "notes");
		File varFile = new File(site, "resp.varfile");
		// No course selection or player actions, so the run can only work on courses already on
		// the site.
		CourseFixtures.write(varFile, "licensepanel.selection=1\ninstallertypepanel.alternateInstall$Boolean=false\n"
			+ "installertypepanel.courseOnlyInstall$Boolean=false\nprocesscourseaction.install$Boolean=true\n"
			+ "languageselectpanel.languagesToInstall=en\nlanguageselectpanel.defaultLanguage=en\nsrconfigurationfilesaction.install$Boolean=false\n"
			+ "processcoursepanel.enableAiccFileGeneration$Boolean=true\ncontentserverlocationpanel.contentServer=" + URL + "\n");

		// The child's output is the failure message. The install location is the site folder,
		// which holds the copied Web.
		assertEquals(output, 0, java(site, "-Dinstall4j.project=com.zenvinor.installer.ZenviNorInstaller", "com.install4j.runtime.Launcher",
			new File(media, "installer.exe").getPath(), "-q", "-varfile", varFile.getPath(), "installLocation=" + site));
		assertTrue(au.isFile());
	}

	/**
	 * Runs a class of the project in a child JVM in dir; keeps its output in output.
	 */
	private static int java(File dir, String... arguments) throws Exception
	{
		// Uses the java launcher from the running JDK and the test's own class path, so the child
		// sees the same classes.
		List command = new ArrayList(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), EXPORTS,
			"-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(arguments));
		// Stderr is merged into stdout, so reading one stream to its end empties the pipe before
		// waitFor() is called.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// The bytes are decoded with the platform's default charset.
		output = new String(process.getInputStream().readAllBytes());
		return process.waitFor();
	}

	private static String spcsf(String id, String type, String title, String location, String parameters, String more)
	{
		// The `more` text goes inside the outer block right after its identification. The en-US
		// language tag is what the CCA course's replace looks for.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<content><block><identification><title>" + title + "</title><description>About "
			+ title + "</description><_vendorAssignedID>" + id + "</_vendorAssignedID><_language>en-US</_language></identification>" + more
			+ "<sco><identification><title>" + title + "</title></identification><launch><location>" + location + "</location><parameterString>"
			+ parameters + "</parameterString></launch></sco></block><_downloadType>" + type + "</_downloadType>"
			+ "<_contentVersion>1.0</_contentVersion></content>\n";
	}

	private static String read(String path) throws IOException
	{
		return read(new File(web, path));
	}

	private static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void append(File file, String text) throws IOException
	{
		// Opens in append mode with the platform default charset, keeping the values already in
		// the file.
		FileWriter out = new FileWriter(file, true);
		out.write("\n" + text);
		out.close();
	}
}
