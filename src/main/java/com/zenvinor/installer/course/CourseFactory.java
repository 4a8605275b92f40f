/*
 * Maps a course identifier and type string, a manifest, or a content-type string to a concrete
 * course object. `CourseInformation` decides the type in the first method, so it must be
 * initialized first. Otherwise that method and the manifest-based one log an error and return
 * null. The manifest-based method instead compares the manifest's type against the asset-type
 * suffix constants declared here. The type-string method and the manifest method call `init` on
 * any course they build. The content-type method initializes only in its NLS branch and otherwise
 * returns an uninitialized course or null.
 */
package com.zenvinor.installer.course;

import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.manifest.CourseManifestInfo;

public class CourseFactory 
{
	public static final String BUSSINESS_SKILLS_ASSET_TYPE = "_ss_bs";
	public static final String PASSIVE_ASSET_TYPE = "_ss_eg";  
	public static final String SKILL_SIMS_ASSET_TYPE = "_ss_sim";
	public static final String E3_ASSET_TYPE = "_ss_e3";
	public static final String MENTOR_ASSET_TYPE = "_ss_mentor";
	public static final String LIVE_MENTOR_ASSET_TYPE = "_ss_live_mentor";
	public static final String LEGACY_ASSET_TYPE = "_ss_legacy";
	public static final String CLASSIC_ASSET_TYPE = "_ss_classic";
	public static final String LOT_ASSET_TYPE = "_ss_lot";
	public static final String AICC_ASSET_TYPE = "_ss_cust_course";
	public static final String TP_ASSET_TYPE = "_ss_tp"; 
	public static final String CCA_ASSET_TYPE = "_ss_cca";
	public static final String PROJECTS_ASSET_TYPE = "_ss_projects";
	public static final String PRACTICELABS_ASSET_TYPE = "_ss_practicelabs";

	/**
	 * Runs a chain of `CourseInformation` predicates and stops at the first match. An ID and type
	 * that satisfy several predicates therefore get the earliest class in the chain. Returns null
	 * when no predicate matches.
	 */
	public static ICourse createCourse(String courseID, String courseType) {
		ICourse course = null;
		boolean courseInfoIsInit = CourseInformation.isInitialized();
		if (!courseInfoIsInit) {
			Logger.logError("CourseInformation has NOT been initialized: "+ courseID);
		} else {
         // For "other" course types, `identifyOtherCourseType` runs before any `is...Course` test,
         // so those tests see whatever it sets up.
         if (CourseInformation.isOtherCourse(courseType)) {
			 CourseInformation.identifyOtherCourseType(courseType,courseID);
		 }
			if (CourseInformation.isBusinessCourse(courseType)) {
				course = new BusinessSkillsCourse();
			}
			else if(CourseInformation.isCCACourse(courseType)) {
				course = new CCACourse();
			} else if (CourseInformation.isSkillSimCourse(courseType)) {
				course = new SkillSimCourse();
			} else if (CourseInformation.isLegacyITCourse(courseID, courseType)) {
				course = new LegacyITCourse();
			} 
			else if ( CourseInformation.isLOTCourse ( courseID, courseType ) )
			{
				course = new LOTCourse ();
			}
			else if (CourseInformation.isE3Course(courseID, courseType)) {
				// Within the E3 family, test-prep is checked before final exams, and plain
				// `E3Course` is the fallback.
				if (CourseInformation.isTestPrepCourse(courseType)) {
					course = new TestPrepCourse();
				} else if (CourseInformation.isFinalExamsCourse(courseType)) {
					course = new FinalExamsCourse();
				} else {
					course = new E3Course();
				}
			}
			else if ( CourseInformation.isClassicCourse(courseID,courseType) )
			{
				course = new ClassicCourse ();
			}
			else if ( CourseInformation.isPassiveCourse(courseID,courseType) )
			{
				course = new PassiveCourse();
			}
			else if ( CourseInformation.isMentoringAssetCourse(courseID,courseType) )
			{
				course = new MentoringAssetCourse();
			}
			else if(CourseInformation.isNLSCourse(courseType))
			{
				course = new NETgCourse("NETGNLS");
			}
			else if(CourseInformation.isKNetCourse(courseType))
			{
				course = new NETgCourse("NETGKNET");
			}
			else if( CourseInformation.isLiveLearningCourse(courseID,courseType))
			{
				course = new LiveAssetCourse("LLC");
			}
			else if( CourseInformation.isExpertLiveClass(courseID,courseType))
			{
				course = new LiveAssetCourse("ELC");
			}
			else if( CourseInformation.isEKCourse(courseID,courseType))
			{
				course = new EKCourse("SCORM12");
			}
			
			else if(CourseInformation.isCKCourse(courseID,courseType)){
					course = new CKCourse("ck_aicc");
				}
		      else if(CourseInformation.isGenericAiccCourse(courseID))
		        {
		        	course=new GenericAiccCourse();
		        }
			
				
			// initialize course if it was properly identified as a valid type
		
			if (course!=null)
				course.init(courseID, courseType);
		}
		// Null here means either `CourseInformation` was not initialized or the type was not
		// recognised.
		return course;
	}

