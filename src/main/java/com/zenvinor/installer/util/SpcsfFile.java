package com.zenvinor.installer.util;

import com.zenvinor.installer.course.CourseInformation;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps one parsed SPCSF document plus a cursor over its sco elements. An index of -1 makes
 * accessors search the whole document; any other index limits them to that sco.
 */
public class SpcsfFile implements SpcsfConstants {
  
  /**
   * p_dirRoot is handed directly to new File, so it must name the SPCSF XML file itself.
   */
  static public SpcsfFile loadFile(String p_dirRoot) {
    SpcsfFile sf = new SpcsfFile();
    
    // Read SPCSF file into ZenviNorXMLDoc object
    Document spcsf = readSpcsfFile(p_dirRoot);
    sf.setDocument(spcsf);
    
    return sf;
  }
  
  static private Document readSpcsfFile(String p_dirRoot) {
    File spcsfFile = null;
    
    try {
      spcsfFile = new File(p_dirRoot);
      if ( !spcsfFile.exists() ) {
      }
    } catch(SecurityException e) {
    }
    
    Document spcsf = XMLDoc.readDocument(spcsfFile);
    
    return spcsf;
  }
  
  private SpcsfFile() {
        super();
  }
  
  /**
   * Collects sco elements at any depth in document order and resets the cursor to document level.
   * Requires a non-null document, because getNodes reads its root element.
   */
  private void setDocument(Document p_doc) {
    this.m_doc = p_doc;
    
    // Retrieve all scos from SPCSF file
    m_scos = getNodes("//" + SpcsfConstants.SPCSF_SCO);
    m_scoIdx = -1;
  }
  
  public int scoCount() {
    return m_scos.getLength();
  }
  
  /**
   * Not range-checked. Pass -1 to go back to document-wide lookups.
   */
  public void setSco(int p_idx) {
    m_scoIdx = p_idx;
  }
  
  public String getLocation() {
    return getScoValue(SpcsfConstants.SPCSF_LOCATION);
  }
  
  public void setLocation(String p_location) {
    setScoValue(SpcsfConstants.SPCSF_LOCATION, p_location);
  }
  
  /** Get the downloadable file type from the spcsf
   * @return the value of the download type node
   */
  public String getDownloadType() {
    // Always reads the first match in the whole document, although setDownloadType writes within
    // the selected sco.
    return getNodeValue(SpcsfConstants.SPCSF_DOWNLOAD_TYPE);
  }
  
  public void setDownloadType(String p_DownloadableType) {
    setScoValue(SpcsfConstants.SPCSF_DOWNLOAD_TYPE, p_DownloadableType);
  }
  
  public String getParameterString() {
    // In SCT mode the stored value is returned unchanged. Otherwise the installer property
    // FORCE_TP_PARAMETER_STRING_TO_UPPERCASE, which defaults to "false", turns on case repair.
    if(InstallerUtilities.isSctMode()) {
      return getScoValue(SpcsfConstants.SPCSF_PARAMETER_STRING);
    } else {
      if(InstallerUtilities.getInstallerPropertie("FORCE_TP_PARAMETER_STRING_TO_UPPERCASE", "false").equalsIgnoreCase("true")) {
        return paramStringCaseCheck(getScoValue(SpcsfConstants.SPCSF_PARAMETER_STRING));
      } else {
        return getScoValue(SpcsfConstants.SPCSF_PARAMETER_STRING);
      }
    }
  }
  
  /*
   * This function does 2 jobs:
   * 1) checks to make sure the courseid is in the paramsting
   * 2) ensures the case is correct
   * 
   * if the param string doesnt seem to be wrong, then it simply returns whatever the param string was to begin with
   * 
   * if the parameterstring is broke, and we can find it.. we fix it before sending it downstream.
   */
  private String paramStringCaseCheck(String originalParamString) {
    
    // The course id comes from the first _vendorAssignedID in the whole document, not from the
    // selected sco. Example: id "ABC1" and "course=abc1" give "course=ABC1".
    if(originalParamString == null) return originalParamString; //NO CHECK NEEDED
    String assumedCourseID = getCourseID();
    if(assumedCourseID == null) return originalParamString; //NO CHECK NEEDED
    
    boolean needChange = false;
    
    //first check that the courseid is in the parameterstring
    if(originalParamString.indexOf(assumedCourseID) < 0) {
      //nope - the param string does NOT contain the COURSEID at all... check if it is there in lower case.
      if(originalParamString.indexOf(assumedCourseID.toLowerCase(Locale.ENGLISH)) >= 0) {
        //yep - so flag it to be changed.
        needChange = true;
      } else {
        //nope - the param string does not contain the courseid either in lower or uppercase.
        //there is absolutely nothing we can do - let it pass through and see what happens.
      }
    }
    
    if(needChange == true) {
      // replaceFirst treats the lower-cased id as a regular expression, and only its first
      // occurrence is replaced.
      return originalParamString.replaceFirst(assumedCourseID.toLowerCase(Locale.ENGLISH), assumedCourseID);
    } else {
      return originalParamString;
    }
    
  }
  
