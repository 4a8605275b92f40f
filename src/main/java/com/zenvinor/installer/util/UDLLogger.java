package com.zenvinor.installer.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide collector of UDL entries. Unless generation is enabled, entries are ignored and no
 * file is written.
 */
public class UDLLogger {

  private static UDLLogger udlLogger;
  private InstallerProperties pathsToInclude;
  private List udlEntries = null;
  private boolean generateUDL = false;

//Constants for the wildcards used in specifying directories to include
  public static final String RECURSIVE = ",*";
  public static final String WILDCARD = "*";
  public static final String NONE = "";

  //Strings read from the properties file for the possible wildcards
  private static final String RECURSIVE_STRING = "recursive";
  private static final String WILDCARD_STRING = "wildcard";
  private static final String includePropertiesFile = "udlinclude.properties";
  private static final String propertiesDir = "properties";

  private UDLLogger() {
    // GENERATE_UDL must be present in the installer properties, because the null result of
    // getProperty is dereferenced.
    if(InstallerUtilities.getInstallerProperties().getProperty("GENERATE_UDL").equalsIgnoreCase("true")){
      enableUDLGeneration();
    }
  }

  public static UDLLogger getInstance() {
    if (udlLogger == null) {
      udlLogger = new UDLLogger();
    }
    return udlLogger;
  }

  /**
   * Repeat calls return early, so the include properties are loaded at most once.
   */
  public void enableUDLGeneration(){
    if(generateUDL){
      return;
    }
    generateUDL = true;

    if (udlEntries == null) {
      udlEntries = new ArrayList();
    }

    //get the properties file to add the entries to, if it hasn't been gotten yet
    loadPropertiesFile();
  }


  public void addUDLEntry(String path, String wildcard) {
    if(!generateUDL){
      return;
    }

    if(path == null || path.length() == 0){
      return;
    }

    udlEntries.add(prepareEntry(path, wildcard));
  }


  /**
   * Write all the gathered entries to a UDL file.  Add base directory and directories specified in the udlinclude properties file
   * to UDL.
   */
  public void writeFinalUDLFile(){
    // Expected entries are added before sorting so they pass through duplicate removal too.
    addExpectedEntries();

    organizeUDLEntries();

    writeToFile();
  }



  /**
   * Adds the standard directories and the directories listed in the udlinclude properties file to the UDL
   */
  private void addExpectedEntries(){

    if(!generateUDL){
      return;
    }

    String baseDir = InstallerUtilities.getInstallationDestination();
    String contentDir = baseDir + File.separator + "web" + File.separator + "content";
    String langContentDir = contentDir + File.separator + InstallerUtilities.getDefaultLanguageAbbreviation();

    //add the web and logs directories
    addUDLEntry("web", WILDCARD);
    addUDLEntry("logs", WILDCARD);

    //add the lang content directory
    if(pathExists(langContentDir)){
      addUDLEntry(langContentDir, RECURSIVE);
    }

    if(pathsToInclude == null){
      return;
    }

    // Each value has the form path:setting. For example "docs:recursive" adds "docs" with
    // RECURSIVE, but only when that path exists under the target directory.
    for(Iterator it = pathsToInclude.keySet().iterator(); it.hasNext();){
      String key = (String)it.next();
      String pathToInclude = pathsToInclude.getProperty(key);
      String[] parts = null;
      if(pathToInclude != null){
        parts = splitProperty(pathToInclude);
      }
      if(parts != null && parts.length == 2){
        //check if that directory exists
        String fullPath = InstallerUtilities.getTargetDir() + File.separator + parts[0];
        if(pathExists(fullPath)){
          //get the wildcard value and make the path correct
          String wildcard = getRecursionValue(parts[1]);
          addUDLEntry(parts[0], wildcard);
        }
      }
    }
  }

  /**
   * Writes the entries to the UDL file.  If the file already exists, the entries are appended to it.
   */
  private void writeToFile() {
    // The file is opened in append mode. Duplicates are removed only within this run, not against
    // lines already in the file.
    if(!generateUDL){
      return;
    }

    if( udlEntries == null || udlEntries.size() == 0){
      return;
    }

    PrintWriter udlOut = null;
    try {
      udlOut = new PrintWriter(new BufferedWriter(new FileWriter(
          InstallerUtilities.getInstallationDestination() + File.separator +
          InstallerUtilities.getUDLFileName(), true)));

      for (int i = 0; i < udlEntries.size(); i++) {
        udlOut.println(udlEntries.get(i));
      }

    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (udlOut != null) {
        udlOut.close();
      }

    }
  }



