package com.zenvinor.lms.integration;

import com.zenvinor.util.aicc.AiccAuFile;
import com.zenvinor.util.aicc.AiccCrsFile;
import com.zenvinor.util.aicc.AiccCstFile;
import com.zenvinor.util.aicc.AiccDesFile;
import com.zenvinor.util.aicc.AiccOrtFile;
import com.zenvinor.util.aicc.CommandLine;
import com.zenvinor.util.aicc.ConversionException;
import com.zenvinor.util.aicc.InputParser;
import com.zenvinor.util.aicc.InputParserImpl;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts an AICC level 1 course (.crs, .au, .des, .cst and, when the command line names one with
 * -ortfile, .ort) into one SPCSF file:
 * <pre>
 * content
 *   block id=Course_ID
 *     identification: title, description, _vendorAssignedID, _language
 *     block id=B.. (a .cst block): identification, [_objectiveMembers], its members
 *     sco id=A.. (an AU): identification, launch (location, parameterString), _downloadType,
 *                         [_objectiveMembers]
 *   _objectives (only with a .ort)
 *     _objective id=J..: description
 * </pre>
 * The members of the .cst "Root" row are written in file order; a member with its own .cst row is
 * a block, any other member is an AU. Titles and descriptions of blocks, AUs and objectives come
 * from the .des, the course title and description from the .crs. The launch location is the AU's
 * File_Name below the course folder, given relative to the web root like the other SPCSF files
 * ("generic/abc/index.htm" for .../Web/generic/abc/SPCSF/abc.xml); parameterString is the AU's
 * Web_Launch. AICC files carry no language, so _language is always LANGUAGE.
 */
public class AiccL1Converter extends SpcsfConverter
{
	/** _downloadType of every sco, the course type the installer gives generic AICC content */
	public static final String DOWNLOAD_TYPE = "GEN";
	/** _language of the course */
	public static final String LANGUAGE = "en";

	private static final String ROOT = "Root";
	private static final String BLOCK_FIELD = "Block0";
	private static final String COURSE_ELEMENT_FIELD = "Course_element0";
	private static final String MEMBER_FIELD = "Member";

	private String auFile;
	private String crsFile;
	private String cstFile;
	private String desFile;
	private String spcsfXmlOut;
	private CommandLine cl;

	private AiccCrsFile crs;
	private AuFile au;
	private AiccDesFile des;
	private AiccCstFile cst;
	/** null when no .ort file was given */
	private AiccOrtFile ort;
	/** objective ids met in the .ort, in the order first met */
	private Vector objectiveIds;

	public AiccL1Converter(String auFile, String crsFile, String cstFile, String desFile,
		String spcsfXmlOut, CommandLine cl)
	{
		this.auFile = auFile;
		this.crsFile = crsFile;
		this.cstFile = cstFile;
		this.desFile = desFile;
		this.spcsfXmlOut = spcsfXmlOut;
		this.cl = cl;
	}

	public void parseData() throws IOException, ConversionException
	{
		InputParser parser = new InputParserImpl();
		crs = new AiccCrsFile(crsFile, parser);
		au = new AuFile(auFile, parser);
		des = new AiccDesFile(desFile, parser);
		cst = new AiccCstFile(cstFile, parser);
		String ortFile = cl.getOption("-ortfile");
		if (ortFile.length() > 0)
		{
			ort = new AiccOrtFile(ortFile, parser);
		}
	}

	public void emitCSF() throws ParserConfigurationException, TransformerException
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element content = doc.createElement("content");
		doc.appendChild(content);

		String courseId = crs.getDataField("Course_ID");
		Element course = addChild(content, "block");
		course.setAttribute("id", courseId);
		Element identification = addChild(course, "identification");
		addText(identification, "title", crs.getDataField(AiccCrsFile.COURSE_TITLE));
		addText(identification, "description", crs.getDataField(AiccCrsFile.COURSE_DESCRIPTION));
		addText(identification, "_vendorAssignedID", courseId);
		addText(identification, "_language", LANGUAGE);

		objectiveIds = new Vector();
		addMembers(course, ROOT, getLaunchPrefix());

