package com.zenvinor.installer.util;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	   /**
	    * Returns the first entry, in archive order, whose normalized path contains the normalized
	    * fileName. "a.xml" therefore also matches "data.xml". Returns null if nothing matches or
	    * on failure.
	    */
	   public static InputStream getInputSteamForFileFromZip(String zipName, String fileName) {
           InputStream is = null;
           try {
		   ZipFile confZipFile = new ZipFile(zipName);
		   Enumeration zipArchiveList = confZipFile.entries();

		   while ( zipArchiveList.hasMoreElements() ) {
			   ZipEntry zipEntry = (ZipEntry)zipArchiveList.nextElement();
			   String normalizedFileName = InstallerUtilities.normalizeZipPath(zipEntry.getName());
			   if (normalizedFileName.indexOf(InstallerUtilities.normalizeZipPath(fileName)) >= 0) {
				   is = confZipFile.getInputStream(zipEntry);
                                   break;
			   }
		   }
           } catch (Exception e) {
               Logger.logError("Unable to find " + fileName + " in " + zipName + ". " + zipName + " may not be valid.");
               Logger.logError(e);
           }
           
           return is;
       }

}
