package com.zenvinor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XML SAX Processor for util xml file
 */
public class ControlXMLProcessor
{
    private String version = null;	

    /**
     * Constructor for the ControlXMLProcessor object
     *
     * @param inpS  *
     * @throws SAXException
     * @throws IOException
     */
    public ControlXMLProcessor(InputStream inpS) throws SAXException, IOException
    {
    	InputSource is = new InputSource(inpS);
    	ControlXMLUnmarshaller unmarshaller = new ControlXMLUnmarshaller();
    	// The Xerces SAX parser is requested by class name, so it must be on the classpath;
    	// otherwise createXMLReader throws SAXException before anything is read.
    	XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
    	// do not resolve external entities
    	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	reader.setContentHandler(unmarshaller);
    	// The unmarshaller also handles errors and does not override the DefaultHandler error
    	// methods, so recoverable errors are ignored and fatal errors end the parse with an
    	// exception.
    	reader.setErrorHandler(unmarshaller);
    	reader.parse(is);
    	// Read only after parse returns; it stays null when no version element appeared.
    	version = unmarshaller.getVersion();
    }

    /**
     * Constructor for the ControlXMLProcessor object
     *
     * @param inpFile *
     * @throws SAXException
     * @throws IOException
     */
    public ControlXMLProcessor(File inpFile) throws SAXException, IOException
    {
    	this(new FileInputStream(inpFile));
    }
    /**
     * Constructor for the ControlXMLProcessor object
     *
     * @param inpFile *
     * @throws SAXException
     * @throws IOException
     */
    public ControlXMLProcessor(String inpFile) throws SAXException, IOException
    {
    	// The string is taken as a file path.
    	this(new File(inpFile));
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
}//end class ControlXMLProcessor