	/**
	 * Chooses the class by exact, case-sensitive comparison of the manifest's course type with the
	 * asset-type constants. Types not listed, such as `_ss_cca` or `_ss_projects`, yield null.
	 */
	public static ICourse createCourse(String courseLoc, CourseManifestInfo cmi) {
		Course course = null;
		String courseID = cmi.getCourseID();
		
		
		boolean courseInfoIsInit = CourseInformation.isInitialized();
		if (!courseInfoIsInit) {
			Logger.logError("CourseInformation has NOT been initialized: "+ courseLoc);
		} else {

		    String cType = cmi.getCourseType();

			if (cType.equals(BUSSINESS_SKILLS_ASSET_TYPE)) {
				course = new BusinessSkillsCourse();
			} else if(cType.equals(SKILL_SIMS_ASSET_TYPE)){
				course = new SkillSimCourse();				
			} else if(cType.equals(LEGACY_ASSET_TYPE)) {
				course = new LegacyITCourse();				
			}else if(cType.equals("_ss_e3") || cType.equals("_ss_tp")|| cType.equals(PRACTICELABS_ASSET_TYPE)) {
				// non-zipped packages need the _eng suffix for initialization
				if(!cmi.getFormat().equals("ZIPPED")){
					// For example, ID "abc" in a manifest whose format is not "ZIPPED" becomes
					// "abc_eng"; a ZIPPED one keeps "abc".
					courseID = courseID + "_eng";
				}
				course = new E3Course();
			}else if(cType.equals(CLASSIC_ASSET_TYPE)) {
				course = new ClassicCourse();	
			}		
			else if ( cType.equals( LOT_ASSET_TYPE ) ) {
				course = new LOTCourse();
			}
			else if(cType.equals(PASSIVE_ASSET_TYPE)) {
				course = new PassiveCourse();
			}
			else if(cType.equals(MENTOR_ASSET_TYPE) || (cType.equals(LIVE_MENTOR_ASSET_TYPE))) {
				course = new MentoringAssetCourse();
			}
			else if(cType.equals(AICC_ASSET_TYPE)) {
				course = new GenericAiccCourse();
				
			}

			// Version and title are copied from the manifest before `init`, so `init` can already
			// read them. The location goes in as `init`'s first argument and the possibly suffixed
			// ID as its second.
			if (course!=null){
				course.setVersion(cmi.getVersion());
				course.setCourseTitle(cmi.getTitle());
				course.init(courseLoc, courseID);
			}
		}
		return course;
	}

	/**
	 * Compares content types without regard to case. Several labels, including "SF" and "SCORM12",
	 * all produce an `E3Course`. Apart from the NLS branch, the returned course has not had `init`
	 * called, and an unrecognised content type returns null.
	 */
	public static ICourse createCourseWithContentType(String courseID, String contentType) {
		Course course = null;
		
		
		
		if (contentType.equalsIgnoreCase("CCA") || contentType.equalsIgnoreCase("CJ")) {
			course = new CCACourse();
			
		} else if (contentType.equalsIgnoreCase("e3") || contentType.equalsIgnoreCase("ssits")|| contentType.equalsIgnoreCase("SF")
				|| contentType.equalsIgnoreCase("PAS")|| contentType.equalsIgnoreCase("SCORM12")) {
			course = new E3Course();
		} else if (contentType.equalsIgnoreCase("sslot")){
				//For LOT asset					
				course = new LOTCourse();
		}
		else if (contentType.equalsIgnoreCase("NETGNLS")) {
			// NLS assets are initialized right away
			ICourse nlsCourse = new NETgCourse("NETGNLS");
			// This branch is only entered for "NETGNLS", so the "NETGNLS" course created just
			// above is what gets initialized and returned here.
			if (contentType.equalsIgnoreCase("NETGKNET")) {
				nlsCourse = new NETgCourse("NETGKNET");
			} else if (contentType.equalsIgnoreCase("_ss_cust_course")) {
				nlsCourse = new GenericAiccCourse();
			}
			if (nlsCourse != null) {
				// Initialized with a null location and the course ID as the second argument.
				nlsCourse.init(null, courseID);
			}
			return nlsCourse;
		}		
		if (course != null) {
			return course;
		} else {
			return null;
		}
	}

	/**
	 * Returns a new, uninitialized `BusinessSkillsCourse` whatever ID and path are passed.
	 */
	public static ICourse createCourseWithSSMFile(String courseID, String ssmPath) {
		ICourse course = null;
		course = new BusinessSkillsCourse();
		return course;
	}
}
