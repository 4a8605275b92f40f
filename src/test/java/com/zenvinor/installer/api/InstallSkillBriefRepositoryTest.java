/*
 * Runs InstallSkillBriefRepository.main in a child java process, built the same way as in
 * InstallCourseTest, and keeps its exit code and console text. makeContent lays out installed
 * content with one briefing under a player course's skillbrief folder and one under an IT course's
 * SkillBriefs folder. The success test checks that both are copied into repo/sb/<courseId>, that
 * sb/skillbriefs.xml indexes them, and that a single UDL_ file lists "sb/,*". The failure tests
 * check the exit code, the message, and that no repository output is left behind.
 */
package com.zenvinor.installer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * InstallSkillBriefRepository as a user starts it, in its own JVM (main ends with System.exit),
 * with the shipped installer home: installed content holding two courses with SkillBrief
 * documents, then the two error paths.
 */
public class InstallSkillBriefRepositoryTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File content;
	private File repo;
	private String output;

	@Before
	public void makeContent() throws Exception
	{
		content = folder.newFolder("content");
		// repo is only a path, so the error tests can assert it was never created.
		repo = new File(folder.getRoot(), "repo");
		// This page has an HTML title, which the index uses as the entry title ("Leading Brief").
		CourseFixtures.write(new File(content, "Web/Content/player/BUS_101/skillbrief/lead.htm"),
			"<html><head><title>Leading Brief</title></head></html>");
		// This page has no title, so its index entry falls back to the file's base name, "java".
		CourseFixtures.write(new File(content, "Web/ITContent/itc101/SkillBriefs/java.html"), "<html><body>tips</body></html>");
	}

	@Test
	public void buildsSbAndItsIndexFromTheInstalledCoursesAndWritesTheUdlFile() throws Exception
	{
		assertEquals(output, 0, run(CourseFixtures.SHIPPED_HOME.getPath(), content.getPath(), repo.getPath()));

		assertTrue(new File(repo, "sb/BUS_101/lead.htm").isFile());
		assertTrue(new File(repo, "sb/itc101/java.html").isFile());
		String index = read(new File(repo, "sb/skillbriefs.xml"));
		assertTrue(index, index.contains("courseId=\"BUS_101\" path=\"BUS_101/lead.htm\" title=\"Leading Brief\""));
		assertTrue(index, index.contains("courseId=\"itc101\" path=\"itc101/java.html\" title=\"java\""));
		File[] udl = repo.listFiles((dir, name) -> name.startsWith("UDL_"));
		assertEquals(1, udl.length);
		assertTrue(read(udl[0]).contains("sb/,*"));
	}

	@Test
	public void aMissingContentFolderFailsTheToolCall() throws Exception
	{
		// A content folder that does not exist makes the tool call fail with exit code 1, and no
		// sb folder is created.
		assertEquals(output, 1, run(CourseFixtures.SHIPPED_HOME.getPath(), new File(folder.getRoot(), "none").getPath(), repo.getPath()));

		assertTrue(output, output.contains("Call to SkillBriefTool Failed!"));
		assertFalse(new File(repo, "sb").exists());
	}

	@Test
	public void aWrongArgumentCountPrintsTheUsage() throws Exception
	{
		// Only two of the three arguments give the usage line, exit 1, and no repo folder at all.
		assertEquals(output, 1, run(CourseFixtures.SHIPPED_HOME.getPath(), content.getPath()));

		assertTrue(output, output.contains("Command line options: <installerHomeDir>, <installedCourseDir>, <skillBriefRepositoryDir>"));
		assertFalse(repo.exists());
	}

	private int run(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
			+ File.separator + "java", "--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED", "-cp",
			System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			InstallSkillBriefRepository.class.getName()));
		command.addAll(Arrays.asList(args));
		// Stderr is merged into stdout and read fully before waitFor, so the child cannot stall on
		// a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		output = new String(process.getInputStream().readAllBytes(), "UTF-8");
		return process.waitFor();
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
