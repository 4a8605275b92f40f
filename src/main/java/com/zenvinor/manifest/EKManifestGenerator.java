/*
 * Builds an imsmanifest.xml for one course folder and returns the list of files the manifest
 * names. processCourse reads the course's spcsf XML into SFCourseData and hands it to an
 * EKManifestDocument. That document collects file references, XSD files and player files, then is
 * written into the folder. The protected path methods here each return null, so every path
 * processCourse uses comes from the document.
 */
package com.zenvinor.manifest;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class EKManifestGenerator extends ManifestGeneratorBase
{

    public EKManifestGenerator()
    {
    }
    /**
     * Validates the content location before anything changes, then sets process-wide system
     * properties from the arguments.
     */
    public EKManifestGenerator(String serverNodeLabel, String contentLoc, String siteUrl, String curriculaId, Properties props)
    {
	checkContentLoc(contentLoc);
	mergeProperties(props);
	// These are set before the trailing separator is added below, so CONTENT_LOC keeps the
	// location exactly as passed.
	System.setProperty("USER_DIR", serverNodeLabel);
	System.setProperty("SITE_URL", siteUrl);
	System.setProperty("CONTENT_LOC", contentLoc);

	if(!contentLoc.endsWith(File.separator))
	    contentLoc += File.separator;
	// For example "/data" becomes "/data/", then "/data/Web/scorm/"; checkContentDir runs only
	// after contentDir is assigned.
	String contentDirStr = (new StringBuilder()).append(contentLoc).append("Web").append(File.separator).append("scorm").append(File.separator).toString();
	contentDir = new File(contentDirStr);
	checkContentDir();
    }

    public List processCourse(File courseDir)
    {
	System.out.println((new StringBuilder()).append("Processing course: ").append(courseDir).toString());
	// The course ID is the folder name, so a folder ".../XY12" reads ".../XY12/spcsf/XY12.xml".
	String cId = courseDir.getName();
	String s = (new StringBuilder()).append("spcsf").append(File.separator).append(cId).append(".xml").toString();
	File spcsfFile = new File(courseDir, s);
	SFCourseData courseData = new SFCourseData(spcsfFile);
	String manifestPath = (new StringBuilder(String.valueOf(courseDir))).append(File.separator).append("imsmanifest.xml").toString();
	EKManifestDocument manifestDoc = new EKManifestDocument(manifestPath, courseData);
	manifestDoc.processFileRefs();
	manifestDoc.addXsdFiles(courseData);
	// The player PIF path comes from the document, not from this class's method of the same name,
	// which returns null.
	String coursePifPath = manifestDoc.getPlayerDirPifPath(courseData);
	manifestDoc.getFiles(courseDir, coursePifPath);
	manifestDoc.writeDocument((new StringBuilder(String.valueOf(courseDir))).append(File.separator).append("imsmanifest.xml").toString());
	List manifestFiles = manifestDoc.getManifestFiles();
	return manifestFiles;
    }

    /**
     * Returns null, like each path method below.
     */
    protected Collection getPlayerFilesToExclude(CourseData data)
    {
	return null;
    }


    protected String getContentDirUrl()
    {
	return null;
    }


    protected File getCourseSpcsfFile(CourseData data)
    {
	return null;
    }

    protected String getPlayerDirUrl(CourseData data)
    {
	return null;
    }

    protected String getPlayerDirPifPath(CourseData data)
    {
	return null;
    }

    protected String getFullPlayerDir(CourseData data)
    {
	return null;
    }

    protected String getCoursePifPath(CourseData data)
    {
	return null;
    }

    protected File getCourseMetadataFile(CourseData data)
    {
	return null;
    }

    protected String getCourseMetadataUrl(CourseData data)
    {
	return null;
    }

    protected String getLaunchUrlNoParams(CourseData data)
    {
	return null;
    }

    protected String getPlayerLocale(CourseData data)
    {
	return null;
    }

    /**
     * Uses the no-argument constructor, so no content location, properties or system properties
     * are set; args[0] must name a course folder.
     */
    public static void main(String args[])
    {
	EKManifestGenerator generator = new EKManifestGenerator();
	generator.processCourse(new File(args[0]));
    }
}
