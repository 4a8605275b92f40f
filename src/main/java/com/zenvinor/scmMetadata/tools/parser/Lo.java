package com.zenvinor.scmMetadata.tools.parser;

import org.jdom.Element;

/**
 * Attribute-name constants used when reading and writing LO elements.
 */
public interface Lo
{
	final String ID = "ID";
	final String ORDERINFO = "ORDERINFO";
	final String LANG = "LANG";
	final String ASSETTYPE = "ASSETTYPE";
	final String X508 = "X508";
	final String TYPE = "TYPE";
	/**
	 * SAXParserHandler takes a course folder path from this attribute, falling back to ASSETTYPE
	 * when it is absent.
	 */
	final String SPCSF = "SPCSF";
	final String ACTIVE = "ACTIVE";
	/**
	 * Element name matched literally as "LO" in SAXParserHandler.startElement.
	 */
	final String NAME = "LO";
	
	public String getId();

	public String getOrderInfo();

	public String getLang();

	public String getAssetType();

	public String getX508();

	public String getType();

	public String getSpcsf();
	
	/**
	 * Get the parent group
	 */
	public Group getParent();

	public boolean isActive();

	public void setActive(boolean active);
	
	/**
	 * Create a JDOM Element of this Lo object
	 * 
	 * @return Returns the element for the Lo
	 */
	public Element buildElement();
	
	/**
	 * Build tree information of this Lo object
	 * @param level
	 */
	public String buildTreeInfo(String level);

}
