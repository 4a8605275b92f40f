package com.zenvinor.installer;

import static org.junit.Assert.assertTrue;

import com.zenvinor.io.course.SsmWriter;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;

/**
 * Builds course fixtures for tests, in the layouts CourseInformation detects: a copy of the
 * shipped installer home with a curriculum catalogue, Business/Sim courses (.ssm files), SPCSF
 * courses (Legacy IT, Classic, E3), CCA courses (SPCSF inside &lt;id&gt;_top.zip) and generic AICC
 * courses. Folders are built first; zip() packs one as &lt;folder name&gt;/... entries.
 */
public class CourseFixtures
{
	/**
	 * The installer home shipped in the repository (tests run in the project folder).
	 */
	public static final File SHIPPED_HOME = new File("installer-home");

	/**
	 * Copies the shipped installer home into dir and writes the catalogue named by its
	 * SP6_CONTENT_FILE, one &lt;course&gt; element per {id, type} pair.
	 */
	public static File installerHome(File dir, String[][] catalogue) throws IOException
	{
		copy(SHIPPED_HOME, dir);
		Properties values = new Properties();
		InputStream in = new FileInputStream(new File(dir, "InstallerValues.properties"));
		values.load(in);
		in.close();
		StringBuffer xml = new StringBuffer("<curriculum>\n");
		for (int i = 0; i < catalogue.length; i++)
		{
			xml.append("  <course id=\"" + catalogue[i][0] + "\" type=\"" + catalogue[i][1] + "\" lang=\"en-US\"/>\n");
		}
		write(new File(dir, values.getProperty("SP6_CONTENT_FILE")), xml.append("</curriculum>\n").toString());
		return dir;
	}

	/**
	 * A Business or Sim course folder &lt;parent&gt;/&lt;id&gt;: output/out8x6/course.ssm with the
	 * version line "CourseVersion: &lt;version&gt;", courinfo.ssm with the title, and a page.
	 */
	public static File ssmCourse(File parent, String id, String title, String version) throws IOException
	{
		File dir = new File(parent, id);
		SsmWriter.writeCourse(dir, "course.ssm", "CourseVersion: " + version, id, "C0X000", new String[][] {
			{"Lesson 1", "L1X000", "", "", "", "Topic 1.1", "T11X00"}});
		SsmWriter.writeCourseInfo(dir, id, title, "About " + title, "1");
		write(new File(dir, "output" + File.separator + "splash.htm"), "<html><body>" + title + "</body></html>");
		return dir;
	}

	/**
	 * A course folder &lt;parent&gt;/&lt;folder&gt; described by SPCSF/&lt;id&gt;.xml with the given
	 * _downloadType (IT, SF, E3, ...), plus a version file (name and text given) and a page.
	 */
	public static File spcsfCourse(File parent, String folder, String id, String downloadType, String title,
		String versionFile, String versionText) throws IOException
	{
		File dir = new File(parent, folder);
		write(new File(dir, "SPCSF" + File.separator + id + ".xml"), spcsf(id, downloadType, title));
		write(new File(dir, versionFile), versionText);
		write(new File(dir, "index.htm"), "<html><body>" + title + "</body></html>");
		return dir;
	}

