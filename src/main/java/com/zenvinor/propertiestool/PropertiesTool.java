/*
 * Builds a fixed-size Swing window for editing several player configuration files, one per tab,
 * through the shared PropertiesLoader singleton and the static PTProperties settings. The
 * constructor first reads the command-line arguments, which choose the starting language and
 * working directory and load the files. It then builds the widgets, so the loader's current
 * language is already set when the label reads it. Each of the seven panels keeps a changed flag
 * and a restored flag. The tab listener, save, cancel and the restore menus read and set these
 * flags to decide when Save, Cancel and the propagate action are enabled. Language and view
 * changes go through promptForSave and then reload every panel through reLoadProperties, and
 * closing the window goes through exit.
 */
package com.zenvinor.propertiestool;

import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.propertiestool.util.PTProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main frame of the tool. It holds one panel per file, the shared Save and Cancel buttons and the
 * menus, and routes every save, cancel and restore through PropertiesLoader.
 */
public class PropertiesTool extends JFrame  {

    // dimensions for the properties tool application
    public final int APPLICATION_WIDTH = 400;
    public final int APPLICATION_HEIGHT = 615;
    
    // usage statement
    public final String USAGE = "Usage: com.zenvinor.propertiestool.PropertiesTool [language=<Language to start with if exists>]";

    // panels which create the text areas of the tabbed panels
    public PlayerPanel playerPanel;
    public SimPlayerPanel simPlayerPanel;
    public RiaPlayerPanel riaPlayerPanel;
    public SCMPlayerPanel scmPlayerPanel;
    public SCMI18NPlayerPanel scmI18NPlayerPanel;
    public KNetPlayerPanel knetPlayerPanel;    
    /**
     * All seven panels are created once in createWidgets; promptForSave, save, cancel and the
     * restore methods use them directly, so none of these may run before createWidgets has built
     * them.
     */
    public NLSPlayerPanel nlsPlayerPanel;
    
    // the tabbed pane which holds the panels
    public JTabbedPane tabbedPane;

    public static int n = 0;

    /**
     * Kept as one object: populateLanguageMenu creates it on the first call, and on later calls
     * empties and refills it, so the menu bar keeps the same menu.
     */
    private JMenu languageMenu;
    private JMenuItem defaults;
    private JMenuItem previous;
    /**
     * Recreated by every populateLanguageMenu call and not placed in a menu there; its enabled
     * flag is what the propagate row of the language list checks before acting.
     */
    private JMenuItem propagateChanges;
    private JMenuItem help;
    private JPanel contentPanel;
    private JLabel languageLabel;
    private JButton saveButton;
    private JButton cancelButton;
    
    /**
     * Created on the first use of the View item and reused afterwards, so the XML path it was
     * built with stays fixed from then on.
     */
    private AvailableVersionsDialog viewDialog = null;
    
