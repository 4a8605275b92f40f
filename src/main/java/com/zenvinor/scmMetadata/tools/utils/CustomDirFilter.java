/*
 * Accepts only directories whose name equals the given name ignoring case; FileUtils.getDirectory
 * uses it to match each level of a path.
 */
package com.zenvinor.scmMetadata.tools.utils;

import java.io.File;
import java.io.FileFilter;

public class CustomDirFilter implements FileFilter {
    private String dir = null;
    
    public CustomDirFilter(String dir) {
        this.dir = dir;
    }
    
    public boolean accept(File pathname) {
        String name = pathname.getName().toLowerCase();
        return pathname.isDirectory() && name.equals(this.dir.toLowerCase());
    }

}
