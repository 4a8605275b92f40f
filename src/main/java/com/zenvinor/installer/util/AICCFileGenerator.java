package com.zenvinor.installer.util;

import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.actions.KNetPlayerAction;
import com.zenvinor.installer.actions.NLSPlayerAction;
import com.zenvinor.installer.module.up.ScpUpgradeHelper;
import com.zenvinor.util.aicc.AiccAuFile;
import com.zenvinor.util.aicc.AiccCrsFile;
import com.zenvinor.util.aicc.AiccCstFile;
import com.zenvinor.util.aicc.AiccDesFile;
import com.zenvinor.util.aicc.AiccOrtFile;
import com.zenvinor.util.aicc.InputParserImpl;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to generate AICC files based on input parameters.
 */
public class AICCFileGenerator {
	
	
	/**
	 * These are the values compared against ean_type_id. An id matching none of them leaves every
	 * flag false: no File_name, no Mastery_Score and an empty Course_System.
	 */
	public static int CLASSIC	= 1;
	public static int E3		= 2;
	public static int CCA		= 3;
	public static int NLS		= 4;
	public static int KNET		= 5;
	
	private String outputEncoding = "UTF-8";
	
	/**
	 * All five AICC files (.au, .cst, .des, .ort, .crs) are generated inside the constructor.
	 * Their names are the output prefix plus the extension. Any exception is logged as an installer
	 * error, so files already written remain and later ones are never created.
	 */
	public AICCFileGenerator(int ean_type_id, String assigned_id, String course_eid, 
			String package_xml, String output_dir, String url_prefix) 
	
