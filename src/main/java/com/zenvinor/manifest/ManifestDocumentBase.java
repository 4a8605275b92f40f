package com.zenvinor.manifest;

import com.zenvinor.courseid.CourseIdMapper;
import com.zenvinor.installer.util.SpcsfFile;
import com.zenvinor.io.course.CourseData;
import com.zenvinor.util.CurriculumInfoReader;
import com.zenvinor.util.SSDocument;
import com.zenvinor.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;

import org.w3c.dom.Element;

/**
 * Base for building a SCORM imsmanifest DOM for one course. Alongside the XML it collects Object[]
 * {path inside the PIF, source File} pairs in manifestFiles. Subclasses supply the URLs and paths.
 * The instance flags come from JVM system properties read once at construction. is2004 depends on
 * scormVersion, so that field must stay declared first.
 */
public abstract class ManifestDocumentBase extends SSDocument {

	// Flag to indicate if a manifest should be generated for PIF file
	protected boolean generatePifFiles = getBooleanProperty("GeneratePifFiles", "false");
	// Flag to indicate if a manifest should be generated for Navy PIF files
	protected boolean navyPifFiles = !getBooleanProperty("IncludePlayerInPifFiles", "true");
	// Generate relative urls for metadata files
	protected boolean generateRelativeSiteUrl = getBooleanProperty("GenerateRelativeSiteUrl", "false");
	// Set the SCPVersionNumber for the scp folder 
	protected String scpVersion = (System.getProperty("SCP_VERSION","")); 
	// Indicate to generate a SCORM 2004 pif, otherwise SCORM 1.2
	protected String scormVersion = System.getProperty("SCORM_VERSION", "1.2");
	// Generated manifest Files
	protected List manifestFiles = new ArrayList();
	// Built in locales that are supported
	private static Collection allLocales;
	// To find if we are generating SCORM 2004
	protected boolean is2004 = scormVersion.equals("2004");
	// To find out if we are generating SCORM 2004 4th Edition
	protected static boolean isSCORM20044thedition = false;

	// Locate the non-default locales supported by the content
	static {
		// Runs once, on first load of the class, so CONTENT_LOC and USER_DIR must already be set
		// by then. Later changes to them do not refresh allLocales. allLocales stays null when the
		// file can be neither found nor copied.
		String code2LangPath = getContentDir() + "code2lang.properties";
		// if code2lang doesn't exist, then check to see if we can copy it from the
		// installer folder
		if (checkCodeToLangExists(code2LangPath)) {
			CourseIdMapper mapper = new CourseIdMapper();
			mapper.setLangFileName(code2LangPath);
			// Only the map's values are kept. getExcludedLocales compares them by name with player
			// locale folders.
			allLocales = mapper.listDirectories().values();
		}
	}

	// Name of file that contains what APIWrapper files go into the PIF
	private static final String apiWrapperFile = "APIWrapperFiles.txt";

	// API Wrapper files to be included with content (per NLS)
	protected static String[] nlsApiWrapperFiles = { "sslogo.jpg", "launchNLS.js", "sniffer.class" };
	// API Wrapper files to be included with content (per K-NET)
	protected static String[] kNetApiWrapperFiles = { "sslogo.jpg", "launchKNET.js", "sniffer.class" };

	/**
	 * Method to check to see if the code2lang properties file exists. If it
	 * doesn't, copy the one from the root directory.
	 * 
	 * @param code2LangPath
	 * @return boolean whether or not the code2lang properties file exists when it's
	 *         done
	 */
	private static boolean checkCodeToLangExists(String code2LangPath) {
		// An existing file is used as is and is never overwritten by the installer copy.
		if (new File(code2LangPath).exists()) {
			return true;
		}

		// Check in Installer folder
		File defaultCodeToLang = new File(System.getProperty("USER_DIR") + File.separator + "code2lang.properties");
		if (defaultCodeToLang.exists()) {
			// Copy the file
			ZipUtil.copyFile(defaultCodeToLang.getAbsolutePath(), code2LangPath, true);
			// Reports success once the copy is attempted; the copy's result is not checked.
			return true;
		}
		return false;
	}
	
	/**
	 * Prepare the ManifestDocument; adds the xsd files when generating PIF files.
	 * 
	 * @param course CourseData for which to create the manifest
	 * @throws FactoryConfigurationError
	 * @precondition course != null
	 * @exception FactoryConfigurationError
	 */
	protected void createDocument(CourseData course) throws FactoryConfigurationError {
		// Only PIF generation adds xsd entries to manifestFiles. Otherwise this leaves the
		// document untouched.
		if (generatePifFiles) {
			// Add the xsd files to include in the manifest
			addXsdFiles(course);
		}
	}

