package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SkillBriefRepositoryAction and ListContentAction in one unattended installer run (child JVM,
 * through the install4j stand-in's launcher and the project's start): the media offers a
 * Business zip and a Legacy IT zip, each holding a SkillBrief folder, and an E3 zip, and DEBUG is
 * on so the action's version line is logged.
 */
public class SkillBriefAndListContentTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void installBuildsTheRepositoryAndListsTheCoursesInTheAlternateFile() throws Exception
	{
		File media = CourseFixtures.installerHome(folder.newFolder("media"), new String[][] {{"BUS_101", "business"}, {"itc101", "it"}, {"JAVA220_eng", "it"}});
		File values = new File(media, "InstallerValues.properties");
		Files.write(values.toPath(), read(values).replace("DEBUG=false", "DEBUG=true").getBytes("UTF-8"));
		File src = folder.newFolder("src");
		File bus = CourseFixtures.ssmCourse(src, "BUS_101", "Leading Teams", "1.0");
		CourseFixtures.write(new File(bus, "skillbrief/lead.htm"), "<html><head><title>Leading Brief</title></head></html>");
		File it = CourseFixtures.spcsfCourse(src, "itc101", "itc101", "IT", "Java Basics", "version.txt", "COURSE_VERSION=1.0");
		CourseFixtures.write(new File(it, "SkillBriefs/java.html"), "<html><body>tips</body></html>");
		new File(media, "courses").mkdirs();
		CourseFixtures.zip(bus, new File(media, "courses/BUS_101.zip"));
		CourseFixtures.zip(it, new File(media, "courses/itc101.zip"));
		CourseFixtures.zip(CourseFixtures.spcsfCourse(src, "JAVA220", "JAVA220_eng", "E3", "Java Programming", "install.inf",
			"MajorVersion=1\n"), new File(media, "courses/JAVA220_eng.zip"));
		File dest = new File(folder.getRoot(), "dest");
		// The repository in the folder the SkillBriefRepository screen proposes, <dest>/web
		File repo = new File(dest, "web");
		File kc = new File(folder.getRoot(), "kc.xml");
		File varFile = new File(folder.getRoot(), "resp.varfile");
		CourseFixtures.write(varFile, "licensepanel.selection=1\n"
			+ "installertypepanel.alternateInstall$Boolean=false\n"
			+ "installertypepanel.courseOnlyInstall$Boolean=false\n"
			+ "courseselectaction.install$Boolean=true\n"
			+ "skillbriefrepositoryaction.install$Boolean=true\n"
			+ "listcontentaction.install$Boolean=true\n"
			+ "languageselectpanel.languagesToInstall=en\n"
			+ "languageselectpanel.defaultLanguage=en\n"
			+ "skillbriefrepositorypanel.skillBriefDir=" + repo + "\n"
			+ "contentserverlocationpanel.contentServer=http://lms.example.com/Web\n"
			+ "contentserverlocationpanel.altKCContentXML=" + kc + "\n");

		assertEquals(0, CourseFixtures.runInstaller(media, varFile, "installLocation=" + dest));

		// SkillBriefRepositoryAction: the briefs of the courses just installed, the index, the UDL entry
		assertTrue(new File(repo, "sb/BUS_101/lead.htm").isFile());
		assertTrue(new File(repo, "sb/itc101/java.html").isFile());
		assertTrue(new File(repo, "sb/skillbriefs.xml").isFile());
		File[] udl = dest.listFiles((dir, name) -> name.startsWith("UDL_"));
		assertEquals(1, udl.length);
		assertTrue(read(udl[0]).contains("web/sb/,*"));

		// ListContentAction: each course's ID, title and URL in the alternate file; the version line
		String list = read(kc);
		assertTrue(list, list.contains("<id>BUS_101</id>\n        <title>Leading Teams</title>\n        <type>player</type>\n"
			+ "        <url>http://lms.example.com/Web/Content/player/BUS_101/</url>"));
		assertTrue(list, list.contains("<id>itc101</id>\n        <title>Java Basics</title>\n        <type>itcontent</type>\n"
			+ "        <url>http://lms.example.com/Web/ITContent/itc101/</url>"));
		assertTrue(list, list.contains("<id>JAVA220</id>\n        <title>Java Programming</title>\n        <type>cbtlib</type>\n"));
		assertFalse(new File(dest, "Web/contentavailable.xml").exists());
		File[] logs = new File(dest, "logs").listFiles();
		assertEquals(1, logs.length);
		String log = read(logs[0]);
		assertTrue(log, log.contains("ListContentAction.execute()"));
		assertTrue(log, log.contains("ListContent utility being used is version 1.0"));
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
