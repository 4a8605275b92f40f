/*
 * Contract for an object that holds a set of string keys and two paths, each read and written
 * through its own getter and setter pair. Implementations hold the values and decide where they
 * come from.
 */
package com.zenvinor.installer.interfaces;

public interface InstallerConstants {
   /**
    * Interface fields are implicitly static and final, so this value cannot be reassigned even
    * though final is not written.
    */
   public static String CONSTANTS = "constants";

   public String getBusinessKey();
   public String getKNetKey();
   public void setKNetKey(String k);
   public String getNLSKey();
   public void setNLSKey(String n);
   public void setBusinessKey(String b);
   public String getClassicKey();
   public void setClassicKey(String c);
   public String getE3Key();
   public void setE3Key(String e);

   public String getScmKey();
   public void setScmKey(String s);
   public String getSimKey();
   public void setSimKey(String s);
   public String getSimCabKey();
   public void setSimCabKey(String s);
   public String getSimJarKey();
   public void setSimJarKey(String s);

  public String getScpKey();
  public void setScpKey(String s);

   public String getTemplatesKey();
   public void setTemplatesKey(String t);

   public void setNGPath(String s);
   public String getNGPath();
   public void setWebPath(String s);
   public String getWebPath();

  public String getRiaKey();
  public void setRiaKey(String r);
  
  public String getS12PLWKey();  
  public void setS12PLWKey(String s);   
  
  public String getS12plwClientKey();  
  public void setS12plwClientKey(String s);   
  
}