	/**
	 * Create the manifest and build the document.
	 * 
	 * @param course Course Data to create the manifest for
	 */
	protected Element createManifest(CourseData course) {

		Element manifest = doc.createElement("manifest");
		String adjustedManifestId = course.getCourseID();
		// A manifest identifier has to start with a letter, so a course ID such as "123abc"
		// becomes "id_123abc". An empty course ID throws StringIndexOutOfBoundsException at
		// charAt(0).
		if (!Character.isLetter(adjustedManifestId.charAt(0))) {
			adjustedManifestId = "id_" + adjustedManifestId;
		}
		manifest.setAttribute("identifier", adjustedManifestId);
		manifest.setAttribute("version", System.getProperty("MANIFEST_VERSION","1.1"));
		manifest.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// The namespace and schemaLocation pairs must name the same xsd files that addXsdFiles
		// copies from scorm/<SCORM_VERSION>/xsd.
		if (this.is2004) {
			manifest.setAttribute("xmlns", "http://www.imsglobal.org/xsd/imscp_v1p1");
			manifest.setAttribute("xmlns:adlcp", "http://www.adlnet.org/xsd/adlcp_v1p3");
			manifest.setAttribute("xsi:schemaLocation",
					"http://www.imsglobal.org/xsd/imscp_v1p1 imscp_v1p1.xsd http://www.adlnet.org/xsd/adlcp_v1p3 adlcp_v1p3.xsd");

		} else {
			manifest.setAttribute("xmlns", "http://www.imsproject.org/xsd/imscp_rootv1p1p2");
			manifest.setAttribute("xmlns:adlcp", "http://www.adlnet.org/xsd/adlcp_rootv1p2");
			manifest.setAttribute("xsi:schemaLocation",
					"http://www.imsproject.org/xsd/imscp_rootv1p1p2 imscp_rootv1p1p2.xsd "
							+ "http://www.imsglobal.org/xsd/imsmd_rootv1p2p1 imsmd_rootv1p2p1.xsd "
							+ "http://www.adlnet.org/xsd/adlcp_rootv1p2 adlcp_rootv1p2.xsd");

		}

		boolean metadataInManifest = getBooleanProperty("MetadataInManifest", "false");

		// True embeds the full course metadata, including the schema entries, at manifest level.
		// Otherwise the manifest gets only the schema block. For SCORM 1.2 that block is an empty
		// metadata element.
		if (metadataInManifest) {
			manifest.appendChild(createCourseMetadata(course, true));
		} else {
			appendMetadataElement(manifest);
		}

		// The manifest becomes the document element. A DOM document accepts only one, so this runs
		// once per document.
		doc.appendChild(manifest);
		return manifest;
	}

	/**
	 * Create and append the metadata element for the manifest.
	 * 
	 * @param parent Manifest element to append the metadata element to.
	 */
	protected void appendMetadataElement(Element parent) {

		Element metadata = doc.createElement("metadata");
		parent.appendChild(metadata);

		if (this.is2004) {

			appendTextElement(metadata, "schema", "ADL SCORM");
			// isSCORM20044thedition is static and shared by every instance. It is read only in
			// 2004 mode.
			if (isSCORM20044thedition){
				appendTextElement(metadata, "schemaversion", "2004 4th Edition");	
			} else {
				appendTextElement(metadata, "schemaversion", "CAM 1.3");	
			}
		}
	}

	/**
	 * Append the organization element to the manifest.
	 * 
	 * @param course
	 * @param parent
	 * @param Organization identifier
	 * @param Resource identifierref for the organization item 
	 */
	protected void appendOrganizationsElement(CourseData course, Element parent, String orgId, String resourceId) {

		Element organizations = doc.createElement("organizations");
		// The default attribute must equal the organization identifier below, or no organization
		// is the default.
		organizations.setAttribute("default", orgId);
		Element organization = doc.createElement("organization");
		organization.setAttribute("identifier", orgId);
		appendTextElement(organization, "title", getTitle(course));
		// Children are appended in schema order: title, item, then metadata. resourceId must match
		// the identifier given to the course resource.
		appendOrganizationItem(course, organization, "courseitem", resourceId);
		// metadata
		appendOrganizationMetadata(course, organization);

		organizations.appendChild(organization);
		parent.appendChild(organizations);
	}

