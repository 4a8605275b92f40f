package com.zenvinor.installer.actions.helpers;

import com.zenvinor.installer.actions.ZenviNorInstallAction;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File Helper for Zipping and Unzipping files
 *
 */
public class FileHelper {
	
	ZenviNorInstallAction callBack;
	/**
	 * This buffer is used only by zipRecursively. The unzip methods use their own 4 KB buffers.
	 */
	protected byte[] buffer = new byte[512];
	
	public FileHelper(ZenviNorInstallAction parent){
		callBack = parent;

	}
	
	public void copyDirectory(String sourceDir, String destDir, boolean displayMessage){
		 copyDirectory(sourceDir, destDir, new Vector(), displayMessage);	    	
	  
	}
	
	/**
	 * Each copied file advances the progress bar once. Skipped files and directories do not
	 * advance it.
	 */
	public void copyDirectory(String sourceDir, String destDir, Vector filesToSkip, boolean displayMsg) {	
	    try {
	    	File dest = new File(destDir);
	    	File source = new File(sourceDir);	    	
	    	
	        if (!dest.exists()) {
	          dest.mkdirs();
	        }
	        
	        String sourceList[] = source.list();
	        for (int i = 0; i < sourceList.length; i++) {
	        	
	          File dest2 = new File(dest, sourceList[i]);
	          File source2 = new File(source, sourceList[i]);
	          
	          if (source2.isDirectory()) {
	        	  // The same skip list applies at every depth and matches bare file names.
	        	  // Directories themselves are never skipped.
	        	  copyDirectory(source2.getPath(), dest2.getPath(), filesToSkip, displayMsg);
	          } 
	          else{
	        	  if(!filesToSkip.contains(sourceList[i])){	        		  
	        		  if(displayMsg){
	        			 callBack.setDetailMessage("Installing " + source2.getPath()); 
	        		  }	        		 
	        		  InstallerUtilities.copyFile(source2.getPath(), dest2.getPath(), true);       
	        		  callBack.updateProgressBar();
	        	  }
	          }
	        }
	      } catch (Exception ex) {
	    	Logger.logln("Problem encountered " + sourceDir + " to " + destDir); 	  
	    	Logger.logError(ex);
	      }  
	}	
	
	public void unzipFile(InputStream inputStream, String installationPlayerLocation,  String languageDownloadFileName){
        try {	     	        
	        // Assign location
	        installationPlayerLocation = installationPlayerLocation + File.separator + languageDownloadFileName;	        
	        unzip(inputStream, installationPlayerLocation, getFilesNotToCopy());
	    }
		finally{
			// The caller's stream is always closed here, even when unzip fails. Close errors are
			// ignored.
			if (inputStream != null){
				   try {
					inputStream.close();
				} catch (IOException e) {
					///do nothing
				}
			}
		}     
	}
	
	public void unzipFile(InputStream inputStream, LocationsOnServer location){
        try {	     	        	     
	        unzip(inputStream, location, getFilesNotToCopy());
	    }
		finally{
			if (inputStream != null){
				   try {
					inputStream.close();
				} catch (IOException e) {
					///do nothing
				}
			}
		}     
	}
	
	public void unzipFile(InputStream inputStream, String fullInstallationLocation){
        try {	     	        	     
	        unzip(inputStream, fullInstallationLocation, getFilesNotToCopy());
	    }
		finally{
			if (inputStream != null){
				   try {
					inputStream.close();
				} catch (IOException e) {
					///do nothing
				}
			}
		}     
	}
	
	/**
	 * Checks that a path built from the given base directory stays inside that directory.
	 */
	private static boolean isWithinDirectory(String baseDir, String path) throws IOException {
		// The trailing separator stops "/opt/pl" from matching "/opt/player". The equals clause
		// accepts an entry that resolves to the base directory itself, such as ".".
		String base = new File(baseDir + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base) || (target + File.separator).equals(base);
	}
	
	/**
	 * Get files that, if they already exist, are not to be copied from the installation zip.
	 */
	private Vector getFilesNotToCopy(){
		Vector excludedFiles = new Vector();		
		// If there are no locales or no "SCP" entry, only the fixed names below are excluded.
		Hashtable locales = ModuleInformation.getInstance().getModuleLocalesToInstall();
		if (locales != null){
			String locs = (String)locales.get("SCP");
			if (locs != null){
				// Tokens are not trimmed. For example, "en,fr,de" adds PagePlayer_fr.properties
				// and PagePlayer_de.properties. "en" gets no localized name, and
				// PagePlayer.properties is added below regardless.
				StringTokenizer moduleLocales = new StringTokenizer(locs,",");
				while (moduleLocales.hasMoreTokens()) {
					String loc = moduleLocales.nextToken();
					if (!loc.equalsIgnoreCase("en")){
						excludedFiles.addElement("PagePlayer_" + loc + ".properties");
					}
				}
			}
		}
		
		excludedFiles.addElement("PagePlayer.properties");
		excludedFiles.addElement("SimPagePlayer.properties");
		excludedFiles.addElement("jobaids.htm");
		excludedFiles.addElement("ClientInstall.properties");
		excludedFiles.addElement("RiaPlayer.properties");
		excludedFiles.addElement("S12SPLW.properties");
		excludedFiles.addElement("OCM.ini");
		excludedFiles.add("clientproperties.txt");
		excludedFiles.add("sbplayer.cfg");
		
		return excludedFiles;
	}
	
