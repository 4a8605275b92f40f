/*
 * Builds an IEEE LOM metadata DOM tree from a CourseData object, in either SCORM 1.2 or SCORM 2004
 * form. The format flags are read from system properties when the instance is created. init fills
 * the general, life cycle, meta-metadata, technical, educational and rights sections in order,
 * then addClassifications adds one classification per objective. Every element name passes through
 * mapName, which switches to the 2004 camel-case and renamed tags. Keywords come from a
 * KeyWordGenerator, optionally seeded with a skip dictionary stream. writeDocument, inherited from
 * SSDocument, serialises the finished tree.
 */
package com.zenvinor.metadata;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SFCourseData;
import com.zenvinor.util.CurriculumInfoReader;
import com.zenvinor.util.KeyWordGenerator;
import com.zenvinor.util.SSDocument;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class LOMDocument extends SSDocument {
  /**
   * True when IncludePlayerInPifFiles is set to anything other than "true"; in that case the 2004
   * format is forced as well.
   */
  protected boolean navyPifFiles = !System.getProperty("IncludePlayerInPifFiles",
      "true").equalsIgnoreCase("true");
  protected boolean generateRelativeSiteUrl = System.getProperty("GenerateRelativeSiteUrl",
      "false").equalsIgnoreCase("true");
  /**
   * Field initialisers run before the constructor body calls init, so the format is fixed from the
   * system properties at construction time.
   */
  private boolean is2004 = navyPifFiles
      || System.getProperty("SCORM_VERSION", "1.2").equals("2004");
  protected boolean isSCORM20044thedition = false;

  /**
   * Consulted only in 2004 mode. Names without an entry are kept as given.
   */
  private final static Map nameMap = new HashMap();
  static {
    // Element names are case sensitive in 2004 mode.
    nameMap.put("aggregationlevel", "aggregationLevel");
    nameMap.put("lifecycle", "lifeCycle");
    nameMap.put("datetime", "dateTime");
    nameMap.put("metametadata", "metaMetadata");
    nameMap.put("minimumversion", "minimumVersion");
    nameMap.put("maximumversion", "maximumVersion");
    nameMap.put("installationremarks", "installationRemarks");
    nameMap.put("otherplatformrequirements", "otherPlatformRequirements");
    nameMap.put("interactivitytype", "interactivityType");
    nameMap.put("learningresourcetype", "learningResourceType");
    nameMap.put("interactivitylevel", "interactivityLevel");
    nameMap.put("semanticdensity", "semanticDensity");
    nameMap.put("intendedenduserrole", "intendedEndUserRole");
    nameMap.put("typicalagerange", "typicalAgeRange");
    nameMap.put("typicallearningtime", "typicalLearningTime");
    nameMap.put("copyrightandotherrestrictions", "copyrightAndOtherRestrictions");
    nameMap.put("taxonpath", "taxonPath");
    nameMap.put("metadatascheme", "metadataSchema");

    // 2004 tag names are a bit different as well
    nameMap.put("langstring", "string");
    // Used as an attribute name, so in 2004 mode the language of a string goes in a "language"
    // attribute instead of "xml:lang".
    nameMap.put("xml:lang", "language");
    nameMap.put("Final", "final");
    nameMap.put("Learner", "learner");
    nameMap.put("Educational Objective", "educational objective");
    nameMap.put("catalogentry", "identifier");
  }

  /**
   * Create a <code>LOMDocument</code>
   * 
   * @param course <code>CourseData</code> object
   */
  public LOMDocument(CourseData course) {
    // Passing null selects the two-argument constructor, which uses the default KeyWordGenerator.
    this(course, null);
  }

  public LOMDocument(CourseData course, InputStream isSkipDictionary, boolean isSCORM20044thedition) {
    super();
    // Must be set before init, because init reads it to decide whether the 2004 root gets xsi
    // schema attributes.
    this.isSCORM20044thedition = isSCORM20044thedition;
    init(course, isSkipDictionary);
  }

  /**
   * Create a <code>LOMDocument</code>
   * 
   * @param course <code>CourseData</code> object
   */
  public LOMDocument(CourseData course, InputStream isSkipDictionary) {
    super();
    init(course, isSkipDictionary);
  }

  /**
   * Perform the actual initialization of the DOM tree.
   * 
   * @param course <code>CourseData</code> object
   */
  public void init(CourseData course, InputStream isSkipDictionary) {
    KeyWordGenerator kwg = null;
    if (isSkipDictionary == null)
      kwg = new KeyWordGenerator();
    else
      kwg = new KeyWordGenerator(isSkipDictionary);
    String courseLang = getCourseLang(course);

    // Start by creating the root element. 
    Element lom = doc.createElement(mapName("lom"));

    // Namespace references depend on the SCORM version
    if (is2004) {
      lom.setAttribute("xmlns", "http://ltsc.ieee.org/xsd/LOM");
      if (this.isSCORM20044thedition){
        lom.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        lom.setAttribute("xsi:schemaLocation", "http://ltsc.ieee.org/xsd/LOM lom.xsd");
      }
    } else {
      lom.setAttribute("xmlns", "http://www.imsglobal.org/xsd/imsmd_rootv1p2p1");
      lom.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      lom.setAttribute("xsi:schemaLocation",
          "http://www.imsglobal.org/xsd/imsmd_rootv1p2p1 imsmd_rootv1p2p1.xsd");
    }
    doc.appendChild(lom);

    // Build the 'general' section of the standard.
    Element general = doc.createElement(mapName("general"));
    lom.appendChild(general);
    // In 2004 mode the identifier comes before the title; in 1.2 mode the catalog entry follows
    // the title.
    if (is2004)
      appendCatalogEntry(general, course);

    appendLangstringElement(general, mapName("title"), course.getCourseTitle(), courseLang,
        "<No title available>");
    if (!is2004)
      appendCatalogEntry(general, course);

    appendTextElement(general, mapName("language"), courseLang);
    appendLangstringElement(general, mapName("description"), course.getCourseDescription(),
        courseLang, "<No description available>");
    Element aggregationLevel = doc.createElement(mapName("aggregationlevel"));
    general.appendChild(aggregationLevel);
    // Defaults to level "3" when LOM_AGGREGATION_LEVEL is unset.
    appendSourceValueElements(aggregationLevel, System.getProperty("LOM_AGGREGATION_LEVEL", "3"));
    // Stays true when the keyword source is null or yields no keywords, which adds a single "<No
    // keywords>" entry with no language.
    boolean missingKeywords = true;
    String keywords = getKeywordSource(course);
    if (keywords != null) {
      Enumeration keywordList = kwg.makeKeywordList(keywords);
      if (keywordList != null) {
        while (keywordList.hasMoreElements()) {
          appendLangstringElement(general, mapName("keyword"), (String) keywordList.nextElement(),
              courseLang);
          missingKeywords = false;
        }
      }
    }
    if (missingKeywords)
      appendLangstringElement(general, mapName("keyword"), "<No keywords>");

    // Build the 'life cycle' section of the standard.
    Element lifeCycle = doc.createElement(mapName("lifecycle"));
    lom.appendChild(lifeCycle);
    appendLangstringElement(lifeCycle, mapName("version"), course.getCourseVersion(), courseLang);
    Element status = doc.createElement(mapName("status"));
    lifeCycle.appendChild(status);
    // In 2004 mode this maps to lowercase "final".
    appendSourceValueElements(status, mapName("Final"));

    // Build the 'meta-metadata' section of the standard.
    Element metaMetadata = doc.createElement(mapName("metametadata"));
    lom.appendChild(metaMetadata);
    if (is2004) {
      appendCatalogEntry(metaMetadata, course);
      appendTextElement(metaMetadata, mapName("metadatascheme"), "LOMv1.0");
      appendTextElement(metaMetadata, mapName("metadatascheme"), "SCORM_CAM_v1.3");
    } else {
      appendTextElement(metaMetadata, mapName("metadatascheme"), "ADL SCORM 1.2");
    }
    // META_DATA_LANG describes the metadata itself, separate from courseLang, and defaults to
    // en-US.
    appendTextElement(metaMetadata, mapName("language"), System.getProperty("META_DATA_LANG",
        "en-US"));

    // Build the 'technical' section of the standard.
    Element technical = doc.createElement(mapName("technical"));
    lom.appendChild(technical);
    appendTextElement(technical, mapName("format"), System.getProperty("COURSE_FORMAT", "text/html"));
    // The launch location is written only in 1.2 mode.
    if (!is2004) {
      Element location = appendTextElement(technical, mapName("location"), getLaunchString(course));
      location.setAttribute("type", "URI");
    }

    // Build the 'educational' section of the standard.
    Element educational = doc.createElement(mapName("educational"));
    lom.appendChild(educational);
    Element learningTime = doc.createElement(mapName("typicallearningtime"));
    educational.appendChild(learningTime);
    // The 2004 form needs an ISO 8601 duration built by makeDuration; the 1.2 form takes the raw
    // duration string.
    if (is2004)
      appendTextElement(learningTime, "duration", makeDuration(course.getDuration()));
    else
      appendTextElement(learningTime, "datetime", course.getDuration());
    Element endUserRole = doc.createElement(mapName("intendedenduserrole"));
    educational.appendChild(endUserRole);
    appendSourceValueElements(endUserRole, mapName("Learner"));

    // Build the 'rights' section of the standard.
    Element rights = doc.createElement(mapName("rights"));
    lom.appendChild(rights);
    Element cost = doc.createElement(mapName("cost"));
    rights.appendChild(cost);
    appendSourceValueElements(cost, "no");
    Element coarOtherRestrictions = doc.createElement(mapName("copyrightandotherrestrictions"));
    rights.appendChild(coarOtherRestrictions);
    appendSourceValueElements(coarOtherRestrictions, "yes");
    // The default text is used when SS_COPYRIGHT_MESSAGE is unset.
    String copyrightMsg = System.getProperty("SS_COPYRIGHT_MESSAGE",
        "Copyright Example Learning Corporation 2002");
    appendLangstringElement(rights, mapName("description"), copyrightMsg);

    addClassifications(course, kwg, courseLang, lom);
  }

  private void appendCatalogEntry(Element parent, CourseData course) {
    Element catalogEntry = doc.createElement(mapName("catalogentry"));
    parent.appendChild(catalogEntry);
    appendTextElement(catalogEntry, mapName("catalog"), System.getProperty("CATALOG_TITLE",
        "Example Learning Course Catalog"));
    if (is2004)
      appendTextElement(catalogEntry, mapName("entry"), getCourseID(course));
    else
      appendLangstringElement(catalogEntry, mapName("entry"), getCourseID(course));
  }

  protected void addClassifications(CourseData course, KeyWordGenerator kwg, String courseLang,
      Element lom) {
    boolean missingObjectives = true;

    // Create a classification for each non-empty objective of the course.
    Enumeration objectives = course.getObjectives().elements();
    while (objectives.hasMoreElements()) {
      String objective = (String) objectives.nextElement();
      // Null or empty objectives are skipped, and they do not clear missingObjectives.
      if (objective == null || objective.equals(""))
        continue;

      missingObjectives = false;
      Element classification = doc.createElement(mapName("classification"));
      lom.appendChild(classification);
      Element purpose = doc.createElement(mapName("purpose"));
      classification.appendChild(purpose);
      appendSourceValueElements(purpose, mapName("Educational Objective"));
      appendLangstringElement(classification, mapName("description"), objective, courseLang);
      // Keywords need to be generated from the objective text.
      Enumeration keywordList = kwg.makeKeywordList(objective);
      while (keywordList.hasMoreElements())
        appendLangstringElement(classification, mapName("keyword"), (String) keywordList
            .nextElement(), courseLang);
    }

    // Only 1.2 output gets a placeholder classification. In 2004 mode a course without objectives
    // has no classification element.
    if (missingObjectives && !is2004) {
      // Create a dummy node
      Element classification = doc.createElement(mapName("classification"));
      lom.appendChild(classification);
      Element purpose = doc.createElement(mapName("purpose"));
      classification.appendChild(purpose);
      appendSourceValueElements(purpose, "Educational Objective");
      appendLangstringElement(classification, mapName("description"),
          "<No objectives defined>");
      appendLangstringElement(classification, mapName("keyword"), "<No keywords>");
    }
  }

  /*
   * Return the text used to generate keywords: the alternate search keywords
   * for CCA courses, otherwise the course description.
   */
  protected String getKeywordSource(CourseData course) {
    // The type check is case-sensitive, so only the exact type "CCA" uses the alternate search
    // keywords.
    if (course instanceof SFCourseData && ((SFCourseData) course).getType().equals("CCA"))
      return ((SFCourseData) course).getAlternateSearchKeywords();
    return course.getCourseDescription();
  }

  /**
   * Expects three colon-separated fields, e.g. "01:30:00" becomes "PT01H30M00S". Fewer fields make
   * nextToken throw NoSuchElementException, and any extra fields are ignored.
   */
  private String makeDuration(String duration) {
    StringTokenizer st = new StringTokenizer(duration, ":");
    StringBuffer buff = new StringBuffer("PT");
    buff.append(st.nextToken());
    buff.append("H");
    buff.append(st.nextToken());
    buff.append("M");
    buff.append(st.nextToken());
    buff.append("S");
    return buff.toString();
  }

  /**
   * In 2004 mode source and value are plain text. In 1.2 mode each is wrapped in a langstring with
   * language "x-none".
   */
  private void appendSourceValueElements(Element parent, String value) {
    if (is2004) {
      appendTextElement(parent, "source", "LOMv1.0");
      appendTextElement(parent, "value", value);
    } else {
      appendLangstringElement(parent, mapName("source"), "LOMv1.0", "x-none");
      appendLangstringElement(parent, mapName("value"), value, "x-none");
    }
  }

  private Element appendLangstringElement(Element parent, String name, String value) {
    return appendLangstringElement(parent, name, value, null, null);
  }

  private Element appendLangstringElement(Element parent, String name, String value,
      String language) {
    return appendLangstringElement(parent, name, value, language, null);
  }

  private Element appendLangstringElement(Element parent, String name, String value,
      String language, String defaultValue) {
    Element child = doc.createElement(name);
    parent.appendChild(child);
    appendLangstring(child, value, language, defaultValue);
    return child;
  }

  /**
   * An empty or null value is replaced by defaultValue and its language is dropped, so placeholder
   * text never carries a language tag.
   */
  private void appendLangstring(Element parent, String value, String language, String defaultValue) {
    if (value == null || value.length() == 0) {
      value = defaultValue;
      language = null;
    }
    Element langString = appendTextElement(parent, mapName("langstring"), value);
    // No language attribute is written for null or "en-US". For example "fr-FR" becomes
    // xml:lang="fr-FR" in 1.2 mode or language="fr-FR" in 2004 mode.
    if (language != null && !"en-US".equals(language))
      langString.setAttribute(mapName("xml:lang"), language);
  }

  /*
   * Return the course identifier for a given course. The default implementation
   * simply returns the ID from the course data. Subclasses may override 
   * this method to provide custom naming strategies for their course IDs.
   */
  protected String getCourseID(CourseData course) {
    return course.getCourseID();
  }

  /*
   * Return the full course launch URL for a given course.
   */
  protected String getLaunchString(CourseData course) {
    // The result is site URL + launch string (launch page defaults to "B.htm") + "?" + launch
    // parameters when there are any. For example site "S/", launch "L" and params "p=1" give
    // "S/L?p=1".
    String url = getSiteUrl() + course.getLaunchString(System.getProperty("SCORM_LAUNCH_PAGE", "B.htm"));
    String params = course.getLaunchParameters();
    if (params != null && params.length() > 0)
      url += '?' + params;
    return url;
  }

  /**
   * The prefix is checked first: IMSMANIFEST_PATH_PREFIX when PIF generation is on. If that is
   * empty, SITE_URL is used unless relative URLs are requested, which gives "". A trailing slash
   * is added to any non-empty result.
   */
  private String getSiteUrl() {
    boolean isPif = System.getProperty("GeneratePifFiles", "false").equalsIgnoreCase("true");
    String siteUrl = "";

    if (isPif)
      siteUrl = System.getProperty("IMSMANIFEST_PATH_PREFIX", "");

    if (siteUrl.length() == 0) {
      if (!generateRelativeSiteUrl)
        siteUrl = System.getProperty("SITE_URL", "");
      else
        siteUrl = "";
    }

    if ((siteUrl.length() > 0) && !siteUrl.endsWith("/"))
      siteUrl += "/";
    return siteUrl;
  }

  private String getCourseLang(CourseData course) {
    // A language from the curriculum info takes priority; the course's own language is used only
    // if that lookup returns null.
    String courseLang = CurriculumInfoReader.getCourseLang(course.getCourseID());
    if (courseLang == null)
      courseLang = course.getCourseLang();

    // Insert the missing hyphen between the language and country codes.
    if (courseLang != null && courseLang.length() > 2 && courseLang.indexOf('-') == -1)
      courseLang = courseLang.substring(0, 2) + '-' + courseLang.substring(2);
    return courseLang;
  }

  private String mapName(String name) {
    if (is2004) {
      String mapped = (String) nameMap.get(name);
      return (mapped == null ? name : mapped);
    }
    return name;
  }

  public boolean isSCORM20044thedition() {
    return isSCORM20044thedition;
  }

  public void setSCORM20044thedition(boolean isSCORM20044thedition) {
    // Changing this after construction does not alter a tree already built by init.
    this.isSCORM20044thedition = isSCORM20044thedition;
  }
}
