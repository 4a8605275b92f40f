/*
 * Loads AICCFileGen.properties once into a static Properties object, from a directory prefix or
 * from the working directory. If the file cannot be opened or read, three default maximum lengths
 * are used instead. Both getInstance overloads build the single Props on first use and then keep
 * returning that same Properties.
 */
package com.zenvinor.aiccfilegen;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads in AICCFileGen.properties, either from the current directory
 * or from the given directory prefix.  If this properties file cannot be
 * read, default values are used for the maximum extended length definitions.
 */
class Props {

    private static Properties properties;
    static Props props = null;

    /**
     * Only the first call of either overload loads anything; later calls ignore the prefix and
     * return the Properties already held.
     */
    public static Properties getInstance( String env_var_zenvinor_home, int optional_properties_toggle ){
    	if ( props == null ) {
    		props = new Props( env_var_zenvinor_home );
    	}
    	return properties;
    }

    public static Properties getInstance( ) {
    	if ( props == null ) {
    			props = new Props();
    	}
		return properties;
    }


    private Props( String env_var_zenvinor_home ) {

        properties = new Properties();
        FileInputStream propertiesFile = null;

        try {
            // The prefix is joined with no separator added, so it must end in one: "home/" gives
            // "home/AICCFileGen.properties".
            propertiesFile = new FileInputStream( env_var_zenvinor_home + "AICCFileGen.properties" );
            properties.load( propertiesFile );
            propertiesFile.close();
        }
        catch(IOException e) {
            // Any IOException from opening or from loading ends up here.
            useDefaults();
        }

    }

	private Props( ){

			        properties = new Properties();
			        FileInputStream propertiesFile = null;

			        try {
			            propertiesFile = new FileInputStream( "AICCFileGen.properties" );
			            properties.load( propertiesFile );
			            propertiesFile.close();
			        }
			        catch(IOException e) {
			            useDefaults();
			        }

		    }
    private void useDefaults() {
        properties.put( "max_len_crs_description", "4096" );
        properties.put( "max_len_des_description", "255" );
        properties.put( "max_len_des_description_v3", "4096" );
    }

}
