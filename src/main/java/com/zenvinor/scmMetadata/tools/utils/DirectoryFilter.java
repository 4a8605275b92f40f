/*
 * Accepts only directories; FileUtils uses it to list subfolders to walk.
 */
package com.zenvinor.scmMetadata.tools.utils;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
    public DirectoryFilter() {
        
    }
    
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }

}
