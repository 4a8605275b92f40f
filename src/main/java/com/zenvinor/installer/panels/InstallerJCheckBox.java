/*
 * Installer check box whose text is trimmed, and whose equality, hash and ordering all depend on
 * that text alone, ignoring selected state and correspondingInstallerClass.
 */
package com.zenvinor.installer.panels;

import javax.swing.JCheckBox;

public class InstallerJCheckBox extends JCheckBox implements Comparable {
	private String correspondingInstallerClass;
	
	public InstallerJCheckBox(String text) {
		super(text.trim());
	}
	
	public String getCorrespondingInstallerClass() {
		return correspondingInstallerClass;
	}
	
	public void setCorrespondingInstallerClass(String clazz) {
		this.correspondingInstallerClass = clazz;
	}
	
	/**
	 * Equal text gives equal hashes, consistent with equals.
	 */
	public int hashCode() {
		return 31*getText().hashCode();
	}
	
	public boolean equals(Object o) {
		if(!(o instanceof InstallerJCheckBox)) {
			return false;
		}
		
		return ((InstallerJCheckBox)o).getText().equals(getText());
	}
	
	public int compareTo(Object o) {
		return getText().compareTo(((InstallerJCheckBox)o).getText());
	}
}