	{
		boolean isClassic = false;
		boolean isE3 = false;
		boolean isCCA = false;
		boolean isNLS = false;
		boolean isKNET = false;
		
		try
		{
			if (ean_type_id == CLASSIC) {
				isClassic = true;
			}
			if (ean_type_id == E3) {
				isE3 = true;
			}
			if (ean_type_id == CCA) {
				isCCA = true;
			}
			if (ean_type_id == NLS) {
				isNLS = true;
			}
			if (ean_type_id == KNET) {
				isKNET = true;
			}
			
			String aicc_version = InstallerUtilities.getInstallerProperties().getProperty("AICCFILEGEN_AICC_VERSION");
		
			String installerDir = InstallerUtilities.getInstallerDir();
			String templatesDir = installerDir + File.separator + "AiccFileTemplates" + File.separator;
			// A directory without a trailing separator gets the platform's separator.
			if (!(output_dir.endsWith("\\") || output_dir.endsWith("/"))) {
				output_dir += File.separator;
			}
			if (InstallerUtilities.isAlternatePlayerInstall() && isE3) {
				// MPVC
				output_dir += ScpUpgradeHelper.getLangCodeFromId(course_eid) + File.separator;
			}
			
			// create the output directory if it does not exist
			File f = new File(output_dir);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
		
			String output_file_prefix = "";
		
			// The file name for assigned_id "123" is "123.au" for CCA, KNET and NLS, and
			// "aicc_123.au" for the others.
			if (isCCA || isKNET || isNLS) {
			//if true, content files will be named using assigned id
				output_file_prefix = output_dir + assigned_id; 
			}
			else {
			//if false, prepend output file with "aicc_"
				output_file_prefix = output_dir + "aicc_" + assigned_id; 
			}
		
			InputParserImpl inputParser = new InputParserImpl();
			byte[] bom = null;
			String enc_str = InstallerUtilities.getInstallerProperties().getProperty("AICCFILEGEN_OUTPUT_ENCODING");
			if (enc_str != null) {
				outputEncoding = enc_str;
			}
			// output BOM only if is UTF-8
			String bom_val = InstallerUtilities.getInstallerProperties().getProperty("AICCFILEGEN_OUTPUT_BOM");
			// The three-byte UTF-8 byte order mark is used only when AICCFILEGEN_OUTPUT_BOM is
			// "true" in any case and the encoding property is exactly "UTF-8". Otherwise bom stays
			// null. Both property values act as regular expressions in matches.
			if ((bom_val != null) && ("TRUE".matches(bom_val.toUpperCase())) && 
				(enc_str != null) && ("UTF-8".matches(enc_str))) {
				bom = new byte[3];
				bom[0] = (byte)0xef;
				bom[1] = (byte)0xbb;
				bom[2] = (byte)0xbf;
			}
		
			SpcsfFile pkgXml = SpcsfFile.loadFile(package_xml);

			String course_title = pkgXml.getXPathValue("/content/block/identification", "title");
			String course_desc = pkgXml.getXPathValue("/content/block/identification", "description");
			String au_developer_id = pkgXml.getXPathValue("/content/block/identification", "_vendorAssignedID");
			String PSValue = pkgXml.getXPathValue("/content/block/sco/launch", "parameterString");
		
			String parameterString = "";
		
			String course_descAicc = "";
			if (aicc_version != null && course_desc != null) {
				course_descAicc = makeDescriptionAiccCompliant(course_desc, aicc_version, "des");
			}
		
			// For example, "a=1" becomes "a=1&aicc_l1=1", and a missing or blank value gives
			// "aicc_l1=1".
			if (PSValue != null && PSValue.trim().length() != 0) {
				PSValue += '&';
			}
			else {
				PSValue = "";
			}
			parameterString = PSValue + "aicc_l1=1";
		
			// create the files dynamically: .au, .cst, .ort, .des, 
		
			// 1. create the .au AICC file
			AiccAuFile au_file = new AiccAuFile(templatesDir + "template.au", inputParser);
			AiccAuFile.setOutputEncoding(enc_str);
		
			String file_name = "";
			String file_ext = ".htm";

			if (isE3) {
				au_developer_id = ScpUpgradeHelper.removeLangFromId(au_developer_id);
				if (!InstallerUtilities.getIsSummaryPageALaunch() && 
					InstallerUtilities.isScpContentServer()) {
					//choose SCP content
					file_ext = "B.htm";
				}
				if (InstallerUtilities.isAlternatePlayerInstall()) {
					//MPVC
					file_name = "cbtlib/" + au_developer_id + "/metadata/" + ScpUpgradeHelper.getLangCodeFromId(course_eid) +
								"/" + BusinessPlayerAction.getAlternateScpName() + 
								 "/" + au_developer_id + file_ext;
				}
				else {
					file_name = "cbtlib/" + au_developer_id + "/metadata/" + ScpUpgradeHelper.getLangCodeFromId(course_eid) +
								"/" + au_developer_id + file_ext;	
				}
			}
			else if (isClassic) {
				au_developer_id = ScpUpgradeHelper.removeLangFromId(au_developer_id);
				if (InstallerUtilities.alternatePlayerInstall) {
					// look in alternate_content dir for name
					String altScpPath = BusinessPlayerAction.getAlternateScpLocation();
					//make sure string exists, is not empty
					if (altScpPath == null ||
						altScpPath.trim().length() == 0) {
						Logger.logError(InstallerUtilities.getInstallerProperties().getProperty("MPVNoneScpPlayerError"));
						// Without an alternate location, no file is written at all.
						return;
					}
					//convert to forward slashes
					String forwardSlashes = altScpPath.replace('\\', '/');
					//grab last folder name
					int lastIndex = forwardSlashes.lastIndexOf("/");
					// The cut keeps the leading slash, so "C:\x\alt" gives the alias "/alt".
					String alias = forwardSlashes.substring(lastIndex);
					// path: /<alternate_scp_content> + / + <developer id>.htm
					file_name = alias + "/" + au_developer_id + file_ext;
					
				}
				else {
					file_name = "cbtlib/" + au_developer_id + "/" + au_developer_id + file_ext;	
				}
			}
			else if (isCCA) {
				if (!InstallerUtilities.getIsSummaryPageALaunch()) {
					file_ext = "B.htm";
				}
				if (InstallerUtilities.getIsSummaryPageALaunch()) {
					file_ext = "A1.htm";
				}
				if (InstallerUtilities.isAlternatePlayerInstall()) {
					// MPVC
					String altScpPath = BusinessPlayerAction.getAlternateScpLocation();
					if (altScpPath == null || altScpPath.trim().length() == 0) {
						Logger.logError(InstallerUtilities.getInstallerProperties().getProperty("MPVNoneScpPlayerError"));
						return;
					}
					// convert to forward slashes
					String forwardSlashes = altScpPath.replace('\\', '/');
					// grab last folder name
					int lastIndex = forwardSlashes.lastIndexOf("/");
					String alias = forwardSlashes.substring(lastIndex);
					file_name = alias + "/" + au_developer_id + file_ext;
				}
				else {
					file_name = "Content/" + au_developer_id + file_ext;
				}
			}
			else if (isKNET || isNLS) {
				if (!InstallerUtilities.getIsSummaryPageALaunch()) {
					file_ext = "B.htm";
				}
				if (InstallerUtilities.getIsSummaryPageALaunch()) {
					file_ext = "A1.htm";
				}
				if (InstallerUtilities.isAlternatePlayerInstall()) {
					String pathToPlayerContent = "";
					if (isKNET) {
						pathToPlayerContent = KNetPlayerAction.getAlternatePlayerLocation();
					}
					else {
						if (isNLS) {
							pathToPlayerContent = NLSPlayerAction.getAlternatePlayerLocation();
						}
					}
					if (pathToPlayerContent == null || pathToPlayerContent.trim().length() == 0) {
						Logger.logError(InstallerUtilities.getInstallerProperties().getProperty(isKNET ? "MPVNoneKNetPlayerError" : "MPVNoneNLSPlayerError"));
						return;
					}
					
					//convert to forward slashes
					String forwardSlashes = pathToPlayerContent.replace('\\', '/');
					/* The path is cut at the last "NG" directory rather than at the last "/". */
					int startIndex = forwardSlashes.lastIndexOf("NG");

					// For example, "D:\p\NG\alt" gives "NG/alt". A path without "NG" makes
					// substring(-1) throw, and the outer catch ends generation before any file is
					// written.
					String alias = forwardSlashes.substring(startIndex);
					// path: /<alternate_binding_path> + / + <developer id>.htm
					file_name = alias + "/" + au_developer_id + file_ext;
				}
				else {
					file_name = "NG/Content/" + au_developer_id + file_ext;
				}
			}
			if (!url_prefix.endsWith("/")) {
				url_prefix += "/";
			}
			if (file_name != "") {
				// File_name is the URL prefix, forced above to end in '/', followed by the
				// relative path built for the content type.
				au_file.setAllFields("File_name", url_prefix + file_name);
			}
			String mastery_score = null;
			if (isClassic) {
				mastery_score = InstallerUtilities.getInstallerProperties().getProperty("mastery_score_classic");
			}
			else {
				if (isE3) {
					mastery_score = InstallerUtilities.getInstallerProperties().getProperty("mastery_score_e3");
				}
				else {
					if (isCCA || isKNET || isNLS) {
						mastery_score = InstallerUtilities.getInstallerProperties().getProperty("mastery_score");
					}
				}
			}
			if (mastery_score != null) {
				au_file.setAllFields("Mastery_Score", mastery_score);
			}
			// parameterString is never null, so both KNET and NLS always get Web_Launch.
			if (isKNET || ((isNLS) && (parameterString != null))) {
				au_file.setAllFields("Web_Launch", parameterString);
			}
			au_file.writeFile(output_file_prefix + ".au", bom);
		
			// 2. create the .cst AICC file
			AiccCstFile cst_file = new AiccCstFile(templatesDir + "template.cst", inputParser, false);
			AiccCstFile.setOutputEncoding(enc_str);
			cst_file.writeFile(output_file_prefix + ".cst", bom);
		
			// This is the single AU that the .ort file links every accepted objective ID to.
			String system_id = "A0000";
			Vector<Object> au_system_ids = new Vector<Object>();
			
			// 4. create the .des AICC file, based on the course's learning objectives
			AiccDesFile des_file = new AiccDesFile(templatesDir + "template.des", inputParser);
			AiccDesFile.setOutputEncoding(enc_str);
			if (course_title == null) {course_title = "";}
			if (course_desc == null) {course_desc = "";}
			if (au_developer_id == null) {au_developer_id = "";}
			des_file.setAllFields("System_ID", system_id);
			des_file.setAllFields("Title", course_title);
			des_file.setAllFields("Description", course_descAicc);
			des_file.setAllFields("Developer_ID", au_developer_id);
		
			boolean cca_use_topic_objectives = false;
			NodeList objs = null;
			NodeList overview_lesson_objs = null;	// CCA lesson names
		
			if (isCCA)
			{
				// This throws if AICC_TOPIC_OBJECTIVES is undefined, which ends generation after
				// the .au and .cst files.
				cca_use_topic_objectives = InstallerUtilities.getInstallerProperties().getProperty("AICC_TOPIC_OBJECTIVES").equalsIgnoreCase("true");
				if (cca_use_topic_objectives)
				{
					objs = pkgXml.getNodes("/content/_objectives/_objective");
				}
				else
				{
					// matches the overview lesson nodes
					overview_lesson_objs = pkgXml.getNodes("/content/block/block[@id='overview_lesson']/block/identification");

					// matches all lesson nodes
					objs = pkgXml.getNodes("/content/block/block/identification");
				}
			}
			else {
				objs = pkgXml.getNodes("/content/_objectives/_objective");
			}

			// CCA: add overview lessons as objectives
			if (overview_lesson_objs != null)
			{
				// Overview lessons are processed first, so their IDs come before the other lesson
				// IDs in the .des and .ort records.
				for (int count = 0; count < overview_lesson_objs.getLength(); count ++)
				{
					String overviewLesson_ID = "";
					String overviewLesson_Title = "";
					String overviewLesson_Description = "";
					String overviewLesson_Vendor_Assigned_ID = "";

					Node overviewLesson_Obj = overview_lesson_objs.item(count);
			
					NamedNodeMap objIDattrBucket = overviewLesson_Obj.getAttributes();
			
					//update the ID string with the node value
					try {
						overviewLesson_ID = objIDattrBucket.getNamedItem("id").getNodeValue();
					} 
					catch( NullPointerException idNull ) {
						
						// Without an id attribute, the vendor assigned ID is used as the record
						// ID.
						Node vendorIdValue = XPathAPI.selectSingleNode(overviewLesson_Obj, "_vendorAssignedID/text()");
						if (vendorIdValue != null ) {
							overviewLesson_ID = vendorIdValue.getNodeValue();
						}
					}
					// get title, keep empty string if missing
					Node title = XPathAPI.selectSingleNode(overviewLesson_Obj, "title/text()");
					if (title != null ) {
						overviewLesson_Title = title.getNodeValue();
					}
					Node description = XPathAPI.selectSingleNode(overviewLesson_Obj, "description/text()");
					if (description != null) {
						overviewLesson_Description = makeDescriptionAiccCompliant(description.getNodeValue(), aicc_version, "des");
						// if use Description for Title (CCA ONLY)
						if (isCCA && InstallerUtilities.getInstallerProperties().getProperty("USE_CCA_OBJ_DESC_FOR_TITLE").equalsIgnoreCase("true")) {
							overviewLesson_Title = overviewLesson_Description;						
						}
					}
					else {
						// if no description use Title
						overviewLesson_Description = overviewLesson_Title;
					}
					Node node = XPathAPI.selectSingleNode(overviewLesson_Obj, "_vendorAssignedID/text()");
					if (node != null) {
						overviewLesson_Vendor_Assigned_ID = node.getNodeValue();
					}
					
					// check for null/empty params - record is rejected when one fails
					if (overviewLesson_Vendor_Assigned_ID.startsWith("sf y3_")) {
						// Drops the first four characters, so "sf y3_abc" becomes "3_abc".
						overviewLesson_Vendor_Assigned_ID = overviewLesson_Vendor_Assigned_ID.substring(4);
					}
					// Records lacking an ID, title or vendor assigned ID are left out of both the
					// .des and .ort files.
					if (verifyDesRecord(overviewLesson_ID, overviewLesson_Title, overviewLesson_Description, overviewLesson_Vendor_Assigned_ID)) {
						//add objective to des record to obj id list
						au_system_ids.add(overviewLesson_ID);
						//add to des mappings
						des_file.addRecord(overviewLesson_ID, overviewLesson_Title, overviewLesson_Description, overviewLesson_Vendor_Assigned_ID);
					}
				}
			}
			
			//add topics as objectives
			int c_count = 0;
			int xCount = objs.getLength();

			for (int count = 0; count < xCount; count ++)
			{
				String objID = "";
				String objTitle = "";
				String objDescription = "";
				String objVendor_Assigned_ID = "";
			
				Node tempObj = objs.item(count);
			
				NamedNodeMap objIDattrBucket = tempObj.getAttributes();
			
				//update the ID string with the node value
				try {
					objID = objIDattrBucket.getNamedItem("id").getNodeValue();
				} 
				catch( NullPointerException idNull ) {
					// Objectives without an id attribute are numbered in document order as "J0",
					// "J1" and so on. The counter advances only on this path.
					objID = "J" + c_count;
					c_count++;
					Node vendorIdValue = XPathAPI.selectSingleNode(tempObj, "_vendorAssignedID/text()");
					if (vendorIdValue != null ) {
						objVendor_Assigned_ID = vendorIdValue.getNodeValue();
					}
				}
				// get title, keep empty string if missing
				Node title = XPathAPI.selectSingleNode(tempObj, "title/text()");
				if (title != null ) {
					objTitle = title.getNodeValue();
				}
				Node description = XPathAPI.selectSingleNode(tempObj, "description/text()");
				if (description != null) {
					objDescription = makeDescriptionAiccCompliant(description.getNodeValue(), aicc_version, "des");
					// if use Description for Title (CCA ONLY)
					if (isCCA && InstallerUtilities.getInstallerProperties().getProperty("USE_CCA_OBJ_DESC_FOR_TITLE").equalsIgnoreCase("true")) {
						objTitle = objDescription;						
					}
				}
				else if (objID != null) {
					// create name from vendor assigned id
					Node vaNode = XPathAPI.selectSingleNode(tempObj, "_vendorAssignedID/text()");
					String lessonNumber = getLessonNumberFromVendorAssignedID(vaNode != null ? vaNode.getNodeValue() : objVendor_Assigned_ID);
					objDescription = "Lesson " + lessonNumber;
				}
				// Re-reads the vendor ID and overwrites any value taken in the catch branch.
				Node node = XPathAPI.selectSingleNode(tempObj, "_vendorAssignedID/text()");
				if (node != null) {
					objVendor_Assigned_ID = node.getNodeValue();
				}
				
				// check for null/empty params - record is rejected when one fails
				if (objVendor_Assigned_ID.startsWith("sf y3_")) {
					objVendor_Assigned_ID = objVendor_Assigned_ID.substring(4);
				}
				if (verifyDesRecord(objID, objTitle, objDescription, objVendor_Assigned_ID)) {
					//add objective to des record to obj id list
					au_system_ids.add(objID);
					//add to des mappings
					des_file.addRecord(objID, objTitle, objDescription, objVendor_Assigned_ID);
				}
			}
			des_file.writeFile(output_file_prefix + ".des", bom);

			// 3. create the .ort AICC file
			AiccOrtFile ort_file = new AiccOrtFile(templatesDir + "template.ort", inputParser);
			AiccOrtFile.setOutputEncoding(enc_str);
			//create link ort for system_id
			ort_file.convertToOneAU(system_id, au_system_ids);
			ort_file.writeFile(output_file_prefix + ".ort", bom);
		
			// 5. create the .crs AICC file
			AiccCrsFile crs_file = new AiccCrsFile(templatesDir + "template.crs");
			AiccCrsFile.setOutputEncoding(enc_str);
			crs_file.setDataField("Course_ID", course_eid);
			String course_system = "";
			if (isE3) {
				course_system = "SmartForce Development";
			}
			else {
				if (isClassic) {
					course_system = "SmartForce Stylus";
				}
				else {
					if (isCCA) {
						course_system = "ZenviNor";
					}
					else {
						if (isKNET) {
							course_system = "KnowledgeNet LCMS";
						}
						else {
							if (isNLS) {
								course_system = "NETg Learning Studio";
							}
						}
					}
				}
			}
			crs_file.setDataField("Course_System", course_system);
			crs_file.setDataField("Course_Title", course_title);
			if (aicc_version != null) {
				crs_file.setDataField("Version", aicc_version);
			}
			if (aicc_version != null && course_desc != null) {
				String crsDesc = makeDescriptionAiccCompliant(course_desc, aicc_version, "crs");
				crs_file.setDataField("CourseDescription", crsDesc);
			}
			String targetAudience = pkgXml.getXPathValue("/content/block/identification", "_targetAudience");
			if (targetAudience != null) {
				crs_file.setDataField("TargetAudience", targetAudience);
			}
			String duration = null;

			if(!isCCA){
				duration = pkgXml.getXPathValue("/content/block/identification", "_courseDuration");
				if (duration != null) {
					crs_file.setDataField("Duration", duration);
				}
			}
			else {	// is CCA
				duration = pkgXml.getXPathValue("/content/block/identification", "_courseDurationNumeric");
				if (duration != null) {
					// divide the numeric duration by 60 to get hours
					BigDecimal minute = BigDecimal.valueOf(60);
					BigDecimal itemMSDur =
						BigDecimal.valueOf(Long.valueOf(duration).longValue()).setScale(2, RoundingMode.HALF_UP);
					// The 4 is BigDecimal.ROUND_HALF_UP, and the quotient keeps scale 2. For
					// example, 90 minutes gives 90.00 / 60 = 1.50, stripped to 1.5, and 100
					// minutes gives 1.67. A non-integer duration makes Long.valueOf throw, so no
					// .crs file is written.
					BigDecimal dMinutes = itemMSDur.divide(minute, 4);
					dMinutes = dMinutes.stripTrailingZeros();
					// construct duration text string based on locale
					String lang = InstallerUtilities.parseLocalePrefix(pkgXml.getXPathValue("/content/block/identification", "_language"));

					// prefer the RIA player strings, fall back to the SCP player strings
					Properties locStrings = PlayerPropertyStrings.getPlayerPropertyStrings( false, "RIA", lang );
					// An empty set means no RIA strings exist for this language.
					if ( locStrings.isEmpty() ) {
						locStrings = PlayerPropertyStrings.getPlayerPropertyStrings( false, "SCP", lang );
					}
					
					String dur_text = dMinutes.toString();
					// Whole hours get ".0" appended. For example, 120 minutes gives 2.00, stripped
					// to "2", and is written as "2.0" followed by the M_Hours text.
					if (dur_text.indexOf(".") == -1) {
						// value was integer only without point separator
						dur_text = dMinutes.toString() + ".0";
					}

					crs_file.setDataField("Duration", dur_text + " " + locStrings.getProperty("M_Hours"));
				}
			}
			crs_file.writeFile(output_file_prefix + ".crs", bom);
		} 
		catch (Exception e) {
			Logger.logError("Exception !!!  " + e);
		}
  }

