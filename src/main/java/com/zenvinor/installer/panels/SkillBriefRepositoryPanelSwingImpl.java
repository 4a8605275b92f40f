/*
 * Builds the install4j screen that asks where SkillBriefs are installed, using two explanatory
 * labels above a path field with a directory-browse button. The field starts at the install target
 * directory plus "web" and is reset to that value each time the screen is activated. On
 * deactivation the trimmed text is passed to InstallerUtilities.setSkillBriefDir and logged. In
 * unattended mode the directory comes from a context variable instead, and course-only installs
 * skip it.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class is responsible for interacting with the Skill Brief Repository installer module.
 */
public class SkillBriefRepositoryPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {
 	
	private static final String panelName = "SkillBriefRepository";
	private static final String skillBriefRepositoryTitle = "Select SkillBriefs Location";
 	private static final String skillBriefRepositorySubtitle = "Where would you like to install SkillBriefs?";
 	
 	private JTextField skillBriefDir;
	private JPanel panel;
 	
 	/**
	 * Convenience method to provide the necessary GUI instructions to the superclass.
	 */
	protected JPanel createPanel() {

		panel = new JPanel(); 
		panel.setLayout(new BorderLayout());
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// This initial value is overwritten by activated every time the screen is shown.
		skillBriefDir = new JTextField(InstallerUtilities.getTargetDir() + File.separator + "web"); 
		// A fixed preferred width keeps the field wide at the WEST of the browse row, where
		// BorderLayout would otherwise size it to its text.
		skillBriefDir.setPreferredSize(new Dimension(485,20));
		skillBriefDir.setAlignmentX(Component.LEFT_ALIGNMENT);
			
		JButton button = new JButton(InstallerUtilities.getInstallerProperties().getProperty("SkillBriefRepositoryButton"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fc = new JFileChooser(InstallerUtilities.getTargetDir());
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal=fc.showOpenDialog(Util.getParentWindow());
				if(returnVal==JFileChooser.APPROVE_OPTION){
					String retval=fc.getSelectedFile().getAbsolutePath();
					skillBriefDir.setText(retval);
				}
			}
		});
		button.setAlignmentX(Component.RIGHT_ALIGNMENT);
		
		//Create browsePanel because panel has a BorderLayout and cannot accept a textfield and button in the same direction
		JPanel browsePanel = new JPanel();
		browsePanel.setLayout(new BorderLayout());
		
		browsePanel.add(skillBriefDir,BorderLayout.WEST);
		browsePanel.add(button,BorderLayout.EAST);
		
		JLabel label = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("SkillBriefRepositoryPanelTitle"));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		label.setHorizontalAlignment(SwingConstants.LEFT);
	
		JLabel label1 = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("SkillBriefRepositoryLabel1"));
		label1.setAlignmentX(Component.LEFT_ALIGNMENT);
		label1.setHorizontalAlignment(SwingConstants.LEFT);
	
		JPanel printIt = new JPanel();
		printIt.setAlignmentX(Component.LEFT_ALIGNMENT);
		// GridLayout makes all three cells the same height, so the strut row is as tall as a label
		// row.
		printIt.setLayout(new GridLayout(3,1));
		printIt.add(label);
		printIt.add(Box.createVerticalStrut(5));
		printIt.add(label1);
		
		panel.add(printIt,BorderLayout.NORTH);
		panel.add(browsePanel,BorderLayout.SOUTH);
		
		return panel;
	}	

	/**
	 * Reads the SkillBrief directory from the installer context when running unattended.
	 */
	public boolean handleUnattended() {
		// Course-only installs skip this screen's unattended handling; returning true lets the
		// install continue.
		if (InstallerUtilities.isCourseOnlyInstall()) return true;
		
		Context installerContext = getInstallerContext();
		logHeader();

		String value = (String) installerContext.getVariable("skillbriefrepositorypanel.skillBriefDir");
		// A null or empty variable keeps the existing directory. A whitespace-only value passes
		// this check and is stored as an empty string after trimming.
		if (value != null && value.length() > 0) 
			InstallerUtilities.setSkillBriefDir(value.trim());
		
		return true;
	}
	
	/**
	 * Resets the field each time the screen is activated, so an edit made on an earlier visit is
	 * replaced by the default.
	 */
	public void activated() {
		skillBriefDir.setText(InstallerUtilities.getTargetDir() 
								+ File.separator + "web");
	}
	
	public void deactivated() {
		// The directory is saved when the screen is deactivated, not in next, and whitespace
		// around it is trimmed.
		InstallerUtilities.setSkillBriefDir(skillBriefDir.getText().trim());
		Logger.logln("The SkillBrief repository directory will be set to : " + InstallerUtilities.getSkillBriefDir());
	}
		
	/**
	 * Overrides the base default of false. The base isHidden uses this to leave out the
	 * typical-install note from its log line.
	 */
	public boolean displayedForTypicalInstall() {
		return true;
	}
	
	/**
	 * @see com.install4j.api.screens.Screen#getSubTitle()
	 */
	public String getSubTitle() {
		return skillBriefRepositorySubtitle;
	}
	
	/**
	 * @see com.install4j.api.screens.Screen#getTitle()
	 */
	public String getTitle() {
		return skillBriefRepositoryTitle;
	}
	
	public boolean isFillHorizontal() {
		return false;
	}
	
	public boolean isFillVertical() {
		return false;
	}

	/**
	 * Returns the name of this panel
	 */
	public String getPanelName() {
		return panelName;
	}

}
