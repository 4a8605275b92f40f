/*
 * Builds the installer page that asks for a proxy host and port. A heading label goes at the top,
 * a read-only word-wrapped note in the middle, and the host and port fields at the bottom. When
 * the user leaves the page, deactivated copies the raw text of both fields into InstallerUtilities
 * and logs the stored values.
 */
package com.zenvinor.installer.panels;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Proxy GUI for configuration.
 *
 */
public class ProxyConfigurationPanelSwingImpl extends
		ZenviNorInstallPanelSwingImpl {
	private static final String panelName = "ProxyConfiguration";
	private static final String proxyConfigurationPanelTitle = "Proxy Configuration";
	private JTextField proxyHost;
	private JTextField proxyPort;
	private JPanel panel;

    protected JPanel createPanel()
    {
    	panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JPanel north = new JPanel();
        JPanel south = new JPanel();
        // Five rows in one column; the two labels and two text fields fill the first four rows.
        north.setLayout(new GridLayout(5, 1));
        south.setLayout(new BorderLayout());
        south.setPreferredSize(new Dimension(500, 100));
        // Read-only, transparent and word-wrapped, using the surrounding panel's font, so the note
        // looks like label text rather than an input box.
        JTextArea text = new JTextArea(3,5);
        text.setText(InstallerUtilities.getInstallerProperties().getProperty("ProxyConfigurationTextArea"));
        text.setEditable(false);
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setFont(south.getFont());
        south.add(text,BorderLayout.SOUTH);
        panel.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ProxyConfigurationLabel")),
                BorderLayout.NORTH);
        panel.add(south,BorderLayout.CENTER);
        north.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ProxyConfigurationHostLabel")));
        north.add(proxyHost= new JTextField(22));
        north.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ProxyConfigurationPortLabel")));
        north.add(proxyPort = new JTextField(10));
        // The grid holding the fields sits in the SOUTH region, below the note in CENTER and the
        // heading in NORTH.
        panel.add(north,BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Called when user goes away from this panel. Store Proxy configuration
     * parameters, as defined by the user
     */
    public void deactivated()
    {
    	// The text is stored exactly as typed, without trimming or a numeric check on the port;
    	// empty fields are stored as empty strings.
    	InstallerUtilities.setProxyHost(proxyHost.getText());
    	Logger.logln("Proxy host will be set to: " + InstallerUtilities.getProxyHost());
    	InstallerUtilities.setProxyPort(proxyPort.getText());
    	Logger.logln("Proxy port will be set to: " + InstallerUtilities.getProxyPort());
    }

    public String getSubTitle()
    {
        // No subtitle is shown for this page.
        return null;
    }

    public String getTitle()
    {
        return proxyConfigurationPanelTitle;
    }

    public boolean isFillHorizontal()
    {
        return false;
    }

    public boolean isFillVertical()
    {
        return false;
    }

    /**
     * Get the name of this Panel.
     * @return ProxyConfiguration
     */
    public String getPanelName() {
        return panelName;
    }

}
