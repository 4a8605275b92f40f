/*
 * Swing file-chooser filter that shows every directory, so the user can browse, plus files whose
 * text after the last dot is "xml" in any case. For example, a.XML passes, while a.xml.bak and a
 * bare "xml" do not.
 */
package com.zenvinor.scmMetadata.tools.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileChooserFilter extends FileFilter {
    public FileChooserFilter() {
        
    }
    
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = "";
        String s = f.getName();
        if (s.lastIndexOf('.') != -1) {
            extension = s.substring(s.lastIndexOf(".") + 1).toLowerCase();
        }

        if ("xml".equals(extension)) {
            return true;
        }

        return false;
    }
    
    public String getDescription() {
        return "Xml Files (*.xml)";
    }

}
