package com.zenvinor.lms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvinor.io.course.SsmWriter;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListContentTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File web;

	@Before
	public void makeCourses() throws Exception
	{
		web = new File(folder.getRoot(), "Web");
		SsmWriter.writeCourseInfo(new File(web, "Content/player/abc"), "abc", "ABC Course", "", "1");
		write(new File(web, "NG/Content/NLS_Content/folder1/spcsf/nls_course.xml"),
			"<content><block><identification><title> NLS Course </title></identification></block></content>");
		new File(web, "Content/cca/untitled").mkdirs();
		new File(web, "cbtlib/install").mkdirs();
	}

	private static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	private static NodeList courses(File file) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getElementsByTagName("course");
	}

	private static void assertCourse(Element course, String id, String title, String type, String url)
	{
		assertEquals(id, course.getElementsByTagName("id").item(0).getTextContent());
		assertEquals(title, course.getElementsByTagName("title").item(0).getTextContent());
		assertEquals(type, course.getElementsByTagName("type").item(0).getTextContent());
		assertEquals(url, course.getElementsByTagName("url").item(0).getTextContent());
	}

	@Test
	public void listsInstalledCoursesWithIdTitleAndUrl() throws Exception
	{
		new ListContent(new String[] {"-lp", web.getPath(), "-vp", "http://server/Web"}).execute();

		NodeList courses = courses(new File(web, "contentavailable.xml"));
		assertEquals(3, courses.getLength());
		assertCourse((Element) courses.item(0), "abc", "ABC Course", "player", "http://server/Web/Content/player/abc/");
		assertCourse((Element) courses.item(1), "untitled", "untitled", "cca", "http://server/Web/Content/cca/untitled/");
		assertCourse((Element) courses.item(2), "nls_course", "NLS Course", "nls", "http://server/Web/NG/Content/NLS_Content/folder1/");
	}

	@Test
	public void kcNamesTheFileWritten() throws Exception
	{
		File kc = new File(folder.getRoot(), "kc.xml");
		new ListContent(new String[] {"-lp", web.getPath(), "-vp", "http://server/", "-kc", kc.getPath()}).execute();

		assertFalse(new File(web, "contentavailable.xml").exists());
		NodeList courses = courses(kc);
		assertEquals(3, courses.getLength());
		assertCourse((Element) courses.item(0), "abc", "ABC Course", "player", "http://server/Content/player/abc/");
	}
}
