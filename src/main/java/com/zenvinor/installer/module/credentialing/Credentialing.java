/*
 * Reads version numbers from credentialing XML. Each check parses a document through
 * loadCredentialing, finds the first element named 'version' by a depth-first search, takes its
 * first text value and parses it as an int. isCredentialing uses this to accept a file, and
 * isNewerVersion uses it to compare a file on disk against an entry in a zip.
 */
package com.zenvinor.installer.module.credentialing;

import com.zenvinor.installer.util.ZipUtils;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Credentialing {
  
  public static String VERSION = "version";
 
  
  /**
   * True only when the name ends in 'xml' and parsing, finding 'version' and reading an integer
   * all succeed; any exception, including one from a document without 'version', is printed and
   * gives false.
   */
  public static boolean isCredentialing(String s){
    boolean is = false;
    if (!s.endsWith("xml"))
      return false;
      
    try {
      Document doc = loadCredentialing(new java.io.FileInputStream(s));
      
      Element e = doc.getDocumentElement();
      Node n = getFirstNodeWithName(VERSION,e);
      int old =  new Integer(getTextValue(n)).intValue();
      
      is = true;
 
    }catch(Exception ex){
      ex.printStackTrace();      
    }    
    return is;
  }

  public boolean isNewerVersion(String loaded,String compare,String zip){
      boolean newer = false;
      if (new File(loaded).exists()) {
      
        try {
          // The zip entry is opened only after the file on disk is known to exist; any failure
          // reading or parsing either side is printed and leaves the result false.
          InputStream zis = ZipUtils.getInputSteamForFileFromZip(zip,compare);
          Document doc1 = loadCredentialing(new java.io.FileInputStream(loaded));
          Document doc2 = loadCredentialing(zis);
  
          Element e1 = doc1.getDocumentElement();
          Element e2 = doc2.getDocumentElement();
          Node n1 = getFirstNodeWithName(VERSION,e1);
          Node n2 = getFirstNodeWithName(VERSION,e2);
          int loadedVersion =  new Integer(getTextValue(n1)).intValue();
          int zipVersion =  new Integer(getTextValue(n2)).intValue();
          if (zipVersion > loadedVersion){
            newer = true;
          }  
        }
        catch (Exception ex){
        ex.printStackTrace();    
      }
    }
    return newer;
  }




  /**
   * Follows first children down until a text node or a leaf is reached, so <version>5</version>
   * gives '5'; with no text node it returns an empty string, which callers then fail to parse as
   * an int.
   */
  public static String getTextValue(Node n) {
    String value = "";
 
    while (!"#text".equalsIgnoreCase(n.getNodeName()) && n.getFirstChild()!=null ){
      n = n.getFirstChild();
    }
 
    if ("#text".equalsIgnoreCase(n.getNodeName())) {
      value = n.getNodeValue();
    }
 
    return value;
  }



   
  /**
   * Pre-order depth-first search with an exact, case-sensitive name match; returns null when
   * nothing matches.
   */
  public static Node getFirstNodeWithName(String nodeName, Node n) 
   throws Exception {
    n.getNodeName();
    if ( n.getNodeName().equals(nodeName) ){
      return(n);
    }else{
      NodeList children = n.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        n = children.item(i);
        Node result = getFirstNodeWithName(nodeName, n);
        if ( result != null ){
          return(result);
        }
      }
      return(null);
    }
  }
  
  public static Document loadCredentialing(java.io.InputStream is) throws Exception { 
      DOMParser parser = new DOMParser();
      return parser.parse( is );
  }


   public static Document loadCredentialing(String path) throws Exception { 
      DOMParser parser = new DOMParser();
      return parser.parse( path );
  }
  
}