	/**
	 *  Unzip a file
	 *  @param inputStream
	 *  @param location - LocationsOnServer
	 **/
	public  void unzip(InputStream inputStream, LocationsOnServer location) {   
		unzip(inputStream,location,getFilesNotToCopy());
	}
		
	/**
	 *  Unzip a file, with the ability to ignore a list of files while completing the unzip
	 *  @param inputStream
	 *  @param location - LocationsOnServer
	 *  @param filesNotToCopy - Vector of String
	 **/
	public  void unzip(InputStream inputStream, LocationsOnServer location, Vector filesNotToCopy) {   
		String pathToCopyTo = location.getPlayerInstallationLocation();
		unzip(inputStream, pathToCopyTo, filesNotToCopy);
	}	
	
	
	/**
	 * Unzips a file into the player installation location, with the ability to ignore a list of files while completing
	 * 
	 * 
	 * @param inputStream
	 * @param location
	 * @param filesNotToCopy
	 * @param info
	 */
	public  void unzip(InputStream inputStream, LocationsOnServer location, Vector filesNotToCopy, PlayerInformation info) {   
		String pathToCopyTo = InstallerUtilities.getPlayerInstallationLocation(info, location);
		unzip(inputStream, pathToCopyTo, filesNotToCopy);
	}	
	
	
	/**
	 * Unzips combined module files into the player installation location.
	 * 
	 * @param inputStream
	 * @param playerLocations
	 * @param includeClientProperties
	 *            if in a player, true. If in a module install, false.
	 * @param isNewModule
	 *            if true, a new module has been installed for the first time. Install everything without checking.
	 */
	public void unzipCombinedModule(InputStream inputStream, LocationsOnServer playerLocations, boolean includeClientProperties, boolean isNewModule, String modulePath, Vector<String> filesToSkipIfExists)
	{
		String installationPlayerLocation = playerLocations.getPlayerInstallationLocation();
		ZipInputStream zipinputstream = new ZipInputStream(inputStream);
		byte[] buf = new byte[1024 * 4];	
		modulePath = InstallerUtilities.stripLeadingSlash(InstallerUtilities.getPathWithoutWebLowercase(modulePath));
		
		ZipEntry zipentry;

		File dstDir = new File(installationPlayerLocation);
		if (!dstDir.exists()) dstDir.mkdirs();

		FileOutputStream fileoutputstream = null;
		try
		{
			while ((zipentry = zipinputstream.getNextEntry()) != null)
			{
				try
				{
					String zipEntryName = zipentry.getName();
					String unzippedLoc = installationPlayerLocation + File.separator + zipEntryName;
					// Canonical paths resolve ".." segments and links before comparing, so an
					// entry like "../x" lands outside and is skipped. The check runs before the
					// client and module filters, so such entries are logged even when a filter
					// would also drop them.
					if (!isWithinDirectory(installationPlayerLocation, unzippedLoc)) {
						Logger.logln("Skipping zip entry outside of " + installationPlayerLocation + ": " + zipEntryName);
						continue;
					}
					
					// 1. skip client entries unless they are to be included
					if (!includeClientProperties && zipEntryName.startsWith("client")) continue;

					// 2. skip anything under the module path, if not a new mod
					if (!isNewModule)
					{
						// The first path segment is taken up to the first backslash, or the first
						// slash only when there is no backslash. The lowercased segment is
						// compared as a prefix of modulePath. For example, with modulePath
						// "courses/abc", the entry "courses/x.htm" yields "courses" and is
						// skipped.
						int separatorIndex = zipEntryName.indexOf("\\");
						if (separatorIndex == -1) separatorIndex = zipEntryName.indexOf("/");
						if (separatorIndex != -1 && modulePath.startsWith(InstallerUtilities.stripLeadingAndTrailingSlash(zipEntryName.substring(0, separatorIndex)).toLowerCase())) continue;
					}

					// 3. create the item, but if it is a file that exists already and is in the skip list, don't overwrite.
					if (zipentry.isDirectory()) {
						File file = new File(unzippedLoc);
						if (!file.exists()) file.mkdirs();
					}
					else {
						File fileToBeCopied = new File(unzippedLoc);
						// A file is written when it is absent or its name does not match
						// filesToSkipIfExists. An existing file with a listed name is kept as is.
						if (!fileToBeCopied.exists() || !InstallerUtilities.vectorContainsSubstring(filesToSkipIfExists, zipEntryName)) {
							
							File fileToBeCopiedParent = fileToBeCopied.getParentFile();
							if (!fileToBeCopiedParent.exists())
							    fileToBeCopiedParent.mkdirs();  // ensure parent file path exists
							  		
							// read from the zip stream and write into the regular file stream
							fileoutputstream = new FileOutputStream(unzippedLoc);
							int n;
							while ((n = zipinputstream.read(buf)) != -1)
							{
								fileoutputstream.write(buf, 0, n);
							}
							
							callBack.updateProgressBar();
						}
					}
				}
				catch (IOException e)
				{
					Logger.logError(e);
				}
				finally
				{
					if (fileoutputstream != null)
						try
						{
							fileoutputstream.close();
						}
						catch (IOException e)
						{
							// do nothing
						}
					// The finally block also runs after the "continue" statements above, so every
					// entry is closed before the next one is read.
					if (zipinputstream != null) zipinputstream.closeEntry();
				}
			}
		}
		catch (IOException e)
		{
			Logger.logError(e);
		}
		finally
		{
			if (zipinputstream != null)
			{
				try
				{
					zipinputstream.close();
				}
				catch (IOException e)
				{
					// do nothing
				}
			}
		}
	}
	
