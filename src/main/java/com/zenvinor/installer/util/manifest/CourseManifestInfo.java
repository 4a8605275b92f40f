/*
 * A plain mutable holder: each setter stores its value unchanged and the matching getter returns
 * it, with no checks or conversion. toString joins all six fields into one line.
 */
package com.zenvinor.installer.util.manifest;

/**
 * The values of one course element of the course manifest.
 */
public class CourseManifestInfo {

    private String title;
    private String courseID;
    private String courseType;
    private String format;
    private String version;
    /**
     * Stays 0 until setMediaIndex is called, while the String fields stay null until they are set.
     */
    private int mediaIndex;

    public CourseManifestInfo() {
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public String getCourseID() {
	return courseID;
    }

    public void setCourseID(String courseID) {
	this.courseID = courseID;
    }

    public String getCourseType() {
	return courseType;
    }

    public void setCourseType(String courseType) {
	this.courseType = courseType;
    }

    public String getFormat() {
	return format;
    }

    public void setFormat(String format) {
	this.format = format;
    }

    public String getVersion() {
	return version;
    }

    public void setVersion(String version) {
	this.version = version;
    }

    public int getMediaIndex() {
	return mediaIndex;
    }

    public void setMediaIndex(int mediaIndex) {
	this.mediaIndex = mediaIndex;
    }

    /**
     * Unset fields print as written, so a new object gives "Course null: title=null, type=null,
     * format=null, version=null, media=0".
     */
    public String toString() {
	return "Course " + courseID + ": title=" + title + ", type=" + courseType + ", format=" + format
		+ ", version=" + version + ", media=" + mediaIndex;
    }
}
