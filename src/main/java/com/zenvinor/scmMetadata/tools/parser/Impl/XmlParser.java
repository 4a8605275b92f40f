/*
 * Converts between XML files and the Group/Lo tree. parse reads a file with JDOM's SAXBuilder, and
 * parseGroup recursively turns the root element and each nested GROUP and LO element into
 * GroupImpl and LoImpl objects, linking each to its parent. saveXml goes the other way through
 * Group.buildElement and writes pretty-printed output. The root element becomes the root group
 * whatever its tag name, because parseGroup never checks it.
 */
package com.zenvinor.scmMetadata.tools.parser.Impl;

import com.zenvinor.scmMetadata.tools.parser.Group;
import com.zenvinor.scmMetadata.tools.parser.Lo;
import com.zenvinor.scmMetadata.tools.parser.Parser;
import com.zenvinor.scmMetadata.tools.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlParser implements Parser {
    public XmlParser() {
    }
    
    /**
     * parse a XML file into Group
     * 
     * @param xmlPath String
     * @return Group
     * @throws Exception
     */
    public Group parse(String xmlPath) throws Exception {
        // The stream is opened before the try so that the finally closes it whether building
        // succeeds or throws.
        FileInputStream in = new FileInputStream(new File(xmlPath));
        Document doc;
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = builder.build(in, "UTF-8");
        } finally {
            in.close();
        }
        
        // Passing a null parent makes the document root the tree root, so its isRoot returns true.
        return parseGroup(null, doc.getRootElement());
    }
    
    /**
     * write Group into XML
     * 
     * @param group Group
     * @param out File
     * @throws Exception
     */
    public void saveXml(Group group, File out) throws Exception {
        // Keeps the XML declaration and its encoding attribute, so the file starts with a
        // declaration that names Constants.SPCSF_ENCODING. The writer below uses the same
        // encoding, so the declared encoding matches the bytes written.
        Format format = Format.getPrettyFormat();
        format.setOmitDeclaration(false);
        format.setEncoding(Constants.SPCSF_ENCODING);
        format.setOmitEncoding(false);
        XMLOutputter outputter = new XMLOutputter(format);
        Document doc = new Document();
        doc.setRootElement(group.buildElement());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(fos, Constants.SPCSF_ENCODING);
            outputter.output(doc, writer);
            // Closing the writer flushes its buffered characters into fos. If output throws, the
            // finally still closes fos.
            writer.close();
        } finally {
            fos.close();
        }
    }
    
    /**
     * Reads only direct GROUP and LO children in g's own namespace and ignores other elements and
     * text. Each child is built with the new group as its parent before being added, so parent
     * links exist as soon as the tree is built.
     */
    private Group parseGroup(Group parent, Element g) {
        Group group = new GroupImpl(g.getAttributeValue("ID"), g.getAttributeValue("ORDERINFO"), g.getAttributeValue("TITLE"), parent);
        
        List groupElements = g.getChildren("GROUP", g.getNamespace());
        List loElements = g.getChildren("LO", g.getNamespace());
        
        // parse sub group
        Element subGroup = null;
        for (int i = 0; i < groupElements.size(); i++) {
            subGroup = (Element)groupElements.get(i);
            
            group.getGroupChildren().add(parseGroup(group, subGroup));
        }
        
        // parse sub lo
        Element subLo = null;
        for (int i = 0; i < loElements.size(); i++) {
            subLo = (Element)loElements.get(i);
            
            group.getLoChildren().add(parseLo(group, subLo));
        }
        
        return group;
    }
    
    private Lo parseLo(Group parent, Element g) {
        // ACTIVE is false when missing or exactly "0" and true for any other value. For example,
        // ACTIVE="false" or ACTIVE="" both give true.
        return new LoImpl(
                g.getAttributeValue("ID"), 
                g.getAttributeValue("ORDERINFO"),
                g.getAttributeValue("LANG"),
                g.getAttributeValue("ASSETTYPE"),
                g.getAttributeValue("X508"),
                g.getAttributeValue("TYPE"),
                g.getAttributeValue("SPCSF"),
                g.getAttributeValue("ACTIVE") == null ? false : !"0".equals(g.getAttributeValue("ACTIVE")), 
                parent);
    }
}
