package com.zenvinor.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML SAX Unmarshaller for the control xml file
 */
public class ControlXMLUnmarshaller extends DefaultHandler
{ 
    /**
     * Holds the text of the version element; null until that text is seen.
     */
    private String version = null;
    private boolean isVersion = false;

    /**
     * Constructor for the ControlXMLUnmarshaller object
     *
     */
    public ControlXMLUnmarshaller()
    {
    }

    /**
     * getVersion
     *
     * @return String - version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * setVersion
     *
     * @param version the version
     */
    private void setVersion(String version)
    {
    	this.version = version;
    }

    /**
     * startElement
     *
     * @param uri        URI of schema
     * @param localName  local name of schema
     * @param qName      element qualified name
     * @param attributes attributes of element
     *
     * @throws SAXException
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // The match is on the qualified name, ignoring case, so "VERSION" counts but a prefixed
        // name such as "x:version" does not.
        if (qName.equalsIgnoreCase("version"))
        {
        	isVersion = true;
        }
    }//end startElement

    /**
     * characters
     *
     * @param ch     char array of characters
     * @param start  starting point of character array
     * @param length ending point of character array
     */
    @Override
    public void characters(char ch[], int start, int length)
    {
        if (isVersion)
        {
            version = new String(ch, start, length);
            // Clearing the flag after the first text event keeps text from later elements from
            // overwriting the captured value.
            isVersion = false;
        }

    }//end characters
}//end class ControlXMLUnmarshaller
