package com.zenvinor.installer.constants;

import com.zenvinor.installer.interfaces.ApplicationContextInterface;

/**
* This factory has methods to instantiate the Constants class used by the installer.
*/

public class ConstantsFactory {
	/**
   * This creates the Constants object for the installer.
	 * @param aci
	 *            Instance of <code>ApplicationContextInterface</code>, which is used to
	 *            create the bean <code>constants</code>
	 * @return void
	 */
	public static void createConstants(ApplicationContextInterface aci){
		// The bean name and the fully qualified class are plain strings. Renaming or moving
		// StandardConstants needs this string changed as well.
		aci.createBean("constants","com.zenvinor.installer.constants.StandardConstants");
	}
}
