package com.zenvinor.scmMetadata.tools;

import com.zenvinor.scmMetadata.tools.parser.Group;
import com.zenvinor.scmMetadata.tools.parser.Parser;
import com.zenvinor.scmMetadata.tools.parser.Impl.XmlParser;

import java.io.File;

/**
 * Example use of the library: parse a module XML, remove a learning object, drop the groups left
 * empty and save the tree.
 * Usage: java com.zenvinor.scmMetadata.tools.Example &lt;module.xml&gt; &lt;loId&gt; &lt;out.xml&gt;
 */
public class Example {
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("Usage: java com.zenvinor.scmMetadata.tools.Example <module.xml> <loId> <out.xml>");
			System.exit(1);
		}
		
		Parser parser = new XmlParser();
		Group root = parser.parse(args[0]);
		
		int removed = ManageGroup.removeLo(root, args[1]);
		ManageGroup.optimizeTree(root);
		parser.saveXml(root, new File(args[2]));
		
		System.out.println("Removed " + removed + " LO(s) " + args[1] + "; left: " + ManageGroup.getAllChildren(root));
	}
}
