package com.zenvinor.scmMetadata.tools.parser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Filters a course map down to chosen LO ids, keeping only the GROUP elements that lead to a
 * match, and writes one CourseInfo.xml per course.
 */
public class SAXParserHandler extends DefaultHandler {

    
    /**
     * Number of entries at the bottom of listOfGroup whose open tags are already written to
     * result.
     */
    private int foundLevel;
    private List listOfCourse; 
    private StringBuffer result; 
    boolean isItemFoundInGroup;
    /**
     * Stack of open GROUP start tags, innermost last, held until a matching LO turns up below
     * them.
     */
    private ArrayList listOfGroup;
    /**
     * Last significant SAX event; decides at each </GROUP> whether to flush, close or just pop.
     */
    private int previousElement;
    private StringBuffer strFoundedLO;
    
    private static final int START_LO = 0;
    private static final int START_GROUP = 2;
    private static final int END_GROUP = 3;
    private static final String TEMP_FILE_NAME = "TempCourseInfo.xml";
    private static final String COURSE_FILE_NAME = "CourseInfo.xml"; 
    private String customContent; 
    private String rootCd;
    /**
     * Lowercase LO id to its SPCSF path, or ASSETTYPE when SPCSF is absent; filled during the
     * first pass.
     */
    private Hashtable courseFolders = new Hashtable();
    
