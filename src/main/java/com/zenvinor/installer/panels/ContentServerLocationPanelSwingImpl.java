/*
 * Gathers the content server URL, a relative-URL choice and an alternate KC content XML path, then
 * stores them through InstallerUtilities. In interactive runs the values come from widgets built
 * by createPanel and read in next(). In unattended runs handleUnattended reads them from installer
 * context variables instead. Both paths end in setParameters, so either way the same shared
 * settings and the "GenerateRelativeSiteUrl" installer property are written. next() reads fields
 * that createPanel assigns, so it depends on the panel having been built first.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.Context;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ContentServerLocationPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {
    private static final String panelName = "ContentServerLocation";

    private static final String contentServerLocationTitle = "Content Server Location";
    private static final String contentServerLocationSubtitle = "What is the URL for the content server?";

    private JTextField contentServerLocation;

    private JCheckBox generateRelativeUrl;

    private JTextField altKCContentXML;

    private JLabel altKCContentLabel;
    
    private JPanel panel;


    public ContentServerLocationPanelSwingImpl() {
        super();
    }

    // The panel is only displayed when a module needing the content server URL is installed
    @Override
    public boolean isHidden() {
        Logger.logln();
        // Builds the log label from the display title, giving "Content Server LocationPanel"
        // rather than the panelName constant.
        String panelLabel = getTitle() + "Panel";

        // In unattended mode the panel is never hidden
        if (getInstallerContext().isUnattended()) {
            return false;
        }

        Set moduleList = ModuleInformation.getInstance().getModulesToInstall();

        // The panel shows if SCMSupport or ListContent is selected, if ProcessCourse is selected
        // with AICC generation enabled, or if ScormGeneration is selected with SCORM generation
        // enabled. For example, with only ProcessCourse selected and AICC generation off, every
        // condition fails and the method returns true, so the panel is hidden.
        if (moduleList.contains("SCMSupport") || moduleList.contains("ListContent") ||
                (moduleList.contains("ProcessCourse") && InstallerUtilities.isEnableAiccFileGeneration()) ||
                (moduleList.contains("ScormGeneration") && InstallerUtilities.isEnableScormFileGeneration())) {
            Logger.logln(panelLabel + " will be displayed for user entry");
            Logger.logln();
            return false;
        } else {
            Logger.logln(panelLabel + " will NOT be displayed for user entry");
            Logger.logln();
            return true;
        }
    }

    public boolean handleUnattended () {

        // A course-only install returns at once, so no content server settings are read or written
        // here.
        if (InstallerUtilities.isCourseOnlyInstall()) {
            return true;
        }

        Context context = getInstallerContext();
        logHeader();
        // The same three values that next() takes from the widgets are read here from installer
        // variables with the contentserverlocationpanel prefix.
        String contentServerURL = (String) context.getVariable("contentserverlocationpanel.contentServer");
        Boolean utilizeRelativeUrl = context.getBooleanVariable("contentserverlocationpanel.generateRelativeUrl");
        String altKCContentXMLFile = (String) context.getVariable("contentserverlocationpanel.altKCContentXML");
        setParameters(contentServerURL, utilizeRelativeUrl, altKCContentXMLFile);
        return true;
    }

    @Override
    protected JPanel createPanel() {

        // Setup initial panel
        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // Content server location panel
        JPanel coursePanel = new JPanel();
        coursePanel.setLayout(new BorderLayout());

        // All visible wording and the default URL come from installer properties keys, so changing
        // text needs no code change.
        JTextArea textAreaTop = new JTextArea(InstallerUtilities.getInstallerProperties()
            .getProperty("ContentServerLocationPanelTitle"));

        // The text areas are made read-only, word-wrapped and transparent so they look like
        // wrapped labels in the panel's own font.
        textAreaTop.setFont(new Font(panel.getFont().getFamily(), Font.PLAIN, panel.getFont().getSize()));
        textAreaTop.setEditable(false);
        textAreaTop.setLineWrap(true);
        textAreaTop.setWrapStyleWord(true);
        textAreaTop.setOpaque(false);

        JTextArea textAreaLabel = new JTextArea(InstallerUtilities.getInstallerProperties()
            .getProperty("ContentServerLocationLabel1"));

        textAreaLabel.setFont(new Font(panel.getFont().getFamily(), Font.PLAIN, panel.getFont().getSize()));
        textAreaLabel.setEditable(false);
        textAreaLabel.setLineWrap(true);
        textAreaLabel.setWrapStyleWord(true);
        textAreaLabel.setOpaque(false);

        contentServerLocation = new JTextField(InstallerUtilities.getInstallerProperties()
            .getProperty("ContentServerLocationDefaultText"));

        coursePanel.add(textAreaTop, BorderLayout.NORTH);

        coursePanel.add(textAreaLabel, BorderLayout.CENTER);

        coursePanel.add(contentServerLocation, BorderLayout.SOUTH);
        
        // Checkbox and text panel
        JPanel settingsPanel = new JPanel();
        // The four grid rows hold the checkbox, the alternate XML label, its text field, and a
        // 10-pixel-high spacer.
        settingsPanel.setLayout( new GridLayout(4,1));                        
        settingsPanel.add(generateRelativeUrl = new JCheckBox(InstallerUtilities.getInstallerProperties()
           	.getProperty("RelativeUrlLabel")));
        
        settingsPanel.add(altKCContentLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("AltKCXMLLabel")));
        settingsPanel.add(altKCContentXML = new JTextField());
        settingsPanel.add(Box.createRigidArea( new Dimension(0,10)));

        panel.add(coursePanel, BorderLayout.NORTH);
        panel.add(settingsPanel, BorderLayout.SOUTH);
        // This runs after the checkbox, label and field are assigned, because enableWidgets
        // dereferences all three.
        enableWidgets();
        return panel;
    }

    protected void enableWidgets()
    {
    	// Hidden widgets are still read by next(), so an alternate player install passes their
    	// untouched values: an unchecked box (false) and an empty path.
    	if (InstallerUtilities.isAlternatePlayerInstall())
    	{
    		generateRelativeUrl.setVisible(false);
    		altKCContentXML.setVisible(false);
    		altKCContentLabel.setVisible(false);
    	}
    	
    }
    
    public boolean next() {

        // next() always returns true, so the URL text is passed on as typed, without any check.
        setParameters(contentServerLocation.getText(), generateRelativeUrl.isSelected(), altKCContentXML.getText());

        return true;
    }


    private void setParameters(String contentServerURL, boolean utilizeRelativeUrl, String altKCContentXMLFile)  {

        InstallerUtilities.setTopLevelURLForContentServerLocation(contentServerURL);

        InstallerUtilities.setRelativeUrlForScormMetadata(utilizeRelativeUrl);
        // The flag is stored as the string "true" or "false" in the installer properties,
        // alongside the typed setting above.
        String relativeUrl = Boolean.toString(utilizeRelativeUrl);
        InstallerUtilities.getInstallerProperties().setProperty("GenerateRelativeSiteUrl", relativeUrl);

        InstallerUtilities.setAltKCContentXML(altKCContentXMLFile);

        // The log reads the values back through the getters, showing what InstallerUtilities
        // actually holds.
        Logger.logln("URL to content in SSO files will be: " + InstallerUtilities.getTopLevelURLForContentServerLocation());
        Logger.logln((InstallerUtilities.isRelativeUrlForScormMetadata() ? "Relative" : "Absolute") +
            " URL's will be generated for SCORM metadata if requested");
    }


    public String getSubTitle() {
        return contentServerLocationSubtitle;
    }


    public String getTitle() {
        return contentServerLocationTitle;
    }


    public boolean isFillHorizontal() {
        return true;
    }


    public boolean isFillVertical() {
        return true;
    }


    /**
     * Returns the "ContentServerLocation" constant, which is separate from the title text used in
     * isHidden's log label.
     */
    @Override
    public String getPanelName() {
        return panelName;
    }

}
