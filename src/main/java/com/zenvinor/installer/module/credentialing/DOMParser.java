package com.zenvinor.installer.module.credentialing;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads a credentialing XML file into a DOM document, without resolving external entities.
 */
class DOMParser {

  DOMParser() {
  }

  Document parse(InputStream in) throws Exception {
    return newBuilder().parse(in);
  }

  Document parse(String path) throws Exception {
    return newBuilder().parse(new File(path));
  }

  private DocumentBuilder newBuilder() throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Do not resolve external entities
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    return dbf.newDocumentBuilder();
  }
}