    public SAXParserHandler(List listOfCourse, String customContent, String targetDirectory) { 
    	this.listOfCourse = listOfCourse; 
    	this.rootCd = targetDirectory;
    	this.customContent = customContent;
    }

//	Create temporary output file, then one course info file per course
	public void parse() throws Exception  {
		String baseFilePath = rootCd + File.separator + TEMP_FILE_NAME;
		String tempString = null;
		OutputStreamWriter tempWrt = null;
	
		try {
			// First pass filters for every listed course at once and records each one's folder in
			// courseFolders.
			parse(customContent, baseFilePath); 
			
			//List holds the original course list passed to the constructor
			List listOfCourse = this.listOfCourse;
			
			// Create individual file for each course
			for (int i = 0; i < listOfCourse.size(); i++) {
				// Reset the value of list Course
				this.listOfCourse = new ArrayList();
				// The second pass over the temp file must match only this one course.
				this.listOfCourse.add(listOfCourse.get(i));
				
				// Keys were stored lowercase, so the lookup lowercases too.
				String path = (String)courseFolders.get(((String)listOfCourse.get(i)).toLowerCase()); 
				if (path != null && !"".equals(path)) {
					path = path.toLowerCase();
					
					// Index of the separator before "spcsf/", e.g. "courses/abc/spcsf/x.xml" gives
					// 11 and folder "courses/abc"; the folder is created in lowercase.
					int spcsfIdx = path.indexOf("spcsf/") - 1;
					String citPath;
					
					if (spcsfIdx > 0) {				
						path = path.substring(0, spcsfIdx);
						citPath = rootCd + File.separator + path;
					} else {
						// Without a spcsf/ segment the folder comes from the course id; a path
						// with neither marker gets no file and no message.
						if (path.indexOf("_ss_sim") >= 0) {
							citPath = rootCd + File.separator + "SimContent" +  File.separator + "player" + File.separator + listOfCourse.get(i);
						} else if (path.indexOf("_ss_bs") >= 0) {
							citPath = rootCd + File.separator + "Courses"+  File.separator + listOfCourse.get(i);
						} else
							continue;
					}
					
					File file = new File(citPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					
					// Reads the temp file, so each course file has the first pass's structure
					// restricted to one id.
					parse(baseFilePath, citPath + File.separator + COURSE_FILE_NAME); 
				} else {
					// The course id matched no LO in the input, so no path was recorded.
					System.out.println("Path file is invalid for course Id: " + listOfCourse.get(i));
				}
								
			}
			
			// Delete temporary file in the target directory
			(new File(baseFilePath)).delete();
		} catch (Exception e) {
			// The temp file is removed and the exception is passed on to the caller.
			e.printStackTrace();
			(new File(baseFilePath)).delete();
			throw e;
		}
	}

//	 Parse the file with the Xerces SAX parser and write the filtered result
	public String parse(String fileName, String outFileName) throws Exception  {
		SAXParser parser = new SAXParser();
		// All parse state is reset per call, so one handler serves both passes.
		result = new StringBuffer();
		foundLevel = 0;
		isItemFoundInGroup = false;
		listOfGroup = new ArrayList();
		strFoundedLO = new StringBuffer();
		
		// Do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setContentHandler(this); 
		parser.parse(new File(fileName).toURI().toString());

		// With a null or empty output name nothing is written; the filtered markup is only
		// returned.
		if (outFileName != null && !"".equals(outFileName)) {
			OutputStreamWriter wrt = new OutputStreamWriter (new FileOutputStream(outFileName), "UTF-8");
			PrintWriter pw = new PrintWriter(wrt);
			// result holds element markup only, so the declaration is written first, matching the
			// writer's UTF-8 encoding.
			pw.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			pw.print(result.toString());
			pw.close();
		}
		
		return result.toString();
	}

	//======================================
	// SAX document handler methods
	//======================================

//	 Track begin-element tags
	@Override
	public void startElement (String namespaceURI,
			String lName, // local name
			String qName, // qualified name
			Attributes attrs)
	{
		// Every element other than LO, including the document root, is pushed as a GROUP tag
		// whatever its own name.
		if (lName.equals("LO")) {
			previousElement = START_LO;
			// Matching ignores case.
			if (isMatch(attrs.getValue("ID"))) {
				isItemFoundInGroup = true; 
				String path = "";
				if (attrs.getValue(Lo.SPCSF) != null) { 
					path = attrs.getValue(Lo.SPCSF);	
				} else  
					path = attrs.getValue(Lo.ASSETTYPE);	
				
				// A later LO with the same id overwrites the recorded path.
				courseFolders.put(attrs.getValue("ID").toLowerCase(), path);
				strFoundedLO.append("<LO ");
				for (int i = 0; i < attrs.getLength(); i++) {
					// Attributes keep their order and local names; values are escaped.
					strFoundedLO.append(attrs.getLocalName(i) + "=\"" + escapeXml(attrs.getValue(i)) + "\" ");
				}
				strFoundedLO.append("/>");
			}
		} else {
			// A match found directly in the enclosing group is written before a child group opens.
			if (isItemFoundInGroup) {
				for (int i = foundLevel; i < listOfGroup.size(); i++) {
					result.append((String)listOfGroup.get(i));
				}
				result.append(strFoundedLO.toString());
				strFoundedLO.delete(0, strFoundedLO.length());
				foundLevel = listOfGroup.size();
				isItemFoundInGroup = false;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append("<GROUP ");
			for (int i = 0; i < attrs.getLength(); i++) {
				buffer.append(attrs.getLocalName(i) + "=\"" + escapeXml(attrs.getValue(i)) + "\" ");
			}
			buffer.append(">");
			listOfGroup.add(new String (buffer.toString()));
			previousElement = START_GROUP;
		}		
	}
	
//	 Track end-element tags
	@Override
	public void endElement (String namespaceURI,
			String sName, // simple name
			String qName // qualified name
	)
	{
		// Every end tag other than LO is handled as a GROUP end tag, matching startElement.
		if (!sName.equals("LO")) {
			if (previousElement == START_LO) {
				if (isItemFoundInGroup) {
					// Writes the ancestor tags not yet written plus this group's own. E.g. stack
					// [A, B] with foundLevel 0 writes A and B; a later matching sibling C, with
					// stack [A, C] and foundLevel 1, writes only C.
					for (int i = foundLevel; i < listOfGroup.size(); i++) {
						result.append((String)listOfGroup.get(i));
					}
					
					result.append(strFoundedLO.toString());
					result.append("</GROUP>");
					//Clear temp string content and remove the last group level 
					strFoundedLO.delete(0, strFoundedLO.length());
					listOfGroup.remove(listOfGroup.size() - 1);
					// Every remaining ancestor is now open in result.
					foundLevel = listOfGroup.size();
				} else {
					//Remove the current group level
					if (listOfGroup.size() > 0) {
						listOfGroup.remove(listOfGroup.size() - 1);
					}
				} 
				isItemFoundInGroup = false;
			} else if (previousElement == END_GROUP) {
				// This group was written earlier, so it needs its closing tag.
				if (foundLevel == listOfGroup.size()) {
					result.append("</GROUP>");
					//Remove the current group level
					if (listOfGroup.size() > 0) {
						listOfGroup.remove(listOfGroup.size() - 1);
					}
					foundLevel --;
				}
				
				// This group was never written; it only leaves the stack.
				if (foundLevel < listOfGroup.size()) 
					listOfGroup.remove(listOfGroup.size() - 1);
				
			} else if (previousElement == START_GROUP) { 
					//Remove the current group level
					if (listOfGroup.size() > 0) {
						listOfGroup.remove(listOfGroup.size() - 1);
					} 
			}
			
			previousElement = END_GROUP;
		}
		
	}

	private boolean isMatch(String lId) {
		boolean isMatch = false;
		for (int i = 0; i < this.listOfCourse.size(); i++) {
			if (lId.equalsIgnoreCase((String)this.listOfCourse.get(i))) {
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}

	// Escape an attribute value so the written output stays well-formed XML
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the entities added afterwards are not escaped again; apostrophes
		// can stay because values are written inside double quotes.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
