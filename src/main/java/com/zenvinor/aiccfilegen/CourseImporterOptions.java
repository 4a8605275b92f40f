package com.zenvinor.aiccfilegen;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Class holds data options and required
 * CBT file parameters provided from the command line.
 * 
 */
public class CourseImporterOptions {
    
    private String webURL, outputDir;
    private boolean courseLevelOnly, v3;
    private String rootDir;
    private String outputEncoding;
    
    /**
     * Constructor
     *
     */
    public CourseImporterOptions(){
        this.webURL = "";
        this.outputDir = "";
        this.courseLevelOnly = false;
        this.v3 = false;
        this.rootDir = "";
        // Defaults are empty strings, AICC 2.2, the full hierarchy and UTF-8.
        this.outputEncoding = "UTF-8";
    }

    /**
     * Return AICC version 
     * @return
     */
    public String getVersion(){        
        // Only two versions exist; anything not set to 3.5 reports 2.2.
        return (v3 ? "3.5" : "2.2");
    }
    
    public void setVersion(String v){
        // Can only switch to 3.5; any other string leaves the current version. setVersion3(false)
        // switches back.
        if(v.trim().equals("3.5")){
            v3 = true;
        }
    }    
    
    /**
     * @return the rootDir
     */
    public String getRootDir() {
        return rootDir;
    }

    /**
     * @param rootDir the rootDir to set
     */
    public void setRootDir(String rootDir) {
        // Guarantees a trailing separator so paths can be appended directly: with "/" as
        // separator, "/data" becomes "/data/". Null or empty gives "".
        if (rootDir != null && rootDir.length() != 0){            
            if (rootDir.endsWith(File.separator)) {
                this.rootDir = rootDir;
            } else {                
                this.rootDir = rootDir + File.separator;
            } 
        }else{            
            this.rootDir = "";
        }    
    }
    
    /**
     * Sets output encoding applied to the 
     * generated files based on a set of string
     * character encoding identifiers.  
     * 
     * @param outputEncoding
     * @throws UnsupportedEncodingException 
     */
    public void setOutputEncoding(String outputEncoding) throws UnsupportedEncodingException{
        // Throws if the encoding is not supported
        " ".getBytes(outputEncoding);
        // Reached only if the encoding name was accepted; an unsupported name leaves the previous
        // encoding in place.
        this.outputEncoding = outputEncoding; 
    }
    
    /**
     * Returns current output encoding applied to
     * the generated files.
     * 
     * @return
     */
    public String getOutputEncoding(){
        return this.outputEncoding;
    }
    
    public void setWebURL(String url){
        this.webURL = url;
    }
    
    public String getWebURL(){
        return this.webURL;
    }
    
    public void setOutputDir(String dir){
        this.outputDir = dir;
    }
    
    public String getOutputDir(){
        return this.outputDir;
    }
    
    public void setCourseLevelOnly(boolean b){
        this.courseLevelOnly = b;
    }
    
    public boolean isCourseLevelOnly(){
        return this.courseLevelOnly;
    }

    public void setVersion3(boolean b){
        this.v3 = b;
    }
    
    public boolean getVersion3(){
        return this.v3;
    }

    
    /**
     * Echo's parameters for tracing output.
     */
    public void show(){

        System.out.println("Course directory:  " + rootDir);
        System.out.println("Web ServerURL:     " + webURL);
        System.out.println("Output directory:  " + outputDir);
        System.out.println("Output encoding:   " + getOutputEncoding());
        System.out.println("Course level only: " + courseLevelOnly);
        System.out.println("AICC version:      " + getVersion());
    }    
    
}
