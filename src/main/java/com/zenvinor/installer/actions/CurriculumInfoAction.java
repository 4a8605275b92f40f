/*
 * Copies four content files, the SP6 content, SP8 content, "skillsoftcontent.xml" and
 * "curriculuminfo.xml", when the "CurriculumInfo" module is selected. Each file gets its own
 * action helper from ActionHelperFactory. The helper supplies the destination folder, the file
 * name and an input stream from its library DAO. The file is copied into that folder, and each
 * copy is recorded in the UDL log. A missing source file is only logged. Any other exception stops
 * the remaining copies and makes install return false.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Set;

public class CurriculumInfoAction extends PlayerInstallAction {
    
    public static final String PLAYER_NAME = "curriculum"; //$NON-NLS-1$
    
    public String[] getPlayerNames() {
        String[] names = {PLAYER_NAME};
        
        return names;
    }
    
    public boolean install(InstallerContext installerContext)
            throws UserCanceledException {

        super.install(installerContext);

        boolean success = true;

        // Determine whether curriculum info module has been selected
        Set selectedModules = ModuleInformation.getInstance()
                .getModulesToInstall();

        if (!selectedModules.contains("CurriculumInfo")) { //$NON-NLS-1$
            return true;
        }
        Logger.logln(true);
        Logger.logTitle("CurriculumInfoAction.execute()", true);
        Logger.logln("=====================================================================", true);
        setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty(
                "CurriculumInfoDetailMessage")); //$NON-NLS-1$
        try {

            // Do some quick initilization
            initializeFileCount();

            ActionHelper helper1;
            ActionHelper helper2;
            ActionHelper helper3;
            ActionHelper helper4;
            ActionHelper[] helpers = new ActionHelper[4];

            // The first two file names can be overridden by installer properties and otherwise
            // fall back to the defaults given here; the last two names are fixed.
            helper1 = ActionHelperFactory.createActionHelper(InstallerUtilities
                    .getInstallerProperties().getProperty("SP6_CONTENT_FILE",
                            "sp6content.xml"), this);
            helper2 = ActionHelperFactory.createActionHelper(InstallerUtilities
                    .getInstallerProperties().getProperty("SP8_CONTENT_FILE",
                            "sp8content.xml"), this);

            helper3 = ActionHelperFactory.createActionHelper("skillsoftcontent.xml",this); //$NON-NLS-1$
            helper4 = ActionHelperFactory.createActionHelper("curriculuminfo.xml",this); //$NON-NLS-1$
            helpers[0] = helper1;
            helpers[1] = helper2;
            helpers[2] = helper3;
            helpers[3] = helper4;

            // The helpers run in array order, and each one copies exactly one file into its own
            // player location.
            for (int y = 0; y < helpers.length; y++) {
                String playerPath = helpers[y].getLocations()
                        .getPlayerLocation();
                File playerFile = new File(playerPath);
                // The destination folder is created first so that the copy below has a directory
                // to write into.
                if (!playerFile.exists()) {
                    playerFile.mkdirs();
                }

                setDetailMessage("Installing "
                        + helpers[y].getPlayerInfo().getPlayerName());
                try {
                    InputStream playerSource = helpers[y].getLibraryDAO()
                            .getInputStreamForPlayerFile(
                                    helpers[y].getPlayerInfo());
                    String destination = helpers[y].getLocations()
                            .getPlayerLocation()
                            + File.separator
                            + helpers[y].getPlayerInfo().getPlayerName();
                    InstallerUtilities.copyFile(playerSource, destination, true);
                    // Added only after copyFile returns, so a file that fails to copy gets no UDL
                    // entry.
                    UDLLogger.getInstance().addUDLEntry(destination, "");
                } catch (FileNotFoundException e) {
                    // A missing source file is only logged, and the loop continues with the next
                    // helper. Any other exception leaves the loop and makes install return false.
                    Logger.logln(helpers[y].getPlayerInfo().getPlayerName()
                            + " not found.");
                }
            }

            // Called once after all four copies, not once per file, following the
            // initializeFileCount call made before the loop.
            updateProgressBar();

        } catch (Exception ex) {
            Logger.logError(ex);
            success = false;
        }

        return success;
    }

    public String getDescription() {
        return "This Panel shows ZenviNor Content file installation progress";
    }   
    
    public String getTitle() {
        return "CurriculumInfo"; //$NON-NLS-1$
    }

}
