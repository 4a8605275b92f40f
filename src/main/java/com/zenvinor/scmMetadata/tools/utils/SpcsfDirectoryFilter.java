/*
 * Accepts directories whose upper-cased name equals SPCSF, so any casing matches; getSpcsfFiles
 * uses it as its last fallback.
 */
package com.zenvinor.scmMetadata.tools.utils;

import java.io.File;
import java.io.FileFilter;

public class SpcsfDirectoryFilter implements FileFilter {
    public SpcsfDirectoryFilter() {
    }
    
    public boolean accept(File pathname) {
        String name = pathname.getName().toUpperCase();
        return pathname.isDirectory() && name.equals(Constants.SPCSF_DIR_NAME);
    }
}