  public void setParameterString(String p_parameterString) {
    setScoValue(SpcsfConstants.SPCSF_PARAMETER_STRING, p_parameterString);
  }
  
  public String getWindowsParameters() {
    return getScoValue(SpcsfConstants.SPCSF_WINDOW_PARAMETERS);
  }
  
  public void setWindowsParameters(String p_windowsParameters) {
    setScoValue(SpcsfConstants.SPCSF_WINDOW_PARAMETERS, p_windowsParameters);
  }
  
  public String getLaunch() {
    return getScoValue(SpcsfConstants.SPCSF_LOCATION);
  }
  
  /**
   * Document-level lookup, unaffected by setSco. getScoID reads the same element within the
   * selected sco.
   */
  public String getCourseID() {
    return getNodeValue(SpcsfConstants.SPCSF_VENDOR_ASSIGNED_ID);
  }
  
  public String getLanguage() {
	  return getNodeValue(SpcsfConstants.SPCSF_LANGUAGE);
  }
  
  public String getScoID() {
    return getScoValue(SpcsfConstants.SPCSF_VENDOR_ASSIGNED_ID);
  }
  
  public String getTargetAudience() {
	    return getNodeValue(SpcsfConstants.SPCSF_TARGET_AUDIENCE);
  }
  
  public String getTitle() {
    return getScoValue(SpcsfConstants.SPCSF_TITLE);
  }
  
  public String getDescription() {
    return getScoValue(SpcsfConstants.SPCSF_DESCRIPTION);
  }
  
  public String getDuration() {
    return getNodeValue(SpcsfConstants.SPCSF_COURSE_DURATION_NUMERIC);
  }
  
  public String getContentVersion() {
    return getScoValue(SpcsfConstants.SPCSF_CONTENT_VERSION);
  }
  
  public String getAlternateSearchKeywords() {
    return getScoValue(SpcsfConstants.SPCSF_ALTERATE_SEARCH_KEYWORDS);
  }
  
  // Get node value from main portion of SPCSF file
  private String getNodeValue(String p_nodeName) {
    // Returns null when no document is loaded or nothing matches.
    String nodeValue = null;
    
    if ( m_doc != null ) {
      Node node = XMLDoc.getFirstMatchingNode(m_doc, p_nodeName);
      if ( node != null ) {
        nodeValue = XMLDoc.getNodeStrValue(node);
      }
    }
    
    return nodeValue;
  }
  