  /**
   * A des record is valid when its ID, title and vendor assigned ID are all non-empty.
   */
  private boolean verifyDesRecord(String objID, String objTitle,
		String objDescription, String objVendor_Assigned_ID) 
  {
	  // The description is not checked, so an empty one still passes.
	  if (objID == null || objID.equalsIgnoreCase("")) {
		  return false;
	  }		
	  if (objTitle == null || objTitle.equalsIgnoreCase("")) {
		  return false;
	  }
	  if (objVendor_Assigned_ID == null || objVendor_Assigned_ID.equalsIgnoreCase("")) {
		  return false;
	  }
	  return true;
  }

  /**
   * Strips line breaks and double quotes and limits the byte length:
   * 255 for "des" records in AICC 2.2, otherwise 4096.
   */
  public String makeDescriptionAiccCompliant(String description, String aicc_version, String record_name) 
  {
	  // replace carriage returns in description with blank, for aicc compliance
	  description = description.replaceAll("\n", " ");
	  description = description.replaceAll("\r", "");
	  // also double quotes should be change to single for 1.0 specs
	  description = description.replaceAll("\"", "'");
	  String dsc = "";
	  // The version is compared case-insensitively. A null or any other version gets the 4096
	  // limit.
	  if (aicc_version != null && aicc_version.equalsIgnoreCase("2.2")) {
		  if (record_name.equalsIgnoreCase("des")) {
			  dsc = makeByteSizedString(description, 255);
		  } else {
			  dsc = makeByteSizedString(description, 4096);
		  }      
	  }
	  else {
		  dsc = makeByteSizedString(description, 4096);
	  }
	  return dsc;
  }
  
