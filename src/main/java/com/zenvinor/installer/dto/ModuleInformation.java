/*
 * Process-wide singleton that records which modules, and which locale entries, should be
 * installed. It is created on the first getInstance call, and the same instance is returned
 * afterwards. The locale table is a static field: the constructor creates it once, and the setter
 * replaces it for every user.
 */
package com.zenvinor.installer.dto;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

public class ModuleInformation {

	private static ModuleInformation moduleInfo;

	/**
	 * The case-insensitive TreeSet treats "Core" and "core" as one module and iterates in
	 * case-insensitive sorted order. Adding null throws NullPointerException from the comparator.
	 */
	private Set modulesToInstall = new TreeSet( String.CASE_INSENSITIVE_ORDER );
	
	protected static Hashtable moduleLocalesToInstall;
	
	private ModuleInformation() { 
		moduleLocalesToInstall = new Hashtable();
	}
	
	public static ModuleInformation getInstance() {
		if( null == moduleInfo )
			moduleInfo = new ModuleInformation();
		return moduleInfo;
	}
	
	/**
	 * Returns the set itself, so callers' changes alter the singleton's state.
	 */
	public Set getModulesToInstall() {
		return modulesToInstall;
	}

	public void addModule( String module ) {
		modulesToInstall.add( module );
	}

	public void clearModules() {
		modulesToInstall.clear();
	}
    
    public Hashtable getModuleLocalesToInstall() {
        return moduleLocalesToInstall;
    }


    public void setModuleLocalesToInstall(Hashtable toInstall) {
        moduleLocalesToInstall = toInstall;
    }


    /**
     * Hashtable rejects a null key or value with NullPointerException. A repeated key replaces the
     * earlier value.
     */
    public void addLocaleModule(String key, String value) {
		moduleLocalesToInstall.put( key, value );
	}
	
}