  /**
   * Presence only. An empty element, or one holding "false", still counts as true.
   */
  private boolean nodeExists(String p_nodeName) {
    if ( m_doc != null && 
         XMLDoc.getFirstMatchingNode(m_doc, p_nodeName) != null) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Never creates the node, so a missing element is silently left missing.
   */
  private void setNodeValue(String p_nodeName, String p_nodeValue) {
    Node node = XMLDoc.getFirstMatchingNode(m_doc, p_nodeName);
    if ( node != null ) {
      XMLDoc.setNodeStrValue(node, p_nodeValue);
    }
  }
  
  /**
   * With a sco selected, only that sco is searched. A miss returns null and does not fall back to
   * the document level.
   */
  private String getScoValue(String p_nodeName) {
    if ( m_scoIdx == -1 ) {
      return getNodeValue(p_nodeName);
    }
    else {
      Node node = XMLDoc.getFirstMatchingNode(m_scos.item(m_scoIdx), p_nodeName);
      if ( node != null ) {
        return XMLDoc.getNodeStrValue(node);
      }
    }
    return null;
  }
  
  private void setScoValue(String p_nodeName, String p_value) {
    if ( m_scoIdx == -1 ) {
      setNodeValue(p_nodeName, p_value);
    }
    else {
      Node node = XMLDoc.getFirstMatchingNode(m_scos.item(m_scoIdx), p_nodeName);
      if ( node != null ) {
        XMLDoc.setNodeStrValue(node, p_value);
      }
    }
  }
  
  /** Check if a tag exists.
   * @param p_xPath
   * @return
   * True if the tag, found by the XPath, exists. In this case "exists" is defined by "If I query for it, I find more than 0 of it".
   * False if NOT.
   */
  public boolean checkIfTagExists(String p_xPath) {
    // An invalid XPath is logged and reported as absent.
    boolean result = false;
    try {
      NodeList nl = XPathAPI.selectNodeList(m_doc, p_xPath);
      if(nl != null && nl.getLength() > 0) {
        result = true;
      }
    } catch (TransformerException e) {
      Logger.logError("Couldn't process " + p_xPath);
    }
    
    return result;
  }
  
  
  /**
   * Removes only the first match, and only from the first parent match. Under DOM rules
   * removeChild throws if that match is not a direct child of that parent.
   */
  public void removeTag(String p_parentXPath, String p_TagToRemoveXPath) {
    if(checkIfTagExists(p_TagToRemoveXPath)) {
      try {
        NodeList p_parentNL = XPathAPI.selectNodeList(m_doc, p_parentXPath);
        NodeList p_tagNL = XPathAPI.selectNodeList(m_doc, p_TagToRemoveXPath);
          if( p_parentNL != null && p_parentNL.getLength() > 0) {
            Element parentEL = (Element)p_parentNL.item(0);
            if( p_tagNL != null && p_tagNL.getLength() > 0) {
              Element tagtoRemove = (Element)p_tagNL.item(0);
              parentEL.removeChild(tagtoRemove);
            }
          }
      } catch (TransformerException e) {
        Logger.logError("Couldn't remove " + p_TagToRemoveXPath + " from " + p_parentXPath);
      }
    }
  }
  
  
  /**
   * p_afterXPath must match a direct child of the first parent, otherwise the calls below fail.
   * Children [A, B] with A as the after-node give [New, A, B] after the first insert and [A, New,
   * B] after A is moved back in front.
   */
  public void addNewTagAfter(String p_newTagName, String p_parentXPath, String p_afterXPath, String p_attribName, String p_attribValue) {
    try {
      Element newTagElement = m_doc.createElement(p_newTagName);
      Node afterNode = XMLDoc.getFirstMatchingNode(m_doc, p_afterXPath);
      NodeList p_parentNL = XPathAPI.selectNodeList(m_doc, p_parentXPath);
      if( p_parentNL != null && p_parentNL.getLength() > 0) {
        Element parentEL = (Element)p_parentNL.item(0);
        newTagElement.setAttribute(p_attribName,p_attribValue);
        afterNode.appendChild(newTagElement);
        parentEL.insertBefore(newTagElement, afterNode);
        parentEL.removeChild(afterNode);
        parentEL.insertBefore(afterNode, newTagElement);
      }
    } catch (TransformerException e) {
      Logger.logError("Unable to add " + p_newTagName + " to parent (XPath): " + p_parentXPath + " after " + p_afterXPath);
    }
  }
  
  
  // Return references to the XML document.
  public Document getDocument() {
    return m_doc;
  }
  
  public Vector getObjectivesVector(){
    Vector objectivesV = new Vector();
    try{
      // Descriptions under any _objectives below /content. Empty texts are skipped, duplicates are
      // kept, and an XPath error gives an empty vector.
      NodeList objDescNL = XPathAPI.selectNodeList(m_doc, "/content//" + SpcsfConstants.SPCSF_OBJECTIVES + "/" + SpcsfConstants.SPCSF_OBJECTIVE + "/" + SpcsfConstants.SPCSF_OBJECTIVE_DESCRIPTION);
      for (int i = 0; i < objDescNL.getLength(); i++) {
        Node obj = (Node)objDescNL.item(i);
        if((XMLDoc.getNodeStrValue(obj) != null) && !(XMLDoc.getNodeStrValue(obj).equalsIgnoreCase(""))) objectivesV.add(XMLDoc.getNodeStrValue(obj));
      }
    } catch(TransformerException e) {
      Logger.logError("Resolve objective descriptions.");
    }
    
    return objectivesV;
  }
  
  /**
   * Retrieves the objectives for the lessons as a List of Object arrays.  The first
   * object in the Object array is the lesson title (String)
   * @return List of lesson objectives
   */
  public List getLessonObjectives() {
    
    // Get the lesson blocks
  	NodeList nl = getNodes("/content/" + SpcsfConstants.SPCSF_BLOCK +"/" + SpcsfConstants.SPCSF_BLOCK);

  	// If there are no lessons, return a null object
  	if (nl == null || nl.getLength() == 0) {
  	  // No lessons gives null. Lessons that exist but resolve no objectives give an empty list
  	  // instead.
  	  return null;
  	}
  	
  	// Build maps of objective ids and text
  	Map objMap = getObjectivesMap();
  	
  	// Loop over lessons and build list of lessons with objectives
  	ArrayList lessons = new ArrayList();
  	// Lessons are blocks directly under the top block. Each entry is {title String, List of
  	// texts}, the title is "" when missing, and lessons without matching objectives are left out.
  	for (int i=0; i<nl.getLength(); i++) {
  		Node lesson = nl.item(i);
  		String lessonTitle = eval(lesson, SpcsfConstants.SPCSF_IDENTIFICATION + "/" + SpcsfConstants.SPCSF_TITLE + "/text()");
  		List objectiveIds = getObjectiveIds(lesson);
  		List lessonObj = new ArrayList();
  		Iterator it = objectiveIds.iterator();
  		while(it.hasNext()) {
  			// Ids come from a comma-only split, so surrounding spaces remain part of the id. Ids
  			// without an entry in the map are dropped.
  			String objectiveText = (String)objMap.get((String)it.next());
        if(objectiveText != null) {
          lessonObj.add(objectiveText);
        }
  		}
  		if(lessonObj.size() > 0) {
  		  lessons.add(new Object[]{lessonTitle, lessonObj});
  		}
  	}
  	
  	return lessons;
  }
  
  private Map getObjectivesMap() {
    
    // Only objectives directly under /content/_objectives, unlike getObjectivesVector. A repeated
    // id keeps its last description, and a missing id becomes the key "".
    Map map = new HashMap();
  	String objectivesLocatePath = "/content/" + SpcsfConstants.SPCSF_OBJECTIVES + "/" + SpcsfConstants.SPCSF_OBJECTIVE;
  	
  	try {
  	  NodeList objects = XPathAPI.selectNodeList(m_doc, objectivesLocatePath);
  		for (int i = 0; i < objects.getLength(); i++) {
  			Node obj = objects.item(i);
  			String id = eval(obj, "@"+SpcsfConstants.SPCSF_ID);
  			String text = eval(obj, SpcsfConstants.SPCSF_DESCRIPTION + "/text()");
  			map.put(id, text);
  		}
  	} catch (TransformerException e) {
  		e.printStackTrace();
  	}
  	
  	return map;
  }
  
  private List getObjectiveIds(Node lesson) {
    
    List ids = new ArrayList();
  	
  	try {
  	  NodeList nl = XPathAPI.selectNodeList(lesson, ".//" + SpcsfConstants.SPCSF_OBJECTIVE_MEMBERS);
  		for (int i=0; i<nl.getLength(); i++) {
  			Node members = nl.item(i);
  			String temp = eval(members, "text()");
  			StringTokenizer st = new StringTokenizer(temp, ",");
  			while(st.hasMoreElements()) {
  			  ids.add(st.nextToken());
  			}
  		}
  	} catch (TransformerException e) {
  		e.printStackTrace();
  	}
  	
  	return ids;
  }
  
  /**
   * Evaluate the given xpath within the given node.  Returns the String equivalent
   * of the node.
   * @param n Node to evaluate
   * @param path xpath to the node
   * @return
   */
  private String eval( Node n, String path ) {
    // Both a miss and any error give "", so callers cannot tell them apart. Paths should end in
    // text() or an attribute, because DOM returns null as the value of an element node.
    try {
      Node result = XPathAPI.selectSingleNode( n, path );
      if ( result == null ){
        return "";
      }
      else {
        return result.getNodeValue();
      }
    }
    catch( Exception e ) {
      e.printStackTrace();
      return "";
    }
  }
  
  /**
   * Attempts to find the SPCSF file within the parent location depending the model of content
   * @param parent
   * @param skillbaseCourseId
   * @return
   */
  static public String findSpcsfFile(File parent, String skillbaseCourseId) {
    
    // The manifest entry takes precedence. The folder search runs only when it yields null.
    String file = CourseInformation.getSpcsfFileFromManifest(skillbaseCourseId);
    if (file == null) {
      file = findSpcsfFileByFolder(parent, skillbaseCourseId);
    }
    
    return file;
  }
  
  /**
   * Attempts to locate the SPCSF file from within the file structure given the HTML model of content.
   * Returns the first matching SPCSF file that is found.
   * @param parent
   * @param skillbaseCourseId
   * @return
   */
  static private String findSpcsfFileByFolder(File parent, String skillbaseCourseId) {
    
    // Depth-first search. XML files are examined only in folders named "spcsf" (any case) and must
    // have names starting with the course id in any case, so id "abc" also accepts "abc_v2.xml".
    // listFiles has no defined order, so with several candidates the one returned is not fixed.
    // skillbaseCourseId must not be null.
    String file = null;
    
    // Look for spcsf if we are in a spcsf folder but only at the top level
    // if we find something that might be a spcsf and return it
    if ("spcsf".equalsIgnoreCase(parent.getName())) {
      File[] spcsfFiles = parent.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name != null && name.toLowerCase().endsWith(".xml");
        }
      });