		if (objectiveIds.size() > 0)
		{
			Element objectives = addChild(content, "_objectives");
			for (int i = 0; i < objectiveIds.size(); i++)
			{
				String id = (String) objectiveIds.elementAt(i);
				Element objective = addChild(objectives, "_objective");
				objective.setAttribute("id", id);
				addText(objective, "description", des.getDataField("Description", AiccAuFile.SYSTEM_ID, id));
			}
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(new File(spcsfXmlOut)));
	}

	/**
	 * Adds a block or sco element for each member of the .cst row of blockId.
	 */
	private void addMembers(Element parent, String blockId, String launchPrefix)
	{
		for (int i = 1; i < cst.getMaxWidth(); i++)
		{
			String member = cst.getDataField(MEMBER_FIELD + i, BLOCK_FIELD, blockId);
			if (member == null || member.length() == 0)
			{
				continue;
			}

			if (cst.getDataField(BLOCK_FIELD, BLOCK_FIELD, member) != null)
			{
				Element block = addChild(parent, "block");
				block.setAttribute("id", member);
				addIdentification(block, member);
				addObjectiveMembers(block, member);
				addMembers(block, member, launchPrefix);
			}
			else
			{
				Element sco = addChild(parent, "sco");
				sco.setAttribute("id", member);
				addIdentification(sco, member);
				Element launch = addChild(sco, "launch");
				addText(launch, "location", launchPrefix + au.getField(AiccAuFile.FILE_NAME, member));
				addText(launch, "parameterString", au.getField(AiccAuFile.WEB_LAUNCH, member));
				addText(sco, "_downloadType", DOWNLOAD_TYPE);
				addObjectiveMembers(sco, member);
			}
		}
	}

	/**
	 * Title, description and developer id of the .des record of systemId.
	 */
	private void addIdentification(Element parent, String systemId)
	{
		Element identification = addChild(parent, "identification");
		addText(identification, "title", des.getDataField("Title", AiccAuFile.SYSTEM_ID, systemId));
		addText(identification, "description", des.getDataField("Description", AiccAuFile.SYSTEM_ID, systemId));
		addText(identification, "_vendorAssignedID", des.getDataField("Developer_ID", AiccAuFile.SYSTEM_ID, systemId));
	}

	/**
	 * The objectives the .ort relates to systemId, comma separated; nothing without a .ort or a
	 * row for systemId.
	 */
	private void addObjectiveMembers(Element parent, String systemId)
	{
		if (ort == null)
		{
			return;
		}

		StringBuffer members = new StringBuffer();
		for (int i = 1; i < ort.getMaxWidth(); i++)
		{
			String objectiveId = ort.getDataField(MEMBER_FIELD + i, COURSE_ELEMENT_FIELD, systemId);
			if (objectiveId != null && objectiveId.length() > 0)
			{
				if (members.length() > 0)
				{
					members.append(",");
				}
				members.append(objectiveId);
				if (!objectiveIds.contains(objectiveId))
				{
					objectiveIds.addElement(objectiveId);
				}
			}
		}

		if (members.length() > 0)
		{
			addText(parent, "_objectiveMembers", members.toString());
		}
	}

	/**
	 * The course folder (the parent of the SPCSF folder) relative to the web root, e.g.
	 * "generic/abc/".
	 */
	private String getLaunchPrefix()
	{
		File courseDir = new File(spcsfXmlOut).getAbsoluteFile().getParentFile().getParentFile();
		return courseDir.getParentFile().getName() + "/" + courseDir.getName() + "/";
	}

	private Element addChild(Element parent, String name)
	{
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * A missing value gives an empty element.
	 */
	private void addText(Element parent, String name, String value)
	{
		Element child = addChild(parent, name);
		child.appendChild(parent.getOwnerDocument().createTextNode(value == null ? "" : value));
	}

	/**
	 * The .au reader, with a look-up that gives null for a column the file does not have
	 * (Web_Launch is optional).
	 */
	private static class AuFile extends AiccAuFile
	{
		AuFile(String filename, InputParser p) throws ConversionException, IOException
		{
			super(filename, p);
		}

		String getField(String fieldname, String systemId)
		{
			if (getExactFieldName(fieldname) == null)
			{
				return null;
			}
			return getDataField(fieldname, SYSTEM_ID, systemId);
		}
	}
}