	/**
	 * A CCA course folder &lt;parent&gt;/&lt;id&gt; holding &lt;id&gt;_top.zip, which holds
	 * spcsf/&lt;id&gt;.xml (_downloadType CCA) and a page.
	 */
	public static File ccaCourse(File parent, String id, String title) throws IOException
	{
		File dir = new File(parent, id);
		dir.mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, id + "_top.zip")));
		out.putNextEntry(new ZipEntry("spcsf/" + id + ".xml"));
		out.write(spcsf(id, "CCA", title).getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("index.htm"));
		out.write(("<html><body>" + title + "</body></html>").getBytes("UTF-8"));
		out.close();
		return dir;
	}

	/**
	 * A generic AICC course folder &lt;parent&gt;/&lt;folder&gt; with one .au, .crs, .cst, .des and
	 * .ort, in an aicc/ subfolder or (inAiccFolder false) in the course folder itself.
	 */
	public static File aiccCourse(File parent, String folder, String id, String title, boolean inAiccFolder) throws IOException
	{
		File dir = new File(parent, folder);
		File aicc = inAiccFolder ? new File(dir, "aicc") : dir;
		write(new File(aicc, "course.crs"), "[Course]\r\nCourse_Creator=Fixture\r\nCourse_ID=" + id + "\r\nCourse_System=HTML\r\n"
			+ "Course_Title=" + title + "\r\nLevel=1\r\nMax_Fields_CST=2\r\nTotal_AUs=1\r\nTotal_Blocks=0\r\nVersion=2.0\r\n"
			+ "[Course_Behavior]\r\nMax_Normal=99\r\n[Course_Description]\r\nAbout " + title + "\r\n");
		write(new File(aicc, "course.au"), "\"System_ID\",\"Command_Line\",\"File_Name\",\"Core_Vendor\",\"Web_Launch\"\r\n"
			+ "\"A1\",\"\",\"index.htm\",\"\",\"\"\r\n");
		write(new File(aicc, "course.des"), "\"System_ID\",\"Developer_ID\",\"Title\",\"Description\"\r\n"
			+ "\"A1\",\"au1\",\"" + title + "\",\"The only AU\"\r\n");
		write(new File(aicc, "course.cst"), "\"Block\",\"Member\"\r\n\"Root\",\"A1\"\r\n");
		write(new File(aicc, "course.ort"), "\"Course_Element\",\"Member\"\r\n\"A1\",\"\"\r\n");
		write(new File(dir, "index.htm"), "<html><body>" + title + "</body></html>");
		return dir;
	}

	/**
	 * Packs the folder into zipFile under entries &lt;folder name&gt;/..., the layout course zips
	 * have.
	 */
	public static File zip(File folder, File zipFile) throws IOException
	{
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		add(out, folder, folder.getName() + "/");
		out.close();
		return zipFile;
	}

	/**
	 * Writes the text as UTF-8, creating the parent folders.
	 */
	public static void write(File file, String text) throws IOException
	{
		file.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(text);
		out.close();
	}

	/**
	 * Writes a zip from {name, text, name, text, ...}, the texts as UTF-8.
	 */
	public static void zipTexts(File file, String... entries) throws IOException
	{
		file.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < entries.length; i += 2)
		{
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes("UTF-8"));
		}
		out.close();
	}

	/**
	 * Runs the installer unattended from the media folder in a child JVM, as its installer.exe
	 * does (-q -varfile varFile, then the extra arguments), and returns its exit status. A
	 * question waiting for an answer would keep it from ending.
	 */
	public static int runInstaller(File media, File varFile, String... extra) throws Exception
	{
		List command = new ArrayList(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"--add-exports=java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED",
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			"-Dinstall4j.project=" + ZenviNorInstaller.class.getName(), "com.install4j.runtime.Launcher",
			new File(media, "installer.exe").getPath(), "-q", "-varfile", varFile.getPath()));
		command.addAll(Arrays.asList(extra));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertTrue("the installer did not end", process.waitFor(2, TimeUnit.MINUTES));
		return process.exitValue();
	}

	private static String spcsf(String id, String downloadType, String title)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<content><block><identification><title>" + title + "</title>"
			+ "<description>About " + title + "</description><_vendorAssignedID>" + id + "</_vendorAssignedID>"
			+ "<_language>en-US</_language></identification><_downloadType>" + downloadType + "</_downloadType>"
			+ "<_contentVersion>1.0</_contentVersion><sco><identification><title>" + title + "</title></identification>"
			+ "<launch><location>index.htm</location></launch></sco></block></content>\n";
	}

	private static void add(ZipOutputStream out, File folder, String prefix) throws IOException
	{
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				add(out, files[i], prefix + files[i].getName() + "/");
			}
			else
			{
				out.putNextEntry(new ZipEntry(prefix + files[i].getName()));
				out.write(Files.readAllBytes(files[i].toPath()));
				out.closeEntry();
			}
		}
	}

	/**
	 * Copies the folder tree into to, replacing files that are already there.
	 */
	public static void copy(File from, File to) throws IOException
	{
		to.mkdirs();
		File[] files = from.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			File target = new File(to, files[i].getName());
			if (files[i].isDirectory())
				copy(files[i], target);
			else
				Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * The first component of the type under container, depth first; with text, the first button
	 * showing that text.
	 */
	public static Component find(Container container, Class type, String text)
	{
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return child;
			if (child instanceof Container)
			{
				Component found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
