package com.zenvinor.util;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an SPCSF file into memory when constructed and answers questions about it. Element names
 * are compared ignoring case and the first element in document order wins. When the file cannot be
 * read or parsed the reader still exists and every getter returns null, except getDuration, which
 * returns "".
 */
public class SpcsfReader
{
	private Document doc = null;

	/**
	 * Parses the stream, reporting problems to the handler. The stream is not closed here.
	 */
	public SpcsfReader(InputStream in, Handler h)
	{
		try
		{
			doc = newBuilder(h).parse(in);
		}
		catch (Exception e)
		{
			System.err.println("Could not read SPCSF stream: " + e);
		}
	}

	/**
	 * Parses the file at the given path, reporting problems to the handler.
	 */
	public SpcsfReader(String path, Handler h)
	{
		try
		{
			doc = newBuilder(h).parse(new File(path));
		}
		catch (Exception e)
		{
			System.err.println("Could not read SPCSF file " + path + ": " + e);
		}
	}

	private static DocumentBuilder newBuilder(Handler h) throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setErrorHandler(h);
		return db;
	}

	/**
	 * The _downloadType text, e.g. "E3", "CCA" or "LLC".
	 */
	public String getContentType()
	{
		return getProperty("_downloadType");
	}

	/**
	 * The first title element, the course title under block/identification.
	 */
	public String getTitle()
	{
		return getProperty("title");
	}

	/**
	 * Text of the first element with this name, compared ignoring case; null when there is none.
	 */
	public String getProperty(String elementName)
	{
		Node node = findFirst(elementName);
		if (node == null)
			return null;
		return node.getTextContent();
	}

	/**
	 * The _contentVersion text, or null.
	 */
	public String getContentVersion()
	{
		return getProperty("_contentVersion");
	}

	/**
	 * The _courseDuration text, "" when absent.
	 */
	public String getDuration()
	{
		String duration = getProperty("_courseDuration");
		if (duration == null)
			return "";
		return duration;
	}

	/**
	 * The text of every refSco element (name compared ignoring case) in document order, as Strings.
	 */
	public Vector getRefScoList()
	{
		if (doc == null)
			return null;
		Vector refScos = new Vector();
		NodeList elements = doc.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++)
		{
			if (elements.item(i).getNodeName().equalsIgnoreCase("refSco"))
				refScos.addElement(elements.item(i).getTextContent());
		}
		return refScos;
	}

	private Node findFirst(String elementName)
	{
		if (doc == null)
			return null;
		NodeList elements = doc.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++)
		{
			if (elements.item(i).getNodeName().equalsIgnoreCase(elementName))
				return elements.item(i);
		}
		return null;
	}
}
