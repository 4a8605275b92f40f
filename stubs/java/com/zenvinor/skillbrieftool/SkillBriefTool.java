/*
 * Stand-in for the SkillBrief tool, a separate program of the suite that this tree only calls
 * (installer/actions/SkillBriefRepositoryAction.java, installer/api/InstallSkillBriefRepository.java).
 * Only the members those callers use; not the original program.
 */
package com.zenvinor.skillbrieftool;

import com.zenvinor.skillbrieftool.skillbrief.SkillBriefException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a SkillBrief repository from installed course content. The constructor does the whole
 * job.
 * <p>
 * Arguments: <code>-contenttosbr -sbr &lt;repositoryDir&gt; -content &lt;contentRoot&gt;
 * [-gensbxml]</code>.
 * <p>
 * A SkillBrief folder is a folder named <code>skillbrief</code> or <code>skillbriefs</code> (any
 * case) anywhere under the content root; the name of the folder holding it is the course ID. Every
 * file in it (with its subfolders) is copied to <code>&lt;repositoryDir&gt;/sb/&lt;courseID&gt;/</code>
 * keeping its path inside the SkillBrief folder; the .htm and .html files among them are the
 * SkillBrief documents, the other files (images, style sheets) come along for them. The folder
 * <code>&lt;repositoryDir&gt;/sb</code> is not searched and is created only when a SkillBrief
 * folder is found.
 * <p>
 * With -gensbxml the index <code>sb/skillbriefs.xml</code> is written as well, one element per
 * document, by course ID and path:
 * <pre>
 * &lt;skillbriefs&gt;
 *   &lt;skillbrief courseId="abc" title="A Title" path="abc/intro.htm"/&gt;
 * &lt;/skillbriefs&gt;
 * </pre>
 * The path is relative to sb with '/' separators; the title is the text of the document's first
 * title element, else the file name without its extension.
 */
public class SkillBriefTool
{
	private static final String SB_DIRECTORY = "sb";
	private static final String INDEX_FILE = "skillbriefs.xml";

	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private File sbDir;

	/**
	 * One {courseId, path under sb, copied file} array per document copied.
	 */
	private Vector documents = new Vector();

	/**
	 * Runs the tool. embedded tells that another program called it; this stand-in never exits the
	 * VM either way and reports every failure as a SkillBriefException.
	 */
	public SkillBriefTool(String[] args, boolean embedded) throws SkillBriefException
	{
		boolean contentToSbr = false;
		boolean genSbXml = false;
		String sbr = null;
		String content = null;
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-contenttosbr"))
				contentToSbr = true;
			else if (args[i].equals("-gensbxml"))
				genSbXml = true;
			else if (args[i].equals("-sbr") && i + 1 < args.length)
				sbr = args[++i];
			else if (args[i].equals("-content") && i + 1 < args.length)
				content = args[++i];
			else
				throw new SkillBriefException("Bad argument: " + args[i]);
		}
		if (!contentToSbr || sbr == null || content == null)
			throw new SkillBriefException("Usage: SkillBriefTool -contenttosbr -sbr <repository dir> -content <content dir> [-gensbxml]");

		File contentDir = new File(content);
		if (!contentDir.isDirectory())
			throw new SkillBriefException("Content folder not found: " + content);

		sbDir = new File(sbr, SB_DIRECTORY);
		try
		{
			findSkillBriefs(contentDir, sbDir.getCanonicalFile());
			if (genSbXml && sbDir.isDirectory())
				writeIndex();
		}
		catch (Exception e)
		{
			throw new SkillBriefException("Could not build the SkillBrief repository: " + e, e);
		}
	}

	private void findSkillBriefs(File dir, File skip) throws IOException
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++)
		{
			if (!files[i].isDirectory() || files[i].getCanonicalFile().equals(skip))
				continue;
			String name = files[i].getName();
			if (name.equalsIgnoreCase("skillbrief") || name.equalsIgnoreCase("skillbriefs"))
				copy(files[i], dir.getName(), dir.getName());
			else
				findSkillBriefs(files[i], skip);
		}
	}

	/**
	 * Copies the files of from to sb/path, recording the documents.
	 */
	private void copy(File from, String courseId, String path) throws IOException
	{
		File[] files = from.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		File toDir = new File(sbDir, path.replace('/', File.separatorChar));
		toDir.mkdirs();
		for (int i = 0; i < files.length; i++)
		{
			String filePath = path + "/" + files[i].getName();
			if (files[i].isDirectory())
			{
				copy(files[i], courseId, filePath);
				continue;
			}
			File to = new File(toDir, files[i].getName());
			Files.copy(files[i].toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			String lower = to.getName().toLowerCase();
			if (lower.endsWith(".htm") || lower.endsWith(".html"))
				documents.addElement(new Object[] {courseId, filePath, to});
		}
	}

	private void writeIndex() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("skillbriefs");
		doc.appendChild(root);
		for (int i = 0; i < documents.size(); i++)
		{
			Object[] document = (Object[]) documents.elementAt(i);
			Element element = doc.createElement("skillbrief");
			element.setAttribute("courseId", (String) document[0]);
			element.setAttribute("title", getTitle((File) document[2]));
			element.setAttribute("path", (String) document[1]);
			root.appendChild(element);
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult(new File(sbDir, INDEX_FILE)));
	}

	/**
	 * The text of the first title element, read as UTF-8, else the file name without extension.
	 */
	private static String getTitle(File file) throws IOException
	{
		Matcher m = TITLE.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		if (m.find() && m.group(1).trim().length() > 0)
			return m.group(1).trim();
		String name = file.getName();
		return name.substring(0, name.lastIndexOf('.'));
	}
}