  /**
  * Sorts the entries and removes duplicates in the UDL entries
  */
 private void organizeUDLEntries(){
   if (udlEntries == null) {
     return;
   }
   //sort the entries
   Collections.sort(udlEntries);

   //remove all duplicate entries
   for (int j = udlEntries.size() - 1; j >= 0; j--) {
     // Walks backwards so removals do not shift unvisited indices. Only adjacent case-insensitive
     // matches are removed, and the sort is case-sensitive, so "A/", "B/", "a/" all stay.
     String entry = (String) udlEntries.get(j);
     if (j - 1 >= 0) {
       String nextEntry = (String) udlEntries.get(j - 1);
       if (entry.equalsIgnoreCase(nextEntry)) {
         udlEntries.remove(j);
       }
     }
     else {
       break;
     }
   }
 }


  /**
   * Prepares the UDL entry by removing the base directory and adding the wildcard.
   * @param entry
   * @return
   */
  private String prepareEntry(String entry, String wildcard) {
    // Entries that are not existing files are treated as directories and get a trailing separator.
    // A directory with RECURSIVE becomes stripped-path + separator + ",*". wildcard must not be
    // null.
    boolean isFile = isFile(entry);

    StringBuffer newFileEntry = new StringBuffer();

    String strippedEntry = InstallerUtilities.stripBaseDirectory(entry);
    newFileEntry.append(strippedEntry);

    if (!isFile) {
      newFileEntry.append(File.separator);
    }

    //if it is a directory and we need to include the entire directory, append the wildcard
    if (!wildcard.equals(NONE)) {
      newFileEntry.append(wildcard);
    }

    return newFileEntry.toString();
  }

    private void loadPropertiesFile(){
      if(!generateUDL){
        return;
      }

      // If reading fails, pathsToInclude is left null and only the standard entries are written.
      String propertiesPath = InstallerUtilities.getInstallerDir() + File.separator +
      propertiesDir + File.separator + includePropertiesFile;

      if(pathsToInclude == null){
        pathsToInclude = new InstallerProperties();
        FileInputStream in = null;
        try{
          in = new FileInputStream(propertiesPath);
          pathsToInclude.load(in);
        } catch(IOException e){
          Logger.logln("Error reading properties file " + propertiesPath);
          pathsToInclude = null;
        } finally {
          if (in != null) {
            try {
              in.close();
            } catch (IOException e) {
            }
          }
        }
      }

    }

    /**
     * Splits a property's value into two parts and returns as an array
     * @param property
     * @return
     */
    private String[] splitProperty(String property){
      // Splits at the first colon, so a drive-letter path splits after the drive letter. Input
      // without a colon yields two null parts.
      if(property == null){
        return new String[]{"",""};
      }

      String[] parts = new String[2];

      //find the colon that separates the two parts of the property file - the path and the wildcard
      int index = property.indexOf(':');
      //if there is no colon, the properties line is invalid
      if(index == -1){
        //do nothing and return the new array with two null values
      } else {
        //get the path
        parts[0] = property.substring(0, index);
        //get the wildcard
        parts[1] = property.substring(index + 1);
      }

      return parts;
    }



  /**
   * Gets the UDL wildcard equivalent for the given setting from the udlinclude properties file.
   * @param setting
   * @return
   */
  private String getRecursionValue(String setting){
    // Case-insensitive after trimming. Any other setting maps to NONE, giving an entry without a
    // wildcard.
    String wildcardValue = null;

    setting = setting.trim();

    if(setting.equalsIgnoreCase(RECURSIVE_STRING)){
      wildcardValue = RECURSIVE;
    } else if(setting.equalsIgnoreCase(WILDCARD_STRING)){
      wildcardValue = WILDCARD;
    } else {
      wildcardValue = NONE;
    }

    return wildcardValue;
  }


  /**
   * Checks if the entry is a file or not.  If the entry is not found in the file system, it is considered
   * to be a directory.
   * @param path String
   * @return boolean
   */
  private boolean isFile(String path){
    // The destination test is a case-insensitive substring match anywhere in the path.
    // Non-matching paths are joined to the target directory with a separator.
    String fullPath = path;

    //the path will only start with the installation destination if it has been read in by the installer,
    //and not when it is read in from the UDL file. Get the full path if this is not an entry read in from the UDL.
    if (path.toLowerCase().indexOf(InstallerUtilities.getInstallationDestination().toLowerCase()) == -1) {
      fullPath = InstallerUtilities.getTargetDir() + File.separator + path;
    }

    boolean isFile = false;
    File f = new File(fullPath);

    if(f.exists() && f.isFile()){
      isFile = true;
    }
    return isFile;
  }


  /**
   * Checks if the given resource exists in the file system.
   * @param path
   * @return
   */
  private boolean pathExists(String path){
    // Unlike isFile, this joins the target directory and the path with no separator in between.
    String fullPath = path;

    //the path will only start with the installation destination if it has been read in by the installer,
    //and not when it is read in from the UDL file. Get the full path if this is not an entry read in from the UDL.
    if (path.toLowerCase().indexOf(InstallerUtilities.getInstallationDestination().toLowerCase()) == -1) {
      fullPath = InstallerUtilities.getTargetDir() + path;
    }

    boolean fileExists = false;
    File f = new File(fullPath);

    if(f.exists()){
      fileExists = true;
    }
    return fileExists;
  }





}