	/**
	 * Method to append the metadata to the organization based on the property for MetadataInOrganization.
	 * 
	 * @param course
	 * @param organization
	 */
	protected void appendOrganizationMetadata(CourseData course, Element organization) {

		boolean metadataInOrg = getBooleanProperty("MetadataInOrganization", "false");

		if (metadataInOrg) {
			// In 2004 mode schema and schemaversion are left out here. They appear only in the
			// manifest-level metadata.
			organization.appendChild(createCourseMetadata(course, !this.is2004));
		}
	}

	/**
	 * Helper method to append the organization item element to the organization
	 * element.
	 * 
	 * @param course
	 * @param organization
	 * @param id
	 * @param resourceId
	 */
	protected void appendOrganizationItem(CourseData course, Element organization, String id, String resourceId) {

		Element item = doc.createElement("item");
		item.setAttribute("identifier", id);
		item.setAttribute("identifierref", resourceId);
		appendTextElement(item, "title", getTitle(course));

		// metadata
		boolean metadataInItem = getBooleanProperty("MetadataInItem", "false");

		if (metadataInItem) {
			item.appendChild(createCourseMetadata(course, !this.is2004));
		}

		organization.appendChild(item);
	}

	/**
	 * Create The Course Resource
	 * 
	 * @return resource - DOMElement
	 */
	protected Element createCourseResource(CourseData course, String courseMetaDataId, String href) {

		Element resource = doc.createElement("resource");
		resource.setAttribute("identifier", courseMetaDataId);
		resource.setAttribute("type", "webcontent");
		// The attribute name differs by SCORM version; see getScormType.
		resource.setAttribute(getScormType(), "sco");
		// Stays "" when there is no spcsf file, so the check below is simply false.
		String downloadType = "";
		File webSpcsfFile = getCourseSpcsfFile(course);
		if (webSpcsfFile != null) {
			SpcsfFile tempSpcsfFile = SpcsfFile.loadFile(webSpcsfFile.getAbsolutePath());
			downloadType = tempSpcsfFile.getDownloadType();
		}
		if ((downloadType.equalsIgnoreCase("SSITS")) && (generateRelativeSiteUrl || generatePifFiles) && is2004) {
			// Requires href to contain '?', and the launch parameters are dropped. For example,
			// "c1/index.html?a=1" becomes "c1/index.html".
			href = href.substring(0, href.lastIndexOf("?"));
			if (generateRelativeSiteUrl) {
				if (!generatePifFiles) {
					// Locale "en" gives "../../metadata/en/c1/index.html".
					href = "../../metadata/" + course.getCourseLocale() + "/" + href;
				}
			}
		}
		resource.setAttribute("href", href);

		// Determine if metadata should be under resource or not.
		boolean metadataInResource = this.getBooleanProperty("MetadataInResource", "true");
		// Unlike the other Metadata* properties, this one defaults to true.
		if (metadataInResource) {
			resource.appendChild(createCourseMetadata(course, !this.is2004));
		}

		// Add course_metadata.xml file for Navy PIF files
		if (this.navyPifFiles) {

			// Add course_metadata.xml file to resource element
			addFileElement(resource, "course_metadata.xml", getCoursePifPath(course) + "course_metadata.xml",
					getCourseMetadataFile(course));
		}

		// Navy PIF mode also lists course_metadata.xml as a file of this resource, under the
		// course PIF path.
		return resource;
	}

	/**
	 * Create The Course metadata
	 * 
	 * @return metadata - DOMElement
	 */
	protected Element createCourseMetadata(CourseData course, boolean includeSchema) {

		Element metadata = doc.createElement("metadata");
		if (includeSchema) {
			appendTextElement(metadata, "schema", "ADL SCORM");
			if (this.is2004) {
				if (isSCORM20044thedition){
					appendTextElement(metadata, "schemaversion", "2004 4th Edition");	
				} else {
					appendTextElement(metadata, "schemaversion", "CAM 1.3");	
				}
			} else {
				appendTextElement(metadata, "schemaversion", "1.2");
			}
		}
		Element courseMetaDataLocation = doc.createElement("adlcp:location");
		String metaDataUrl = null;

		// Use the course metadata file, if navyPifFiles, generate relative URL path
		// else get complete URL path.
		if (this.navyPifFiles) {
			// Must match the href given to the course_metadata.xml file element in
			// createCourseResource.
			metaDataUrl = "course_metadata.xml";
		} else {
			metaDataUrl = getCourseMetadataUrl(course);
		}

		courseMetaDataLocation.appendChild(doc.createTextNode(metaDataUrl));
		metadata.appendChild(courseMetaDataLocation);

		return metadata;
	}

