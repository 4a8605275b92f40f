package com.zenvinor.installer.constants;

import com.zenvinor.installer.interfaces.InstallerConstants;

/**
 * This class contains the constants that are used by the installer.
 *    
 */
public class StandardConstants implements InstallerConstants 
{
  /**
   * Defaults apply until a setter replaces them, and no setter checks for null. Several values
   * match NETgConstants strings (nlsplayer, knetplayer, scp, ria), so change both sides together.
   */
  private String scmKey = "scm";
  private String businessKey = "businessplayer";
  private String nlsKey = "nlsplayer";
  private String knetKey = "knetplayer";
  private String ngPath = "ngpath";
  private String webPath = "webpath";
  private String e3Key = "e3player";
  private String classicKey = "classicplayer";
  private String simKey = "simplayer";
  /**
   * The jar and cab keys are the sim key plus a suffix: "simplayer" + "jar" and "simplayer" +
   * "cab".
   */
  private String simJarKey = "simplayerjar";
  private String simCabKey = "simplayercab";
  private String scpKey = "scp";
  private String riaKey = "ria";
  private String templatesKey = "templates";
  private String s12plwKey = "s12splw";
  /**
   * The client key is the s12plwKey default plus "client": "s12splw" + "client".
   */
  private String s12plwClientKey = "s12splwclient";
  
  /**
   * @return Returns the businessKey.
   */
  public String getBusinessKey() {
    return businessKey;
  }
  /**
   * @return Returns the nlsKey.
   */
  public String getNLSKey() {
    return nlsKey;
  }
  /**
   * @return Returns the knetKey.
   */
  public String getKNetKey() {
    return knetKey;
  }
  /**
   * @param businessKey The businessKey to set.
   */
  public void setBusinessKey(String businessKey)
  {
    this.businessKey = businessKey;
  }
  /**
   * @param nlsKey The nlsKey to set.
   */
  public void setNLSKey(String nlsKey)
  {
    this.nlsKey = nlsKey;
  }
  /**
   * @param knetKey The knetKey to set.
   */
  public void setKNetKey(String knetKey)
  {
    this.knetKey = knetKey;
  }
  /**
   * @return Returns the classicKey.
   */
  public String getClassicKey()
  {
    return classicKey;
  }
  /**
   * @param classicKey The classicKey to set.
   */
  public void setClassicKey(String classicKey)
  {
    this.classicKey = classicKey;
  }
  /**
   * @return Returns the e3Key.
   */
  public String getE3Key()
  {
    return e3Key;
  }
  /**
   * @param key The e3Key to set.
   */
  public void setE3Key(String key)
  {
    e3Key = key;
  }
  
  /**
   * The instance is created by ConstantsFactory as the "constants" bean, so a value set here
   * applies to every user of that bean.
   */
  public String getScmKey() {
    return scmKey;
  }

  public void setScmKey(String scmKey) {
    this.scmKey = scmKey;
  }

  /**
   * @return the simKey
   */
  public String getSimKey()
  {
    return simKey;
  }

  /**
   * @param simKey the simKey to set
   */
  public void setSimKey(String simKey)
  {
    this.simKey = simKey;
  }

  /**
   * @return the simCabKey
   */
  public String getSimCabKey()
  {
    return simCabKey;
  }

  /**
   * @param simCabKey the simCabKey to set
   */
  public void setSimCabKey(String simCabKey)
  {
    this.simCabKey = simCabKey;
  }

  /**
   * @return the simJarKey
   */
  public String getSimJarKey()
  {
    return simJarKey;
  }


  /**
   * @param simJarKey the simJarKey to set
   */
  public void setSimJarKey(String simJarKey)
  {
    this.simJarKey = simJarKey;
  }

/**
 * @return Returns the scpKey.
 */
public String getScpKey() {
	return scpKey;
}
/**
 * @param scpKey The scpKey to set.
 */
public void setScpKey(String scpKey) {
	this.scpKey = scpKey;
}
/**
 * @return Returns the templatesKey.
 */
public String getTemplatesKey() {
	return templatesKey;
}
/**
 * @param templatesKey The templatesKey to set.
 */
public void setTemplatesKey(String templatesKey) {
	this.templatesKey = templatesKey;
}
/**
 * @return Returns the ngPath.
 */
public String getNGPath() {
	return ngPath;
}
/**
 * @param ngPath The ngPath to set.
 */
public void setNGPath(String ngPath) {
	this.ngPath = ngPath;
}
/**
 * @return Returns the webPath.
 */
public String getWebPath() {
	return webPath;
}
/**
 * @param webPath The webPath to set.
 */
public void setWebPath(String webPath) {
	this.webPath = webPath;
}
public String getRiaKey() {
	return riaKey;
}
public void setRiaKey(String riaKey) {
	this.riaKey = riaKey;
}
/**
 * @return Returns the s12plwKey.
 */
public String getS12PLWKey() {
	return s12plwKey;
}
/**
 * @return Returns the s12plwClientKey.
 */
public String getS12plwClientKey() {
	return s12plwClientKey;
}
/**
 * @param s12plwClientKey The s12plwClientKey to set.
 */
public void setS12plwClientKey(String s12plwClientKey) {
	this.s12plwClientKey = s12plwClientKey;
}
/**
 * @param s12plwKey The s12plwKey to set.
 */
public void setS12PLWKey(String s12plwKey) {
	this.s12plwKey = s12plwKey;
}
}
