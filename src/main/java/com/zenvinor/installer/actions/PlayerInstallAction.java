package com.zenvinor.installer.actions;

import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;

/**
 * Convenience subclass for players to create an action helper from their player names.
 */

public abstract class PlayerInstallAction extends ZenviNorInstallAction
{
    /**
     * <P>Creates an action helper for the player names of this action.</P>
     */
    public ActionHelper createActionHelper()
    {
        // getPlayerNames() is resolved on the subclass, so each subclass's name list decides which
        // modules the helper covers.
        return ActionHelperFactory.createActionHelper(getPlayerNames(), this);
    }
}
