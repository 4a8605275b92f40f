/*
 * Serializable holder for a player package's names, version, version file and source location. It
 * also keeps a table of file counts per directory key. Counts stored under a null key go to the
 * MAIN key, and the no-argument getters read MAIN. The file-count methods are aliases that read
 * and write the same table as the size methods.
 */
package com.zenvinor.installer.dto;

import java.io.Serializable;
import java.util.Hashtable;

public class ZipPlayerInformation implements PlayerInformation, FileBasedPlayerInformation, Serializable {

    String playerName;

    String playerVersion;

    String moduleName;

    String i18NModuleName;

    String versionFilename;

    String location; //location of zip folder or directory

    /**
     * Maps a directory key to an Integer count. Hashtable allows no null keys, which is why the
     * setter substitutes MAIN.
     */
    Hashtable zipFileSizes = new Hashtable();

    final static String MAIN = "MAIN"; //default key for the main language

    /**
     * Package-private constructor that leaves the location null until setFileLocation is called.
     */
    ZipPlayerInformation() {
    }

    public ZipPlayerInformation(String fileLocation) {
        setFileLocation(fileLocation);
    }

    public void setFileLocation(String nLocation) {
        this.location = nLocation;
    }

    public String getFileLocation() {
        return location;
    }

    public void getModuleLocation() {

    }

    public String getVersionFilename() {
        return versionFilename;
    }

    public void setVersionFilename(String versionFilename) {
        this.versionFilename = versionFilename;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    /**
     * Throws NullPointerException if no count was stored under MAIN, because the lookup returns
     * null before intValue is called.
     */
    public int getZipFileSize() {
        return ((Integer) zipFileSizes.get(MAIN)).intValue();
    }

    /**
     * The same NullPointerException occurs for a key that has no stored count.
     */
    public int getZipFileSize(String dirKey) {
        return ((Integer) zipFileSizes.get(dirKey)).intValue();
    }

    /**
     * setZipFileSize(42, null) stores 42 under MAIN, so getZipFileSize() then returns 42. A second
     * call with the same key overwrites the first.
     */
    public void setZipFileSize(int zipFileSize, String dirKey) {
        if (dirKey == null) dirKey = MAIN;
        this.zipFileSizes.put(dirKey, new Integer(zipFileSize));
    }


    public String getI18NModuleName() {
        return i18NModuleName;
    }

    public void setI18NModuleName(String i18NModuleName) {
        this.i18NModuleName = i18NModuleName;
    }

    /**
     * Alias of getZipFileSize, backed by the same table.
     */
    public int getNumberOfFiles() {
        return getZipFileSize();
    }

    public int getNumberOfFiles(String dirKey) {
        return getZipFileSize(dirKey);
    }

    /**
     * Alias of setZipFileSize, including the mapping of a null key to MAIN.
     */
    public void setNumberOfFiles(int numberOfFiles, String dirKey) {
        setZipFileSize(numberOfFiles, dirKey);
    }

}