    /**
     * Order matters: arguments are handled before createWidgets, so the language is set in the
     * loader before the label and the panels are built.
     */
    public PropertiesTool(String[] args) {
        super("PropertiesTool");
        setSize(APPLICATION_WIDTH, APPLICATION_HEIGHT);
        // The frame is shown before its widgets exist; main makes it visible again after setting
        // the close operation.
        setVisible(true);

        // Every window close goes through exit(0), which first asks about unsaved changes.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                exit(0);
            }
        });

        handleArguments(args);

        createWidgets();        
    }
    
    /**
     * Each argument is split on '=' into alternating name and value tokens. For example,
     * language=French gives the name language and the value French, and installDir=somePath sets
     * PTProperties.workingDirectory. Names are matched without regard to case, and unknown names
     * that have a value are ignored.
     */
    private void handleArguments(String[] args) {

        // Stays true unless a valid language argument has already loaded the tabs; only then is
        // loading the default settings afterwards skipped.
        boolean bSetLang = true;
        for(int x=0; x < args.length; ++x){
            StringTokenizer st = new StringTokenizer(args[x], "=");

            while(st.hasMoreTokens()){
                String arg = st.nextToken().toString().trim();
                // A token equal to runningLocally in any case, or containing it with exact case,
                // turns on local mode and consumes no value, so the next token is read as a new
                // name.
                if (arg.equalsIgnoreCase("runningLocally") || arg.indexOf("runningLocally") != -1) {
                    PTProperties.runningLocally = true;
                    continue;
                }
                // A name with no value after it prints the usage and calls exit(1). In local mode
                // that ends the JVM; otherwise it only hides the frame, and the break then leaves
                // this argument's token loop.
                if (!st.hasMoreTokens()) {
                    System.out.println(USAGE);
                    exit(1);
                    break;
                }
                String val = st.nextToken().toString().trim();

                if (arg.equalsIgnoreCase("language")){
                    // A language that is not in PTProperties' language list is only logged, and
                    // the default settings stay pending.
                    if (PTProperties.getProps().languages.contains(val)){
                        bSetLang = false;
                        setAllTabsWith(val);
                    }
                    else Logger.logln(val + " is not a valid language to load");
                }
                
                if (arg.equalsIgnoreCase("installDir"))
                    PTProperties.workingDirectory = val;
            }
        }
        // Without a valid language argument, the tool starts on PTProperties.defaultSettings.
        if (bSetLang){
            int langIndex = 0;
            setAllTabsWith(PTProperties.defaultSettings);
        }
    }

    /**
     * Loads every file for lang into PropertiesLoader and makes lang the current language, but
     * only when lang is in the language list. The Player and SCM/Player files share the name
     * PagePlayer.properties and are told apart only by the type constant. Each of those two is
     * loaded only when lang has an entry in its matching locale map.
     */
    public void setAllTabsWith(String lang){
        if (PTProperties.getProps().languages.contains(lang)){
            PropertiesLoader.getInstance().setCurrentLanguage(lang);
            if (PTProperties.getProps().scpContentLocalePrefixAndName.containsKey(lang))
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.PLAYER, "PagePlayer.properties");
            PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.KNetPLAYER, "clientproperties.txt");
            PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.NLSPLAYER, "sbplayer.cfg");
            PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SIMPLAYER, "SimPagePlayer.properties");
            PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.RIAPLAYER, "RiaPlayer.properties");
            if (PTProperties.getProps().scpClientLocalePrefixAndName.containsKey(lang))
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SCMPLAYER, "PagePlayer.properties");
            PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SCMI18NPLAYER, "OCM.ini");
        }
        // For the default settings, the KNet and NLS files are loaded again, each only when its
        // module is in the install list. This block runs even when defaultSettings is not in the
        // language list, and only the KNet branch sets the current language before loading.
        if (lang.equals(PTProperties.defaultSettings)) {
            if (ModuleInformation.getInstance().getModulesToInstall().contains("KNetPlayer")) {
                PropertiesLoader.getInstance().setCurrentLanguage(PTProperties.defaultSettings);
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.KNetPLAYER, "clientproperties.txt");
            }
            if (ModuleInformation.getInstance().getModulesToInstall().contains("NLSPlayer")) {
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.NLSPLAYER, "sbplayer.cfg");
            }
        }
    }

    /**
     * Builds the frame from the command-line arguments and fixes its size.
     */
    public static void main(String args[]) {
        PropertiesTool propertiesTool = new PropertiesTool(args);
        propertiesTool.setResizable(false);
        // Closing is left entirely to the window listener, so the frame stays open when the user
        // cancels the save prompt.
        propertiesTool.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        propertiesTool.setVisible(true);
    }

    /**
     * Drives the shared Save button for callers outside this method; it must not be called before
     * createWidgets has built the button.
     */
    public void enableSaveButton(boolean state) {
        saveButton.setEnabled(state);
    }

    public boolean isSaveButtonEnabled() {
        return saveButton.isEnabled();
    }
    
    /**
     * Counterpart of enableSaveButton for the shared Cancel button, with the same precondition.
     */
    public void enableCancelButton(boolean state) {
        cancelButton.setEnabled(state);
    }

    public boolean isCancelButtonEnabled() {
        return cancelButton.isEnabled();
    }
    
    /**
     * Forces the requested state to false when the current language is US English or the default
     * settings and the selected tab is a Player, SCM/Player, SimPlayer, RiaPlayer, KNetPlayer or
     * NLSPlayer panel. Before the tab pane exists, only US English forces false. For example, a
     * KNetPlayer tab under the default settings always disables propagate, whatever the caller
     * asked.
     */
    public void enablePropagateChanges(boolean state) {
        String locale = PropertiesLoader.getInstance().getCurrentLanguage();
        // A null current language leaves the requested state unchanged in both checks.
        if (tabbedPane != null && locale != null
                && (locale.equalsIgnoreCase("US English") || locale.equalsIgnoreCase(PTProperties.defaultSettings))) {
            Component selectedPanel = tabbedPane.getSelectedComponent();
            if ((selectedPanel instanceof PlayerPanel) || (selectedPanel instanceof SCMPlayerPanel)
                    || (selectedPanel instanceof SimPlayerPanel) || (selectedPanel instanceof RiaPlayerPanel)
                    || (selectedPanel instanceof KNetPlayerPanel) || (selectedPanel instanceof NLSPlayerPanel))
                state = false;
        } else if (tabbedPane == null && locale != null && locale.equalsIgnoreCase("US English")) state = false;
        propagateChanges.setEnabled(state);
    }
    
    /**
     * Create all of the widgets and add them to the main content panel.
     */
    private void createWidgets() {
        contentPanel = new JPanel();
        JMenuBar bar = new JMenuBar();
        getContentPane().add(contentPanel);
        setJMenuBar(bar);
        
        // Every visible text comes from a PTProperties key, so the menu, tab and button labels
        // follow the loaded property set.
        JMenu fileMenu = new JMenu(PTProperties.getProps().getProperty("FileMenuText"));
        fileMenu.setMnemonic(KeyEvent.VK_F);
        JMenuItem viewItem = new JMenuItem(PTProperties.getProps().getProperty("ViewMenuText"));
        viewItem.setMnemonic(118);
        viewItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showView();
            }
        });
        // The View item, which switches player views, is usable only in local mode.
        if (!PTProperties.runningLocally) 
            viewItem.setEnabled(false);
        JMenuItem exitItem = new JMenuItem(PTProperties.getProps().getProperty("ExitMenuText"));
        exitItem.setMnemonic(120);
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit(0);
            }
        });
        fileMenu.add(viewItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);
        
        JMenu restoreMenu = new JMenu(PTProperties.getProps().getProperty("RestoreMenuText"));
        restoreMenu.setMnemonic(KeyEvent.VK_R);
        defaults = new JMenuItem(PTProperties.getProps().getProperty("DefaultsMenuText"));
        defaults.setMnemonic(KeyEvent.VK_D);
        defaults.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreDefaults();
            }
        });
        previous = new JMenuItem(PTProperties.getProps().getProperty("PreviousMenuText"));
        previous.setMnemonic(KeyEvent.VK_P);
        previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restorePrevious();
            }
        });
        restoreMenu.add(defaults);
        restoreMenu.add(previous);
                
        // Built before the menu bar is filled, so languageMenu is not null when it is added. On
        // this first call tabbedPane is still null, a case enablePropagateChanges allows for.
        populateLanguageMenu();

        JMenu helpMenu = new JMenu(PTProperties.getProps().getProperty("HelpMenuText"));
        helpMenu.setMnemonic(KeyEvent.VK_H);
        help = new JMenuItem(PTProperties.getProps().getProperty("HelpMenuText"));
        help.setMnemonic(KeyEvent.VK_E);
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });
        helpMenu.add(help);
        
        // Default and Previous are enabled only when PropertiesLoader finds merge files or backup
        // files.
        enableDefaultMenuItem();
        enablePreviousMenuItem();
        
        bar.add(fileMenu);
        bar.add(restoreMenu);
        bar.add(languageMenu);        
        bar.add(helpMenu);
        
        languageLabel = new JLabel();
        // When the loader reports an empty current language, the label falls back to the default
        // settings name, and setEnableMenuItems(false) disables propagate and Help.
        if (PropertiesLoader.getInstance().getCurrentLanguage().equals(""))
        {
            setLanguageLabel(PTProperties.defaultSettings);
            setEnableMenuItems(false);
        }
        else
            setLanguageLabel(PropertiesLoader.getInstance().getCurrentLanguage());
        JPanel labelPanel = new JPanel();
        labelPanel.add(languageLabel, BorderLayout.CENTER);
                
        tabbedPane = new JTabbedPane();
        // Minimum, maximum and preferred sizes are all fixed at 380 by 510 pixels (width minus 20,
        // height minus 105), so the layout cannot stretch or shrink the tab pane.
        tabbedPane.setMinimumSize(new Dimension(APPLICATION_WIDTH-20,APPLICATION_HEIGHT-105));
        tabbedPane.setMaximumSize(new Dimension(APPLICATION_WIDTH-20,APPLICATION_HEIGHT-105));
        tabbedPane.setPreferredSize(new Dimension(APPLICATION_WIDTH-20,APPLICATION_HEIGHT-105));        
        
        // tabbed pane to house all the panels
        playerPanel = new PlayerPanel(this);
        // Each panel is 378 by 508 pixels, two smaller than the tab pane in each direction; the
        // same sizing is repeated for every panel below.
        playerPanel.setMinimumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        playerPanel.setMaximumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        playerPanel.setPreferredSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));

        // Tab order is Player, KNetPlayer, NLSPlayer, SimPlayer, RiaPlayer, SCM/Player,
        // SCM/OCM.ini. Save and cancel find the selected panel by its type, not by its tab index.
        tabbedPane.addTab(PTProperties.getProps().getProperty("PlayerTabText"), playerPanel);
        
        knetPlayerPanel = new KNetPlayerPanel(this);
        knetPlayerPanel.setMinimumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        knetPlayerPanel.setMaximumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        knetPlayerPanel.setPreferredSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));

        tabbedPane.addTab(PTProperties.getProps().getProperty("KNetPlayerTabText"), knetPlayerPanel);
        
        nlsPlayerPanel = new NLSPlayerPanel(this);
        nlsPlayerPanel.setMinimumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        nlsPlayerPanel.setMaximumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        nlsPlayerPanel.setPreferredSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));

        tabbedPane.addTab(PTProperties.getProps().getProperty("NLSPlayerTabText"), nlsPlayerPanel);
        
        simPlayerPanel = new SimPlayerPanel(this);
        simPlayerPanel.setMinimumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        simPlayerPanel.setMaximumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        simPlayerPanel.setPreferredSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));

        tabbedPane.addTab(PTProperties.getProps().getProperty("SimPlayerTabText"), simPlayerPanel);
        
        riaPlayerPanel = new RiaPlayerPanel(this);
        riaPlayerPanel.setMinimumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        riaPlayerPanel.setMaximumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        riaPlayerPanel.setPreferredSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));

        tabbedPane.addTab(PTProperties.getProps().getProperty("RiaPlayerTabText"), riaPlayerPanel);
        
        scmPlayerPanel = new SCMPlayerPanel(this);
        scmPlayerPanel.setMinimumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        scmPlayerPanel.setMaximumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        scmPlayerPanel.setPreferredSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        
        tabbedPane.addTab(PTProperties.getProps().getProperty("SCMPlayerTabText"), scmPlayerPanel);    
        
        scmI18NPlayerPanel = new SCMI18NPlayerPanel(this);
        scmI18NPlayerPanel.setMinimumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        scmI18NPlayerPanel.setMaximumSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));
        scmI18NPlayerPanel.setPreferredSize(new Dimension(APPLICATION_WIDTH-22,APPLICATION_HEIGHT-107));

        tabbedPane.addTab(PTProperties.getProps().getProperty("SCMI18NPlayerTabText"), scmI18NPlayerPanel);    
        
        // Added after all tabs, so the automatic selection of the first tab does not reach it
        // while saveButton and cancelButton are still null. On each tab switch it sets the buttons
        // from the selected panel. Disabled text turns everything off. A changed panel enables
        // Save and Cancel, and a restored but unchanged panel enables only Save; otherwise both
        // are off. Changed is checked before restored, so a freshly restored panel, which has both
        // flags set, shows Cancel enabled.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Component selectedPanel = tabbedPane.getSelectedComponent();
                if (selectedPanel instanceof PlayerPanel) {
                    if (!playerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        // Propagate is requested off only for disabled text; the other branches
                        // request it on, and enablePropagateChanges may still turn it off for the
                        // current language.
                        enablePropagateChanges(false);
                    } else if (playerPanel.hasPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    } else if ((playerPanel.hasPlayerPanelRestored())) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    } else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    }
                }
                else if (selectedPanel instanceof KNetPlayerPanel) {
                    if (!knetPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (knetPlayerPanel.hasKNetPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (knetPlayerPanel.hasKNetPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    } 
                }
                else if (selectedPanel instanceof NLSPlayerPanel) {
                    if (!nlsPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (nlsPlayerPanel.hasNLSPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (nlsPlayerPanel.hasNLSPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    } 
                }
                else if (selectedPanel instanceof SimPlayerPanel) {
                    if (!simPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (simPlayerPanel.hasSimPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (simPlayerPanel.hasSimPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    } 
                }
                else if (selectedPanel instanceof RiaPlayerPanel) {
                    if (!riaPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (riaPlayerPanel.hasRiaPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (riaPlayerPanel.hasRiaPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    } 
                }
                else if (selectedPanel instanceof SCMPlayerPanel) {
                    if (!scmPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (scmPlayerPanel.hasSCMPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (scmPlayerPanel.hasSCMPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    } 
                }
                else if (selectedPanel instanceof SCMI18NPlayerPanel) {
                    if (!scmI18NPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (scmI18NPlayerPanel.hasSCMI18NPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (scmI18NPlayerPanel.hasSCMI18NPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    } 
                }
                else if (selectedPanel instanceof KNetPlayerPanel) {
                    if (!knetPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (knetPlayerPanel.hasKNetPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (knetPlayerPanel.hasKNetPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    }
                }
                else if (selectedPanel instanceof NLSPlayerPanel) {
                    if (!nlsPlayerPanel.isTextEnabled()) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(false);
                    } else if (nlsPlayerPanel.hasNLSPlayerPanelChanged()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        enablePropagateChanges(true);
                    }else if (nlsPlayerPanel.hasNLSPlayerPanelRestored()) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);                        
                    }else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        enablePropagateChanges(true);
                    }
                }
            }
        });
        
        JPanel buttonPanel = new JPanel();
        // Both buttons start disabled; the tab listener, the restore methods and enableSaveButton
        // or enableCancelButton turn them on.
        saveButton = new JButton(PTProperties.getProps().getProperty("SaveButtonText"));
        saveButton.setMnemonic(KeyEvent.VK_S);
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Writes only the selected tab, without propagation.
                save(false, false);
            }
        });
        cancelButton = new JButton(PTProperties.getProps().getProperty("CancelButtonText"));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.setEnabled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        
        // Language label on top, tabs in the center, buttons at the bottom.
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(labelPanel, BorderLayout.NORTH);
        contentPanel.add(tabbedPane, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    // sets all the panels with the proper property objects do to a language change
    public void reLoadProperties(String lang) {

        // set the tabs with the proper property Files
        setAllTabsWith(lang);

        // update the text in the JLabel
        setLanguageLabel(lang);

        // Reload the player Panel
        playerPanel.setText(PropertiesLoader.getInstance().getPlayerProperties());
        // Restored flags are cleared so the tab listener no longer treats a restore as pending.
        // Changed flags are left as they are; the callers in this class run promptForSave before
        // switching.
        playerPanel.setPlayerPanelRestored(false);

        // Reload the KNetPlayer Panel
        knetPlayerPanel.setText(PropertiesLoader.getInstance().getKNetPlayerProperties());
        knetPlayerPanel.setKNetPlayerPanelRestored(false);
        
        //Reload the NLSPlayer Panel
        nlsPlayerPanel.setText(PropertiesLoader.getInstance().getNLSPlayerProperties());
        nlsPlayerPanel.setNLSPlayerPanelRestored(false);
        
        // Reload the SimPlayer Panel
        simPlayerPanel.setText(PropertiesLoader.getInstance().getSimPlayerProperties());
        simPlayerPanel.setSimPlayerPanelRestored(false);
        
        // Reload the RiaPlayer Panel
        riaPlayerPanel.setText(PropertiesLoader.getInstance().getRiaPlayerProperties());
        riaPlayerPanel.setRiaPlayerPanelRestored(false);
        
        // Reload the SCM/player Panel
        scmPlayerPanel.setText(PropertiesLoader.getInstance().getSCMPlayerProperties());
        scmPlayerPanel.setSCMPlayerPanelRestored(false);

        // Reload the SCM/OCM.ini Panel
        scmI18NPlayerPanel.setText(PropertiesLoader.getInstance().getSCMI18NPlayerProperties());
        scmI18NPlayerPanel.setSCMI18NPlayerPanelRestored(false);
        
        // Enable the menu item as the language is changed 
        setEnableMenuItems(true);
    }

    /**
     * Exit the properties tool.
     */
    private void exit(int exitValue) {
        // A positive value comes from the argument-error path in handleArguments, which runs
        // before the panels exist, so this path skips promptForSave, which reads them.
        if (exitValue > 0){
            if (!PTProperties.runningLocally) {
                // Outside local mode the JVM keeps running: the waitForPropertiesTool system
                // property is set to false and the frame is only hidden.
                System.getProperties().put("waitForPropertiesTool", "false");
                setVisible(false);                
            } else
                System.exit(exitValue);
        }else{
            // For a normal close, choosing Cancel in the save prompt leaves the frame open and
            // does nothing else.
            if (promptForSave()) {
                if (!PTProperties.runningLocally) {
                    System.getProperties().put("waitForPropertiesTool", "false");        
                    setVisible(false);                    
                } else
                    System.exit(exitValue);
            }         
        }
    }

    /**
     * Pop up a prompt for the user to save changes they may have made to any of the properties files.
     * @return true if either they made no changes or saved them or did not care to save.
     */
    public boolean promptForSave() {
        // Stays empty when no panel reports a change; then no dialog is shown and the method
        // returns true.
        String message = "";
        if (playerPanel.hasPlayerPanelChanged() || scmPlayerPanel.hasSCMPlayerPanelChanged()
                || simPlayerPanel.hasSimPlayerPanelChanged() || scmI18NPlayerPanel.hasSCMI18NPlayerPanelChanged()
                || knetPlayerPanel.hasKNetPlayerPanelChanged() || nlsPlayerPanel.hasNLSPlayerPanelChanged()
                || riaPlayerPanel.hasRiaPlayerPanelChanged()) {
            // The dialog lists each changed file on its own line under the ExitPromptText heading,
            // for example '- Player' and '- KNetPlayer' when those two were edited.
            message = PTProperties.getProps().getProperty("ExitPromptText") + "\n\n";
            if (playerPanel.hasPlayerPanelChanged())
                message += "- Player\n";
            if (simPlayerPanel.hasSimPlayerPanelChanged())
                message += "- SimPlayer\n";
            if (riaPlayerPanel.hasRiaPlayerPanelChanged())
                message += "- RiaPlayer\n";
            if (scmPlayerPanel.hasSCMPlayerPanelChanged())
                message += "- SCM/Player\n";
            if (scmI18NPlayerPanel.hasSCMI18NPlayerPanelChanged())
                message += "- SCM/OCM.ini\n";
            if (knetPlayerPanel.hasKNetPlayerPanelChanged())
                message += "- KNetPlayer\n";
            if (nlsPlayerPanel.hasNLSPlayerPanelChanged())
                message += "- NLSPlayer\n";
            message += "\n";
            // Yes saves the selected tab and every changed tab. No returns true without saving,
            // and Cancel returns false. Closing the dialog yields CLOSED_OPTION, which falls
            // through to true, the same as No.
            int returnVal = JOptionPane.showConfirmDialog(PropertiesTool.this, message, "PropertiesTool", JOptionPane.YES_NO_CANCEL_OPTION);
            if (returnVal == JOptionPane.CANCEL_OPTION){
                return false;
            }else if (returnVal == JOptionPane.YES_OPTION)
                save(true, false);
        }
        return true;
    }

    /**
     * Show the help dialog.
     */
    private void showHelp() {
        // Opens a new help frame on each call, placed at the main frame's top-left corner, with
        // the loader's help text in a scrollable label.
        JFrame helpFrame = new JFrame("PropertiesTool Help");
        JLabel helpLabel = new JLabel();
        helpLabel.setText(PropertiesLoader.getInstance().getHelp());
        helpFrame.getContentPane().add(new JScrollPane(helpLabel));
        helpFrame.setSize(400,500);
        helpFrame.setLocation(getLocation().x,getLocation().y);
        helpFrame.setVisible(true);
    }

    /**
     * Default and Previous ignore mode and follow whether merge and backup files exist. Only
     * propagate and Help take mode directly, and enablePropagateChanges may still force propagate
     * off.
     */
    public void setEnableMenuItems(boolean mode) {
        enableDefaultMenuItem();
        enablePreviousMenuItem();
        enablePropagateChanges(mode);
        help.setEnabled(mode);
    }
    
    /**
     * Restore the property files from the merged default property files.
     */
    private void restoreDefaults() {
        // The label shows the current language followed by ' - ' and the LabelTextDefault text.
        setLanguageLabel(PropertiesLoader.getInstance().getCurrentLanguage() + " - " + PTProperties.getProps().getProperty("LabelTextDefault"));
        // Each loop index that matches a branch restores one file, so the files load in index
        // order: Player (0), SimPlayer (1), SCM/Player (2), SCM/OCM.ini (4), KNetPlayer (6),
        // NLSPlayer (7), RiaPlayer (8).
        for(int x=0; x < 10; ++x) {
            if (x == 0) {
                // The merge file number is the loader's merge version minus one, or 0 when the
                // version is 0. For version 3 this loads PagePlayer_merge2.properties, and for
                // version 0 it loads PagePlayer_merge0.properties. The same rule names every merge
                // file below.
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.PLAYER, "PagePlayer_merge" + ((PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.PLAYER) == 0)?
                        PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.PLAYER):PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.PLAYER)-1) + ".properties");
                playerPanel.setText(PropertiesLoader.getInstance().getPlayerProperties());
                // A panel whose text is enabled after the load is marked both restored and changed
                // and turns Save on; a disabled panel is left for the report after the loop.
                if (playerPanel.isTextEnabled()){
                    playerPanel.setPlayerPanelRestored(true);
                    playerPanel.setPlayerPanelChanged(true);
                    saveButton.setEnabled(true);
                }
            }
            else if (x == 6){
                // KNet merge files keep the clientproperties name with a .txt extension; the NLS
                // files below use sbplayer with .cfg.
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.KNetPLAYER, "clientproperties_merge" + ((PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.KNetPLAYER) == 0)?
                        PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.KNetPLAYER):PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.KNetPLAYER)-1) + ".txt");
                knetPlayerPanel.setText(PropertiesLoader.getInstance().getKNetPlayerProperties());
                if(knetPlayerPanel.isTextEnabled()){
                    knetPlayerPanel.setKNetPlayerPanelRestored(true);
                    knetPlayerPanel.setKNetPlayerPanelChanged(true);
                    saveButton.setEnabled(true);
                }
            }
            else if (x == 7){
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.NLSPLAYER, "sbplayer_merge" + ((PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.NLSPLAYER) == 0) ?
                        PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.NLSPLAYER) : PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.NLSPLAYER) - 1) + ".cfg");
                nlsPlayerPanel.setText(PropertiesLoader.getInstance().getNLSPlayerProperties());
                if(nlsPlayerPanel.isTextEnabled()){
                    nlsPlayerPanel.setNLSPlayerPanelRestored(true);
                    nlsPlayerPanel.setNLSPlayerPanelChanged(true);
                    saveButton.setEnabled(true);
                }
            }
            else if (x == 1) {
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SIMPLAYER, "SimPagePlayer_merge" + ((PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SIMPLAYER) == 0)?
                        PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SIMPLAYER):PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SIMPLAYER)-1) + ".properties");
                simPlayerPanel.setText(PropertiesLoader.getInstance().getSimPlayerProperties());
                if(simPlayerPanel.isTextEnabled()){
                    simPlayerPanel.setSimPlayerPanelRestored(true);
                    simPlayerPanel.setSimPlayerPanelChanged(true);
                    saveButton.setEnabled(true);
                }
            }
            else if (x == 8) {
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.RIAPLAYER, "RiaPlayer_merge" + ((PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.RIAPLAYER) == 0)?
                        PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.RIAPLAYER):PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.RIAPLAYER)-1) + ".properties");
                riaPlayerPanel.setText(PropertiesLoader.getInstance().getRiaPlayerProperties());
                if(riaPlayerPanel.isTextEnabled()){
                    riaPlayerPanel.setRiaPlayerPanelRestored(true);
                    riaPlayerPanel.setRiaPlayerPanelChanged(true);
                    saveButton.setEnabled(true);
                }
            }
            else if (x == 2){
                // SCM/Player merge files share the PagePlayer_merge prefix with Player and are
                // told apart by the SCMPLAYER type constant.
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SCMPLAYER, "PagePlayer_merge" + ((PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SCMPLAYER) == 0)?
                        PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SCMPLAYER):PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SCMPLAYER)-1) + ".properties");
                scmPlayerPanel.setText(PropertiesLoader.getInstance().getSCMPlayerProperties());
                if(scmPlayerPanel.isTextEnabled()){
                    scmPlayerPanel.setSCMPlayerPanelRestored(true);
                    scmPlayerPanel.setSCMPlayerPanelChanged(true);
                    saveButton.setEnabled(true);
                }
            }
            else if(x == 4){
                // OCM.ini merge files use the Ocm_ prefix and the .ini extension.
                PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SCMI18NPLAYER, "Ocm_merge" + ((PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SCMI18NPLAYER) == 0)?
                        PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SCMI18NPLAYER):PropertiesLoader.getInstance().getMergePropertyVersion(PropertiesLoader.SCMI18NPLAYER)-1) + ".ini");
                scmI18NPlayerPanel.setText(PropertiesLoader.getInstance().getSCMI18NPlayerProperties());
                if(scmI18NPlayerPanel.isTextEnabled()){
                    scmI18NPlayerPanel.setSCMI18NPlayerPanelRestored(true);
                    scmI18NPlayerPanel.setSCMI18NPlayerPanelChanged(true);
                    saveButton.setEnabled(true);
                }
            }
        }
        // After all loads, every panel whose text is still disabled is listed under
        // NoDefaultFileText in a single error dialog.
        if (!playerPanel.isTextEnabled() || !simPlayerPanel.isTextEnabled() || !riaPlayerPanel.isTextEnabled() || !scmPlayerPanel.isTextEnabled() || !scmI18NPlayerPanel.isTextEnabled() || !knetPlayerPanel.isTextEnabled() || !nlsPlayerPanel.isTextEnabled()) {
            String message = PTProperties.getProps().getProperty("NoDefaultFileText") + "\n\n";
            if (!playerPanel.isTextEnabled())
                message += "- Player\n";
            if (!simPlayerPanel.isTextEnabled())
                message += "- SimPlayer\n";
            if(!riaPlayerPanel.isTextEnabled())
                message += "- RiaPlayer\n";
            if (!knetPlayerPanel.isTextEnabled())
                message += "- KNetPlayer\n";
            if (!nlsPlayerPanel.isTextEnabled())
                message += "- NLSPlayer\n";
            if (!scmPlayerPanel.isTextEnabled()) 
                message += "- SCM/Player\n";
            if (!scmI18NPlayerPanel.isTextEnabled())
                message += "- SCM/OCM.ini\n";
            message += "\n";

            promptUserMessage(message);
        }
        return;
    }

    /**
     * Restore the previous version of the property files.
     */
    private void restorePrevious() {
        // Unlike restoreDefaults, the label joins the language and the LabelTextPrevious text with
        // a single space.
        setLanguageLabel(PropertiesLoader.getInstance().getCurrentLanguage() + " " + PTProperties.getProps().getProperty("LabelTextPrevious"));
        // Uses the same index order and version rule as restoreDefaults, but with PTbackup files;
        // for example, backup version 2 loads PagePlayer_PTbackup1.properties.
        for(int x=0; x < 10; ++x){
            if (x == 0) {
                // Each file loads in its own try block, so an exception on one file is logged and
                // the remaining files are still restored.
                try {
                    PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.PLAYER, "PagePlayer_PTbackup" + ((PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.PLAYER) == 0)?
                            PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.PLAYER):PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.PLAYER)-1) + ".properties");
                    playerPanel.setText(PropertiesLoader.getInstance().getPlayerProperties());
                    if (playerPanel.isTextEnabled()){
                        playerPanel.setPlayerPanelRestored(true);
                        playerPanel.setPlayerPanelChanged(true);
                        saveButton.setEnabled(true);
                    }
                } 
                catch (Exception e) {
                    Logger.logError(e);
                }
            }
            else if (x == 6) {
                try {
                    PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.KNetPLAYER, "clientproperties_PTbackup" + ((PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.KNetPLAYER) == 0)?
                            PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.KNetPLAYER):PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.KNetPLAYER)-1) + ".txt");
                    knetPlayerPanel.setText(PropertiesLoader.getInstance().getKNetPlayerProperties());
                    if(knetPlayerPanel.isTextEnabled()){
                        knetPlayerPanel.setKNetPlayerPanelRestored(true);
                        knetPlayerPanel.setKNetPlayerPanelChanged(true);
                        saveButton.setEnabled(true);
                    }
                }
                catch (Exception e) {
                    Logger.logError(e);
                }
            }
            else if (x == 7) {
                try {
                    PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.NLSPLAYER, "sbplayer_PTbackup" + ((PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.NLSPLAYER) == 0)? 
                            PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.NLSPLAYER) : PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.NLSPLAYER) - 1) + ".cfg");
                    nlsPlayerPanel.setText(PropertiesLoader.getInstance().getNLSPlayerProperties());
                    if(nlsPlayerPanel.isTextEnabled()){
                        nlsPlayerPanel.setNLSPlayerPanelRestored(true);
                        nlsPlayerPanel.setNLSPlayerPanelChanged(true);
                        saveButton.setEnabled(true);
                    }
                }
                catch (Exception e) {
                    Logger.logError(e);
                }
            }
            else if (x == 1) {
                try {
                    PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SIMPLAYER, "SimPagePlayer_PTbackup" + ((PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SIMPLAYER) == 0)?
                            PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SIMPLAYER):PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SIMPLAYER)-1) + ".properties");
                    simPlayerPanel.setText(PropertiesLoader.getInstance().getSimPlayerProperties());
                    if(simPlayerPanel.isTextEnabled()){
                        simPlayerPanel.setSimPlayerPanelRestored(true);
                        simPlayerPanel.setSimPlayerPanelChanged(true);
                        saveButton.setEnabled(true);
                    }
                }
                catch (Exception e) {
                    Logger.logError(e);
                }
            }
            else if (x == 8) {
                try {
                    PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.RIAPLAYER, "RiaPlayer_PTbackup" + ((PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.RIAPLAYER) == 0)?
                            PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.RIAPLAYER):PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.RIAPLAYER)-1) + ".properties");
                    riaPlayerPanel.setText(PropertiesLoader.getInstance().getRiaPlayerProperties());
                    if(riaPlayerPanel.isTextEnabled()){
                        riaPlayerPanel.setRiaPlayerPanelRestored(true);
                        riaPlayerPanel.setRiaPlayerPanelChanged(true);
                        saveButton.setEnabled(true);
                    }
                }
                catch (Exception e) {
                    Logger.logError(e);
                }
            }
            else if (x == 2) {
                try {
                    PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SCMPLAYER, "PagePlayer_PTbackup" + ((PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SCMPLAYER) == 0)?
                            PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SCMPLAYER):PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SCMPLAYER)-1) + ".properties");
                    scmPlayerPanel.setText(PropertiesLoader.getInstance().getSCMPlayerProperties());
                    if(scmPlayerPanel.isTextEnabled()){
                        scmPlayerPanel.setSCMPlayerPanelRestored(true);
                        scmPlayerPanel.setSCMPlayerPanelChanged(true);
                        saveButton.setEnabled(true);
                    }
                }
                catch (Exception e) {
                    Logger.logError(e);
                }
            }
            else if (x == 4) {
                try {
                    PropertiesLoader.getInstance().loadPropertyFile(PropertiesLoader.SCMI18NPLAYER, "Ocm_PTbackup" + ((PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SCMI18NPLAYER) == 0)?
                            PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SCMI18NPLAYER):PropertiesLoader.getInstance().getPTBackupPropertyVersion(PropertiesLoader.SCMI18NPLAYER)-1) + ".ini");
                    scmI18NPlayerPanel.setText(PropertiesLoader.getInstance().getSCMI18NPlayerProperties());
                    if(scmI18NPlayerPanel.isTextEnabled()){
                        scmI18NPlayerPanel.setSCMI18NPlayerPanelRestored(true);
                        scmI18NPlayerPanel.setSCMI18NPlayerPanelChanged(true);
                        saveButton.setEnabled(true);
                    }
                }
                catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        // Panels that are still disabled after all attempts are listed under NoPreviousFileText.
        if (!playerPanel.isTextEnabled() || !simPlayerPanel.isTextEnabled() || !riaPlayerPanel.isTextEnabled() || !scmPlayerPanel.isTextEnabled() || !scmI18NPlayerPanel.isTextEnabled() || !knetPlayerPanel.isTextEnabled() || !nlsPlayerPanel.isTextEnabled()) {
            String message = PTProperties.getProps().getProperty("NoPreviousFileText") + "\n\n";
            if (!playerPanel.isTextEnabled())
                message += "- Player\n";
            if (!simPlayerPanel.isTextEnabled())
                message += "- SimPlayer\n";
            if (!riaPlayerPanel.isTextEnabled())
                message += "- RiaPlayer\n";
            if (!knetPlayerPanel.isTextEnabled())
                message += "- KNetPlayer\n";
            if (!nlsPlayerPanel.isTextEnabled())
                message += "- NLSPlayer\n";
            if (!scmPlayerPanel.isTextEnabled()) 
                message += "- SCM/Player\n";
            if (!scmI18NPlayerPanel.isTextEnabled()) 
                message += "- SCM/OCM.ini\n";
            message += "\n";
            promptUserMessage(message);
        }
    }

    /**
     * Shown as an error dialog over this frame; every missing-file report and the KNet validation
     * notice use it.
     */
    public void promptUserMessage(String message) {
        JOptionPane.showMessageDialog(this, message, "PropertiesTool", JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Writes the selected tab and every changed tab with the propagate flag set, which
     * PropertiesLoader receives in savePropertyFile.
     */
    private void propagateLanguageChanges() {
        save(true, true);
    }
    
    /**
     * Set the text in the language label.
     */    
    public void setLanguageLabel(String language) {
        // The label reads the given text followed by the LabelTextPropertiesLoaded text; the
        // restore methods pass the language with a suffix added.
        languageLabel.setText(language + " " + PTProperties.getProps().getProperty("LabelTextPropertiesLoaded"));
    }
    
    /**
     * Save the data in the currently selected tab.
     */
    private void save(boolean saveAll, boolean propagate) {
        // Both buttons are turned off first; the next tab switch sets them again from the panel
        // flags.
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
        String propertiesText;
        Component selectedPanel = tabbedPane.getSelectedComponent();
        // The selected tab is always written, even when unchanged. With saveAll, any other tab is
        // written only if its changed flag is set, and both flags are cleared before the write.
        if (selectedPanel instanceof PlayerPanel || (saveAll && playerPanel.hasPlayerPanelChanged())) {
            playerPanel.setPlayerPanelChanged(false);
            playerPanel.setPlayerPanelRestored(false);
            propertiesText = playerPanel.getText();
            PropertiesLoader.getInstance().savePropertyFile(PropertiesLoader.PLAYER, "PagePlayer.properties", propertiesText, propagate);
        }
        // Only KNet is validated after its write; the other files are written without a check.
        if (selectedPanel instanceof KNetPlayerPanel || (saveAll && knetPlayerPanel.hasKNetPlayerPanelChanged())) {
            knetPlayerPanel.setKNetPlayerPanelChanged(false);
            knetPlayerPanel.setKNetPlayerPanelRestored(false);
            propertiesText = knetPlayerPanel.getText();
            PropertiesLoader.getInstance().savePropertyFile(PropertiesLoader.KNetPLAYER, "clientproperties.txt", propertiesText, propagate);
            // If PropertiesLoader reports the KNet text as invalid after the write, the user is
            // told and the panel is reset to the loader's copy of the properties.
            if (!PropertiesLoader.getInstance().getValidateKNetProperties()) {
                promptUserMessage(PTProperties.getProps().getProperty("KnetPropValidateMess"));
                knetPlayerPanel.setText(PropertiesLoader.getInstance().getKNetPlayerProperties());
            }
        }
        if (selectedPanel instanceof NLSPlayerPanel || (saveAll && nlsPlayerPanel.hasNLSPlayerPanelChanged())) {
            nlsPlayerPanel.setNLSPlayerPanelChanged(false);
            nlsPlayerPanel.setNLSPlayerPanelRestored(false);
            propertiesText = nlsPlayerPanel.getText();
            PropertiesLoader.getInstance().savePropertyFile(PropertiesLoader.NLSPLAYER, "sbplayer.cfg", propertiesText, propagate);
        }
        if (selectedPanel instanceof SimPlayerPanel || (saveAll && simPlayerPanel.hasSimPlayerPanelChanged())) {
            simPlayerPanel.setSimPlayerPanelChanged(false);
            simPlayerPanel.setSimPlayerPanelRestored(false);
            propertiesText = simPlayerPanel.getText();
            PropertiesLoader.getInstance().savePropertyFile(PropertiesLoader.SIMPLAYER, "SimPagePlayer.properties", propertiesText, propagate);
        }
        if (selectedPanel instanceof RiaPlayerPanel || (saveAll && riaPlayerPanel.hasRiaPlayerPanelChanged())) {
            riaPlayerPanel.setRiaPlayerPanelChanged(false);
            riaPlayerPanel.setRiaPlayerPanelRestored(false);
            propertiesText = riaPlayerPanel.getText();
            PropertiesLoader.getInstance().savePropertyFile(PropertiesLoader.RIAPLAYER, "RiaPlayer.properties", propertiesText, propagate);
        }
        if (selectedPanel instanceof SCMPlayerPanel || (saveAll && scmPlayerPanel.hasSCMPlayerPanelChanged())) {
            scmPlayerPanel.setSCMPlayerPanelChanged(false);
            scmPlayerPanel.setSCMPlayerPanelRestored(false);
            propertiesText = scmPlayerPanel.getText();
            PropertiesLoader.getInstance().savePropertyFile(PropertiesLoader.SCMPLAYER, "PagePlayer.properties", propertiesText, propagate);           
        }
        if (selectedPanel instanceof SCMI18NPlayerPanel || (saveAll && scmI18NPlayerPanel.hasSCMI18NPlayerPanelChanged())) {
            scmI18NPlayerPanel.setSCMI18NPlayerPanelChanged(false);
            scmI18NPlayerPanel.setSCMI18NPlayerPanelRestored(false);
            propertiesText = scmI18NPlayerPanel.getText();
            PropertiesLoader.getInstance().savePropertyFile(PropertiesLoader.SCMI18NPLAYER, "OCM.ini", propertiesText, propagate);           
        }
        // Checked after the writes, so the Previous item reflects the backup files as they stand
        // now.
        enablePreviousMenuItem();
    }

    /**
     * Cancel out of the current tab and revert the status of the current panel by reverting its properties.
     */
    private void cancel() {
        // Reverts only the selected tab. Save stays on when the panel holds restored content not
        // yet written and is turned off otherwise. The changed flag is cleared and the text is
        // reset from the loader's current copy, while the restored flag is kept.
        cancelButton.setEnabled(false);
        Component selectedPanel = tabbedPane.getSelectedComponent();
        if (selectedPanel instanceof PlayerPanel) {
            if(!playerPanel.hasPlayerPanelRestored())
                saveButton.setEnabled(false); 
            playerPanel.setPlayerPanelChanged(false);
            playerPanel.setText(PropertiesLoader.getInstance().getPlayerProperties());
        } else if (selectedPanel instanceof KNetPlayerPanel) {
            if(!knetPlayerPanel.hasKNetPlayerPanelRestored())
                saveButton.setEnabled(false);
            knetPlayerPanel.setKNetPlayerPanelChanged(false);
            knetPlayerPanel.setText(PropertiesLoader.getInstance().getKNetPlayerProperties());
        } else if (selectedPanel instanceof NLSPlayerPanel) {
            if(!nlsPlayerPanel.hasNLSPlayerPanelRestored())
                saveButton.setEnabled(false);
            nlsPlayerPanel.setNLSPlayerPanelChanged(false);
            nlsPlayerPanel.setText(PropertiesLoader.getInstance().getNLSPlayerProperties());
        } else if (selectedPanel instanceof SimPlayerPanel) {
            if(!simPlayerPanel.hasSimPlayerPanelRestored())
                saveButton.setEnabled(false); 
            simPlayerPanel.setSimPlayerPanelChanged(false);
            simPlayerPanel.setText(PropertiesLoader.getInstance().getSimPlayerProperties());
        } else if (selectedPanel instanceof RiaPlayerPanel) {
            if(!riaPlayerPanel.hasRiaPlayerPanelRestored())
                saveButton.setEnabled(false); 
            riaPlayerPanel.setRiaPlayerPanelChanged(false);
            riaPlayerPanel.setText(PropertiesLoader.getInstance().getRiaPlayerProperties());
        } else if (selectedPanel instanceof SCMPlayerPanel) {
            if (!scmPlayerPanel.hasSCMPlayerPanelRestored())
                saveButton.setEnabled(false);
            scmPlayerPanel.setSCMPlayerPanelChanged(false);
            scmPlayerPanel.setText(PropertiesLoader.getInstance().getSCMPlayerProperties());
        } else if (selectedPanel instanceof SCMI18NPlayerPanel) {
            if (!scmI18NPlayerPanel.hasSCMI18NPlayerPanelRestored())
                saveButton.setEnabled(false);
            scmI18NPlayerPanel.setSCMI18NPlayerPanelChanged(false);
            scmI18NPlayerPanel.setText(PropertiesLoader.getInstance().getSCMI18NPlayerProperties());                    
        }
    }

    /**
     * Set the previous menu item enabled if the .PTbackup file exists.
     */    
    public void enablePreviousMenuItem() {
        // The Previous item follows whether PropertiesLoader finds any backup files; it is
        // rechecked after saves, view changes and setEnableMenuItems calls.
        if (PropertiesLoader.getInstance().backupFilesExist())
            previous.setEnabled(true);
        else
            previous.setEnabled(false);    
    }
    
    /**
     * Set the default menu item enabled if merge file exists.
     */    
    public void enableDefaultMenuItem() {
        // The Default item follows whether merge files exist; it is rechecked on view changes and
        // in setEnableMenuItems.
        if (PropertiesLoader.getInstance().mergeFilesExist())
            defaults.setEnabled(true);
        else
            defaults.setEnabled(false);    
    }

    private void showView() {
        // Creates the dialog on first use from available_versions.xml in the web folder under
        // PTProperties.installRootDir.
        if (viewDialog == null) {
            String xmlFile = PTProperties.installRootDir + File.separator + "web" + File.separator + "available_versions.xml";
            viewDialog = new AvailableVersionsDialog(this, xmlFile);            
        } 
        // The offsets net out to the frame's x, and the frame's y plus 157; for a frame at (100,
        // 50), the dialog goes to (100, 207). A negative coordinate falls back to the frame's own.
        final int POS_X = 200;
        final int POS_Y = 307;
        int xPos = getLocation().x + POS_X;
        int yPos = getLocation().y + POS_Y;
        xPos -= POS_X;
        yPos -= 150;
        if (xPos < 0) xPos = getLocation().x;
        if (yPos < 0) yPos = getLocation().y;
        viewDialog.setLocation(xPos, yPos);
        // ok is cleared before showing and read after setVisible returns, so only a confirmation
        // given in this showing applies the selection.
        viewDialog.ok = false;
        viewDialog.setVisible(true);
        
        if (viewDialog.ok) {
            // Unsaved edits are offered for saving before the loader is reset; choosing Cancel
            // leaves the current view untouched.
            if (!promptForSave()) return;
            HashMap selectedVersions = viewDialog.getVersionSelection();
            String title = "";
            // Loader strings are reset and PTProperties is re-initialized with the selection
            // before the menu is rebuilt, because the language list can change with the view.
            PropertiesLoader.getInstance().resetPropertyStrings();
            PTProperties.init(selectedVersions);
            // A null selection is the default view and gets the Default Player View title.
            if (selectedVersions == null)
                title = "Default Player View";
            else
                title = "Alternate Player View";
            setTitle("Properties Tool:  " + title);
            populateLanguageMenu();
            // An empty current language after the reset falls back to the default settings.
            if (PropertiesLoader.getInstance().getCurrentLanguage() == "")
                PropertiesLoader.getInstance().setCurrentLanguage(PTProperties.defaultSettings);
            setLanguageLabel(PropertiesLoader.getInstance().getCurrentLanguage());
            enablePreviousMenuItem();
            enableDefaultMenuItem();
            // Reloads every panel for the current language, which also re-enables the menu items.
            reLoadProperties(PropertiesLoader.getInstance().getCurrentLanguage());
        }
    }
    
    /**
     * Fills the Language menu with a scrolling list rather than menu items. It is called from
     * createWidgets, and again from showView after the language list may have changed.
     */
    private void populateLanguageMenu() {
        if (languageMenu == null) {
            languageMenu = new JMenu(PTProperties.getProps().getProperty("LanguageMenuText"));
            languageMenu.setMnemonic(KeyEvent.VK_L);
        } else {
            languageMenu.removeAll();
        }

        propagateChanges = new JMenuItem(PTProperties.getProps().getProperty("PropagateChangesMenuText"));
        propagateChanges.setMnemonic(KeyEvent.VK_P);
        propagateChanges.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                propagateLanguageChanges();
            }
        });
        // On the first call tabbedPane is still null, so only US English turns propagate off here.
        enablePropagateChanges(true);
        Vector menuItemsName = new Vector();
        // Row 0 of the list is the propagate action, and the languages follow in the list's
        // enumeration order. No row starts selected.
        menuItemsName.add(PTProperties.getProps().getProperty("PropagateChangesMenuText"));
        // Languages follow the propagate row in the enumeration order of the PTProperties language
        // list.
        Enumeration hashEnumer = PTProperties.getProps().languages.elements();
        int count = 0;
        while (hashEnumer.hasMoreElements()) {
            menuItemsName.add(hashEnumer.nextElement().toString());
            count = count + 1;
        }
        JList menuList = new JList(menuItemsName);
        // Each event acts on one row only, because the listener reads getSelectedIndex, which
        // returns the first selected row.
        menuList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        menuList.clearSelection();

        menuList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                JList listObj = (JList) evt.getSource();
                int selIndex = listObj.getSelectedIndex();
                // Clearing the selection fires another event with index -1, which is ignored here.
                if (selIndex < 0) return;
                listObj.setSelectedIndex(selIndex);
                String lang = (String) listObj.getSelectedValue();
                // Closes the open menu so that clicking a row behaves like choosing a menu item.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                // The propagate row is recognized by its text, compared without regard to case,
                // not by its row index.
                if (lang.equalsIgnoreCase(PTProperties.getProps().getProperty("PropagateChangesMenuText"))) {
                    // cleared, so that the next click on the row selects it again
                    listObj.clearSelection();
                    if (propagateChanges.isEnabled())
                        propagateLanguageChanges();
                } else {
                    // Choosing Cancel in the save prompt stops the switch and leaves the old
                    // language loaded.
                    if (!promptForSave()) return;

                    // Both buttons are reset because every panel is about to be reloaded.
                    enableSaveButton(false);
                    enableCancelButton(false);
                    // Set here before reLoadProperties, which sets it again only when the language
                    // is in the list.
                    PropertiesLoader.getInstance().setCurrentLanguage(lang);
                    reLoadProperties(lang);
                    
                    // Panels left with disabled text after the reload are listed under
                    // NoPropertiesFileText in a single error dialog.
                    if (!playerPanel.isTextEnabled() || !simPlayerPanel.isTextEnabled() || !scmPlayerPanel.isTextEnabled() || !scmI18NPlayerPanel.isTextEnabled() || !knetPlayerPanel.isTextEnabled() || !nlsPlayerPanel.isTextEnabled() || !riaPlayerPanel.isTextEnabled()) {
                        String message = PTProperties.getProps().getProperty("NoPropertiesFileText") + "\n\n";
                        if (!playerPanel.isTextEnabled())
                            message += "- Player\n";
                        if (!knetPlayerPanel.isTextEnabled()) 
                            message += "- KnetPlayer\n";
                        if (!nlsPlayerPanel.isTextEnabled()) 
                            message += "- NLSPlayer\n";
                        if (!simPlayerPanel.isTextEnabled())
                            message += "- SimPlayer\n";
                        if (!scmPlayerPanel.isTextEnabled()) 
                            message += "- SCM/Player\n";
                        if (!scmI18NPlayerPanel.isTextEnabled())
                            message += "- SCM/OCM.ini\n";
                        if (!riaPlayerPanel.isTextEnabled())
                            message += "- RIA Player\n";
                        message += "\n";
                        promptUserMessage(message);
                    }
                }
            }
        });

        // Shows up to ten rows; longer language lists scroll.
        menuList.setVisibleRowCount(10);
        JScrollPane languageScrollPane = new JScrollPane(menuList);
        languageMenu.add(languageScrollPane);
    }
}
