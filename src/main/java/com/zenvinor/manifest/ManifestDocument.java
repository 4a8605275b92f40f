/*
 * Assembles a course manifest DOM entirely in the constructor. It builds a manifest element with a
 * "default" organization and a resources element. That element holds the player resource, an API
 * wrapper resource and the course resource with its files and dependencies. The path methods turn
 * a course ID into disk paths, URLs and PIF paths under the content directory. The
 * generatePifFiles, navyPifFiles and generateRelativeSiteUrl flags decide whether URLs are
 * absolute site URLs or relative. Sim courses, as reported by CurriculumInfoReader, use a
 * locale-named player folder and a different set of excluded player archives.
 */
package com.zenvinor.manifest;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.util.CurriculumInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

public class ManifestDocument extends ManifestDocumentBase
{

    public ManifestDocument(CourseData courseData)
	throws FileNotFoundException
    {
	// createDocument must come first, because doc is used to create elements below.
	createDocument(courseData);
	Element manifestElement = createManifest(courseData);
	String manifestType = "course";
	String organizationName = "default";
	appendOrganizationsElement(courseData, manifestElement, organizationName, manifestType);
	Element resourcesElement = doc.createElement("resources");
	appendPlayerResource(resourcesElement, courseData);
	Collection apiWrapperPlayerFiles = getAPIWrapperPlayerFiles(courseData);
	// The wrapper files are copied into an array because appendWrapperResource takes a String
	// array.
	String wrapperPlayerFiles[] = (String[])apiWrapperPlayerFiles.toArray(new String[apiWrapperPlayerFiles.size()]);
	appendWrapperResource(resourcesElement, wrapperPlayerFiles);
	String launchUrl = getLaunchUrl(courseData);
	Element courseResource = createCourseResource(courseData, manifestType, launchUrl);
	File manifestFile = new File(getCourseDir(courseData), "imsmanifest.xml");
	// With PIF files generated for a non-navy build, the manifest is listed by bare name with
	// identical URL and PIF path.
	if(generatePifFiles && !navyPifFiles)
	    addFileElement(courseResource, "imsmanifest.xml", "imsmanifest.xml", manifestFile);
	// Otherwise the manifest is listed under its full course URL and PIF path; once it is on disk,
	// the course folder scan below lists it.
	else if(!manifestFile.exists())
	    addFileElement(courseResource, (new StringBuilder(String.valueOf(getCourseUrl(courseData)))).append("imsmanifest.xml").toString(), (new StringBuilder(String.valueOf(getCoursePifPath(courseData)))).append("imsmanifest.xml").toString(), manifestFile);
	// For course "XY12" this is "XY12A1.htm"; it is listed only if present in the content
	// directory.
	String a1Page = (new StringBuilder(String.valueOf(courseData.getCourseID()))).append("A1.htm").toString();
	if((new File(getContentDir(), a1Page)).exists())
	    addFileElement(courseResource, (new StringBuilder(String.valueOf(getContentDirUrl()))).append(a1Page).toString(), (new StringBuilder(String.valueOf(getContentDirPifPath()))).append(a1Page).toString(), new File(getContentDir(), a1Page));
	// Unlike the A1 page, "XY12B.htm" is added without checking that it exists.
	String bPage = (new StringBuilder(String.valueOf(courseData.getCourseID()))).append("B.htm").toString();
	addFileElement(courseResource, (new StringBuilder(String.valueOf(getContentDirUrl()))).append(bPage).toString(), (new StringBuilder(String.valueOf(getContentDirPifPath()))).append(bPage).toString(), new File(getContentDir(), bPage));
	// The folder scan gets no exclusions and a one-entry include list naming the course zip, e.g.
	// "XY12.zip".
	List excludedFiles = null;
	List includedFiles = new ArrayList();
	includedFiles.add((new StringBuilder(String.valueOf(courseData.getCourseID()))).append(".zip").toString());
	addFileElements(courseResource, getCourseDir(courseData), getCourseUrl(courseData), getCoursePifPath(courseData), excludedFiles, includedFiles);
	appendWrapperDependency(courseResource);
	appendPlayerDependency(courseResource);
	// The resources element is attached to the manifest only after the course resource is
	// complete.
	resourcesElement.appendChild(courseResource);
	manifestElement.appendChild(resourcesElement);
    }

    /**
     * Names the .cab and .jar pairs to leave out: 18 names for sim courses, 16 otherwise.
     */
    protected Collection getPlayerFilesToExclude(CourseData courseData)
    {
	List excludedFiles = new ArrayList();
	if(isSimCourse(courseData))
	{
	    excludedFiles.add("assets1_bs_8x6.cab");
	    excludedFiles.add("assets1_bs_8x6.jar");
	    excludedFiles.add("assets1_e3_8x6.cab");
	    excludedFiles.add("assets1_e3_8x6.jar");
	    excludedFiles.add("InitialAudio.cab");
	    excludedFiles.add("InitialAudio.jar");
	    excludedFiles.add("InitialPlayerBS.cab");
	    excludedFiles.add("InitialPlayerBS.jar");
	    excludedFiles.add("InitialPlayerE3.cab");
	    excludedFiles.add("InitialPlayerE3.jar");
	    excludedFiles.add("InitialPlayerTP.cab");
	    excludedFiles.add("InitialPlayerTP.jar");
	    excludedFiles.add("SignedPlayerBS.cab");
	    excludedFiles.add("SignedPlayerBS.jar");
	    excludedFiles.add("SignedPlayerE3.cab");
	    excludedFiles.add("SignedPlayerE3.jar");
	    excludedFiles.add("SignedPlayerTP.cab");
	    excludedFiles.add("SignedPlayerTP.jar");
	} else
	{
	    excludedFiles.add("assets1_cca_8x6.cab");
	    excludedFiles.add("assets1_cca_8x6.jar");
	    excludedFiles.add("assets1_e3_8x6.cab");
	    excludedFiles.add("assets1_e3_8x6.jar");
	    excludedFiles.add("InitialCCAPlayer.cab");
	    excludedFiles.add("InitialCCAPlayer.jar");
	    excludedFiles.add("InitialPlayerE3.cab");
	    excludedFiles.add("InitialPlayerE3.jar");
	    excludedFiles.add("InitialPlayerTP.cab");
	    excludedFiles.add("InitialPlayerTP.jar");
	    excludedFiles.add("SignedCCAPlayer.cab");
	    excludedFiles.add("SignedCCAPlayer.jar");
	    excludedFiles.add("SignedPlayerE3.cab");
	    excludedFiles.add("SignedPlayerE3.jar");
	    excludedFiles.add("SignedPlayerTP.cab");
	    excludedFiles.add("SignedPlayerTP.jar");
	}
	return excludedFiles;
    }

