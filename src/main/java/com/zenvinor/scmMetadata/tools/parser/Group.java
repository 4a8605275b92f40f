package com.zenvinor.scmMetadata.tools.parser;

import java.util.List;

import org.jdom.Element;

/**
 * ManageGroup removes children through the lists returned by getGroupChildren() and
 * getLoChildren(), so those removals reach the tree only if the lists are live.
 */
public interface Group
{
	final String ID = "ID";

	final String ORDERINFO = "ORDERINFO";

	final String TITLE = "TITLE";

	/**
	 * Same element name that SAXParserHandler writes for every non-LO element.
	 */
	final String NAME = "GROUP";

	/**
	 * @return Returns the id.
	 */
	public String getId();

	/**
	 * @return Returns the orderInfo.
	 */
	public String getOrderInfo();

	/**
	 * @return Returns the title
	 */
	public String getTitle();

	/**
	 * Return the list of all child groups
	 */
	public List getGroupChildren();

	/**
	 * Return the list of all lo children
	 */
	public List getLoChildren();

	/**
	 * Get the parent group
	 */
	public Group getParent();

	/**
	 * Check whether this group object is the root
	 */
	public boolean isRoot();

	/**
	 * Has child elements?
	 */
	public boolean hasChild();

	/**
	 * Delete Group with given ID
	 * 
	 * @param id
	 */
	public boolean deleteGroup(String id); 

	/**
	 * Lo counterpart of deleteGroup, taking the Lo id.
	 */
	public boolean deleteLo(String id);

	/**
	 * Create a JDOM Element of this course map object
	 * 
	 * @return Returns the element
	 */
	public Element buildElement();  
}
