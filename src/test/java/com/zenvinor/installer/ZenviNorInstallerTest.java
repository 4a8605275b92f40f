/*
 * Each test builds a media folder, writes a response file, starts the installer in a child JVM and
 * then checks the exit status, the one log under dest/logs and the files written under dest. The
 * child is started in one of two ways: CourseFixtures.runInstaller starts it directly, and run()
 * or java() starts the "run" entry point, which must find installer.exe on PATH. makeMedia sets
 * the shared fields media, course and dest before every test. varFile always writes the same
 * resp.varfile, so each call replaces the previous response file.
 */
package com.zenvinor.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer run end to end in a child JVM: unattended through the install4j stand-in's
 * launcher with this project's start, and through run, which calls the stand-in installer.exe
 * found on PATH. The media folder is a copy of installer-home with one business player zip, its
 * English locale zip and one generic AICC course.
 */
public class ZenviNorInstallerTest
{
	/**
	 * The same export flag that CourseFixtures.runInstaller passes; java() puts it before the
	 * class path of every "run" child.
	 */
	private static final String EXPORTS = "--add-exports=java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED";
	/**
	 * Response-file lines for a full custom install with English only. Tests derive their files
	 * from it: one removes the licensepanel.selection line and another appends a "-P" line.
	 */
	private static final String CUSTOM = "licensepanel.selection=1\n"
		+ "installertypepanel.alternateInstall$Boolean=false\n"
		+ "installertypepanel.courseOnlyInstall$Boolean=false\n"
		+ "businessplayeraction.install$Boolean=true\n"
		+ "courseselectaction.install$Boolean=true\n"
		+ "coursesummaryaction.install$Boolean=true\n"
		+ "processcourseaction.install$Boolean=true\n"
		+ "languageselectpanel.languagesToInstall=en\n"
		+ "languageselectpanel.defaultLanguage=en\n"
		+ "coursesummarypanel.generateAPages$Boolean=true\n"
		+ "coursesummarypanel.installIndexPage$Boolean=true\n"
		+ "processcoursepanel.enableDOMCheck$Boolean=false\n"
		+ "processcoursepanel.enableAiccFileGeneration$Boolean=false\n"
		+ "scormgenerationpanel.enableScormFileGeneration$Boolean=false\n"
		+ "srconfigurationfilesaction.install$Boolean=false\n";