  /**
   * Truncates the string to fewer than max bytes, cutting at a '.' or ' ' where possible.
   */
  protected String makeByteSizedString(String description, int max) 
  {
	  String desc = null;
	  try {
	    	// Lengths are measured in outputEncoding, which follows the
	    	// AICCFILEGEN_OUTPUT_ENCODING value the files are written with, when it is set.
	    	byte[] b_desc = description.getBytes(outputEncoding);
	    	byte[] b_desc2 = null;
	    	// A string of exactly max bytes is also truncated, so a cut result is always shorter
	    	// than max bytes.
	    	if (b_desc.length < max)
	    	{
	    		desc = description;
	    	}
	    	else {
	    		// truncate description - first to max length
	    		b_desc2 = new byte[max];
	    		for (int i = 0; i < max; i++) {
	    			b_desc2[i] = b_desc[i];
	    		}
	    		// truncate at word boundary - first look for ".", but if that fails, look for " "
	    		int boundaryChar = -1;
	    		for (int i = 0; i < b_desc2.length; i++) {
	    			if (b_desc2[i] == (byte)('.')) {
	    				boundaryChar = (byte)('.');
	    				break;
	    			}
	    		}
	    		// A '.' anywhere within the first max bytes takes priority. Only when none exists
	    		// is ' ' used as the boundary.
	    		if (boundaryChar != (byte)('.')) {
		    		for (int i = 0; i < b_desc2.length; i++) {
		    			if (b_desc2[i] == (byte)(' ')) {
		    				boundaryChar = (byte)' ';
		    				break;
		    			}
		    		}  
	    		}
	    		// find last index position of boundaryChar - count backwards
	    		int index = b_desc2.length -1;
	    		if (boundaryChar != -1) {
		    		// Walks back to the last occurrence of the chosen boundary, which the forward
		    		// search guarantees exists.
		    		while (b_desc2[index] != boundaryChar) {
		    			index--;
		    		}
	    		}
	    		// This keeps the boundary character itself. For example, with max 10, "Hello.
	    		// world" is cut to "Hello. wor" and then to "Hello.". Without any boundary, max -
	    		// 1 bytes are kept. A boundary in the very last byte is dropped, also leaving max
	    		// - 1 bytes.
	    		if (index < b_desc2.length -1) {index++;}
	    		desc = new String(b_desc2, 0, index, outputEncoding);
	    		while (desc.length() > 0 && !description.startsWith(desc)) {
	    			desc = desc.substring(0, desc.length() - 1);
	    		}
	    	}
	    } 
	    catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    	// If the encoding is unknown, the description is returned uncut.
	    	desc = description;
	    }
	    return desc;
  }

  /**
   * Returns the part after the last '_', or the whole ID if there is none.
   */
  private String getLessonNumberFromVendorAssignedID(String vaID)
  {
	// For example, "abc_07" gives "07", and "abc" is returned whole.
	String rval = vaID;
	if (vaID.lastIndexOf("_") != -1) {
		rval = vaID.substring(vaID.lastIndexOf("_") + 1);
	}
	return rval;
  }
}
