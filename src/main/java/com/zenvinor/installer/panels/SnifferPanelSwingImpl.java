/*
 * Builds the component-selection step of the installer by scanning the installer directory for
 * module zips, locale zips, a courses folder and a content XML file, and turning what it finds
 * into a case-insensitive sorted set of module ids. In interactive mode, createPanel builds the
 * frame once, and each willActivate re-scans the directory and rebuilds the checkboxes, restoring
 * earlier choices unless the install type changed. next() records the choices, confirms player
 * versions for alternate-player installs, and registers the checked modules with
 * ModuleInformation. Unattended runs take module ids from context variables instead, and typical
 * installs hide the panel and load the scanned modules without a UI. For alternate-player
 * installs, player zip names found under lib are matched against the available-versions XML under
 * the target directory, and the resulting locations are pushed into static setters on the player
 * action classes.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.actions.KNetPlayerAction;
import com.zenvinor.installer.actions.NLSPlayerAction;
import com.zenvinor.installer.actions.RIAAction;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.interfaces.ZipToPanelMapper;
import com.zenvinor.installer.util.AvailableVersionsFile;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SnifferPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {

    /**
     * Separates the per-player lines that showWarningMsg joins into one dialog message.
     */
    private static final String LINE_SEPERATOR = System.getProperty("line.separator");

    /**
     * Context variables whose names end with this text are module install switches, and the text
     * before it becomes the module id in getActionsToSilentInstall.
     */
    private static final String actionInstallSuffix = "action.install";

    /**
     * For offline-player variables, the text after the first occurrence of this marker is taken as
     * the module id.
     */
    private static final String installSuffix = ".install";

    /**
     * Case-sensitive marker for offline players, used both to exclude offline zips from the player
     * map and to pick offline variables in unattended runs.
     */
    private static final String offline = "Offline";

    private static final String panelName = "Sniffer";

    private static final String title = "Select Components";
    private static final String subtitle = "Which components would you like to install?";

    /**
     * Module ids to offer, rebuilt by sniffDirectoryStructure and read by initializeCheckBoxes,
     * the list form of populateModulesToInstall and suppressUI. The case-insensitive comparator
     * drops ids that differ only in case and lets the lowercased ids from unattended runs match
     * ids such as "BusinessPlayer".
     */
    private Set<String> checkBoxesToDisplay = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    private JPanel everythingPanel;

    private JPanel checkboxPanel;

    /**
     * Maps a player module name to its zip file name cut at ".zip". It is filled by
     * getPlayersZipName from createPanel and read by isAltPlayersInstalled and showWarningMsg, and
     * entries build up across calls because it isn't cleared before refilling.
     */
    private Hashtable playersZipName = new Hashtable();

    /**
     * One checkbox per id in checkBoxesToDisplay. initializeCheckBoxes replaces the list, and
     * addSortedCheckBoxes sorts it in place, which needs InstallerJCheckBox to be Comparable.
     */
    private List<InstallerJCheckBox> checkBoxes = new ArrayList<InstallerJCheckBox>();

    /**
     * Module id to "true" or "false" as saved by storeSelections, so that a return to this panel
     * can restore each box.
     */
    private Hashtable<String, String> backupCheckBoxes = new Hashtable<String, String>();

    /**
     * These four flags snapshot the install type at the last next or previous, and
     * didInstallerTypeChange compares them with the current type to decide whether the saved
     * selections still apply.
     */
    private boolean backupAlternate = false;

    private boolean backupCustom = false;

    private boolean backupTypical = false;

    private boolean backupCourseOnly = false;

    /**
     * Stays false until next or previous has run once, and until then didInstallerTypeChange
     * reports no change.
     */
    private boolean previousNext = false;

    private String destinationBean = "snifferpanel";

    /**
     * Fills playersZipName from zip files in the lib directory. Only names that aren't offline and
     * start with SCP, NLSPlayer, KNetPlayer or RIA (case-sensitive) are kept. The value is the
     * file name up to the first ".zip", so "RIA_x.zip" is stored as "RIA_x" under whatever key
     * getModuleName returns.
     */
    private Hashtable getPlayersZipName() {
        // TODO sniffDirectoryStructure() can do this all at the same time as sniffDirectoryStructure( )
        // since were going through each module
        File webDir;
        String rootLocation = InstallerUtilities.getInstallerDir();
        webDir = new File(rootLocation);

        String[] webChildren;
        String child;

        if (webDir.isDirectory()) {
            // The filter keeps only entries named lib in any case, so the outer loop only ever
            // visits lib directories.
            webChildren = webDir.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    if (name.equalsIgnoreCase("lib")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            for (int i = 0; i < webChildren.length; i++) {
                child = webChildren[i];
                File childFile = new File(webDir, child);
                if (childFile.isDirectory()) {
                    String[] children = childFile.list();
                    for (int j = 0; j < children.length; j++) {
                        child = children[j];
                        if (new File(childFile, child).isFile()) {
                            // check to see if this is a player
                            if (child.indexOf(".zip") > 0) {
                                String zipName = InstallerUtilities.getModuleName(child);

                                // The offline test comes first, so a name such as "SCPOffline" is
                                // excluded even though it starts with SCP.
                                if (!isOfflinePlayer(zipName) && (zipName.startsWith("SCP") || zipName.startsWith("NLSPlayer") || zipName.startsWith("KNetPlayer") || zipName.startsWith("RIA"))) {
                                    playersZipName.put(zipName, child.substring(0, child.indexOf(".zip")));
                                }
                            }
                        }
                    }
                }
            }
        }
        return playersZipName;
    }

    /**
     * Uses a plain case-sensitive substring test, so "SCPoffline" would not count as offline.
     */
    private boolean isOfflinePlayer(String name) {
        boolean isOffline = false;

        if (name.contains(offline)) {
            isOffline = true;
        }

        return isOffline;
    }

    /**
     * Runs isAltPlayersInstalled only for its side effect of pushing matched player locations into
     * the action classes; the boolean is discarded.
     */
    private void populateResource() {
        isAltPlayersInstalled();
    }

    /**
     * Returns true only when the available-versions file exists, is non-empty and names a default
     * SCP version that is neither blank nor "scp_v" in any case. A parse failure prints the trace
     * and returns false.
     */
    private boolean isDefaultSCPInstalled() {
        String xmlFile = InstallerUtilities.getTargetDir() + File.separator + "web" + File.separator
                        + InstallerUtilities.getInstallerProperties().getProperty("AVAILABLE_VERSIONS_FILE", "available_versions.xml");
        // Find out whether AvailableVersionsFile available_versions.xml file exist or not
        File fAvailableVersions = new File(xmlFile);
        if (fAvailableVersions.exists() && fAvailableVersions.length() > 0) {
            try {
                AvailableVersionsFile availableVersions = new AvailableVersionsFile(xmlFile);
                if (availableVersions.getDefaultSCPVersion() == null || ((availableVersions.getDefaultSCPVersion()).equals("")) || ((availableVersions.getDefaultSCPVersion()).equalsIgnoreCase("scp_v"))) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Cross-checks each player zip found under lib against the alternate player versions listed in
     * the target directory's available-versions file. Each version that contains "scp",
     * "nlsplayer" or "knetplayer" (case-sensitive) and equals, ignoring case, a stored zip base
     * name adds to the count and pushes that player's path. For example, version "scp_v7" with a
     * stored "SCP_v7" matches and calls populateScpPath("SCP_v7"). RIA versions have no branch
     * here.
     */
    private boolean isAltPlayersInstalled() {
        int count = 0;
        String zipPath = "";
        String newLocation = "";

        // With no player zips found there is nothing to match, so the XML file isn't read at all.
        if (playersZipName.isEmpty()) {
            return false;
        }
        String xmlFile = InstallerUtilities.getTargetDir() + File.separator + "web" + File.separator
                        + InstallerUtilities.getInstallerProperties().getProperty("AVAILABLE_VERSIONS_FILE", "available_versions.xml");
        // Find out whether AvailableVersionsFile available_versions.xml file exist or not
        File fAvailableVersions = new File(xmlFile);

        if (fAvailableVersions.exists() && fAvailableVersions.length() > 0) {
            try {
                AvailableVersionsFile availableVersions = new AvailableVersionsFile(xmlFile);
                List currentVerList = availableVersions.getAltPlayerVersion();
                if (currentVerList == null || currentVerList.isEmpty()) {
                    return false;
                } else {
                    Enumeration enu = playersZipName.keys();
                    while (enu.hasMoreElements()) {
                        String key = (String) enu.nextElement();
                        for (int j = 0; j < currentVerList.size(); j++) {
                            String version = (String) currentVerList.get(j);
                            if (version.indexOf("scp") != -1) {
                                zipPath = (String) playersZipName.get(key);
                                // check the version from File with player name
                                if (version.equalsIgnoreCase(zipPath)) {
                                    count++;
                                    populateScpPath(zipPath);
                                }
                            }
                            if (version.indexOf("nlsplayer") != -1) {
                                zipPath = (String) playersZipName.get(key);
                                // check the version from File with player name
                                if (version.equalsIgnoreCase(zipPath)) {
                                    count++;
                                    populateNLSPath(zipPath);
                                }
                            }
                            if (version.indexOf("knetplayer") != -1) {
                                zipPath = (String) playersZipName.get(key);
                                // check the version from File with player name
                                if (version.equalsIgnoreCase(zipPath)) {
                                    count++;
                                    populateKNetPath(zipPath);
                                }
                            }
                        }
                    }

                    // Any single match is enough to report the alternate players as installed.
                    if (count != 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                Logger.logError(e);
                // A failure to read the file is reported as installed, which makes
                // SelectActionListener enable Next rather than warn.
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a path relative to the install root with "Web" capitalised, for example "/Web/SCP_v7"
     * on Unix, and sets it together with the name both in InstallerUtilities and on
     * BusinessPlayerAction.
     */
    private void populateScpPath(String zipName) {
        String scpPath = File.separator + "Web" + File.separator + zipName;
        InstallerUtilities.setAlternatePlayerLocation(scpPath);
        InstallerUtilities.setAlternatePlayerName(zipName);
        BusinessPlayerAction.setAlternateScpName(zipName);
        BusinessPlayerAction.setAlternateScpLocation(scpPath);
    }

    /**
     * Unlike the other players, the RIA path uses lowercase "web", for example "/web/ria_x", and
     * it is set both in InstallerUtilities and on RIAAction.
     */
    private void populateRiaPath(String zipName) {
        String riaPath = File.separator + "web" + File.separator + zipName;
        InstallerUtilities.setAlternateRIAPlayerLocation(riaPath);
        InstallerUtilities.setAlternateRiaPlayerName(zipName);
        RIAAction.setAlternateRiaName(zipName);
        RIAAction.setAlternateRiaLocation(riaPath);
    }

    /**
     * NLS and KNet players are placed one level deeper, under Web/NG, for example
     * "/Web/NG/nlsplayer_v2".
     */
    private void populateNLSPath(String zipName) {
        String nlsPath = File.separator + "Web" + File.separator + "NG" + File.separator + zipName;
        NLSPlayerAction.setAlternatePlayerLocation(nlsPath);
        NLSPlayerAction.setAlternatePlayerName(zipName);
    }

    private void populateKNetPath(String zipName) {
        String knetPath = File.separator + "Web" + File.separator + "NG" + File.separator + zipName;
        KNetPlayerAction.setAlternatePlayerLocation(knetPath);
        KNetPlayerAction.setAlternatePlayerName(zipName);

    }

    /**
     * @see com.zenvinor.installer.panels.ZenviNorInstallPanelSwingImpl#willActivate()
     */
    public void willActivate() {
        // Runs on every activation, so coming back to this step re-reads the directory and
        // rebuilds the boxes against the current install type.
        doPreinitialization();
    }

    /**
     * The order matters: the scan fills checkBoxesToDisplay, the boxes are then created from it,
     * and only then laid out; any other order would show stale or empty boxes.
     */
    private void doPreinitialization() {
        sniffDirectoryStructure();
        initializeCheckBoxes();
        addSortedCheckBoxes();
    }

    /**
     * @see com.zenvinor.installer.panels.ZenviNorInstallPanelSwingImpl#createPanel()
     */
    @Override
    protected JPanel createPanel() {
        // Builds only the frame: label, scroll pane and buttons. The checkboxes are added later by
        // addSortedCheckBoxes into the checkboxPanel created here.
        everythingPanel = new JPanel();
        JPanel labelPanel = new JPanel();

        labelPanel.setLayout(new BorderLayout());

        // Method to get zip file name of players and store it in Hashtable
        getPlayersZipName();
        // getPlayersZipName has to run first, because isAltPlayersInstalled returns at once when
        // the player map is empty.
        populateResource();

        // Initialize course information
        CourseInformation.init();

        Properties installerProperties = InstallerUtilities.getInstallerProperties();

        // Add Label on Panel
        labelPanel.add(new JLabel(installerProperties.getProperty("SnifferPanelLabel")), BorderLayout.WEST);
        // if it is alternate
        if (InstallerUtilities.isAlternatePlayerInstall()) {
            // disable setNext Option
            setNextOption(false);
        }
        // Add Select All/Select None Option
        JPanel panelJButton = new JPanel();
        // The Select All and Select None buttons sit in their own panel, placed at the bottom of
        // the layout.
        addSelectAllNoneOption(panelJButton);

        // Add CheckBoxes
        checkboxPanel = new JPanel();

        everythingPanel.setLayout(new BorderLayout());
        everythingPanel.add(labelPanel, BorderLayout.NORTH);

        // The fixed preferred size keeps the panel height stable, and extra checkbox columns
        // scroll horizontally instead of growing the window.
        JScrollPane pane = new JScrollPane(checkboxPanel);
        pane.setPreferredSize(new Dimension(588, 220));
        everythingPanel.add(pane, BorderLayout.CENTER);
        everythingPanel.add(panelJButton, BorderLayout.SOUTH);

        return everythingPanel;
    }

    @Override
    public boolean isHidden() {
        // For typical installs, asking whether the panel is hidden also loads every module through
        // suppressUI, since this panel is never shown to collect choices.
        if (InstallerUtilities.isTypicalInstall()) {
            suppressUI();
        }
        // The panel is hidden for both typical and course-only installs.
        return InstallerUtilities.isTypicalInstall() || InstallerUtilities.isCourseOnlyInstall();
    }

    public boolean handleUnattended() {
        // Course-only runs load no modules here and report success.
        if (InstallerUtilities.isCourseOnlyInstall()) {
            return true;
        }
        logHeader();

        // Module ids come from enabled context variables, lowercased, and replace the checkboxes
        // used in interactive mode.
        List actionsToSilentInstall = getActionsToSilentInstall();

        // we only want to prompt for language in full installs.
        if (!InstallerUtilities.courseOnlyInstall) {
            actionsToSilentInstall.add("LanguageSelect");
        }

        // The scan must run before filtering, because populateModulesToInstall only loads ids
        // present in checkBoxesToDisplay, apart from srconfigurationfiles.
        sniffDirectoryStructure();
        populateModulesToInstall(actionsToSilentInstall);

        // Sets the SCP and RIA locations from the module-name-to-zip map that the scan just
        // filled.
        populateAlternatePaths();

        return true;
    }

    /**
     * Collects the ids of enabled modules from the installer variables.
     * "BusinessPlayeraction.install" set to true gives "businessplayer", and "x.installSCPOffline"
     * gives "scpoffline", taken from after ".install". A name containing "Offline" takes the
     * offline branch even if it also ends with "action.install". Without ".install" the index
     * works out to -1 + 8 = 7, so the first seven characters are dropped.
     */
    private List<String> getActionsToSilentInstall() {
        Context context = getInstallerContext();

        List list = new ArrayList();

        String temp = null;
        for (String e : (Set<String>) (Set) context.getVariableNames()) {
            // only enabled install actions and offline player variables are taken
            if ((e.endsWith(actionInstallSuffix) || e.contains(offline)) && Boolean.valueOf(context.getBooleanVariable(e))) {
                if (e.contains(offline)) {
                    list.add(e.substring(e.indexOf(installSuffix) + installSuffix.length()).toLowerCase());
                } else {
                    list.add(e.substring(0, e.indexOf(actionInstallSuffix)).toLowerCase());
                }
            }
        }

        return list;
    }

    /**
     * Builds one line per player key found in playersZipName among exactly "SCP", "NLSPlayer",
     * "KNetPlayer" and "RIA", formatting the MPVNonePlayerWarning property with the zip base name
     * as argument {0}, then adds the closing text and shows a single dialog. Keys are matched with
     * exact case, so a map holding only other keys shows nothing. The event source must be an
     * InstallerJCheckBox, because it is cast to one to find the dialog parent.
     */
    private void showWarningMsg(ActionEvent event) {

        // TODO Change so this controls their variables and returns respective messages for the ones that are shown
        if (playersZipName.isEmpty()) {
            return;
        }

        String zipName = "";
        String message1 = "";
        String message2 = "";
        String message3 = "";
        String completeMsg = "";

        if (playersZipName.containsKey("SCP")) {
            zipName = (String) playersZipName.get("SCP");
            Object[] scpTemp = new Object[1];
            scpTemp[0] = new String(zipName);
            String messages = MessageFormat.format(InstallerUtilities.getInstallerProperties().getProperty("MPVNonePlayerWarning"), scpTemp);
            completeMsg += messages + LINE_SEPERATOR;
        }

        if (playersZipName.containsKey("NLSPlayer")) {
            zipName = (String) playersZipName.get("NLSPlayer");
            Object[] scpTemp = new Object[1];
            scpTemp[0] = new String(zipName);
            String messages = MessageFormat.format(InstallerUtilities.getInstallerProperties().getProperty("MPVNonePlayerWarning"), scpTemp);
            completeMsg += messages + LINE_SEPERATOR;
        }

        if (playersZipName.containsKey("KNetPlayer")) {
            zipName = (String) playersZipName.get("KNetPlayer");
            Object[] scpTemp = new Object[1];
            scpTemp[0] = new String(zipName);
            String messages = MessageFormat.format(InstallerUtilities.getInstallerProperties().getProperty("MPVNonePlayerWarning"), scpTemp);
            completeMsg += messages + LINE_SEPERATOR;
        }

        if (playersZipName.containsKey("RIA")) {
            zipName = (String) playersZipName.get("RIA");
            Object[] scpTemp = new Object[1];
            scpTemp[0] = new String(zipName);
            String messages = MessageFormat.format(InstallerUtilities.getInstallerProperties().getProperty("MPVNonePlayerWarning"), scpTemp);
            completeMsg += messages + LINE_SEPERATOR;
        }

        if (completeMsg != null && completeMsg.trim().length() > 0) {
            completeMsg += InstallerUtilities.getInstallerProperties().getProperty("MPVNonePlayerWarningLast");
            JOptionPane.showMessageDialog(((InstallerJCheckBox)event.getSource()).getParent(), completeMsg, "Information", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void showDefaultSCPWarningMsg(ActionEvent event) {
        JOptionPane.showMessageDialog(((InstallerJCheckBox)event.getSource()).getParent(), InstallerUtilities.getInstallerProperties().getProperty("scp_version_message"), "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * True as soon as one box is checked; an empty list gives false.
     */
    private boolean isAnythingChecked() {
        for (InstallerJCheckBox element1 : checkBoxes) {
            if (element1.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when one of the non-player boxes (SCPUpgrade, CourseSummary, ProcessCourse or applet)
     * is checked. Matching is on the label text from the properties rather than the module id, so
     * it only fires when a label equals one of these names.
     */
    private boolean isNoPlayerSelected() {
        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if (checkBoxe.getText().equalsIgnoreCase("SCPUpgrade")
                    || checkBoxe.getText().equalsIgnoreCase("coursesummary")
                    || checkBoxe.getText().equalsIgnoreCase("processcourse")
                    || checkBoxe.getText().equalsIgnoreCase("applet")) {
                if (checkBoxe.isSelected()) {
                    return checkBoxe.isSelected();
                }
            }
        }

        return false;
    }

    /**
     * Same four ids as isNoPlayerSelected, but tested against a module id rather than a label.
     */
    private boolean isNonePlayer(String className) {
        if (className.equalsIgnoreCase("SCPUpgrade") || className.equalsIgnoreCase("CourseSummary")
                || className.equalsIgnoreCase("ProcessCourse") || className.equalsIgnoreCase("applet")) {
            return true;
        }
        return false;
    }

    /**
     * The helpers only read checkbox state, so the first five calls have no effect, and the result
     * comes from the OR on the return line.
     */
    private boolean isPlayerSelected() {
        simSelected();
        scpSelected();
        nlsSelected();
        knetSelected();
        riaSelected();
        return simSelected() || scpSelected() || nlsSelected() || knetSelected() || riaSelected();
    }

    /**
     * Reports the state of the first box whose module id is simplayer, ignoring case; later boxes
     * with the same id are not looked at.
     */
    private boolean simSelected() {

        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if ((checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("simplayer")) {
                return (checkBoxe).isSelected();
            }

        }
        return false;

    }

    private boolean riaSelected() {

        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if ((checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("ria")) {
                return (checkBoxe).isSelected();
            }

        }
        return false;

    }

    /**
     * BusinessPlayer and SCP both count as the SCP player, and whichever box matches first decides
     * the result.
     */
    private boolean scpSelected() {
        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if ((checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("scp")
                    || (checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("businessplayer")) {
                return (checkBoxe).isSelected();
            }

        }
        return false;

    }

    private boolean nlsSelected() {
        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if ((checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("NLSPlayer")) {
                return (checkBoxe).isSelected();
            }

        }
        return false;

    }

    private boolean knetSelected() {
        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if ((checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("KNetPlayer")) {
                return (checkBoxe).isSelected();
            }

        }
        return false;
    }

    /**
     * Sets the first box whose module id is BusinessPlayer or whose label is SCP, which links the
     * SCP player to the RIA and Sim choices.
     */
    private void checkSCP(boolean select) {
        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if ((checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("BusinessPlayer")
                    || checkBoxe.getText().equalsIgnoreCase("SCP")) {
                checkBoxe.setSelected(select);
                break;
            }
        }
    }

    private void checkRIA(boolean select) {
        for (InstallerJCheckBox checkBoxe : checkBoxes) {
            if ((checkBoxe).getCorrespondingInstallerClass().equalsIgnoreCase("RIA")) {
                checkBoxe.setSelected(select);
                break;
            }
        }
    }

    /**
     * These loops set every box directly, and in alternate-player mode they enable or disable Next
     * without the warnings or the SCP and RIA coupling that SelectActionListener applies to single
     * clicks.
     */
    private void addSelectAllNoneOption(JPanel panelButton) {
        JButton selectAllButton = new JButton("Select All");
        JButton selectNoneButton = new JButton("Select None");

        panelButton.add(selectAllButton);
        panelButton.add(selectNoneButton);
        selectAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                for (InstallerJCheckBox checkBox : checkBoxes) {
                    checkBox.setSelected(true);
                }

                if (InstallerUtilities.isAlternatePlayerInstall()) {
                    setNextOption(true);
                }
            }
        });

        selectNoneButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                for (InstallerJCheckBox checkBox : checkBoxes) {
                    checkBox.setSelected(false);
                }
                if (InstallerUtilities.isAlternatePlayerInstall()) {
                    setNextOption(false);
                }
            }
        });
    }

    /**
     * Delegates to the install4j wizard context, which governs whether the user can leave this
     * step.
     */
    private void setNextOption(boolean enable) {
        getInstallerContext().getWizardContext().setNextButtonEnabled(enable);
    }

    /**
     * Attached to each checkbox, and acts only in alternate-player installs. It first checks
     * whether any player is selected or already installed to set Next and warn, then applies
     * per-player rules: checking RIA or SimPlayer also checks SCP, checking BusinessPlayer also
     * checks RIA, and unchecking BusinessPlayer is undone while Sim or RIA is still checked.
     * Finally Next is disabled whenever nothing at all is checked.
     */
    class SelectActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {

            // This is needed only for Alternative Player Installation
            if (!InstallerUtilities.isAlternatePlayerInstall()) {
                return;
            }

            // Is Alternative Player alredy Installed
            boolean playersInstalled = isAltPlayersInstalled();
            String className = ((InstallerJCheckBox)event.getSource()).getCorrespondingInstallerClass();
            // If none of the nlsselected,knetselected,riaselected,bpselected,simselected, scpselected

            if (!isPlayerSelected()) {
                if (!playersInstalled) {
                    setNextOption(false);

                    // The box's state is read after the click. A warning therefore shows whenever
                    // the clicked box ends up checked while no player is selected, as when
                    // checking CourseSummary, or when a non-player box is unchecked while another
                    // non-player label stays checked.
                    boolean bAlreadyChecked = ((InstallerJCheckBox)event.getSource()).isSelected();
                    if (bAlreadyChecked || (!((InstallerJCheckBox)event.getSource()).isSelected() && !isPlayerSelected() && isNoPlayerSelected() && isNonePlayer(className))) {
                        showWarningMsg(event);
                    }
                } else {
                    // Players already installed from an earlier run let the user go on without
                    // picking a new one.
                    setNextOption(true);
                }
            }
            // Checking any of these three players is enough to allow Next.
            if ((className.equalsIgnoreCase("KNetPlayer") || className.equalsIgnoreCase("NLSPlayer") || className.equalsIgnoreCase("RIA"))) {
                if (((InstallerJCheckBox)event.getSource()).isSelected()) {
                    // when player is selected, enable next button
                    setNextOption(true);
                }
                // player is unchecked
                else {
                    // Unchecking a player warns only when a non-player label is still checked, no
                    // player remains selected and none is already installed.
                    if (isNoPlayerSelected() && !isPlayerSelected() && !playersInstalled) {
                        showWarningMsg(event);
                    }
                }
                // ria selected, scp will automatically be selected
                if (className.equalsIgnoreCase("RIA")) {
                    if (((InstallerJCheckBox)event.getSource()).isSelected()) {
                        // RIA depends on SCP, so checking RIA checks the SCP box too.
                        checkSCP(true);
                        setNextOption(true);
                    }
                }

            } else if (className.equalsIgnoreCase("BusinessPlayer")) {

                if (((InstallerJCheckBox)event.getSource()).isSelected()) {
                    setNextOption(true);
                    // Checking BusinessPlayer also checks the RIA box.
                    checkRIA(true);
                }
                // SCP unchecked
                else {
                    // Sim and RIA need SCP, so while either is checked the uncheck is reverted on
                    // the clicked box and MPVPlayerWarning explains why.
                    if (simSelected() || riaSelected()) {
                        ((InstallerJCheckBox)event.getSource()).setSelected(true);
                        JOptionPane.showMessageDialog(((InstallerJCheckBox)event.getSource()).getParent(), InstallerUtilities.getInstallerProperties().getProperty("MPVPlayerWarning"), "Information", JOptionPane.INFORMATION_MESSAGE);
                        setNextOption(true);
                    }

                    else {
                        if (isNoPlayerSelected() && !isPlayerSelected() && !playersInstalled) {
                            showWarningMsg(event);
                        }
                    }
                }
            }
            // Sim selected,and scp will automatically selected
            else {
                if (className.equalsIgnoreCase("SimPlayer")) {
                    if (((InstallerJCheckBox)event.getSource()).isSelected()) {
                        // SimPlayer depends on SCP in the same way as RIA.
                        checkSCP(true);
                        setNextOption(true);
                    }
                }
            }

            // if none checkboxes are selected, disable next button
            if (!isAnythingChecked()) {
                setNextOption(false);
            }

        }
    }

    /**
     * Asks the user to confirm selected players for which no newer installer is listed, and
     * returns true when nothing needs confirming or the user picks Yes. With the versions file
     * missing or empty, or with no installer entries, every selected player gets its message.
     * Otherwise only players whose key is present with a blank value do. For example, with SCP and
     * RIA checked and no file, two lines plus version_message are shown, and choosing No or
     * cancelling yields false.
     */
    private boolean checkInstaller() {
        int bret = 0;
        String xmlFile = InstallerUtilities.getTargetDir() + File.separator + "web" + File.separator
                        + InstallerUtilities.getInstallerProperties().getProperty("AVAILABLE_VERSIONS_FILE", "available_versions.xml");
        // Find out whether AvailableVersionsFile available_versions.xml file exist or not
        File fAvailableVersions = new File(xmlFile);
        String message = "";

        // Check if there are any new available version installers
        if (fAvailableVersions.exists() && fAvailableVersions.length() > 0) {
            try {
                AvailableVersionsFile availableVersions = new AvailableVersionsFile(xmlFile);
                Hashtable infoForNewInstaller = availableVersions.getVersionInstaller();
                if (infoForNewInstaller == null || infoForNewInstaller.isEmpty()) {
                    if (scpSelected()) {
                        message = message + InstallerUtilities.getInstallerProperties().getProperty("scp_version_message") + "\n";
                    }
                    if (nlsSelected()) {
                        message = message + InstallerUtilities.getInstallerProperties().getProperty("nls_version_message") + "\n";
                    }
                    if (knetSelected()) {
                        message = message + InstallerUtilities.getInstallerProperties().getProperty("knet_version_message") + "\n";
                    }
                    if (riaSelected()) {
                        message = message + InstallerUtilities.getInstallerProperties().getProperty("ria_version_message") + "\n";
                    }
                } else {
                    String scpNewAvail = "";
                    String nlsNewAvail = "";
                    String knetNewAvail = "";
                    String riaNewAvail = "";
                    if (infoForNewInstaller.containsKey("scp_version")) {
                        if (scpSelected()) {
                            scpNewAvail = (String) infoForNewInstaller.get("scp_version");
                            if (scpNewAvail == null || scpNewAvail.equals("")) {
                                message = message + InstallerUtilities.getInstallerProperties().getProperty("scp_version_message") + "\n";
                            }
                        }
                    }
                    if (infoForNewInstaller.containsKey("nlsplayer_version")) {
                        if (nlsSelected()) {
                            nlsNewAvail = (String) infoForNewInstaller.get("nlsplayer_version");
                            if (nlsNewAvail == null || nlsNewAvail.equalsIgnoreCase("")) {
                                message = message + InstallerUtilities.getInstallerProperties().getProperty("nls_version_message") + "\n";
                            }
                        }
                    }
                    if (infoForNewInstaller.containsKey("knetplayer_version")) {
                        if (knetSelected()) {
                            knetNewAvail = (String) infoForNewInstaller.get("knetplayer_version");
                            if (knetNewAvail == null || knetNewAvail.equalsIgnoreCase("")) {
                                message = message + InstallerUtilities.getInstallerProperties().getProperty("knet_version_message") + "\n";
                            }
                        }
                    }
                    if (infoForNewInstaller.containsKey("ria_version")) {
                        if (riaSelected()) {
                            riaNewAvail = (String) infoForNewInstaller.get("ria_version");
                            if (riaNewAvail == null || riaNewAvail.equalsIgnoreCase("")) {
                                message = message + InstallerUtilities.getInstallerProperties().getProperty("ria_version_message") + "\n";
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // A parse failure is logged, and whatever message was built so far is still shown;
                // an empty one leaves the result true.
                Logger.logError(e);
            }
        } else {
            if (scpSelected()) {
                message = message + InstallerUtilities.getInstallerProperties().getProperty("scp_version_message") + "\n";
            }
            if (nlsSelected()) {
                message = message + InstallerUtilities.getInstallerProperties().getProperty("nls_version_message") + "\n";
            }
            if (knetSelected()) {
                message = message + InstallerUtilities.getInstallerProperties().getProperty("knet_version_message") + "\n";
            }
            if (riaSelected()) {
                message = message + InstallerUtilities.getInstallerProperties().getProperty("ria_version_message") + "\n";
            }
        }

        if (!message.equals("")) {
            message = message + InstallerUtilities.getInstallerProperties().getProperty("version_message");

            try {
                // The returned index is the chosen option, so 0 is Yes and 1 is No.
                bret = Util.showOptionDialog(message, new String[]{"&Yes", "&No"}, 2);

            } catch (UserCanceledException e) {
                // Cancelling is treated like No, so next() returns false.
                bret = 1;
            }
        }

        if (bret == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the module list from scratch for the checked boxes. loadModule may add
     * LanguageSelect and SRConfigurationFiles on top of the checked ids.
     */
    private void populateModulesToInstall() {
        ModuleInformation.getInstance().clearModules();

        Logger.logTitle("SnifferPanel.populateModulesToInstall()", false);
        Logger.logln("=====================================================================");
        for (InstallerJCheckBox checkbox : checkBoxes) {
            if ((checkbox).isSelected()) {
                loadModule((checkbox).getCorrespondingInstallerClass());
            }
        }
    }

    /**
     * Unattended variant: keeps only ids the scan offered, matched ignoring case, plus
     * srconfigurationfiles, which loads even though the scan never offers it. It doesn't clear
     * ModuleInformation first.
     */
    private void populateModulesToInstall(List<String> modulesToInstall) {
        if (checkBoxesToDisplay == null) {
            return;
        }

        if (modulesToInstall == null) {
            return;
        }

        for (String tempInstallClass : modulesToInstall) {

            if (checkBoxesToDisplay.contains(tempInstallClass)) {
                loadModule(tempInstallClass);
            } else if (tempInstallClass.equalsIgnoreCase("srconfigurationfiles")) {
                loadModule(tempInstallClass);
            }
        }
    }

    /**
     * Lays out the sorted checkboxes on the checkbox panel, eight per column.
     */
    private void addSortedCheckBoxes() {
        // Removing the old boxes first stops repeated activations from stacking duplicate
        // checkboxes.
        if (checkboxPanel == null) {
            checkboxPanel = new JPanel();
        } else {
            // Remove any previously created JCheckbox
            checkboxPanel.removeAll();
        }

        GridBagLayout gridBagLayout = new GridBagLayout();
        checkboxPanel.setLayout(gridBagLayout);

        GridBagConstraints c = new GridBagConstraints();
        // Default
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.30;
        c.weighty = 0.10;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;

        // Add the checkboxes to the panel
        ArrayList alphabets = new ArrayList();
        // Sorting uses InstallerJCheckBox's own ordering, which may differ from the order of
        // checkBoxesToDisplay.
        Collections.sort(checkBoxes);
        String name;
        InstallerJCheckBox tempCheckBox = null;

        int checkboxSize = checkBoxes.size();

        for (int i = 0; i < checkboxSize; i++) {
            // The column moves at index 0 as well, so columns start at gridx 1. With 20 boxes, for
            // example, columns 1, 2 and 3 hold 8, 8 and 4 boxes, and the empty column 0 takes no
            // width.
            if (i % 8 == 0) {
                c.gridy = 0;
                c.gridx++;
            }
            tempCheckBox = (checkBoxes.get(i));
            name = tempCheckBox.getText();

            int x = c.gridx;
            int y = c.gridy;

            gridBagLayout.setConstraints(tempCheckBox, c);
            checkboxPanel.add(tempCheckBox);
            c.gridy++;
        }
    }

    /**
     * Creates one checkbox per module to display and sets its selection state.
     * DOES NOT initialize / create the delegates modules Java instances.
     */
    private void initializeCheckBoxes() {
        // A fresh list drops the boxes from the previous activation, and each new box gets its own
        // listener.
        checkBoxes = new ArrayList();

        boolean InstallerTypeChanged = didInstallerTypeChange();

        for (String tempInstallClass : checkBoxesToDisplay) {
            // The label is looked up in the installer properties by module id and falls back to
            // "ZenviNor Module" when none is defined.
            InstallerJCheckBox checkbox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty(tempInstallClass, "ZenviNor Module"));
            checkbox.setCorrespondingInstallerClass(tempInstallClass);
            checkbox.addActionListener(new SelectActionListener());

            String checkBoxValue = backupCheckBoxes.get(checkbox.getCorrespondingInstallerClass());

            // A saved state wins only if the install type is unchanged. Otherwise normal installs
            // start with everything checked except ProxyConfiguration, SCMSupport and
            // MPVUninstall, and alternate-player installs start with nothing checked. A first
            // visit to a custom install, for example, leaves only those three unchecked.
            if (checkBoxValue != null && !InstallerTypeChanged) {
                checkbox.setSelected(Boolean.valueOf(checkBoxValue).booleanValue());
            } else if (!InstallerUtilities.isAlternatePlayerInstall()) {
                if (tempInstallClass.equalsIgnoreCase("ProxyConfiguration") || tempInstallClass.equalsIgnoreCase("SCMSupport")
                                || tempInstallClass.equalsIgnoreCase("MPVUninstall")) {
                    checkbox.setSelected(false);
                } else {
                    checkbox.setSelected(true);
                }
            } else {
                checkbox.setSelected(false);
            }
            checkBoxes.add(checkbox);
        }
    }

    private void backupPreviouslySelectedCheckboxes() {
        // Clearing first means ids no longer offered don't keep stale states.
        backupCheckBoxes.clear();
        for (InstallerJCheckBox checkBox : checkBoxes) {
            String Key = checkBox.getCorrespondingInstallerClass();
            backupCheckBoxes.put(Key, String.valueOf(checkBox.isSelected()));
        }
    }

    /**
     * check to see whether or not the user changed the installer types. If so then the respective boxes should be
     * updated to reflex the change.
     */
    private boolean didInstallerTypeChange() {

        // Before the first next or previous there is nothing to compare against, so the type
        // counts as unchanged.
        if (!previousNext) {
            return false;
        }

        boolean installerTypeChanged = false;
        // A difference in any one of the four install-type flags counts as a change.
        installerTypeChanged = (backupTypical == InstallerUtilities.typicalInstall) ? false : true;

        if (installerTypeChanged) {
            return true;
        }

        installerTypeChanged = (backupCustom == InstallerUtilities.customInstall) ? false : true;
        if (installerTypeChanged) {
            return true;
        }

        installerTypeChanged = (backupCourseOnly == InstallerUtilities.courseOnlyInstall) ? false : true;
        if (installerTypeChanged) {
            return true;
        }

        installerTypeChanged = (backupAlternate == InstallerUtilities.alternatePlayerInstall) ? false : true;
        if (installerTypeChanged) {
            return true;
        }

        return installerTypeChanged;

    }

    public void sniffDirectoryStructure() {
        sniffDirectoryStructure(null);
    }

    /**
     * Clears and refills checkBoxesToDisplay from the given root, or from the installer directory
     * when the root is null or empty. Required modules are added only when the root is a
     * directory, so a missing root leaves the set empty. The top-level entries courses, the
     * content XML file, lib and i18n are matched ignoring case.
     */
    public void sniffDirectoryStructure(String rootLocation) {

        File webDir = null;
        if (rootLocation == null || rootLocation.equals("")) {
            String tempLocation = InstallerUtilities.getInstallerDir();
            webDir = new File(tempLocation);
        } else {
            webDir = new File(rootLocation);
        }

        String child;
        checkBoxesToDisplay.clear();

        // Allow a 6 series content XML file name, but if for some reason not set
        // we will assume what it should look like.
        String contentXMLFileName = InstallerUtilities.getInstallerProperties().getProperty("SP6_CONTENT_FILE",
                "skillsoftcontent.xml");

        if (webDir.isDirectory()) {
            String[] webChildren = webDir.list();

            addRequiredModules();
            boolean isAlternatePlayerInstall = InstallerUtilities.isAlternatePlayerInstall();

            for (int i = 0; i < webChildren.length; i++) {
                child = webChildren[i];
                // Course and curriculum entries are offered only in full installs, never in
                // alternate-player installs.
                if (!isAlternatePlayerInstall && child.equalsIgnoreCase("courses")) {
                    checkBoxesToDisplay.add("CourseSelect");
                } else if (!isAlternatePlayerInstall && child.equalsIgnoreCase(contentXMLFileName)) {
                    checkBoxesToDisplay.add("CurriculumInfo");
                } else if (child.equalsIgnoreCase("lib")) {
                    // The lib entry is re-opened from webDir by handleInstallModules rather than
                    // from the listed child.
                    handleInstallModules(webDir);
                } else if (child.equalsIgnoreCase("i18n")) {
                    handleLocaleModules(webDir);
                }
            }
        }
    }

    /**
     * Clears the shared module-name-to-zip map and refills it from the files in lib. Every zip
     * that passes shouldInstall is recorded in the map, but only those not hidden by
     * skipMiscLibrary become checkboxes, named through the mapper bean. In a normal install
     * "jre.zip", for example, is recorded for installation but gets no checkbox.
     */
    private void handleInstallModules(File webDir) {
        File childFile;
        String[] children;
        String child;
        String zipName;

        childFile = new File(webDir, "lib");
        InstallerUtilities.getModuleNameAndZip().clear();

        if (childFile.isDirectory()) {
            children = childFile.list();

            for (int j = 0; j < children.length; j++) {
                child = children[j];

                if (new File(childFile, child).isFile()) {
                    // only files with an extension are modules
                    if (child.indexOf(".") > 0) {

                        zipName = InstallerUtilities.getModuleName(child);
                        String version = InstallerUtilities.getModuleVersion(child);

                        if (shouldInstall(zipName)) {
                            InstallerUtilities.getModuleNameAndZip().put(zipName, child);
                            Logger.logln(zipName + " zip file is " + child);

                            if (!skipMiscLibrary(zipName)) {
                                if (version.equals("")) {
                                    Logger.logln("Install " + zipName);
                                } else {
                                    Logger.logln("Install " + zipName + " version " + version);
                                }

                                // The mapper bean turns a zip module name into the panel id that
                                // is used for the checkbox and later passed to loadModule.
                                String panelName = ((ZipToPanelMapper)getApplicationContext().getBean("ZipToPanelPropertiesMapperBeanName")).getPanelNameByZip(zipName);

                                checkBoxesToDisplay.add(panelName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the shared i18n map and passes every entry of every locale subdirectory of i18n to
     * processLocale.
     */
    private void handleLocaleModules(File webDir) {
        File childFile;
        String[] children;
        String child;

        // Handle I18N releated zips
        childFile = new File(webDir, "i18n");
        InstallerUtilities.getModuleNameAndi18nZip().clear();

        if (childFile.isDirectory()) {
            // this directory contains directories for different locales
            children = childFile.list();

            for (int i = 0; i < children.length; i++) {
                child = children[i];

                // locale-specific directory
                File localeDir = new File(childFile, child);

                if (localeDir.isDirectory()) {
                    String[] localeChildren = localeDir.list();

                    for (int j = 0; j < localeChildren.length; j++) {
                        processLocale(localeDir, localeChildren[j]);
                    }
                }
            }
        }
    }

    /**
     * Keys a locale zip by the text before its first "i18n", so "Foo_i18n_de.zip" is stored under
     * "Foo_". Only the first file seen for a key is kept across all locale directories, and
     * File.list gives no guaranteed order.
     */
    private void processLocale(File childFile, String child) {
        File pTemp = new File(childFile, child);

        if (pTemp.isFile()) {
            int zipExt = 0;

            zipExt = child.indexOf("i18n");

            if (zipExt > 0) {
                String tempStr = child.substring(0, zipExt);

                if (!InstallerUtilities.getModuleNameAndi18nZip().containsKey(child.substring(0, zipExt))) {
                    InstallerUtilities.getModuleNameAndi18nZip().put(child.substring(0, zipExt), child);
                    Logger.logln(child.substring(0, zipExt) + " i18n zip file is " + child);
                }
            }
        }
    }

    /**
     * Exclusions apply only to alternate-player installs. Three names are compared ignoring case,
     * while the prefixes are case-sensitive.
     */
    private boolean shouldInstall(String zipName) {
        boolean valid = true;
        if (InstallerUtilities.isAlternatePlayerInstall()
                && (zipName.equalsIgnoreCase("SRConfigurationFiles")
                || zipName.startsWith("BSPlayerOffline")
                || zipName.startsWith("SCPOffline")
                || zipName.startsWith("NLSPlayerOffline")
                || zipName.startsWith("KNetPlayerOffline")
                || zipName.equalsIgnoreCase("jre")
                || zipName.equalsIgnoreCase("ClientTopLevelFiles")
                || zipName.startsWith("Help")
                || zipName.startsWith("Utility")
                || zipName.startsWith("Classic")
                || zipName.startsWith("PassivePlayer")
                || zipName.startsWith("S12SPLW")
                || zipName.startsWith("Scorm24RTE")
                || zipName.startsWith("SCM")
                || zipName.startsWith("PropertiesTool"))) {
            valid = false;
        }
        return valid;
    }

    /**
     * Applies in every install type: these zips are still installed when listed but never shown as
     * choices.
     */
    private boolean skipMiscLibrary(String zipName) {
        // Don't allow certain modules to be shown to the users as available modules to install
        boolean valid = false;
        if (zipName.equalsIgnoreCase("SRConfigurationFiles")
                || isOfflinePlayer(zipName)
                || zipName.equalsIgnoreCase("jre")
                || zipName.equalsIgnoreCase("ClientTopLevelFiles")
                || zipName.startsWith("Help")
                || zipName.startsWith("Utility")) {
            valid = true;
        }
        return valid;
    }

    private void addRequiredModules() {

        // Course summary and processing are offered in every install type.
        checkBoxesToDisplay.add("CourseSummary");
        checkBoxesToDisplay.add("ProcessCourse");

        // DISPLAY_SCP_UPGRADE_OPTION must be present in the installer properties, because its
        // value is dereferenced directly.
        if (InstallerUtilities.getInstallerProperties().getProperty("DISPLAY_SCP_UPGRADE_OPTION").equalsIgnoreCase("true")) {
            // we want to display SCP upgrade installer
            checkBoxesToDisplay.add("SCPUpgrade");
        }

        Logger.logln("isAlternatePlayerInstall: " + InstallerUtilities.isAlternatePlayerInstall());

        // The support, proxy and content-tool modules, and possibly MPVUninstall, are offered only
        // in full installs.
        if (!InstallerUtilities.isAlternatePlayerInstall()) {
            checkBoxesToDisplay.add("SCMSupport");

            checkBoxesToDisplay.add("ProxyConfiguration");
            checkBoxesToDisplay.add("ScormGeneration");
            checkBoxesToDisplay.add("ListContent");
            checkBoxesToDisplay.add("SkillBriefRepository");

            addRemoveMPVModule();
        }
    }

    /**
     * Offers MPVUninstall when the available-versions file exists and lists at least one alternate
     * player version. A null list or a parse failure ends in the catch and is logged, leaving the
     * option out.
     */
    private void addRemoveMPVModule() {
        String fileName = InstallerUtilities.getInstallerPropertie("AVAILABLE_VERSIONS_FILE", "available_versions.xml");
        String xmlFile = InstallerUtilities.getTargetDir() + File.separator + "web" + File.separator + fileName;
        File availableVerFile = new File(xmlFile);
        if (availableVerFile.exists()) {
            AvailableVersionsFile availableVersionsFile = new AvailableVersionsFile(xmlFile);
            try {
                List altPlayerVersionList = availableVersionsFile.getAltPlayerVersion();
                if (altPlayerVersionList.size() > 0) {
                    System.out.println("available version exists");
                    checkBoxesToDisplay.add("MPVUninstall");
                }
            } catch (Exception e) {
                Logger.logln("Error loading Available version File");
                e.printStackTrace();
            }
        }
    }

    /**
     * Iterates the live set in case-insensitive alphabetical order, so removing through the
     * iterator changes the panel's module ids.
     */
    public Iterator getCheckBoxesToDisplayElements() {
        return checkBoxesToDisplay.iterator();
    }

    /**
     * Auto find and populate all of the modules to be installed.
     */
    private void suppressUI() {
        // Typical installs: scans, clears and loads every offered id except ProxyConfiguration and
        // SCMSupport. Unlike the interactive defaults, MPVUninstall is loaded here.
        logHeader();
        if (!CourseInformation.isInitialized()) {
            CourseInformation.init();
        }
        sniffDirectoryStructure();
        ModuleInformation.getInstance().clearModules();

        Logger.logTitle("SnifferPanel.populateModulesToInstall() - UI Suppressed (Typical Install)", false);
        Logger.logln("=====================================================================");

        Iterator modulesToInstall = null;
        for (String id : checkBoxesToDisplay) {
            if (id.equalsIgnoreCase("ProxyConfiguration") || id.equalsIgnoreCase("SCMSupport")) {
                continue;
            }
            loadModule(id);
        }
    }

    public void loadModule(String tempInstallClass) {
        // Registers the module, then adds its dependencies: the player and SCM ids bring in
        // LanguageSelect, and BusinessPlayer brings in SRConfigurationFiles, each added only if
        // not already present. Ids are compared ignoring case, so the lowercased ids from
        // unattended runs trigger these too.
        ModuleInformation.getInstance().addModule(tempInstallClass);
        Logger.logln("Loading " + tempInstallClass + " for installation");
        if ((tempInstallClass.equalsIgnoreCase("BusinessPlayer")
                || tempInstallClass.equalsIgnoreCase("SCM")
                || tempInstallClass.equalsIgnoreCase("NLSPlayer")
                || tempInstallClass.equalsIgnoreCase("KNetPlayer")
                || tempInstallClass.equalsIgnoreCase("RIA"))
                && (!ModuleInformation.getInstance().getModulesToInstall().contains("LanguageSelect"))) {
            Logger.logln("Loading LanguageSelectPanel for installation");
            ModuleInformation.getInstance().addModule("LanguageSelect");
        }

        // Show SRConfigurationFilesPanel if BusinessPlayer was selected.
        if (tempInstallClass.equalsIgnoreCase("BusinessPlayer")) {
            if (!ModuleInformation.getInstance().getModulesToInstall().contains("SRConfigurationFiles")) {
                Logger.logln("Loading SRConfigurationFilesPanel for installation because Business will be installed");
                ModuleInformation.getInstance().addModule("SRConfigurationFiles");
            }
        }
    }

    public String getSubTitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFillHorizontal() {
        return false;
    }

    public boolean isFillVertical() {
        return false;
    }

    public boolean next() {
        // Selections are saved first so that a later return restores exactly what the user left.
        storeSelections();

        boolean bNext = true;

        // In alternate-player installs the SCP and RIA paths are set before the version check, and
        // a No answer keeps the wizard on this step.
        if (InstallerUtilities.isAlternatePlayerInstall()) {
            populateAlternatePaths();
            bNext = checkInstaller();
        }

        // Modules are registered whatever the answer, so the list is current even when next()
        // returns false.
        populateModulesToInstall();
        return bNext;
    }

    public boolean previous() {
        // Going back also saves the choices, so they survive the trip to earlier steps.
        storeSelections();
        return true;
    }

    private void storeSelections() {

        // Set even when there are no boxes, which turns on the install-type comparison from now
        // on.
        previousNext = true;

        // Only if we have checkboxes to record the values for.
        if (checkBoxes != null && checkBoxes.size() > 0) {
            backupPreviouslySelectedCheckboxes();
            backupAlternate = InstallerUtilities.isAlternatePlayerInstall();
            backupTypical = InstallerUtilities.typicalInstall;
            backupCourseOnly = InstallerUtilities.courseOnlyInstall;
            backupCustom = InstallerUtilities.customInstall;
        }
    }

    /**
     * Reads the module-name-to-zip map filled by handleInstallModules, so a scan has to run first.
     * The name is lowercased and cut at ".zip", turning "SCP_v7.zip" into "scp_v7". The RIA path
     * is set only when an SCP zip is present.
     */
    private void populateAlternatePaths() {
        String riaZip;

        riaZip = (String) InstallerUtilities.getModuleNameAndZip().get("RIA");

        String scpZip = (String) InstallerUtilities.getModuleNameAndZip().get("SCP");
        if (scpZip != null) {
            String zipName = scpZip.toLowerCase().substring(0, scpZip.indexOf(".zip"));
            populateScpPath(zipName);
            if (riaZip != null) {
                String riaName = riaZip.toLowerCase().substring(0, riaZip.indexOf(".zip"));
                populateRiaPath(riaName);
            }
        }
    }

    @Override
    public String getPanelName() {
        return panelName;
    }

}
