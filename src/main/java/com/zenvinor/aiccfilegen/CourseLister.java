package com.zenvinor.aiccfilegen;

import java.io.File;

/**
 * Generates a list of courses that are found in a location.
 */
public class CourseLister {

    private String[] courses;

    /**
     * CourseLister constructor, takes in just a path
     * 
     * @param path Directory to search for courses
     */
    public CourseLister(String path) {
        File file = new File(path);
        // Scanning happens once, here. getCourses() returns this same array.
        courses = getCourses(file);
    }

    /**
     * Return the found courselist
     *
     * @return List of courses
     */
    public final String[] getCourses() {
        return courses;
    }

    /**
     * Retrieves all directories from the given directory, except assets, debug and com
     *
     * @param file Directory to scan
     * @return Names of the course directories
     */
    private String[] getCourses(File file) {
        String dir = File.separator;
        // list() returns null when path is not a readable directory, which makes the next line
        // throw.
        String[] subCourses = file.list();
        int numCourses = subCourses.length;

        for (int i = 0; i < subCourses.length; i++) {
            File f = new File(file.getAbsolutePath() + dir + subCourses[i]);
            // Names are compared exactly, so "Assets" is kept. Plain files are dropped as well.
            if (subCourses[i].equals("assets") || subCourses[i].equals("debug") 
                    || subCourses[i].equals("com") || (!f.isDirectory())) {
                subCourses[i] = null;
                numCourses--;
            }
        }
        // numCourses counts the survivors, so the array fits exactly. Order follows list(), which
        // guarantees none.
        String[] courses = new String[numCourses];
        int index = 0;
        for (int i = 0; i < subCourses.length; i++) {
            if (subCourses[i] != null) {
                courses[index++] = subCourses[i];
            }
        }
        return courses;
    }

}
