package com.zenvinor.util;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the language to encoding map lang2encoding.xml:
 * <pre>
 * &lt;lang2encoding&gt;
 *   &lt;language code="en" encoding="ISO-8859-1"/&gt;
 * &lt;/lang2encoding&gt;
 * </pre>
 */
public class LanguageMapProcessor
{
	/**
	 * Language code to encoding name.
	 */
	private Hashtable encodings = new Hashtable();

	/**
	 * Parses the map; a missing stream or a bad document throws.
	 */
	public LanguageMapProcessor(InputStream in) throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = dbf.newDocumentBuilder().parse(in);

		NodeList languages = doc.getElementsByTagName("language");
		for (int i = 0; i < languages.getLength(); i++)
		{
			Element language = (Element) languages.item(i);
			encodings.put(language.getAttribute("code"), language.getAttribute("encoding"));
		}
	}
}