	/**
	 * Append reference to API Wrapper resource to the given element.
	 */
	protected void appendWrapperDependency(Element parent) {

		// "wrapper" must equal the identifier set in appendWrapperResource.
		appendDependency(parent, "wrapper");
	}

	/**
	 * Append reference to player resource to the given element.
	 */
	protected void appendPlayerDependency(Element parent) {

		// "player_files" must equal the identifier set in appendPlayerResource.
		appendDependency(parent, "player_files");
	}

	/**
	 * Append a reference to a resource indicated by identifierref element.
	 */
	protected void appendDependency(Element parent, String identifierref) {

		Element dependency = doc.createElement("dependency");
		dependency.setAttribute("identifierref", identifierref);
		parent.appendChild(dependency);
	}

	/**
	 * Returns the correct type of scorm type for the version of scorm
	 * 
	 * @return String
	 */
	protected String getScormType() {
		// The attribute name is case-sensitive: 2004 uses scormType, 1.2 uses scormtype.
		if (this.is2004) {
			return "adlcp:scormType";
		} else {
			return "adlcp:scormtype";
		}
	}
	
	/**
	 * Create The Player Resource Element and append it to the parent element.
	 */
	protected void appendPlayerResource(Element parent, CourseData course) throws FileNotFoundException {

		String playerPath = "";

		String href = retrieveHref(course);

		Element resource = doc.createElement("resource");
		resource.setAttribute("identifier", "player_files");
		resource.setAttribute("type", "webcontent");
		resource.setAttribute(getScormType(), "asset");
		resource.setAttribute("href", href);

		// Get the locale directories to be excluded under player
		String courseLocale = getPlayerLocale(course);
		// All other locale folders under the player directory are skipped, at any depth.
		Collection filterCollection = getExcludedLocales(courseLocale);

		// Get the path prefix to be appended for SCORM files packaged in PIF file
		String playerDirPifPath = navyPifFiles ? null : getPlayerDirPifPath(course);
		// In navy mode the PIF path is null. The player files are then listed in the manifest but
		// never added to manifestFiles.
		addFileElements(resource, getFullPlayerDir(course), getPlayerDirUrl(course), playerDirPifPath, filterCollection,
				getPlayerFilesToExclude(course));

		// Append the player resource element
		parent.appendChild(resource);
	}

	/**
	 * Method to return the href for the player resource element.
	 * 
	 * @param course
	 *            CourseData
	 * @return href
	 */
	protected String retrieveHref(CourseData course) {

		String href = getLaunchUrl(course);

		if ((generateRelativeSiteUrl || generatePifFiles) && is2004) {

			String courseId = course.getCourseID();
			String downloadType = "";
			// This changes the field itself: "v2" becomes "V2/".
			if (this.scpVersion != null && !this.scpVersion.equalsIgnoreCase("")) {
				this.scpVersion = this.scpVersion.toUpperCase();
				this.scpVersion = this.scpVersion + "/";
			}
			
			File spcsfFile = getCourseSpcsfFile(course);
			if (spcsfFile != null) {
				SpcsfFile newSpcsfFile = SpcsfFile.loadFile(spcsfFile.getAbsolutePath());
				downloadType = newSpcsfFile.getDownloadType();
			}
			// Business, sim, CCA and SSITS courses launch an ActiveXCheck.js instead of the course
			// URL.
			if (CurriculumInfoReader.isBusinessCourse(courseId) || (downloadType.equalsIgnoreCase("CCA") || downloadType.equalsIgnoreCase("SSITS")|| CurriculumInfoReader.isSimCourse(courseId))) {

				// Drops the last path segment. For example, "site/Content/c1/index.html" becomes
				// "site/Content/c1", and the line further down gives
				// "site/Content/c1/scp/V2/ActiveXCheck.js".
				href = href.substring(0, href.lastIndexOf("/"));
				// Sim courses use the shared SimAppletActiveXCheck.js
				if (CurriculumInfoReader.isSimCourse(courseId)) {
					if (generatePifFiles) {
						// In a PIF, the path is relative to the package root.
						href = "Content/en/SimAppletActiveXCheck.js";
					} else {
						href = "../../en/SimAppletActiveXCheck.js";
					}

				} else {
					if (downloadType.equalsIgnoreCase("SSITS")) {
						if (generatePifFiles) {
							href = "Content/scp/" + this.scpVersion + "ActiveXCheck.js";
						} else {
							// Without a PIF, the path climbs four levels from the course to reach
							// the shared Content folder.
							href = "../../../../Content/scp/" + this.scpVersion + "ActiveXCheck.js";
						}
					} else {
						href = href + "/scp/" + this.scpVersion + "ActiveXCheck.js";
					}
				}
			}
		}

		return href;
	}