    protected String getCourseMetadataUrl(CourseData courseData)
    {
	// With an empty course URL this yields just "XY12.xml".
	return (new StringBuilder(String.valueOf(getCourseUrl(courseData)))).append(courseData.getCourseID()).append(".xml").toString();
    }

    protected File getCourseMetadataFile(CourseData courseData)
    {
	String metadataFileName = (new StringBuilder(String.valueOf(getCourseDir(courseData)))).append(File.separator).append(courseData.getCourseID()).append(".xml").toString();
	return new File(metadataFileName);
    }

    /**
     * The folder is "SPCSF" here; returns null when the file is absent, so callers must handle
     * null.
     */
    protected File getCourseSpcsfFile(CourseData courseData)
    {
	String metadataFileName = (new StringBuilder(String.valueOf(getCourseDir(courseData)))).append(File.separator).append("SPCSF").append(File.separator).append(courseData.getCourseID()).append(".xml").toString();
	File file = new File(metadataFileName);
	if(file.exists())
	    return file;
	else
	    return null;
    }

    protected String getFullPlayerDir(CourseData courseData)
    {
	// Joins the content directory and the player folder with no separator added between them.
	return (new StringBuilder(String.valueOf(getContentDir()))).append(getPlayerDir(courseData)).toString();
    }

    protected String getPlayerDirUrl(CourseData courseData)
    {
	return (new StringBuilder(String.valueOf(getContentDirUrl()))).append(getPlayerDir(courseData)).append("/").toString();
    }

    protected String getPlayerDirPifPath(CourseData courseData)
    {
	return (new StringBuilder(String.valueOf(getContentDirPifPath()))).append(getPlayerDir(courseData)).append("/").toString();
    }

    /**
     * Sim courses use their locale as the player folder name; all others use "scp".
     */
    private String getPlayerDir(CourseData courseData)
    {
	if(isSimCourse(courseData))
	    return courseData.getCourseLocale();
	else
	    return "scp";
    }

    /**
     * && binds tighter than ||. So navy PIF files, or relative site URLs without PIF generation,
     * give "../../". For example, relative with PIF generation still yields the site URL plus
     * "Content/".
     */
    protected String getContentDirUrl()
    {
	if(navyPifFiles || generateRelativeSiteUrl && !generatePifFiles)
	    return "../../";
	else
	    return (new StringBuilder(String.valueOf(getSiteUrl()))).append("Content/").toString();
    }

    private boolean isSimCourse(CourseData courseData)
    {
	return CurriculumInfoReader.isSimCourse(courseData.getCourseID());
    }

    /**
     * Returns the path with no trailing separator, so callers append one or use the File(parent,
     * child) constructor.
     */
    private String getCourseDir(CourseData courseData)
    {
	return (new StringBuilder(String.valueOf(getContentDir()))).append("player").append(File.separator).append(courseData.getCourseID()).toString();
    }

    protected String getCoursePifPath(CourseData courseData)
    {
	// PIF paths always use "/" regardless of platform, e.g. "<pif>player/XY12/".
	return (new StringBuilder(String.valueOf(getContentDirPifPath()))).append("player/").append(courseData.getCourseID()).append("/").toString();
    }

    protected String getLaunchUrlNoParams(CourseData courseData)
    {
	return (new StringBuilder(String.valueOf(getContentDirUrl()))).append(getLaunchFileName(courseData)).toString();
    }

    private String getLaunchFileName(CourseData courseData)
    {
	// The page suffix comes from the SCORM_LAUNCH_PAGE system property, defaulting to "B.htm",
	// giving "XY12B.htm".
	return (new StringBuilder(String.valueOf(courseData.getCourseID()))).append(System.getProperty("SCORM_LAUNCH_PAGE", "B.htm")).toString();
    }

    private String getCourseUrl(CourseData courseData)
    {
	// This reads as (PIF and not navy) or not relative. Absolute course URLs result then;
	// otherwise the empty prefix leaves course file URLs as bare names.
	if(generatePifFiles && !navyPifFiles || !generateRelativeSiteUrl)
	    return (new StringBuilder(String.valueOf(getSiteUrl()))).append("Content/").append("player/").append(courseData.getCourseID()).append("/").toString();
	else
	    return "";
    }

    protected String getPlayerLocale(CourseData courseData)
    {
	return courseData.getCourseLocale();
    }
}