	/**
	 *  Unzip a file, with the ability to ignore a list of files while completing
	 * @param inputStream
	 * @param installationPlayerLocation - String - the location on the server to unzip the file to
	 * @param filesNotToCopy - Vector of String
	 */
	public  void unzip(InputStream inputStream, String installationPlayerLocation, Vector filesNotToCopy) {       
		// A null list means nothing is protected, so every entry may overwrite existing files.
		if(filesNotToCopy == null){
			filesNotToCopy = new Vector();
		}
		ZipInputStream zipinputstream = new ZipInputStream(inputStream);
		byte[] buf = new byte[1024*4];
		ZipEntry zipentry;
		
		File dstDir = new File(installationPlayerLocation);
		if (!dstDir.exists())
		   dstDir.mkdirs();

		FileOutputStream fileoutputstream = null;
		try {
			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				try {
						String zipEntryName = zipentry.getName();
						String unzippedLoc = installationPlayerLocation + File.separator + zipEntryName;
						if (!isWithinDirectory(installationPlayerLocation, unzippedLoc)) {
							Logger.logln("Skipping zip entry outside of " + installationPlayerLocation + ": " + zipEntryName);
							continue;
						}
						if (zipentry.isDirectory()) {
							File file = new File(unzippedLoc);
							if (!file.exists())
							   file.mkdirs();
						} 
						else {
							File fileToBeCopied = new File(unzippedLoc);
							
							File fileToBeCopiedParent = fileToBeCopied.getParentFile();
							if (!fileToBeCopiedParent.exists())
							   fileToBeCopiedParent.mkdirs();  // ensure parent file path exists
							  
							// Parent directories are created even when the file is then kept
							// rather than overwritten.
							if (!fileToBeCopied.exists() || !InstallerUtilities.vectorContainsSubstring(filesNotToCopy, zipEntryName)) {
								// read from the zip stream and write into the regular file stream
								fileoutputstream = new FileOutputStream(unzippedLoc);
								int n;
								while ((n = zipinputstream.read(buf)) != -1) {
									fileoutputstream.write(buf, 0, n);
								}
								callBack.updateProgressBar();
							}
						}
				} catch (IOException e) {
					Logger.logError(e);				
				} 
				finally {
					if (fileoutputstream != null) {
					   try {
						   fileoutputstream.close();
					   } 
						catch (IOException e) {
							// do nothing
					   }
					}
				}
			}
		} catch (IOException e1) {
			Logger.logError(e1);		
		}
	}
	
	
	/**
	 * Zip a directory for a full or partial path
	 * @param resultFile
	 * @param zipDir
	 * @param pathToStartZip - entry names start at this part of each file's path
	 */
  	public void zip(String resultFile, String zipDir, String pathToStartZip, boolean displayProgress) {	   	  	      	    	
  		ZipOutputStream resultZipStream=null;
  		try
  		{
  			resultZipStream=new ZipOutputStream(new FileOutputStream(resultFile));
  			zipRecursively(resultZipStream,new File(zipDir), pathToStartZip, displayProgress);
  		}
  		catch(Exception e){
  			Logger.logError(e);
  		}
  		finally
  		{
  			if(resultZipStream!=null) try { resultZipStream.close(); } catch (IOException e) { }
  		}
   		
   	}
  	
  	/*
  	 * Helper method to zipDir Recursively
  	 */
	private  void zipRecursively(ZipOutputStream resultZipStream, File zipDir, String pathToStartZip, boolean displayProgress) {

		InputStream itemStream=null;
		try
		{  	
	      	String dirList[]=zipDir.list();

	      	for(int i=0;i<dirList.length;i++)
	      	{
	  	    	File item=new File(zipDir, dirList[i]);
		      	
	  	    	if(item.isDirectory())
	  	    	{
	  	    		zipRecursively(resultZipStream, item, pathToStartZip, displayProgress);
	  	    		continue;
	  	    	}
	  	    	
	  	    	try {
	  	    	itemStream=new FileInputStream(item);
	  	    	
	      		// The entry name is the file path from the first occurrence of pathToStartZip
	      		// onward. For example, "/tmp/build/player/a.js" with "player" gives "player/a.js".
	      		// An empty pathToStartZip gives every entry an empty name.
	      		resultZipStream.putNextEntry(new ZipEntry(pathToStartZip.equalsIgnoreCase("") ? "" : item.getPath().substring(item.getPath().indexOf(pathToStartZip), item.getPath().length())));
	  
	      		int n=0;
	      		// The shared 512-byte buffer field works across recursive calls because each file
	      		// is fully written before the next is opened. It would not work if one instance
	      		// zipped on two threads at once.
	      		while ((n = itemStream.read(buffer)) != -1) {
	      			resultZipStream.write(buffer, 0, n);
	      	    }
	      		itemStream.close();
	      		if(displayProgress){
	      			callBack.updateProgressBar();
	      		}
	  	    	} catch (Exception e) {
	  	    		Logger.logError(e);
	  	    		if(itemStream!=null) try { itemStream.close(); } catch (IOException ce) { }
	  	    	}
	  		}
			   
		}
		catch(Exception e){
			Logger.logError(e);
		}  
		finally
		{			
			try {
				if(itemStream!=null) itemStream.close();
				// This runs once per directory level when it finishes, after that level's last
				// entry.
				if(resultZipStream!=null) resultZipStream.closeEntry();
			} catch (IOException e) { }
		}
	}

	/**
	 *  Unzip only the entries whose names begin with 'client'; the preface is not used
	 *  @param inputStream
	 *  @param location - LocationsOnServer
	 **/
	public  void unzipFilesWithPreface(InputStream inputStream, LocationsOnServer location, String preface) {  
		String pathToCopyTo = location.getPlayerInstallationLocation();
		ZipInputStream zipinputstream = new ZipInputStream(inputStream);
		byte[] buf = new byte[1024*4];
		ZipEntry zipentry;
		
		File dstDir = new File(pathToCopyTo);

		dstDir.mkdirs();

		FileOutputStream fileoutputstream = null;
		try {
			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				try {
					// The preface argument is ignored. Only names starting with "client", in any
					// case, are extracted.
					if (zipentry.getName().toLowerCase().startsWith("client")) {
						String zipEntryName = zipentry.getName();					
						String unzippedLoc = pathToCopyTo + File.separator + zipEntryName;
						if (!isWithinDirectory(pathToCopyTo, unzippedLoc)) {
							Logger.logln("Skipping zip entry outside of " + pathToCopyTo + ": " + zipEntryName);
							continue;
						}
						if (zipentry.isDirectory()) {
							
							File file = new File(unzippedLoc);
							file.mkdirs();
						} else {
							File fileToBeCopied = new File(unzippedLoc);
							fileToBeCopied.getParentFile().mkdirs();  // ensure parent file path exists
							boolean isPaspPlayerZip = false;				
							if(unzippedLoc.endsWith("pasplayer.zip")){
								isPaspPlayerZip = true;
							}
							
							// pasplayer.zip is always overwritten. Any other client file is
							// written only if it does not exist yet.
							if(isPaspPlayerZip || !fileToBeCopied.exists()) {						
								// read from the zip stream and write into the regular file stream
								fileoutputstream = new FileOutputStream(unzippedLoc);
								int n;
								while ((n = zipinputstream.read(buf)) != -1) {
									fileoutputstream.write(buf, 0, n);
								}
								fileoutputstream.close();
								callBack.updateProgressBar();
							}
						}
					}
				} catch (IOException e) {
					Logger.logError(e);				
					if (fileoutputstream != null) try { fileoutputstream.close(); } catch (IOException ce) { }
				} 
			}
		} catch (IOException e1) {
			Logger.logError(e1);		
		}
		finally
		{
			try {
				
				if(zipinputstream!=null) zipinputstream.close();
				// This also closes the caller's stream.
				if(inputStream!=null) inputStream.close();
				if(fileoutputstream!=null) fileoutputstream.close();				
			}
			catch(IOException sse) {
				
			}
		}
	}
	
	
}
