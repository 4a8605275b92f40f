/*
 * Appends timestamped lines to one log file per course, path/scp_update_<courseId>.txt, with a
 * severity prefix chosen by the three log methods.
 */
package com.zenvinor.installer.module.up;

import com.zenvinor.installer.util.FileUtil;
import com.zenvinor.installer.util.Logger;

import java.io.File;

public class CourseLogger {
    public final static String COURSE_LOGGER_NAME = "scp_update";
    public final static String COURSE_LOGGER_SUFFIX = ".txt";
    static String ERROR="Error:";
    static String NORMAL="Normal:";
    static String WARNING="Warning:";
    
    String filename = null;
    String courseId = null;
    
    public CourseLogger(String path, String courseIdPar) { 
        filename = path + File.separator + COURSE_LOGGER_NAME + "_" + courseIdPar + COURSE_LOGGER_SUFFIX;
        courseId = courseIdPar;
    }
    
    public void logNormal(String msg) { 
        log(NORMAL, msg);
    }
    public void logWarning(String msg) { 
        log(WARNING, msg);
    }
    public void logError(String msg) { 
        log(ERROR, msg);
    }
    /**
     * Each line is the prefix, ':', the current date text, ':' and the message, e.g.
     * 'Error::<date>:disk full'; a write failure is reported through Logger and is not thrown.
     */
    public void log(String prefix,String msg) {
        try {
            java.util.Date d = new java.util.Date(System.currentTimeMillis());

            String buf = prefix + ":" + d.toString() + ":" + msg + "\n";
            FileUtil.writeFile(filename, buf, "UTF-8", true);
        } catch (Exception e) {
            Logger.logError("Unable to write update log for course " + courseId);
        }
    }
}