	/**
	 * A fresh folder for each test, so media, dest and resp.varfile never carry over from an
	 * earlier test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File media;
	private File course;
	private File dest;

	@Before
	public void makeMedia() throws Exception
	{
		// A full copy of the repository's installer-home; the two zips below add a player and its
		// English strings to it.
		media = folder.newFolder("media");
		CourseFixtures.copy(new File("installer-home"), media);
		CourseFixtures.zipTexts(new File(media, "lib/SCP_1.0.zip"), new String[] {"scp/scp_version.properties", "version=1.0"});
		CourseFixtures.zipTexts(new File(media, "i18n/en/SCPi18n.zip"), new String[] {"scp/en/PlayerStrings.properties", "M_Hours=Hours"});
		// Generic AICC course folders are looked for under an upper-case name.
		course = new File(media, "courses/GENAICC");
		// All five AICC files share the base name genaicc, and the install is expected to place
		// the course under Web/generic/genaicc.
		write(new File(course, "aicc/genaicc.crs"), "[Course]\nCourse_ID=GENAICC\nCourse_Title=Generic test\n[Course_Description]\nA test.\n");
		write(new File(course, "aicc/genaicc.au"), "\"System_ID\",\"File_Name\"\n\"A1\",\"index.htm\"\n");
		write(new File(course, "aicc/genaicc.cst"), "\"Block\",\"Member\"\n\"root\",\"A1\"\n");
		write(new File(course, "aicc/genaicc.des"), "\"System_ID\",\"Title\"\n\"A1\",\"Lesson\"\n");
		write(new File(course, "aicc/genaicc.ort"), "\"Block\",\"Member\"\n");
		write(new File(course, "index.htm"), "lesson");
		// dest is not created here; the installer creates it, and log() and the file checks read
		// from it.
		dest = new File(folder.getRoot(), "dest");
	}

	// --- unattended, through the stand-in launcher and ZenviNorInstaller.start ---

	@Test
	public void customInstallRunsScreensThenBothActionGroupsInOrder() throws Exception
	{
		assertEquals(0, launch(varFile(CUSTOM), "installLocation=" + dest));

		String log = log();
		// Every screen's log line must come before every action's line, and each action must
		// appear after the one listed before it.
		assertInOrder(log, new String[] {"Sniffer Panel information", "LanguageSelect Panel information",
			"CourseSummary Panel information", "ProcessCourse Panel information", "MergePropertiesAction.execute()",
			"BusinessPlayerAction.execute()", "AvailableVersionAction.execute()", "CourseInstallerAction.execute()",
			"CourseSummaryAction.execute()", "ProcessCourseAction.execute()", "ZenviNorEndingInstallAction.execute()"});
		assertTrue(new File(dest, "web/available_versions.xml").isFile());
		assertTrue(new File(dest, "Web/generic/genaicc/index.htm").isFile());
		assertEquals(1, dest.list((dir, name) -> name.startsWith("UDL_")).length);
	}

	@Test
	public void withoutTheLicenseSelectionTheInstallerStopsBeforeAnyAction() throws Exception
	{
		// Without the selection line the run must end with 1. log() still expects exactly one log
		// file, so the run must write its log even when it stops.
		assertEquals(1, launch(varFile(CUSTOM.replace("licensepanel.selection=1\n", "")), "installLocation=" + dest));

		assertFalse(log().contains("execute()"));
		assertFalse(new File(dest, "Web").exists());
	}

	@Test
	public void installLocationMayComeFromAPLineOfTheResponseFile() throws Exception
	{
		// This time the location comes only from a "-P installLocation=<dest>" line inside the
		// response file, with no extra argument.
		assertEquals(0, launch(varFile(CUSTOM + "-P installLocation=" + dest + "\n")));

		assertTrue(new File(dest, "web/available_versions.xml").isFile());
	}

	// --- run -> installer.exe on PATH ---

	@Test
	public void runStartsTheStandInInstallerExeWithACourseOnlyInstall() throws Exception
	{
		// The link is placed in media, and media is put first on PATH below, so the child's lookup
		// of installer.exe finds it.
		Files.createSymbolicLink(new File(media, "installer.exe").toPath(), new File("stubs/bin/installer.exe").getAbsoluteFile().toPath());
		File list = new File(folder.getRoot(), "courses.txt");
		write(list, course.getPath() + "\n");

		ProcessBuilder builder = java(Arrays.asList("run", "-options", varFile("licensepanel.selection=1\n"),
			"installLocation=" + dest, "courseOnly=true", "courseList=" + list));
		builder.environment().put("PATH", media + File.pathSeparator + System.getenv("PATH"));
		String output = new String(builder.start().getInputStream().readAllBytes());

		// Java reports a failed process start with a message that begins "Cannot run program", so
		// finding it in the output means installer.exe was not found.
		assertFalse(output, output.contains("Cannot run program"));
		assertTrue(output, log().contains("CourseInstallerAction.execute()"));
		assertTrue(new File(dest, "Web/generic/genaicc/index.htm").isFile());
		assertEquals(1, dest.list((dir, name) -> name.startsWith("UDL_")).length);
	}

	/**
	 * The test fails if run has not ended within 20 seconds.
	 */
	@Test(timeout = 20000)
	public void runPassesAPlainPathAfterPAndEndsWithTheStatusOfAnInstallerThatPrintsMuch() throws Exception
	{
		File bin = folder.newFolder("bin");
		// The script prints 5000 lines of 41 bytes each, 205000 bytes in all, then echoes its
		// arguments to stderr and exits with 3. The status and the argument line can only be
		// checked if run keeps draining this output until the child ends.
		write(new File(bin, "installer.exe"), "#!/bin/sh\ni=0\nwhile [ $i -lt 5000 ]; do echo 0123456789012345678901234567890123456789; i=$((i+1)); done\n"
			+ "echo \"$@\" >&2\nexit 3\n");
		new File(bin, "installer.exe").setExecutable(true);

		// PATH holds only bin, so this script is the only installer.exe that run can find.
		Process run = run(bin, "-options", "resp.varfile", "-P", dest.getPath());
		String output = new String(run.getInputStream().readAllBytes());

		assertEquals(3, run.waitFor());
		// The echoed line shows how run rewrites the arguments: "-options" becomes "-varfile", and
		// "-P <path>" becomes "installLocation=<path>".
		assertTrue(output.trim(), output.contains("-varfile resp.varfile installLocation=" + dest + "\n"));
	}

