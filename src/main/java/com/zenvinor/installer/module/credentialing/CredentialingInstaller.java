/*
 * Installs credential XML files from a zip into a target folder without replacing newer copies.
 * install first walks the zip entries and, for each one, compares the version in the zip copy with
 * the file already in the target; entries that are not newer go on a keep list. The zip is then
 * extracted again with that list, so existing kept files stay untouched while newer and missing
 * ones are written. Last, the target folder is scanned for files that parse as credentialing XML,
 * and their names are written to credential.properties.
 */
package com.zenvinor.installer.module.credentialing;


import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

public class CredentialingInstaller {
  public static String PROPERTIES_HEADER = "#List of credential files to load into lms";
  public static String PROPERTIES_FILENAME = "credential.properties";
 
  public Vector getCredentialingFileNames(File cbtDir) {
    Vector xmlFiles = new Vector();
    File[] f = cbtDir.listFiles(
      new FilenameFilter() {
        public boolean accept(File f,String name) {
          return (name!=null)?(!name.toLowerCase().endsWith(".xml")):(false);
        }
      }
    );
 
    for (int i=0; i < f.length; ++i) {
      xmlFiles.add(f[i].getName());
    }
    return xmlFiles;
  }
 
  /**
   * Builds the properties text: the header, then each child name of path that
   * Credentialing.isCredentialing accepts, each preceded by '\n\r'. If path cannot be listed, only
   * the header is returned.
   */
  public String createProperties(String path) {
    File lmsdir = new File(path);
    String[] children = lmsdir.list();
    String buf = PROPERTIES_HEADER;

    if (children != null) {
      for (int i=0; i<children.length; i++) {
        if (Credentialing.isCredentialing(path + File.separator + children[i]))
          buf+="\n\r"+children[i];
      }
    }
    return(buf);
  }



  /**
   * Opening zipPath happens before the try, so a missing zip throws FileNotFoundException to the
   * caller; a later IOException is printed and ends the run before credential.properties is
   * written.
   */
  public void install(String tartgetPath,String zipPath) throws java.io.FileNotFoundException{
    java.util.zip.ZipInputStream fis = new java.util.zip.ZipInputStream (new java.io.FileInputStream (zipPath));
    Vector keep = new Vector();
    Vector rename = new Vector();
    java.util.zip.ZipEntry ze;

    try {
      while ((ze = fis.getNextEntry ()) != null) {
        String elemName = ze.getName();
        try{
          // older versions are kept as they are
          if (!install(tartgetPath,elemName,zipPath)){
            // A file missing from the target also lands here, since isNewerVersion returns false
            // for it, but unzip still writes it because keep only protects files that already
            // exist.
            keep.add(elemName);
          }
        }catch( java.io.FileNotFoundException ex ){ex.printStackTrace();}
      }
      // The zip is reopened from the start because the first stream has already been read to its
      // end.
      unzip(new java.io.FileInputStream(zipPath), tartgetPath,keep);
      String buf = createProperties(tartgetPath); 
      writeFile(tartgetPath + java.io.File.separatorChar + PROPERTIES_FILENAME, buf,"UTF-8");
    } catch (java.io.IOException ex) {ex.printStackTrace();
    } finally {
      try { fis.close(); } catch (java.io.IOException ex) {}
    }
  
 
  }
  
  /**
   * Compares dest/fn on disk with the entry fn inside zip; true only when the target file exists
   * and the zip's version is strictly greater, e.g. 4 in the zip against 3 on disk gives true,
   * while 3 against 3 gives false.
   */
  public boolean install(String dest,String fn,String zip) throws java.io.FileNotFoundException{
    String loaded=dest+File.separatorChar+fn;
    return new Credentialing().isNewerVersion(loaded,fn,zip);
  }


  /**
   * Extracts every entry under destinationFolder. An existing file whose name is a keep entry is
   * left untouched; a null keep keeps nothing.
   */
  public void unzip(java.io.InputStream is, String destinationFolder,Vector keep) {
    if (keep == null) keep = new Vector();
    java.util.zip.ZipInputStream zin = new java.util.zip.ZipInputStream(is);
    java.util.zip.ZipEntry ze = null;
     byte[] buf = new byte[4096];
    java.io.FileOutputStream fos=null;
    File f = new File(destinationFolder);
    f.mkdirs();
    String zName = "";
    int chunk;
    try {
      while ((ze = zin.getNextEntry()) != null) {
        try {
          zName = ze.getName();
          String fileName = destinationFolder + File.separator +zName;
          // Entries whose canonical path falls outside destinationFolder are skipped without any
          // message.
          if (!isInsideFolder(new File(destinationFolder + File.separator), new File(fileName))) {
            continue;
          }
          if (ze.isDirectory()) {
            File dir = new File (fileName);
            dir.mkdirs();
          }else{
            f = new File(fileName);
            f.getParentFile().mkdirs();
  
            // A file is written if it does not exist yet or its raw entry name is not on keep;
            // these are the same entry-name strings that install collects.
            if ((!f.exists()) || !keep.contains(zName)){
              fos = new java.io.FileOutputStream (fileName);
              
              while ((chunk = zin.read(buf)) != -1) {
                  fos.write(buf, 0, chunk);
              }
              fos.close();
            }
          }
        } catch (java.io.IOException e) {
          // An IOException on one entry closes its output stream, and extraction moves on to the
          // next entry.
          try { if (fos != null) fos.close(); } catch (java.io.IOException ce) {}
        }
      }
    } catch (java.io.IOException e) {
    } finally {
      try {
        if (zin != null) zin.close();
        if (fos != null) fos.close();
      }catch(java.io.IOException e) {}
    }
  }
 
  /**
   * Compares canonical paths; the separator added to the base keeps '/t/ab' from counting as
   * inside '/t/a', while '/t/a' itself and '/t/a/x' pass.
   */
  private static boolean isInsideFolder(File base, File target) throws java.io.IOException {
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return targetPath.equals(basePath) || targetPath.startsWith(prefix);
  }

  /**
   * Encodes s with the named charset and writes it to fn, replacing any earlier content of that
   * file.
   */
  public static void writeFile(String fn, String s,String sourceEncoding)
    throws java.io.FileNotFoundException,java.io.IOException{
    String encoding = sourceEncoding;
    java.io.FileOutputStream fos = new java.io.FileOutputStream(fn);
    java.io.Writer w=new java.io.OutputStreamWriter(fos,encoding);
    try {
      w.write(s);
      w.flush();
    } finally {
      try {
        if (fos!=null) fos.close();
        if (w!=null) w.close();
      }catch ( java.io.IOException e) { }
    }
  }
}
