package com.zenvinor.aiccfilegen;

interface Listener {

    /**
     * Generator version string, inherited by every implementing class.
     */
    public static final String AICC_FILE_GENERATOR_VERSION = "2.6";


    /**
     * Updates the caller with the passed message
     */
    public void update(Object o);
}
