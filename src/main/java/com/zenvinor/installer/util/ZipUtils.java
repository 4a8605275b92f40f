/*
 * Finds an entry in a zip archive and returns a stream over it; closing that stream also closes
 * the archive. The first entry, in enumeration order, whose normalized name contains the
 * normalized requested name wins. If nothing matches, or opening fails, the archive is closed here
 * and null is returned.
 */
package com.zenvinor.installer.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	   public static InputStream getInputSteamForFileFromZip(String zipName, String fileName) {
           InputStream is = null;
           ZipFile confZipFile = null;
           try {
		   confZipFile = new ZipFile(zipName);
		   // A final copy, so the anonymous stream below can close the archive.
		   final ZipFile openZipFile = confZipFile;
		   Enumeration zipArchiveList = confZipFile.entries();

		   while ( zipArchiveList.hasMoreElements() ) {
			   ZipEntry zipEntry = (ZipEntry)zipArchiveList.nextElement();
			   String normalizedFileName = InstallerUtilities.normalizeZipPath(zipEntry.getName());
			   // This is a substring test, so asking for "a.xml" also matches "data.xml".
			   if (normalizedFileName.indexOf(InstallerUtilities.normalizeZipPath(fileName)) >= 0) {
				   is = new FilterInputStream(confZipFile.getInputStream(zipEntry)) {
					   // Callers must close the returned stream, or the archive stays open.
					   public void close() throws IOException {
						   try {
							   super.close();
						   } finally {
							   openZipFile.close();
						   }
					   }
				   };
                                   break;
			   }
		   }
           } catch (Exception e) {
               Logger.logError("Unable to find " + fileName + " in " + zipName + ". " + zipName + " may not be valid.");
               Logger.logError(e);
           } finally {
               // A non-null stream now owns the archive, so it is left open for the caller.
               if (is == null && confZipFile != null) {
                   try {
                       confZipFile.close();
                   } catch (IOException e) {
                   }
               }
           }
           
           return is;
       }

}
