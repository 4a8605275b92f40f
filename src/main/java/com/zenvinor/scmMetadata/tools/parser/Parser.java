/*
 * Contract for parsing a module path into a Group tree and saving trees as XML.
 */
package com.zenvinor.scmMetadata.tools.parser;

import java.io.File;

public interface Parser
{
	public final String FILE_ENCODING = "UTF-8";
	
	public Group parse(String modulePath) throws Exception;
	
	public void saveXml(Group root, File xmlFile) throws Exception;
}
