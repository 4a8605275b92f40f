/*
 * Shared strings for locating course folders and SPCSF files, plus the list of course root paths
 * that hold SPCSF files. Multi-level paths are joined with the platform file separator, so
 * FileUtils.getDirectory can split them one level at a time.
 */
package com.zenvinor.scmMetadata.tools.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * The platform separator, so "content" + SPLIT + "cca" becomes content\cca on Windows and
     * content/cca elsewhere.
     */
    public final static String SPLIT = File.separator;
    
    // course root path in the course dir
    public final static String SPCSF_DIR_NAME = "SPCSF";
    public final static String CCA_COURSE_ROOTPATH = "content" + SPLIT + "cca";
    public final static String E3_COURSE_ROOTPATH = "cbtlib";
    public final static String SCORM12_COURSE_ROOTPATH = "scorm";
    public final static String IT_COURSE_ROOTPATH = "ITContent";
    public final static String PASSIVE_COURSE_ROOTPATH = "passive" + SPLIT + "content";
    public final static String SIM_COURSE_ROOTPATH = "content" + SPLIT + "player";
    /**
     * Same value as SIM_COURSE_ROOTPATH, so FileUtils.getBSSimId lists the same folder once for
     * each.
     */
    public final static String BS_COURSE_ROOTPATH = "content" + SPLIT + "player";
    
    // exclude director in the simulation course
    public final static String SIM_EXCLUDE_COM = "com";
    public final static String SIM_EXCLUDE_ASSETS = "assets";
    
    /**
     * XmlParser.saveXml uses this both for the declared encoding and for the writer.
     */
    public final static String SPCSF_ENCODING = "UTF-8";
    
    /**
     * course root paths that hold SPCSF files
     */
    public final static List spcsfCourses = new ArrayList(); 
    static {
        // The static block runs once when the class loads, and the list is still empty then, so
        // the five root paths are added in this order.
        if (spcsfCourses.size() == 0) {
            spcsfCourses.add(CCA_COURSE_ROOTPATH);
            spcsfCourses.add(E3_COURSE_ROOTPATH);
            spcsfCourses.add(SCORM12_COURSE_ROOTPATH);
            spcsfCourses.add(IT_COURSE_ROOTPATH);
            spcsfCourses.add(PASSIVE_COURSE_ROOTPATH);
        }
    }
    
    // tag name
    public final static String BLOCK_ELEMENT = "block";
    public final static String IDENTIFICATION_ELEMENT = "identification";
    public final static String VENDORASSIGNID = "_vendorassignedid";
    
    public final static String CONTENT_FILENAME="scm-course-content.xml";
    
    private Constants() {
        
    }
}
