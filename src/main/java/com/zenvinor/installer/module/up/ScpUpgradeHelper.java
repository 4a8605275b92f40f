/*
 * Static string and file helpers for course ids and paths: splitting an id such as '123_fr' into
 * its base and language, cutting a path at the last platform separator, and listing
 * subdirectories.
 */
package com.zenvinor.installer.module.up;

import java.io.File;
import java.io.FilenameFilter;

public class ScpUpgradeHelper {

    /**
     * Cuts at the last underscore: '123_fr' gives '123', 'a_b_fr' gives 'a_b', and an id without
     * an underscore is returned unchanged.
     */
    static public String removeLangFromId(String id) { //remove lang from id
        String realId = id;
        if (id.lastIndexOf("_") != -1) {
            realId = id.substring(0, id.lastIndexOf("_"));
        }
        
        return realId;

    }



    /**
     * Only File.separatorChar counts, so on Unix 'dir/f.xml' gives 'dir', while a name without a
     * separator comes back whole.
     */
    static public String stripToLastSlash(String path) { // strip file name
                                                         // from path

        String newPath = path;
        if (path.indexOf(File.separatorChar) != -1) {
            newPath = path.substring(0, path.lastIndexOf(File.separatorChar));
        }
        return newPath;
    }

    static public String stripFromLastSlash(String path) { // strip path from
                                                           // file name

        String newPath = path;
        if (path.indexOf(File.separatorChar) != -1) {
            newPath = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        }
        return newPath;
    }

    /**
     * Returns only the subdirectories of dir, or null when dir cannot be listed, as File.listFiles
     * does.
     */
    static public File[] getCourseDirectories(String dir) {
        File cbtsDir = new File(dir);
        File[] cbtDirectories = cbtsDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name1) {
                File tmpfile = new File(dir, name1);
                if (tmpfile.isDirectory())
                    return true;
                return false;
            }
        });

        return cbtDirectories;
    }

    /**
     * Takes the text between the last underscore and the first dot after it, e.g. '123_fr.xml' gives 'fr';
     * defaults to 'en'.
     */
    static public String getLangCodeFromSpcsfFilename(String fileName) {
        String newFileName = stripFromLastSlash(fileName);
        String lowerCase = "en";
        // The path is stripped first, so an underscore in a folder name is ignored; a name with no
        // dot after its last underscore also gives 'en'.
        if ((newFileName.lastIndexOf("_") != -1)
                && (newFileName.indexOf(".", newFileName.lastIndexOf("_")) != -1)) {
            lowerCase = newFileName.substring(
                    newFileName.lastIndexOf("_") + 1, newFileName.indexOf(".", newFileName.lastIndexOf("_")));
        }

        return lowerCase;
    }

    /**
     * Takes everything after the last underscore, keeping its case: '123_FR' gives 'FR', and '123'
     * gives 'en'.
     */
    static public String getLangCodeFromId(String courseId) {
        String newcourseId = ScpUpgradeHelper.stripFromLastSlash(courseId);
        String lowerCase = "en";
        if ((newcourseId.lastIndexOf("_") != -1)) {
            lowerCase = newcourseId.substring(newcourseId.lastIndexOf("_") + 1);
        }
        return lowerCase;
    }

}
