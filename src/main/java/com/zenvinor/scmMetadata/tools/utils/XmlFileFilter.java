package com.zenvinor.scmMetadata.tools.utils;

import java.io.File;
import java.io.FilenameFilter;

public class XmlFileFilter implements FilenameFilter {
    public XmlFileFilter() {
    }

    /**
     * Tests the name only, so a full path may be passed as name. It passes when it ends with
     * ".xml" in any case.
     */
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".xml");
    }
}
