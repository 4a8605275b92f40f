/*
 * Describes one player package: its names, version, version file, and file counts kept per
 * directory key.
 */
package com.zenvinor.installer.dto;

public interface PlayerInformation {

    public void setVersionFilename(String versionFilename);

    public String getVersionFilename();

    public void setModuleName(String moduleName);

    public String getModuleName();

    public String getPlayerName();

    public void setPlayerName(String playerName);

    public String getPlayerVersion();

    public void setPlayerVersion(String playerVersion);

    /**
     * The no-argument form reads the count stored under the implementation's default key. The
     * keyed form reads the count for one directory.
     */
    public int getZipFileSize();

    public void setZipFileSize(int size, String dirKey);

    public String getI18NModuleName();

    public void setI18NModuleName(String i18NModuleName);

    public int getZipFileSize(String dirKey);

}
