/*
 * Builds and rebuilds per-language course zips. zipCourse assembles a zip for one language from a
 * source tree, writes a manifest of what was added, puts that manifest into the zip too, and moves
 * the zip into the course folder; when no zip is written, it derives the manifest from the
 * existing zip instead. unzipAndReZipWithWinzip chains unzipCourse, which extracts a course zip
 * with its top folder renamed to the course id, and rezipCourseUsingWinZip, which rebuilds the zip
 * with an external wzzip command and deletes the extracted tree. Extraction skips entries whose
 * path resolves outside the target folder.
 */
package com.zenvinor.installer.module.up;

import com.zenvinor.installer.util.FileUtil;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.RunCommand;

import java.io.File;
import java.util.Locale;

public class CourseZipper {

    /**
     * Works only when destinationCourseDir/courseId/metadata has a subfolder matching
     * LanguageCode, ignoring case. A zip is built when none exists at
     * destinationCourseDir/courseId/newName or when overwrite is true. Any exception aborts the
     * whole run, is logged, and out is closed in finally. Example: with courseId '123',
     * LanguageCode 'fr' and overwrite false, an existing 123/newName is left alone and only the
     * manifest_fr.txt fallback runs.
     */
    public // rezip course files into one single zip
    void zipCourse(String destinationCourseDir, String sourceDir,
            String courseId, String newName, String LanguageCode,
            boolean overwrite, boolean flat) {

        boolean writeZip = false;
        // Becomes true once the zip branch has written its manifest, which keeps the
        // generateManifest fallback below from running.
        boolean writeManifest = false;
        java.util.zip.ZipOutputStream out = null;

        try {
            // get list of all directories in metadata directory, each of these
            // is a langauge code
            String directoryList[] = com.zenvinor.classic.FileUtilities
                    .getDirectoryList(destinationCourseDir + File.separator
                            + courseId + File.separator + "metadata");
            // A null directory list skips all work without error.
            if (directoryList != null) {
                for (int i = 0; i < directoryList.length; i++) {
                    // find if a directory exists with name and language code
                    if (LanguageCode.equalsIgnoreCase(directoryList[i])) {

                        // The zip is written first to destinationCourseDir/newName, one level
                        // above the course folder, and is moved into courseId/newName only after
                        // it has been closed.
                        String newFZipFile = destinationCourseDir
                                + File.separator + newName;
                        File newZipFile = new File(destinationCourseDir
                                + File.separator + courseId + File.separator
                                + newName);

                        // if zip exists and overwrite set to true then delete
                        // file and set create flag to true.
                        // if zip does not exist then create it flag to true.
                        if (newZipFile.exists() && overwrite) {
                            newZipFile.delete();
                            writeZip = true;
                        } else if (!newZipFile.exists()) {
                            writeZip = true;
                        }

                        // if flag for writing zip is set to true then write
                        // course.zip
                        if (writeZip) {
                            String manifestPath = destinationCourseDir
                                    + File.separator + courseId + File.separator
                                    + "manifest_" + LanguageCode + ".txt";
                            File manifestFile = new File(manifestPath);
                            // as writes to same file, so if exists delete file
                            // (manifest.txt)
                            if (manifestFile.exists()) {
                                manifestFile.delete();
                            }
                            out = new java.util.zip.ZipOutputStream(
                                    new java.io.FileOutputStream(newFZipFile));

                            // resetZipEntries runs before the first zipAdd, and getZipEntries is
                            // read after the last add; the manifest text comes from getZipEntries,
                            // so this order must be kept.
                            com.zenvinor.classic.FileUtilities
                                    .resetZipEntries();
                            // The language folder sourceDir/LanguageCode goes in first, with
                            // courseId passed to every zipAdd call in this method.
                            com.zenvinor.classic.FileUtilities.zipAdd(out,
                                    sourceDir + File.separator + LanguageCode,
                                    courseId);

                            //
                            // Next add in the topic sub directories
                            //

                            String courseDirList[] = com.zenvinor.classic.FileUtilities
                                    .getDirectoryList(sourceDir);
                            if (courseDirList != null) {
                                for (int j = 0; j < courseDirList.length; j++) {
                                    // Flat mode adds each listed name in sourceDir except those
                                    // ending in '.zip'; no per-language subfolder is looked up.
                                    if (flat) {
                                        if (!(sourceDir + File.separator + courseDirList[j]).endsWith(".zip")) {
                                            com.zenvinor.classic.FileUtilities.zipAdd(
                                                    out,
                                                    sourceDir + File.separator
                                                            + courseDirList[j],
                                                    courseId);
                                        }
                                    } else {
                                        // In non-flat mode a listed directory contributes only its
                                        // LanguageCode subfolder, e.g. sourceDir/topic1/fr for
                                        // 'fr'; a directory without that subfolder is used only if
                                        // its name ends in SPCSF.
                                        if (com.zenvinor.classic.FileUtilities
                                                .isDirectory(sourceDir
                                                        + File.separator
                                                        + courseDirList[j])) {
                                            String fullPath = sourceDir
                                                    + File.separator
                                                    + courseDirList[j]
                                                    + File.separator
                                                    + LanguageCode;
                                            // When sourceDir/<name>/LanguageCode exists, it is
                                            // added; otherwise the path is upper-cased with
                                            // Locale.ENGLISH, so 'spcsf' also matches and the test
                                            // does not depend on the default locale's case rules.
                                            if (new File(fullPath).exists()) {
                                                // directory exists like
                                                // 123_123
                                                com.zenvinor.classic.FileUtilities
                                                        .zipAdd(out, fullPath,
                                                                courseId);
                                            } else if ((sourceDir
                                                    + File.separator
                                                    + courseDirList[j])
                                                    .toUpperCase(
                                                            Locale
                                                                    .ENGLISH)
                                                    .endsWith("SPCSF")) {
                                                // SPCSF 123_123.xml
                                                String spcs = sourceDir
                                                        + File.separator
                                                        + courseDirList[j]
                                                        + File.separator
                                                        + courseId
                                                        + "_"
                                                        + LanguageCode + ".xml";
                                                // For courseId '123' and LanguageCode 'fr' this adds
                                                // sourceDir/<name>/123_fr.xml.
                                                com.zenvinor.classic.FileUtilities.zipAdd(out,spcs,courseId);
                                                System.out.println("Adding: " + spcs);
                                            }
                                        } else {
                                            // ISN Zip
                                            if (!(sourceDir
                                                    + File.separator
                                                    + courseDirList[j]).endsWith(".zip")) {                                                           
                                                // Non-directory items other than '.zip' files are
                                                // added as they are, the same rule flat mode uses.
                                                com.zenvinor.classic.FileUtilities
                                                        .zipAdd(
                                                                out,
                                                                sourceDir
                                                                        + File.separator
                                                                        + courseDirList[j],
                                                                courseId);
                                            }
                                        }
                                    }
                                }
                            }

                            // Marks that this branch produces the manifest for this language, so
                            // the generateManifest fallback below is skipped.
                            writeManifest = true;

                            // The manifest is written to courseId/manifest_<LanguageCode>.txt and
                            // then added to the zip under courseId, so it must be written before
                            // out is closed.
                            com.zenvinor.classic.FileUtilities
                                    .writeFile(manifestPath, com.zenvinor.classic.FileUtilities
                                            .getZipEntries());

                            // add to zip manifest file as well
                            com.zenvinor.classic.FileUtilities
                                    .addFileToZip(new File(manifestPath), out, courseId);
                            // Closing finishes the zip before it is moved; the finally block calls
                            // close on it again.
                            out.close();
                            // move temparary zip to actual zip file location
                            // for actual course
                            InstallerUtilities.move(newFZipFile, destinationCourseDir
                                            + File.separator + courseId
                                            + File.separator + newName, true);
                        }

                        // Reached when no zip was written, e.g. overwrite false with an existing
                        // zip; the manifest is then rebuilt from the existing zip's entries,
                        // subject to the same overwrite rule inside generateManifest.
                        if (!writeManifest) {
                            generateManifest(destinationCourseDir + File.separator + courseId
                                    + File.separator + newName,
                                    destinationCourseDir + File.separator + courseId
                                            + File.separator + "manifest_"
                                            + LanguageCode + ".txt", overwrite);
                            writeManifest = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.logError("Error creating course zip and Manifest.");
            e.printStackTrace();

        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (java.io.IOException e) {
            }
        }

    }

    /**
     * Writes the entry list of zip fn1 into manifest file fn2 through printZipEntries, but only
     * when fn2 is missing or overwrite is true; failures are logged and not rethrown.
     */
    private void generateManifest(String fn1, String fn2, boolean overwrite) {
        boolean writeManifest = false;

        File f = new File(fn2);
        if (f.exists() && overwrite) {
            f.delete();
            writeManifest = true;
        } else if (!f.exists()) {
            writeManifest = true;
        }
        if (writeManifest) {
            try {
                java.io.FileOutputStream fos = new java.io.FileOutputStream(f);
                com.zenvinor.classic.FileUtilities.printZipEntries(fos,fn1);
            } catch (Exception oe) {
                Logger
                        .logError("Error generating manifest for SCM topic download.");
                oe.printStackTrace();
            }
        }
    }

    public void rezipCourseUsingWinZip(String path, String courseId,
            String langId, String unzippedFolder) {
        String languageList[] = com.zenvinor.classic.FileUtilities
                .getDirectoryList(path + File.separator + "metadata");

        // iterate through course language directories
        for (int i = 0; i < languageList.length; i++) {
            // find if a directory exists with name LanguageCode
            if (langId.equalsIgnoreCase(languageList[i])) {

                // give a name
                String zipFile = path + File.separator + courseId + "_"
                        + langId + ".zip";

                // The old zip is deleted first; if wzzip then fails, no zip is left at this path.
                new File(zipFile).delete();
                // lets try and rezip the entire course using winzip.
                String wzzipPath = "wzzip -rp "
                        + zipFile
                        + " "
                        + unzippedFolder
                        + "\\"
                        + courseId
                        + "\\"
                        + langId
                        + "\\*.* -ybc";

                Logger.logln("Reziping course " + courseId
                        + " with winzip. Temp unziped to " + zipFile);
                Logger.logln("Command = " + wzzipPath);
                try {
                    StringBuffer output = new StringBuffer();
                    // A non-zero exit value counts as failure, and the captured output is logged;
                    // an exception from running the command is logged too and does not stop the
                    // cleanup below.
                    int val = RunCommand.processCommandLine(wzzipPath, output);
                    if (val != 0) {
                        Logger.logError("ziping course using winzip " + courseId
                                + "_" + languageList[i] + " failed.");
                        Logger.logError("Output for zip :- " + output.toString());
                    } else {
                        Logger.log("Successfully zipped course " + courseId);
                    }
                } catch (Exception e) {
                    Logger.logError("Unable to zip course using winzip "
                            + courseId + "_" + languageList[i]);
                    Logger.logError(e);
                }
                // The extracted tree is deleted whether or not zipping succeeded, so a failed run
                // must extract again before retrying.
                FileUtil.deleteDir(new File(unzippedFolder + "\\" + courseId + "\\" + langId));

            }
        }

    }

    /**
     * Extracts path/courseId_langId.zip into unzippedFolder\courseId\langId, renaming each entry's
     * top folder to courseId. If the zip cannot be opened, it prints the trace and returns before
     * creating any folder; an IOException on one entry is logged, and extraction moves on to the
     * next entry.
     */
    public void unzipCourse(String path, String courseId, String langId, String unzippedFolder){
        
        // find name of existing zip
        String zipFile = path + File.separator + courseId + "_" + langId + ".zip";

        // inputstream to read in zip
        java.io.FileInputStream fis = null;
        java.util.zip.ZipInputStream zin = null;
        java.io.FileOutputStream fos = null;
        java.util.zip.ZipEntry ze = null;
        // copy contents from zip to unzipped folder
        byte[] buf = new byte[4096];
        int chunk;
      
        // get input stream ready to unzip zipFile
        try {
            fis = new java.io.FileInputStream(zipFile);
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        zin = new java.util.zip.ZipInputStream(fis);

        // create dir in temp directory
        String tmpFolder = unzippedFolder + "\\" + courseId +"\\"+ langId;
        new File(tmpFolder).mkdirs();

        try {
            while ((ze = zin.getNextEntry()) != null) {
                try {
                    String zName = ze.getName();
                
                    //change directory name to course id.
                    if (!zName.startsWith(courseId)) {
                        // Entries not starting with courseId get their first path segment
                        // replaced: with courseId '123', 'abc/page.htm' becomes '123/page.htm',
                        // while a name with no separator, such as 'readme.txt', is kept.
                        // File.separator is tried first and '/', the zip format's separator, is
                        // the fallback. The test is a plain prefix match, so '1234/x' is also left
                        // unchanged.
                        String separator = File.separator;
                        if (zName.indexOf(separator) == -1) {
                            separator = "/";
                        }
                        if (zName.indexOf(separator) != -1) {
                            zName = courseId
                                    + zName.substring(zName.indexOf(separator), zName.length());
                        }
                    }
                    String fileName = tmpFolder + File.separator+zName;
                    // Runs after the rename, so the check applies to the path that is actually
                    // written.
                    if (!isInsideFolder(new File(tmpFolder + File.separator), new File(fileName))) {
                        Logger.logError("Skipping zip entry outside of target folder: " + ze.getName());
                        continue;
                    }
                    if (ze.isDirectory()) {
                        File dir = new File(fileName);
                        dir.mkdirs();
                    } else {

                        File f = new File(fileName);
                        f.getParentFile().mkdirs();
                        
                        fos = new java.io.FileOutputStream(fileName);
                        while ((chunk = zin.read(buf)) != -1) {
                            fos.write(buf, 0, chunk);
                        }
                        fos.close();
                    }
                } catch (java.io.IOException e) {
                Logger.logError("Unable to unzip course " + courseId);
                Logger.logError(e.getMessage());
            }
        }
        } catch (java.io.IOException e) {
            Logger.logError("Unable to unzip course " + courseId);
            Logger.logError(e.getMessage());
           
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (zin != null)
                    zin.close();
                if (fos != null)
                    fos.close();
            } catch (java.io.IOException e) {
            }  
        }
        
    }
    
    /**
     * Compares canonical paths, which resolve '.' and '..' segments; the separator added to the
     * base stops a sibling with a longer name from passing, e.g. base '/t/a' rejects '/t/ab/x' but
     * accepts '/t/a/x' and '/t/a' itself.
     */
    private static boolean isInsideFolder(File base, File target) throws java.io.IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Unzips stringTempFolderName/courseId_langId.zip into path\courseId\langId, then rebuilds
     * that same zip from that tree, which also needs stringTempFolderName/metadata to hold a
     * langId folder. The order matters because the rezip step reads the tree created by the unzip
     * step and then deletes it.
     */
    public void unzipAndReZipWithWinzip(String path, String stringTempFolderName, String courseId, String langId) {
        
        unzipCourse(stringTempFolderName, courseId, langId, path);
        
        rezipCourseUsingWinZip(stringTempFolderName, courseId, langId, path);
    }

}
