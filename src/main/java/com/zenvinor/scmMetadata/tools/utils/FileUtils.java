/*
 * Finds course files on disk. getDirectory resolves a separator-joined relative path one folder at
 * a time with case-insensitive matching. getSpcsfFiles and getBSSimId use it to reach course
 * folders before listing SPCSF XML files or simulation folder names. getFiles walks a tree
 * recursively, collecting what a filter accepts. When the folders they look for are missing, the
 * list methods return an empty list rather than null.
 */
package com.zenvinor.scmMetadata.tools.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * <p>Title: getSpcsfFiles</p> 
     * 
     * <p>Description: find the SPCSF file names in the SPCSF folder</p>
     * 
     * @param courseDirOrFile
     * @param dirName
     * @return
     */
    public static List getSpcsfFiles(File courseDirOrFile, String dirName) {
        FilenameFilter xmlFilter = new XmlFileFilter();
        List xmls = new ArrayList();
        
        // A single file is checked on its own and returned alone or not at all. Here the filter
        // receives the absolute path as its name argument.
        if (courseDirOrFile.isFile()) {
            if (xmlFilter.accept(courseDirOrFile.getParentFile(), courseDirOrFile.getAbsolutePath())) {
                xmls.add(courseDirOrFile);
            }
            
            return xmls;
        }
        
        // dirName may span several levels, such as content/cca, and is resolved by getDirectory.
        File courseDir = getDirectory(courseDirOrFile, dirName);
        if (courseDir == null || !courseDir.exists()) {
            return xmls;
        }
         
        // get all xml files in the course/SPCSF, there may be some SPCSF folders in the self_paced folder
        File[] selfPaceDirs = courseDir.listFiles(new DirectoryFilter());
        if (selfPaceDirs != null && selfPaceDirs.length > 0) {
            for (int i = 0; i < selfPaceDirs.length; i++) {
                File spcsfDir = new File(selfPaceDirs[i], Constants.SPCSF_DIR_NAME);
                if (!spcsfDir.exists()) {
                    spcsfDir = new File(selfPaceDirs[i], Constants.SPCSF_DIR_NAME.toLowerCase());
                    if (!spcsfDir.exists()) {
                        File[] tmp = selfPaceDirs[i].listFiles(new SpcsfDirectoryFilter());
                        if (tmp != null && tmp.length > 0) {
                            spcsfDir = tmp[0];
                        }
                    }
                }
                
                // check exists or not
                if (spcsfDir != null && spcsfDir.exists()) {
                    
                    File[] spcsfFiles = spcsfDir.listFiles(new XmlFileFilter());
                    if (spcsfFiles != null && spcsfFiles.length > 0) {
                        for (int j = 0; j < spcsfFiles.length; j++) {
                            xmls.add(spcsfFiles[j]);
                        }
                    }
                }
            }
        }
        
        return xmls;
    }
    
    
    /**
     * <p>Title: getFiles</p> 
     * 
     * <p>Description:get directory all children files</p>
     * 
     * @param dir
     * @param filter
     * @return
     */
    public static List getFiles(File dir, FilenameFilter filter) {
        List files = new ArrayList();
        
        if (dir.isFile()) {
            if (filter.accept(dir.getParentFile(), dir.getName())) {
                files.add(dir);
            }
            
            return files;
        }

        // Matching entries in this folder come first, then each subfolder's matches in depth-first
        // order. A subfolder that the filter itself accepts is both added and descended into.
        File[] fs = dir.listFiles(filter);
        // get directory
        File[] dirs = dir.listFiles(new DirectoryFilter());
        
        if (fs != null && fs.length > 0) {
            for (int i = 0; i < fs.length; i++) {
                files.add(fs[i]);
            }
        }
        
        if (dirs != null && dirs.length > 0) {
            for (int i = 0; i < dirs.length; i++) {
                List tmps = getFiles(dirs[i], filter);
                if (tmps != null && tmps.size() > 0) {
                    for (int j = 0; j < tmps.size(); j++) {
                        files.add(tmps.get(j));
                    }
                }
            }
        }
        
        return files;
    }
    
    /**
     * Returns folder names, not paths: BS names first, then SIM names, skipping com and assets in
     * any case for SIM only. Both constants name the same path, so a player folder holding A and
     * com gives [A, com, A].
     */
    public static List getBSSimId(File courseDirOrFile) {
        List directorys = new ArrayList();
        
        if (courseDirOrFile.isFile()) {
            return directorys;
        }
        
        File bsDir = getDirectory(courseDirOrFile, Constants.BS_COURSE_ROOTPATH);
        
        File simDir = getDirectory(courseDirOrFile, Constants.SIM_COURSE_ROOTPATH);
        
        // get BS IDs
        if (bsDir != null && bsDir.exists() && bsDir.isDirectory()) {
            File[] ids = bsDir.listFiles(new DirectoryFilter());
            for (int i = 0; i < ids.length; i++) {
                directorys.add(ids[i].getName());
            }
        }
        
        // get SIM IDs
        if (simDir != null && simDir.exists() && simDir.isDirectory()) {
            File[] ids = simDir.listFiles(new DirectoryFilter());
            for (int i = 0; i < ids.length; i++) {
                String name = ids[i].getName().toLowerCase();
                
                // exclude some directory
                if (Constants.SIM_EXCLUDE_COM.equals(name) || 
                        Constants.SIM_EXCLUDE_ASSETS.equals(name)) {
                    continue;
                }
                
                directorys.add(ids[i].getName());
            }
        }
        
        return directorys;
    }
    
    /**
     * Splits at the first separator only when it is not at position 0. For example, content/player
     * gives root content and sub player, and the method recurses on the matched folder with
     * player. It returns null if any level is missing. If several folders match ignoring case, the
     * first one listed is used.
     */
    public static File getDirectory(File rootPath, String dirName) {
        File file = null;
        String root = null;
        String sub = null;
        int index = dirName.indexOf(Constants.SPLIT);
        if (index > 0) {
            root = dirName.substring(0, index);
            sub = dirName.substring(index + 1);
        } else {
            root = dirName;
        }

        // get root directory
        File tmps[] = rootPath.listFiles(new CustomDirFilter(root));

        if (tmps == null || tmps.length == 0) {
            return null;
        }
        
        // sub is not null
        if (sub != null) {
            return getDirectory(tmps[0], sub);
        }
        
        return tmps[0];
    }
}
