package com.zenvinor.skillbrieftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenvinor.skillbrieftool.skillbrief.SkillBriefException;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SkillBriefToolTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File content;
	private File sbr;

	@Before
	public void makeContent() throws Exception
	{
		content = folder.getRoot();
		sbr = new File(content, "web");
		write(new File(content, "Web/Content/player/abc/skillbrief/intro.htm"), "<html><head><title> ABC Brief </title></head></html>");
		write(new File(content, "Web/Content/player/abc/skillbrief/logo.gif"), "GIF");
		write(new File(content, "Web/Content/player/abc/other/page.htm"), "<html><title>Not a brief</title></html>");
		write(new File(content, "Web/cbtlib/def/SkillBriefs/more/notes.html"), "<html><body>no title</body></html>");
	}

	private static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	private void run(boolean genSbXml) throws Exception
	{
		String[] args = genSbXml
			? new String[] {"-contenttosbr", "-sbr", sbr.getPath(), "-content", content.getPath(), "-gensbxml"}
			: new String[] {"-contenttosbr", "-sbr", sbr.getPath(), "-content", content.getPath()};
		new SkillBriefTool(args, true);
	}

	@Test
	public void skillBriefFoldersAreCopiedToSbByCourse() throws Exception
	{
		run(false);

		File sb = new File(sbr, "sb");
		assertEquals("<html><head><title> ABC Brief </title></head></html>", new String(Files.readAllBytes(new File(sb, "abc/intro.htm").toPath()), "UTF-8"));
		assertTrue(new File(sb, "abc/logo.gif").isFile());
		assertTrue(new File(sb, "def/more/notes.html").isFile());
		assertFalse(new File(sb, "abc/page.htm").exists());
		assertFalse(new File(sb, "skillbriefs.xml").exists());
	}

	@Test
	public void gensbxmlIndexesEachDocument() throws Exception
	{
		run(true);

		NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new File(sbr, "sb/skillbriefs.xml")).getDocumentElement().getElementsByTagName("skillbrief");
		assertEquals(2, entries.getLength());
		assertEntry((Element) entries.item(0), "abc", "ABC Brief", "abc/intro.htm");
		assertEntry((Element) entries.item(1), "def", "notes", "def/more/notes.html");
	}

	private static void assertEntry(Element entry, String courseId, String title, String path)
	{
		assertEquals(courseId, entry.getAttribute("courseId"));
		assertEquals(title, entry.getAttribute("title"));
		assertEquals(path, entry.getAttribute("path"));
	}

	@Test
	public void missingContentFolderOrBadArgumentThrows() throws Exception
	{
		try
		{
			new SkillBriefTool(new String[] {"-contenttosbr", "-sbr", sbr.getPath(), "-content", new File(content, "missing").getPath()}, true);
			fail("missing content folder accepted");
		}
		catch (SkillBriefException e)
		{
			assertTrue(e.getMessage().indexOf("missing") != -1);
		}
		try
		{
			new SkillBriefTool(new String[] {"-contenttosbr", "-sbr", sbr.getPath(), "-content"}, true);
			fail("missing -content value accepted");
		}
		catch (SkillBriefException e)
		{
		}
		assertFalse(new File(sbr, "sb").exists());
	}
}
