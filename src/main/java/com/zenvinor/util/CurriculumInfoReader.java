package com.zenvinor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the curriculum catalogue, an XML file such as
 * <pre>
 * &lt;curriculum&gt;
 *   &lt;course id="BUS_101" type="business" lang="en-US"/&gt;
 *   &lt;course id="ABC_ENG" type="it" value="1"/&gt;
 * &lt;/curriculum&gt;
 * </pre>
 * Each course goes into the table named by its type (business, sim, it, cca, knet, nls, other,
 * tpfe, ek, ck) with its value attribute, else its lang attribute, else "" as the value; unknown
 * types are ignored. The constructors only load: the tables and look-ups are static, shared by
 * the whole JVM and replaced by the last load. Ids are kept upper-cased, so look-ups ignore case.
 */
public class CurriculumInfoReader
{
	/**
	 * Catalogue file name used when only a directory is given.
	 */
	private static final String DEFAULT_FILE_NAME = "skillsoftcontent.xml";

	private static Hashtable businessHash = new Hashtable(), simHash = new Hashtable(), itHash = new Hashtable();
	private static Hashtable ccaHash = new Hashtable(), knetHash = new Hashtable(), nlsHash = new Hashtable(), otherHash = new Hashtable();
	private static Hashtable tpfeHash = new Hashtable(), ekHash = new Hashtable(), ckHash = new Hashtable();
	/**
	 * Upper-cased id to lang attribute, for courses that have one.
	 */
	private static Hashtable langHash = new Hashtable();

	/**
	 * Reads the default catalogue file from the directory.
	 */
	public CurriculumInfoReader(String dir) throws FileNotFoundException
	{
		this(dir, DEFAULT_FILE_NAME);
	}

	public CurriculumInfoReader(String dir, String fileName) throws FileNotFoundException
	{
		load(new File(dir, fileName));
	}

	/**
	 * Reads the catalogue at the whole path given.
	 */
	public CurriculumInfoReader(StringBuffer filePath) throws FileNotFoundException
	{
		load(new File(filePath.toString()));
	}

	/**
	 * A missing file throws FileNotFoundException and keeps the earlier tables; a file that cannot
	 * be parsed is reported and leaves the tables empty.
	 */
	private static void load(File file) throws FileNotFoundException
	{
		InputStream in = new FileInputStream(file);

		businessHash = new Hashtable();
		simHash = new Hashtable();
		itHash = new Hashtable();
		ccaHash = new Hashtable();
		knetHash = new Hashtable();
		nlsHash = new Hashtable();
		otherHash = new Hashtable();
		tpfeHash = new Hashtable();
		ekHash = new Hashtable();
		ckHash = new Hashtable();
		langHash = new Hashtable();

		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = dbf.newDocumentBuilder().parse(in);

			NodeList courses = doc.getElementsByTagName("course");
			for (int i = 0; i < courses.getLength(); i++)
			{
				Element course = (Element) courses.item(i);
				String id = course.getAttribute("id").toUpperCase(Locale.ENGLISH);
				String lang = course.getAttribute("lang");
				String value = course.getAttribute("value");
				if (value.length() == 0)
					value = lang;

				Hashtable table = getTable(course.getAttribute("type"));
				if (table != null)
					table.put(id, value);
				if (lang.length() > 0)
					langHash.put(id, lang);
			}
		}
		catch (Exception e)
		{
			System.err.println("Could not read the curriculum catalogue " + file.getPath());
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static Hashtable getTable(String type)
	{
		if (type.equals("business"))
			return businessHash;
		if (type.equals("sim"))
			return simHash;
		if (type.equals("it"))
			return itHash;
		if (type.equals("cca"))
			return ccaHash;
		if (type.equals("knet"))
			return knetHash;
		if (type.equals("nls"))
			return nlsHash;
		if (type.equals("other"))
			return otherHash;
		if (type.equals("tpfe"))
			return tpfeHash;
		if (type.equals("ek"))
			return ekHash;
		if (type.equals("ck"))
			return ckHash;
		return null;
	}

	public static boolean isSimCourse(String id)
	{
		return simHash.containsKey(id.toUpperCase(Locale.ENGLISH));
	}

	public static boolean isBusinessCourse(String id)
	{
		return businessHash.containsKey(id.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * The course's lang attribute, or null.
	 */
	public static String getCourseLang(String id)
	{
		return (String) langHash.get(id.toUpperCase(Locale.ENGLISH));
	}

	public static Hashtable getBusinessHash()
	{
		return businessHash;
	}

	public static Hashtable getSimHash()
	{
		return simHash;
	}

	public static Hashtable getItHash()
	{
		return itHash;
	}

	public static Hashtable getCCAHash()
	{
		return ccaHash;
	}

	public static Hashtable getKNetHash()
	{
		return knetHash;
	}

	public static Hashtable getNLSHash()
	{
		return nlsHash;
	}

	public static Hashtable getOtherHash()
	{
		return otherHash;
	}

	public static Hashtable getTpfeHash()
	{
		return tpfeHash;
	}

	public static Hashtable getEkHash()
	{
		return ekHash;
	}

	public static Hashtable getCkHash()
	{
		return ckHash;
	}
}
