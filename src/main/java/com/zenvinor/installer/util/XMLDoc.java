package com.zenvinor.installer.util;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

// Utility class for performing various useful XML operations using the DOM
public class XMLDoc
{
	// Indicates whether a particular node may have a particular attribute
	public static final boolean BOOL_NODE_MUST_HAVE_ATTR					= true;
	/**
	 * Both constants are plain booleans: true means the attribute is required and false means it
	 * is optional.
	 */
	public static final boolean BOOL_NODE_MAY_HAVE_ATTR						= false;
	
	// Private constructor to hide default no-arg constructor
	private XMLDoc()
	{
	}
	
	// Create an empty document
	public static Document newDocument()
	{
		// Stays null if the builder cannot be configured, so callers must check the result.
		Document doc = null;

		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException ex)
		{
			ex.printStackTrace();
		}
		
		return doc;
	}
	
	// Read the document into memory
	public static Document readDocument(File theFile)
	{
		// Returns null on any configuration, parse or I/O failure. The file's absolute path is
		// logged first.
		Document doc = null;

		// Create a DocumentBuilderFactory so that we can get a DocumentBuilder
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// Ask the factory to get a DocumentBuilder
		try
		{
			// Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Both entity features are set on the factory before the builder is created, so that
			// this builder is built with them.
			DocumentBuilder db = dbf.newDocumentBuilder();

			doc = db.parse(theFile);
		}
		catch (ParserConfigurationException ex)
		{
			reportParseError(theFile, ex);
		}
		catch (SAXException ex)
		{
			reportParseError(theFile, ex);
		}
		catch (IOException ex)
		{
			reportParseError(theFile, ex);
		}

		return doc;
	}

	private static void reportParseError(File theFile, Exception ex)
	{
		Logger.logError("Error reading " + theFile.getAbsolutePath());
		
		ex.printStackTrace();
	}
	
	/**
	 * Overwrites theFile. Failures are only printed, and the method returns normally either way.
	 */
	public static void writeDocument(Document doc, File theFile)
	{
		try
		{
			// Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");

			// Write the document out
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(theFile.getPath());
			transformer.transform(source, result);
		}
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
	}
	
	// Write the document out with indentation
	public static void writeDocumentwithIndentation(Document doc, File theFile)
	{
		try
		{
			// Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			// The amount of indentation is left to the transformer's default.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			// Write the document out
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(theFile.getPath());
			transformer.transform(source, result);
		}
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
	}
	

  // Get the document root node
  public static Node getRootNode(Document doc)
  {
    // Null when the document has no root element.
    return doc.getDocumentElement();
  }

  // Get the first node matching a given name in the given document
  public static Node getFirstMatchingNode(Document doc, String strNodeName)
  {
    Node node = null;
    
    NodeList nodes = doc.getChildNodes();
    
    int nNumChildNodes = nodes.getLength();
    
    // Depth-first and in document order. The loop stops at the first non-null match.
    for (int nIndex = 0; null == node && nIndex < nNumChildNodes; nIndex++)
    {
      node = getFirstMatchingNode(nodes.item(nIndex), strNodeName);
    }
    
    return node;
  }

  // Get the first node matching a given name in the subtree of the given parent
  // node
  public static Node getFirstMatchingNode(Node parent, String strNodeName)
  {
    Node node = null;
    
    // Node names are compared ignoring case, so "Course" matches "course". Text nodes are named
    // "#text".
    if (parent.getNodeName().equalsIgnoreCase(strNodeName))
    {
      node = parent;
    }
    else
    {
      NodeList nodes = parent.getChildNodes();
      
      int nNumChildNodes = nodes.getLength();
      
      for (int nIndex = 0; null == node && nIndex < nNumChildNodes; nIndex++)
      {
        node = getFirstMatchingNode(nodes.item(nIndex), strNodeName);
      }
    }
    
    return node;
  }
  
  // Get the next node, starting at the parent, that matches the given name
  public static Node getNextMatchingNode(Node parent, String strNodeName)
  {
    // The parent itself is never returned, even when its own name matches; only its children's
    // subtrees are searched.
    Node node = null;
    
    // The parent node is not one we're interested in but one of its children
    // might be
    NodeList nodes = parent.getChildNodes();
    
    int nNumChildNodes = nodes.getLength();
    
    for (int nIndex = 0; null == node && nIndex < nNumChildNodes; nIndex++)
    {
      node = getFirstMatchingNode(nodes.item(nIndex), strNodeName);
    }
    
    return node;
  }
  
  // Create a new XML text node
  public static Node createTextNode(String strContent, Document node, boolean bUseCDATASection)
  {
	  Text textNode = null;
	  // Empty strings always go into a plain TEXT node, never CDATA
	  if (strContent.length() > 0 && bUseCDATASection)
	  {
		  textNode = node.createCDATASection(strContent);    
	  }
	  else
	  {
	      textNode = node.createTextNode(strContent);
	  }
      return textNode;
  }
  
  // Get the string value of the node with the given name in the given doc
  public static String getNodeStrValueFromDoc(Document doc, String name)
  {
    String nodeValue = null;
    
    // Get the first instance of the option with this name
    NodeList nodeList = doc.getElementsByTagName(name);
    
    // Unlike getFirstMatchingNode, getElementsByTagName matches case-sensitively. A CDATA first
    // child gives null here.
    if (nodeList.getLength() > 0)
    {
      Node nodeOption = nodeList.item(0);
      
      if (nodeOption.hasChildNodes())
      {
          Node childNode = nodeOption.getFirstChild();
          
          // Only TEXT
          if (childNode.getNodeType() == Node.TEXT_NODE)
          {
              try
              {
                  nodeValue = childNode.getNodeValue();
              }
              catch (DOMException DOM_ex)
              {
                  // Getting the value of the TEXT node has caused an
                  // exception. Just absorb this exception and return the
                  // default value of null.
              }
          }
      }
    }
    
    return nodeValue;
  }
  
  // Get the int value of the node with the given name in the given doc
  public static int getNodeIntValueFromDoc(Document doc, String name)
  {
      // Start full
      int value = Integer.MAX_VALUE;

      // Try to interpret the value of the requested element
      String nodeValue = getNodeStrValueFromDoc(doc, name);
      
      if (null != nodeValue)
      {
          try
          {
              value = Integer.parseInt(nodeValue);
          }
          catch (Exception ex)
          {
              // If something fails here, then just absorb the exception and
              // keep the default value
          }
      }
      
      return value;
  }
    
  // Get the string value of the node with the given name, recursing through the
  // tree of nodes under the given node
  public static String getNodeStrValueFromNodeRecursive(Node node, String name, String notUsed)
  {
    // notUsed is ignored. The given node itself can be the match.
    String nodeValue = null;
    
    Node theNode = getFirstMatchingNode(node, name);
    
    if (null != theNode)
    {
      nodeValue = getNodeStrValue(theNode);
    }
    
    return nodeValue;
  }
  
  // Get the int value of the given node; the name is not used
  public static int getNodeIntValue(Node node, String name)
  {
      // Start full
      int value = Integer.MAX_VALUE;

      // Try to interpret the value of the requested element
      String nodeValue = getNodeStrValue(node);
      
      if (null != nodeValue)
      {
          try
          {
              value = Integer.parseInt(nodeValue);
          }
          catch (Exception ex)
          {
              // If something fails here, then just absorb the exception and
              // keep the default value
          }
      }
      
      return value;
  }
  
  // Get the value of the first child of the given node if that child is a
  // TEXT or CDATA node, otherwise null
  public static String getNodeStrValue(Node node)
  {
      String nodeValue = null;
      
      // Only the first child is checked, so <a><!--c-->5</a> gives null.
      if (node.hasChildNodes())
      {
          Node childNode = node.getFirstChild();

          // Only expect TEXT or CDATA.
          if (!((childNode.getNodeType() == Node.TEXT_NODE) ||
              (childNode.getNodeType() == Node.CDATA_SECTION_NODE)))
          {
              return null;
          }

          try
          {
              nodeValue = childNode.getNodeValue();
          }
          catch (DOMException DOM_ex)
          {
              // Getting the value of the TEXT node has caused an exception.
              // Just absorb this exception and return the default value of null.
          }
      }
     
      return nodeValue;
  }
  
  /**
    * <pre>
    * Set the value of the given node's first child (or of the node itself
    * if it has no children). If that node is a TEXT or CDATA node, its
    * value is changed; otherwise a new TEXT node holding the value is
    * appended to it.
    * </pre>
    */
  public static void setNodeStrValue(Node node, String strValue)
  {
      // If the first child is an element, the value goes inside that element. For example,
      // <a><b/></a> becomes <a><b>v</b></a>.
      if (node.hasChildNodes())
      {
          node = node.getFirstChild();
      }

      // Only expect TEXT or CDATA.
      if (!((node.getNodeType() == Node.TEXT_NODE) ||
          (node.getNodeType() == Node.CDATA_SECTION_NODE)))
      {
          // append a TEXT node child and set its value
          node.appendChild(createTextNode(strValue, (node.getOwnerDocument()), false));
      }
      else
      {
          try
          {
              node.setNodeValue(strValue);
          }
          catch (DOMException DOM_ex)
          {
              // Setting the value of the TEXT node has caused an exception.
              // Just absorb this exception.
          }
      }
  }
  
  // Create an element holding the given value as text and add it to the
  // parent element. Nothing is added if the value is null.
  public static void createTextNodeAndAddToParent(Document doc, Element parentElement, String elemName, String value, boolean insertInCDATA)
  {
    if (null != value)
    {
      Element newElement = doc.createElement(elemName);

      newElement.appendChild(createTextNode(value, doc, insertInCDATA));

      parentElement.appendChild(newElement);
    }
  }

  // Create an element, without text, and add it to the parent element.  Return
  //  new element.
  public static Element createElementAndAddToParent(Document doc, Element parentElement, String elemName)
  {
      Element newElement = null;

      // Null is returned when createElement rejects elemName as an illegal XML name.
      try
      {
          newElement = doc.createElement(elemName);
          parentElement.appendChild(newElement);
      }
      catch (DOMException ex)
      {
          // Give back null.
      }
      return newElement;
  }
}
