/*
 * Names the elements and attributes of an SPCSF XML document as string constants, plus five
 * IT_AU_TYPE values. SpcsfFile implements this interface and joins these names into XPath
 * expressions or passes them to XMLDoc lookups, so changing a value changes which nodes its
 * readers find. Interface fields are implicitly public, static and final.
 */
package com.zenvinor.installer.util;

public interface SpcsfConstants {

    public static final String SPCSF_SKILLPORT_ASSIGNED_ID = "_skillport_assigned_id";
    /**
     * SpcsfFile writes the root as the literal "/content" in its paths rather than using this
     * constant, so both must change together.
     */
    public static final String SPCSF_CONTENT  = "content";
    /**
     * getLessonObjectives treats each block nested directly in a root-level block
     * (/content/block/block) as one lesson.
     */
    public static final String SPCSF_BLOCK  = "block";
    public static final String SPCSF_ID     = "id";
    /**
     * A lesson's title is read from identification/title/text() relative to the lesson block.
     */
    public static final String SPCSF_IDENTIFICATION  = "identification";
    public static final String SPCSF_TITLE  = "title";
    /**
     * Same text as SPCSF_OBJECTIVE_DESCRIPTION, so getObjectivesMap and getObjectivesVector reach
     * the same child element through different constants.
     */
    public static final String SPCSF_DESCRIPTION  = "description";
    /**
     * getCourseID takes the first match in the whole document, while getScoID searches only inside
     * the sco chosen by setSco; with no sco chosen, both read the same node.
     */
    public static final String SPCSF_VENDOR_ASSIGNED_ID = "_vendorAssignedID";
    /**
     * setDocument selects every sco with //sco; setSco then picks one by index, and -1 means the
     * whole document.
     */
    public static final String SPCSF_SCO     = "sco";
    public static final String SPCSF_VENDOR  = "_vendor";
    public static final String SPCSF_LANGUAGE    = "_language";
    public static final String SPCSF_SKIN        = "_skin";
    public static final String SPCSF_LAUNCH  = "launch";
    public static final String SPCSF_LOCATION    = "location";
    /**
     * Outside SCT mode, with the uppercase-forcing property on, a lowercased course id is restored
     * to its own case: "id=abc12" with course id ABC12 becomes "id=ABC12".
     */
    public static final String SPCSF_PARAMETER_STRING    = "parameterString";
    public static final String SPCSF_DATA_FROM_LMS = "dataFromLMS";
    public static final String SPCSF_MASTERY_SCORE = "masteryScore";
    public static final String SPCSF_MAX_SCORE = "_maxScore";
    public static final String SPCSF_TYPE     = "_type";
    public static final String SPCSF_DURATION = "_duration";
    /**
     * getDuration reads the numeric variant below, not this one.
     */
    public static final String SPCSF_COURSE_DURATION = "_courseDuration";
    public static final String SPCSF_COURSE_DURATION_NUMERIC = "_courseDurationNumeric";
    public static final String SPCSF_TARGET_AUDIENCE = "_targetAudience";
    public static final String SPCSF_PREREQUISITES = "_prerequisites";
    public static final String SPCSF_SUMMARY_PAGE_TEMPLATE_FILENAME = "_courseSummaryTemplateFilename";
    public static final String SPCSF_KEYWORDS     = "_keywords";
    public static final String SPCSF_START_HANDLER_CLASSNAME     = "_startHandlerClassname";
    public static final String SPCSF_RESULT_HANDLER_CLASSNAME = "_resultHandlerClassname";
    public static final String SPCSF_SUMMARIZE_HANDLER_CLASSNAME = "_summarizeHandlerClassname";
    public static final String SPCSF_REPORT_HANDLER_CLASSNAME    = "_reportHandlerClassname";
    public static final String SPCSF_RUM_RESULT_HANDLER_CLASSNAME = "_rumResultHandlerClassname";
    public static final String SPCSF_WINDOW_PARAMETERS   = "_windowParameters";
    public static final String SPCSF_DOWNLOAD_TYPE = "_downloadType";
    public static final String SPCSF_DOWNLOAD = "_download";
    public static final String SPCSF_REPORT_DESCRIPTIONS = "_reportDescriptions";
    public static final String SPCSF_OVERALL_SCORE_SHORT_DESCRIPTION = "_overallScoreShortDescription";
    public static final String SPCSF_OVERALL_SCORE_LONG_DESCRIPTION = "_overallScoreLongDescription";
    public static final String SPCSF_OVERALL_COMPLETION_DESCRIPTION = "_overallCompletionDescription";
    public static final String SPCSF_EXPORT = "_export";
    public static final String SPCSF_EXPORT_FILE = "_exportFile";
    public static final String SPCSF_EXPORT_STANDARD_NAME = "_exportStandardName";
    public static final String SPCSF_EXPORT_FILENAME = "_exportFilename";
    public static final String SPCSF_EXPORT_RAW_DATA = "_exportRawData";
    public static final String SPCSF_EXPORT_RAW_RECORD = "_line";
    public static final String SPCSF_DESCRIPTION_URL = "_description_url";
    public static final String SPCSF_CONTENT_VERSION = "_contentVersion";
    public static final String SPCSF_ALTERATE_SEARCH_KEYWORDS = "_alternateSearchKeywords";
    public static final String SPCSF_DELETE_SESSIONID_ON_EXIT = "_deleteSessionIdOnExit";
    public static final String SPCSF_EXTRA = "_extra";
    public static final String SPCSF_NAME           = "name";
    public static final String SPCSF_OBJECTIVES     = "_objectives";
    public static final String SPCSF_OBJECTIVE        = "_objective";
    public static final String SPCSF_OBJECTIVE_DESCRIPTION   = "description";
    /**
     * Text is a comma-separated list of objective ids: "o1,o2" yields o1 and o2, each looked up in
     * the objectives map, and ids without a description are dropped.
     */
    public static final String SPCSF_OBJECTIVE_MEMBERS = "_objectiveMembers";
    public static final String IT_AU_TYPE_COURSE     = "Course";
    public static final String IT_AU_TYPE_LESSON     = "Lesson";
    public static final String IT_AU_TYPE_TOPIC    = "Topic";
    public static final String IT_AU_TYPE_PREASSESS = "Assessment.Pre";
    public static final String IT_AU_TYPE_MASTERY    = "Assessment.Mas";
    public static final String SPCSF_E3_TOPICS    = "_E3_Topics";
    public static final String SPCSF_E3_TOPIC      = "_E3_Topic";
    public static final String SPCSF_E3_TOPIC_SEQUENCE = "_sequence";
    public static final String SPCSF_E3_TOPIC_NAME      = "_name";
    public static final String SPCSF_E3_TOPIC_ASSESSMENT   = "_assessment";
    /**
     * The boolean getters for this and the four flags below only test whether the element exists;
     * its text does not matter.
     */
    public static final String SPCSF_PUBLISHED_WITH_VIDEO   = "_publishedWithVideo";
    public static final String SPCSF_MOBILE		   = "_mobile";
    public static final String SPCSF_TABLET		   = "_tablet";
    public static final String SPCSF_HTML5          = "_html5";
    public static final String SPCSF_SSP          = "_percipioSspCourse";
}