	@Test
	public void runEndsWith1WithoutAResponseFileOrAnInstallerToStart() throws Exception
	{
		File bin = folder.newFolder("bin");
		// The script leaves a "started" marker file behind if it is ever executed.
		write(new File(bin, "installer.exe"), "#!/bin/sh\necho > " + new File(bin, "started") + "\n");
		new File(bin, "installer.exe").setExecutable(true);

		// Without "-options", run must end with 1 and never start the script.
		assertEquals(1, run(bin, "installLocation=" + dest).waitFor());
		assertFalse(new File(bin, "started").exists());
		// With a response file but an empty PATH folder, no installer.exe is found and run must
		// also end with 1.
		assertEquals(1, run(folder.newFolder("empty"), "-options", "resp.varfile").waitFor());
	}

	/**
	 * Starts run in a child JVM with only path on PATH.
	 */
	private Process run(File path, String... arguments) throws IOException
	{
		List command = new ArrayList(Arrays.asList(arguments));
		// "run" is inserted first because java() places the arguments straight after the class
		// path, so the first one names the entry point.
		command.add(0, "run");
		ProcessBuilder builder = java(command);
		// PATH is replaced, not extended, so only this folder is searched.
		builder.environment().put("PATH", path.getPath());
		return builder.start();
	}

	private int launch(String varFile, String... extra) throws Exception
	{
		return CourseFixtures.runInstaller(media, new File(varFile), extra);
	}

	private ProcessBuilder java(List arguments)
	{
		List command = new ArrayList(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), EXPORTS,
			"-cp", System.getProperty("java.class.path")));
		command.addAll(arguments);
		// stderr is merged into stdout, so callers read one stream and see both.
		return new ProcessBuilder(command).redirectErrorStream(true);
	}

	private String varFile(String contents) throws IOException
	{
		File file = new File(folder.getRoot(), "resp.varfile");
		write(file, contents);
		return file.getPath();
	}

	private String log() throws IOException
	{
		File[] logs = new File(dest, "logs").listFiles();
		assertEquals(1, logs.length);
		return new String(Files.readAllBytes(logs[0].toPath()));
	}

	private static void assertInOrder(String text, String[] parts)
	{
		// at starts at -1, so the first search begins at index 0. Each later search begins just
		// past the previous match. indexOf then returns either a position above at or -1, so the
		// check fails only when a part is missing after the previous one. For example, for "abc"
		// with parts {"b", "a"}, "b" is found at 1, and "a" searched from 2 gives -1.
		int at = -1;
		for (int i = 0; i < parts.length; i++)
		{
			int next = text.indexOf(parts[i], at + 1);
			assertTrue(parts[i] + " missing or out of order", next > at);
			at = next;
		}
	}

	private static void write(File file, String contents) throws IOException
	{
		file.getParentFile().mkdirs();
		// FileWriter uses the platform's default encoding; the texts written here are plain ASCII.
		FileWriter out = new FileWriter(file);
		out.write(contents);
		out.close();
	}
}
