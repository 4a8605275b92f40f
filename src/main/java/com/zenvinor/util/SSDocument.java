/*
 * Abstract base that owns one empty DOM document, created when the object is built. Subclasses
 * fill it through appendTextElement, and writeDocument serializes it to a file as indented UTF-8
 * XML through the Xerces serializer. If the builder cannot be created, the stack trace is printed
 * and the JVM exits with status 1. Write errors are printed and not thrown.
 */
package com.zenvinor.util;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public abstract class SSDocument
{
	protected Document doc;

    /**
     * Constructor for the SSDocument object
     *
     */
    public SSDocument()
    {
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try
        {
        	DocumentBuilder builder = dbf.newDocumentBuilder();
        	this.doc =  builder.newDocument();
        }
        catch (Exception pce)
        {
            pce.printStackTrace();
            System.exit(1);
        }

    }

    /**
     * writes the current doc to disk at the path+filename provided
     *
     * @param filename the filename to write the doc to
     */
    public void writeDocument(String filename)
    {
        try
        {
            OutputFormat format = new OutputFormat( this.doc );
            format.setIndenting(true);

            // A line width of zero turns off line wrapping, so long text values stay on one line.
            format.setLineWidth(0);

            try (FileOutputStream fos =
                    new FileOutputStream(filename);

            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF8"))
            {
            XMLSerializer serial = new XMLSerializer( writer, format );

            // As a DOM Serializer
            serial.asDOMSerializer();

            // Output starts at the root element, so a subclass must have appended one before
            // calling this.
            serial.serialize( doc.getDocumentElement() );
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates an element holding a single text node, appends it under parent and returns the new
     * child so callers can nest further elements or add attributes.
     */
    protected Element appendTextElement(Element parent,String elementName, String text)
    {
         Element child = doc.createElement(elementName);
         Text textNode = doc.createTextNode(text);
         child.appendChild(textNode);
         parent.appendChild(child);
         return child;
    }
   
}
