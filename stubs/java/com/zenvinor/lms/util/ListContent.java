/*
 * Stand-in for ListContent, a separate program of the suite that lists the installed content for
 * an LMS; this tree only calls it (installer/actions/ListContentAction.java). Only the members
 * that caller uses; not the original program.
 */
package com.zenvinor.lms.util;

import com.zenvinor.io.course.CourseInfo;
import com.zenvinor.io.serialize.SerializePPDataInputStream;
import com.zenvinor.util.Handler;
import com.zenvinor.util.SpcsfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an XML list of the courses installed under a web folder.
 * <p>
 * Arguments: <code>-lp &lt;dest&gt;/Web</code> (the web folder), <code>-vp &lt;url&gt;</code> (the
 * URL of that folder on the content server) and optionally <code>-kc &lt;file&gt;</code> (the file
 * to write; a relative name is taken under -lp). Without -kc the list goes to
 * <code>&lt;lp&gt;/contentavailable.xml</code>.
 * <p>
 * The courses are the folders directly inside the course locations of the installer (see
 * LOCATIONS), in that order and by name within a location; the installer's own folders there
 * (cbtlib/install, cbtlib/elearn1, cbtlib/jcb, scorm/S12SPLW, scorm/Scorm24RTE, any case) are
 * skipped. The ID is the folder name, except in the NG and scorm locations, where, as in the
 * installer, it is the name of the first .xml file (by name) in the folder's spcsf folder. The
 * title is the title of output/out8x6/courinfo.ssm, else the title of SPCSF/&lt;ID&gt;.xml,
 * spcsf/&lt;ID&gt;.xml or (E3) SPCSF/&lt;ID&gt;_&lt;lang&gt;.xml, else the ID. The URL is -vp,
 * "/" (unless -vp ends with one), the location, "/", the folder name and "/".
 * <pre>
 * &lt;contentAvailable&gt;
 *   &lt;course&gt;
 *     &lt;id&gt;abc&lt;/id&gt;
 *     &lt;title&gt;A Course&lt;/title&gt;
 *     &lt;type&gt;player&lt;/type&gt;
 *     &lt;url&gt;http://server/Web/Content/player/abc/&lt;/url&gt;
 *   &lt;/course&gt;
 * &lt;/contentAvailable&gt;
 * </pre>
 */
public class ListContent
{
	private static final String VERSION = "1.0";

	/**
	 * The file written under -lp when there is no -kc.
	 */
	public static final String DEFAULT_FILE_NAME = "contentavailable.xml";

	/**
	 * Course locations relative to -lp, with '/' separators, and the type written for each.
	 */
	private static final String[][] LOCATIONS = {
		{"Content/player", "player"},
		{"Content/cca", "cca"},
		{"cbtlib", "cbtlib"},
		{"ITContent", "itcontent"},
		{"NG/Content/NLS_Content", "nls"},
		{"NG/Content/KNet_Content", "knet"},
		{"scorm", "scorm"},
		{"generic", "generic"},
		{"learning_program/content", "livelearning"},
		{"elc", "elc"},
		{"passive/content", "passive"},
		{"crossknowledge", "crossknowledge"}
	};

	/**
	 * Folders inside the course locations that are not courses, in lower case (compared ignoring
	 * case).
	 */
	private static final String[] SKIPPED = {"cbtlib/install", "cbtlib/elearn1", "cbtlib/jcb", "scorm/s12splw", "scorm/scorm24rte"};

	private String lmsLocation = null;
	private String url = null;
	private String contentFile = null;

	public static String getVersion()
	{
		return VERSION;
	}