	/**
	 * Method to return the List of directory to be excluded for a course.
	 * 
	 * @param courseLocale
	 *            The Locale of a course.
	 * @return Collection the list of directory to be excluded for a course.
	 */
	protected Collection getExcludedLocales(String courseLocale) {

		// With no allLocales loaded by the static block, nothing is excluded. An unknown locale
		// falls back to "en".
		if (allLocales == null)
			return new HashSet();
		if (!allLocales.contains(courseLocale))
			courseLocale = "en";
		// Works on a copy so the shared allLocales keeps every locale. With {en, fr, de} and
		// locale "ja", the result is {fr, de}.
		Collection netscapeCollection = new HashSet(allLocales);
		netscapeCollection.remove(courseLocale);
		return netscapeCollection;
	}

	/**
	 * Create The Wrapper Resource Element
	 * 
	 * @param parent
	 *            DOMElement to append the wrapper element to.
	 * @param apiWrapperFiles
	 *            API Wrapper files to be added to wrapper element.
	 */
	protected void appendWrapperResource(Element parent, String[] apiWrapperFiles) {

		Element resource = doc.createElement("resource");
		resource.setAttribute("identifier", "wrapper");
		resource.setAttribute("type", "webcontent");
		resource.setAttribute(getScormType(), "asset");
		resource.setAttribute("href", getContentDirUrl() + "APIWrapper.js");

		// Add the file elements
		for (int i = 0; i < apiWrapperFiles.length; i++) {
			// Add a file element for each wrapper file
			String wrapperFilePath = apiWrapperFiles[i];
			File wrapperFile = new File(getContentDir() + File.separator + wrapperFilePath);
			// In navy mode no PIF path is given, so wrapper files are not added to manifestFiles.
			addFileElement(resource, getContentDirUrl() + wrapperFilePath,
					(navyPifFiles ? null : getContentDirPifPath() + wrapperFilePath), wrapperFile);
		}

		// Append the wrapper resource element
		parent.appendChild(resource);
	}

	/**
	 * Add the xsd files to include in manifest files with either the SCORM 1.2 and
	 * SCORM 2004 path. In case ManifestDocument is generated for PIF file, the xsd
	 * path names are also added to List of manifestFiles.
	 * 
	 * @param course
	 */
	protected void addXsdFiles(CourseData course) {

		// A missing scorm/<SCORM_VERSION>/xsd folder under USER_DIR adds nothing and also skips
		// the 4th Edition files.
		File xsdDir = new File(System.getProperty("USER_DIR") + File.separator + "scorm" + File.separator + scormVersion + File.separator + "xsd");
		
		if (!xsdDir.isDirectory())
			return;

		String xsdPath = "";
		// Navy PIFs keep the xsd files with the course. Otherwise they sit at the PIF root.
		if (navyPifFiles) {
			xsdPath = getCoursePifPath(course);
		}

		String[] xsdFileNames = xsdDir.list();
		for (int i = 0; i < xsdFileNames.length; i++) {
			String xsdFileName = xsdFileNames[i];
			String indexPath = xsdPath + xsdFileName;
			Object[] manifestFile = { indexPath, new File(xsdDir, xsdFileName) };
			manifestFiles.add(manifestFile);
			// lom.xsd is also added under the course PIF path
			if (xsdFileName.equalsIgnoreCase("lom.xsd")){
				Object[] manifestFile2 = { getCoursePifPath(course) + xsdFileName, new File(xsdDir, xsdFileName) };
				manifestFiles.add(manifestFile2);
			}
		}
		if (this.is2004 && isSCORM20044thedition) {
			 xsdDir = new File(System.getProperty("USER_DIR") + File.separator + "scorm" + File.separator + scormVersion + File.separator + "4thEditionXSD");

			// A missing 4thEditionXSD folder also skips xsdDirs.
			if (!xsdDir.isDirectory())
				return;

			xsdPath = "";
			if (navyPifFiles) {
				xsdPath = getCoursePifPath(course);
			}

			xsdFileNames = xsdDir.list();
			for (int i = 0; i < xsdFileNames.length; i++) {
				String xsdFileName = xsdFileNames[i];
				String indexPath = xsdPath + xsdFileName;
				Object[] manifestFile = { indexPath, new File(xsdDir, xsdFileName) };
				manifestFiles.add(manifestFile);
				// lom.xsd is also added under the course PIF path
				if (xsdFileName.equalsIgnoreCase("lom.xsd")){
					Object[] manifestFile2 = { getCoursePifPath(course) + xsdFileName, new File(xsdDir, xsdFileName) };
					manifestFiles.add(manifestFile2);
				}
			}
			xsdDir = new File(System.getProperty("USER_DIR") + File.separator + "scorm" + File.separator + scormVersion + File.separator + "xsdDirs");
			
			// xsdDirs always goes under the course PIF path, whatever the navy setting.
			if (xsdDir.isDirectory())
				traverseDir(xsdDir, getCoursePifPath(course));
		}
	}