      String skillbaseCourseIdLC = skillbaseCourseId.toLowerCase(Locale.ENGLISH);
      for (int i = 0; i < spcsfFiles.length; i++) {
        File spcsfFile = spcsfFiles[i];
        // Accept the first XML file whose name starts with the course id
        if (spcsfFile.getName().toLowerCase(Locale.ENGLISH).startsWith(skillbaseCourseIdLC)) {
          return spcsfFile.getAbsolutePath(); 
        }
      }
    }
    
    // Traverse children
    File[] children = parent.listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return new File(dir,name).isDirectory();
      }
    });
    
    // Recursively call traverse on child folders, if the file returned is not null, return it.
    if (children != null) {
	    for (int i = 0; i < children.length; i++) {
	      file = findSpcsfFileByFolder(children[i], skillbaseCourseId);
        if (file != null) {
          return file;
        }
	    }
    }
    
    return file;
  }
  
  /**
   * Return the value of the last node found at the given xpath location
   * @param locationPath
   * @param valuePath
   * @return
   */
  public String getXPathValue(String locationPath, String valuePath) {
    // The path is evaluated against the root element, and the last match with value text wins.
    // Locations with no value text are skipped. Any exception ends the scan and returns what was
    // found so far, possibly null.
    String returnString = null;
    
    Element documentElementEL = m_doc.getDocumentElement();
    
    try {
      NodeList nl = XPathAPI.selectNodeList(documentElementEL, locationPath);
      for (int i = 0; i < nl.getLength(); i++) {
        Node returnNode   = nl.item(i);
        Node fileValueEL  = XPathAPI.selectSingleNode(returnNode, valuePath+"/text()");
        if (fileValueEL == null) {
          continue;
        }
        String fileValue  = fileValueEL.getNodeValue();
        returnString = fileValue;
      }
    } catch (Exception e) {
      
    }
    return returnString;
  }
  
  
  /**
   * Returns null on an XPath error rather than throwing.
   */
  public NodeList getNodes(String locationPath) {
    Element documentElementEL = m_doc.getDocumentElement();
    
    try {
      NodeList nl = XPathAPI.selectNodeList(documentElementEL, locationPath);
      return nl;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Return a list of values from given xpath location
   * @param locationPath
   * @param valuePath
   * @return
   */
  public Vector getXPathValues(String locationPath, String valuePath) {
    // Stops at the first location without value text and keeps the values gathered before it.
    Vector returnVector = new Vector();
    
    Element documentElementEL = m_doc.getDocumentElement();
    
    try {
      NodeList nl = XPathAPI.selectNodeList(documentElementEL, locationPath);
      for (int i = 0; i < nl.getLength(); i++) {
        Node returnNode   = nl.item(i);
        Node fileValueEL  = XPathAPI.selectSingleNode(returnNode, valuePath+"/text()");
        String fileValue  = fileValueEL.getNodeValue();
        returnVector.add(fileValue);
      }
    } catch (Exception e) {
      
    }
    
    return returnVector;
  }
  
  public boolean getPublishedWithVideo() {
    return nodeExists(SpcsfConstants.SPCSF_PUBLISHED_WITH_VIDEO);
  }
  
  /**
   * Writes only into an existing element, so it cannot turn getPublishedWithVideo from false to
   * true.
   */
  public void setPublishedWithVideo(String p_publishedWithVideo) {
    setScoValue(SpcsfConstants.SPCSF_PUBLISHED_WITH_VIDEO, p_publishedWithVideo);
  }
  
  public boolean getIsMobile() {
	    return nodeExists(SpcsfConstants.SPCSF_MOBILE);
	  }
  
  public boolean getIsTablet() {
	    return nodeExists(SpcsfConstants.SPCSF_TABLET);
	  }

/**
 * Determines if the Course is a HTML5 course from the CCA.
 * @return
 */
  public boolean isHTML5CCA() {
	  return nodeExists(SpcsfConstants.SPCSF_HTML5);
  }

  /**
   * Determines if the SPCSF relates to an SSP CCA Package.
   * @return whether package is SSP  boolean
   **/
  public boolean isSSPCCA() {
    return nodeExists(SpcsfConstants.SPCSF_SSP);
  }
  
// PRIVATE MEMBERS  
  private Document m_doc        = null;
  private NodeList m_scos       = null;
  private int m_scoIdx          = -1;
}