	/**
	 * Takes the options; an unknown option, a missing value or a missing -lp or -vp throws
	 * IllegalArgumentException.
	 */
	public ListContent(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (i + 1 >= args.length)
				throw new IllegalArgumentException("Missing value for " + args[i]);
			if (args[i].equals("-lp"))
				lmsLocation = args[++i];
			else if (args[i].equals("-vp"))
				url = args[++i];
			else if (args[i].equals("-kc"))
				contentFile = args[++i];
			else
				throw new IllegalArgumentException("Unknown option " + args[i]);
		}
		if (lmsLocation == null || url == null)
			throw new IllegalArgumentException("Usage: ListContent -lp <web folder> -vp <url> [-kc <file>]");
	}

	/**
	 * Writes the list. A failure to write it throws IllegalStateException.
	 */
	public void execute()
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("contentAvailable");
			doc.appendChild(root);
			for (int i = 0; i < LOCATIONS.length; i++)
			{
				listLocation(doc, root, LOCATIONS[i][0], LOCATIONS[i][1]);
			}

			File out = new File(contentFile == null ? DEFAULT_FILE_NAME : contentFile);
			if (!out.isAbsolute())
				out = new File(lmsLocation, out.getPath());
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Could not write the content list: " + e, e);
		}
	}

	private void listLocation(Document doc, Element root, String location, String type)
	{
		File locationDir = new File(lmsLocation, location.replace('/', File.separatorChar));
		String[] folders = locationDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name)
			{
				return new File(dir, name).isDirectory();
			}
		});
		if (folders == null)
			return;
		Arrays.sort(folders);
		boolean namedBySpcsf = location.startsWith("NG/") || location.equals("scorm");
		for (int i = 0; i < folders.length; i++)
		{
			if (Arrays.asList(SKIPPED).contains((location + "/" + folders[i]).toLowerCase()))
				continue;
			File courseDir = new File(locationDir, folders[i]);
			String id = folders[i];
			if (namedBySpcsf)
			{
				String[] xmlFiles = new File(courseDir, "spcsf").list(new FilenameFilter() {
					public boolean accept(File dir, String name)
					{
						return new File(dir, name).isFile() && name.endsWith(".xml");
					}
				});
				if (xmlFiles != null && xmlFiles.length > 0)
				{
					Arrays.sort(xmlFiles);
					id = xmlFiles[0].substring(0, xmlFiles[0].length() - ".xml".length());
				}
			}

			Element course = doc.createElement("course");
			addText(doc, course, "id", id);
			addText(doc, course, "title", getTitle(courseDir, id));
			addText(doc, course, "type", type);
			addText(doc, course, "url", (url.endsWith("/") ? url : url + "/") + location + "/" + folders[i] + "/");
			root.appendChild(course);
		}
	}

	private static void addText(Document doc, Element parent, String name, String text)
	{
		Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(text));
		parent.appendChild(element);
	}

	/**
	 * The courinfo.ssm title, else the SPCSF title, else the ID.
	 */
	private static String getTitle(File courseDir, String id)
	{
		File courinfo = new File(courseDir, "output" + File.separator + "out8x6" + File.separator + "courinfo.ssm");
		if (courinfo.isFile())
		{
			try
			{
				InputStream in = new FileInputStream(courinfo);
				try
				{
					CourseInfo info = new CourseInfo();
					info.readObject(new SerializePPDataInputStream(in));
					return info.getTitle();
				}
				finally
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				System.err.println("Could not read " + courinfo + ": " + e);
			}
		}

		File spcsf = new File(courseDir, "SPCSF" + File.separator + id + ".xml");
		if (!spcsf.isFile())
			spcsf = new File(courseDir, "spcsf" + File.separator + id + ".xml");
		String[] e3 = new File(courseDir, "SPCSF").list((dir, name) -> name.startsWith(id + "_") && name.endsWith(".xml"));
		if (!spcsf.isFile() && e3 != null && e3.length > 0)
			spcsf = new File(courseDir, "SPCSF" + File.separator + e3[0]);
		if (spcsf.isFile())
		{
			String title = new SpcsfReader(spcsf.getPath(), new Handler()).getTitle();
			if (title != null && title.trim().length() > 0)
				return title.trim();
		}
		return id;
	}
}