	/**
	 * @param xsdDir
	 * @param xsdPath
	 */
	private void traverseDir(File xsdDir, String xsdPath) {
		//navigate files and directories and add them up
		if(xsdDir.isDirectory()) {
			File[] files = xsdDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				traverseDir(file, xsdPath);
			}
		}
		else {
			String xsdFileName = xsdDir.getName();
			// Only the immediate parent folder name is kept. With prefix "c1/",
			// xsdDirs/common/a.xsd maps to "c1/common/a.xsd". xsdPath is a parameter, so sibling
			// files are unaffected.
			xsdPath = xsdPath + xsdDir.getParent().substring(xsdDir.getParent().lastIndexOf(File.separator)+1);
			String indexPath = xsdPath + "/" + xsdFileName;
			Object[] manifestFile = { indexPath, new File(xsdDir.getParent(), xsdFileName) };
			manifestFiles.add(manifestFile);
		}
	}

	/**
	 * Recursively add the file and directory elements for the given folder, optionally excluding directories.
	 * 
	 * @param parent The element to append the file/directory elements to.
	 * @param folder The folder path containing the content.
	 * @param resourceUrl The URL for the course site.
	 * @param pifPath The path to the content within the PIF file.
	 * @param excludeDirs A collection containing the names of directories to exclude.
	 * @param playerFilesToExclude A collection containing the names of files to exclude.
	 */
	protected void addFileElements(Element parent, String folder, String resourceUrl, String pifPath,
			Collection excludeDirs, Collection playerFilesToExclude) throws FileNotFoundException {

		File rootFolder = new File(folder);
		String[] folderList = rootFolder.list();

		// Nothing to add if the folder can't be listed
		if (folderList == null)
			return;

		// Create elements for the folder contents
		for (int i = 0; i < folderList.length; i++) {

			String name = folderList[i];
			File folderAsFile = new File(folder, name);
			String resourceUrlName = resourceUrl + name;
			// A null pifPath stays null for the whole subtree, so none of those files reach
			// manifestFiles.
			String pifName = (null != pifPath ? pifPath + name : null);

			if (folderAsFile.isDirectory()) {

				// Add directories unless they are in the exclude list
				if (excludeDirs == null || !excludeDirs.contains(name)) {
					String subPath = (null != pifPath ? pifName + "/" : null);
					// The URL is built with '/' while the disk path uses File.separator.
					addFileElements(parent, folder + File.separator + name, resourceUrlName + "/", subPath,
							excludeDirs, playerFilesToExclude);
				}

			} else {
				// Add to the manifest file unless it is in the exclude list
				if (playerFilesToExclude == null || !playerFilesToExclude.contains(name)) {
					// Files are excluded by name alone, at any depth.
					addFileElement(parent, resourceUrlName, pifName, folderAsFile);
				}
			}

		}

	}

	/**
	 * Add a child file element, describing the contents or location of a file.
	 * 
	 * @param parent DOMElement to append the file element to.
	 * @param resourceUrlName The URL of the resource
	 * @param pifPath The path for the resource when saved in a PIF file
	 * @param dataFile The file containing the data to include in the manifest.
	 */
	protected void addFileElement(Element parent, String resourceUrlName, String pifPath, File dataFile) {

		Element fileElement = doc.createElement("file");

		// Escape spaces in the resource URL.
		String resourceUrl = resourceUrlName.replaceAll(" ", "%20");

		// If generating relative url for metadata files, build relative url
		if (generateRelativeSiteUrl && resourceUrl.indexOf("metadata") > -1
				&& resourceUrl.indexOf("imsmanifest.xml") > -1) {
			// Prefixed only when the URL contains both "metadata" and "imsmanifest.xml".
			resourceUrl = "../../" + resourceUrl;
		}

		// Add the resource URL
		fileElement.setAttribute("href", resourceUrl);
		parent.appendChild(fileElement);

		// If manifest is for a PIF file, add the presumed path of the file within the PIF
		// to the list of files needed for the PIF.
		if (null != pifPath) {
			// Entries are Object[] {path inside the PIF, source File}. The file's existence is not
			// checked here.
			Object[] manifestFile = { pifPath, dataFile };
			manifestFiles.add(manifestFile);
		}

	}

	/**
	 * Get the list of files to be added to PIF.
	 * 
	 * @return List of Paths of files to added to PIF file.
	 */
	public List getManifestFiles() {

		// Returns the live list, which keeps growing with every file element added on this
		// instance.
		return manifestFiles;
	}

	/**
	 * Method to return the title of a course
	 * 
	 * @param course
	 *            CourseData to create the manifest for
	 * @return the course title for this course
	 */
	protected String getTitle(CourseData course) {

		String title = course.getCourseTitle();
		if (title == null || title.length() == 0) {
			title = "<No title available>";
		}

		return title;
	}

	/**
	 * Get the path to the top level content folder.
	 * 
	 * @return The path to the top level content folder.
	 */
	protected static String getContentDir() {
		// For a CONTENT_LOC of "/data", the result is "/data/Web/Content/".
		return getWebDir() + "Content" + File.separator;
	}

	/**
	 * Get the path to the top level Web folder.
	 * 
	 * @return The path to the top level Web folder.
	 */
	protected static String getWebDir() {
		String webDirectory = System.getProperty("CONTENT_LOC", "");
		if (!webDirectory.endsWith(File.separator)) {
			// A trailing separator is added only when missing, so "/data" and "/data/" give the
			// same result.
			webDirectory = webDirectory + File.separator;
		}
		webDirectory = webDirectory + "Web" + File.separator;
		return webDirectory;
	}

	/**
	 * Abstract method to get the URL for the content folder when packaged in the
	 * manifest.
	 * 
	 * @return The URL for the content folder when it is packaged in the manifest.
	 */
	protected abstract String getContentDirUrl();

	/**
	 * Get the PIF path for the content folder when packaged in the PIF.
	 * 
	 * @return The PIF path for the content folder when packaged in the PIF.
	 */
	protected String getContentDirPifPath() {
		// PIF paths always use '/', regardless of platform.
		return "Content/";
	}

	/**
	 * Method to get the site url from the system properties
	 * 
	 * @return The site url.
	 */
	protected String getSiteUrl() {

		String siteUrl = "";
		// Precedence: IMSMANIFEST_PATH_PREFIX (PIF only), then SITE_URL (absolute mode only),
		// otherwise an empty prefix.
		if (this.generatePifFiles) {

			// Use site url from system properties for PIF files but if IMSMANIFEST_PATH_PREFIX
			// exist, use that path
			siteUrl = System.getProperty("IMSMANIFEST_PATH_PREFIX", "");
		}

		if (siteUrl.length() == 0) {
			if (!this.generateRelativeSiteUrl) {
				// Get the site url from properties
				siteUrl = System.getProperty("SITE_URL", "");
			} else {
				siteUrl = "";
			}
		}

		// Add a slash to the site URL if the user didn't supply one.
		if (siteUrl.length() > 0 && !siteUrl.endsWith("/")) {
			siteUrl += "/";
		}

		return siteUrl;
	}

	/**
	 * Method to return the URL for launching the course.
	 *
	 * @return launchUrl The URL for the course
	 * @precondition none
	 * @postcondition none
	 */
	protected String getLaunchUrl(CourseData course) {

		String launchUrl = getLaunchUrlNoParams(course);

		// Add parameters for the course (if any)
		String params = course.getLaunchParameters();
		if (params != null && params.length() > 0) {
			// "index.html" with parameters "a=1" gives "index.html?a=1".
			launchUrl += '?' + params;
		}

		return launchUrl;
	}

	/**
	 * Abstract method to obtain the base URL for the course with no parameters
	 * appended
	 *
	 * @return launchUrl the URL for the course with no launch parameters
	 */
	protected abstract String getLaunchUrlNoParams(CourseData course);

	/**
	 * Get the API Wrapper resource files that are to be included with the content.
	 * Contents of the file listed by the url are listed by line in the apiWrapper
	 * file.
	 * 
	 * @return Collection containing the files that are include content as the API
	 *         Wrapper resource file.
	 */
	protected Collection getAPIWrapperPlayerFiles(CourseData course) {

		BufferedReader reader = null;
		String playerFileURL = System.getProperty("USER_DIR") + File.separator + "scorm" + File.separator + apiWrapperFile;

		String currentLine = null;

		Collection playerFiles = new ArrayList();
		try {
			reader = new BufferedReader(new FileReader(playerFileURL));
			while ((currentLine = reader.readLine()) != null) {
				//add the locale code to the end of this file if this is 508
				if (currentLine.equalsIgnoreCase("Sec508_LanguageStrings")){
					currentLine = addLanguageCode(course, currentLine);
				}
				playerFiles.add(currentLine);
			}
		} catch (FileNotFoundException e) {
			// A missing or unreadable list file is only printed, leaving an empty or partial
			// collection.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		return playerFiles;
	}

	/**
	 * Add the appropriate locale code to the file name pass into this method
	 * @param course
	 * @param fileName
	 * @return fileName
	 */
	private String addLanguageCode(CourseData course, String fileName){
		
		String courseLocale = getPlayerLocale(course);
		
		fileName += "_" + courseLocale + ".js";
		
		return fileName;
	}
	
	// Abstract methods to be implemented by concrete classes

	/**
	 * Get an array of the files within the player folder, that need to be ignored
	 * when packaged in the manifest.
	 * 
	 * @return The names of files to exclude from the manifest.
	 * @precondition course != null
	 * @postcondition return != null
	 */
	protected abstract Collection getPlayerFilesToExclude(CourseData course);

	/**
	 * Get the fully qualified path to the location of the folder containing player
	 * files.
	 * 
	 * @return Path to the location of the folder containing player files.
	 */
	protected abstract String getFullPlayerDir(CourseData course);

	/**
	 * Get the URL for the location of the folder containing player files, to be
	 * used in the manifest file resource elements.
	 * 
	 * @return URL to the location of the folder containing player files.
	 */
	protected abstract String getPlayerDirUrl(CourseData course);

	/**
	 * Get the PIF path for the location of the folder containing player files, to
	 * be used in the manifest file resource elements. This is only called when
	 * generating a manifest for a PIF file.
	 * 
	 * @return URL to the location of the folder containing player files.
	 */
	protected abstract String getPlayerDirPifPath(CourseData course);

	/**
	 * Get the locale of the folder containing player files.
	 * 
	 * @return Locale of the player files.
	 */
	protected abstract String getPlayerLocale(CourseData course);

	/**
	 * Get the path for the directory containing this course within the PIF file
	 * being generated. Must only be called when generating a PIF file.
	 * 
	 * @return The path for the directory containing this course within the PIF file
	 *         being generated.
	 */
	protected abstract String getCoursePifPath(CourseData course);

	/**
	 * Get the URL for the location of the folder containing the course metadata
	 * file, to be used in the manifest file metadata element. The course metadata
	 * file must exist.
	 * 
	 * @return URL to the location of the folder containing the metadata file.
	 */
	protected abstract String getCourseMetadataUrl(CourseData course);

	/**
	 * Get the course metadata file (and check that it exists).
	 * 
	 * @return The course metadata file.
	 */
	protected abstract File getCourseMetadataFile(CourseData course);

	/**
	 * Get the file that marks this course as a web course, can be null
	 * if it is another kind of course.
	 * @return File of the spcsf
	 */
	protected abstract File getCourseSpcsfFile(CourseData course);
	
	/**
	 * Return the boolean version of the property value.
	 * 
	 * @param key
	 *            The property key
	 * @param defaultValue
	 *            Default value if not found
	 * @return Boolean version of key
	 */
	protected boolean getBooleanProperty(String key, String defaultValue) {

		// Only "true", in any case, yields true; every other value yields false. This is called
		// from field initializers, so an override runs before subclass fields are set.
		return System.getProperty(key, defaultValue).equalsIgnoreCase("true");
	}

}
