package com.zenvinor.installer.module.up;

import java.io.File;

/**
 * One line of the SCP manifest: a file token, an optional forced type ("lot" or "e3", as typed)
 * and an optional language.
 */
public class ScpInformation
{
    public static final String LOT = "LOT";
    public static final String E3 = "E3";

    private String file;
    private String type;
    private String language;

    public ScpInformation(String file, String type, String language)
    {
        this.file = file;
        this.type = type;
        this.language = language;
    }

    /**
     * The type as typed in the manifest, or null when the line names none.
     */
    public String getType()
    {
        return type;
    }

    /**
     * The full path of the SPCSF file: the manifest token when it names an existing file, else
     * null.
     */
    public String getPath()
    {
        if (new File(file).isFile())
        {
            return file;
        }
        return null;
    }

    public boolean forceE3()
    {
        return E3.equalsIgnoreCase(type);
    }

    public boolean forceLOT()
    {
        return LOT.equalsIgnoreCase(type);
    }
}
