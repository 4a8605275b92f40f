/*
 * Builds one list of course ids for a content root: ids from FileUtils.getBSSimId come first, then
 * names taken from spcsf files, one pass per Constants.spcsfCourses entry.
 */
package com.zenvinor.scmMetadata.tools;

import com.zenvinor.scmMetadata.tools.utils.Constants;
import com.zenvinor.scmMetadata.tools.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManageId {

	private ManageId() {
	}

	public static List getListId(File root) {
		List listCoursesId = new ArrayList();

		listCoursesId.addAll(FileUtils.getBSSimId(root));
		List spcsfIds = null;

		List courses = new ArrayList();
		
		for (int i = 0; i < Constants.spcsfCourses.size(); i++) {
			List dirs = FileUtils.getSpcsfFiles(root, (String)Constants.spcsfCourses.get(i));
			// A null or empty result skips that entry.
			if (dirs != null && dirs.size() > 0) {
				for (int di = 0; di < dirs.size(); di ++) {
					File dir = (File)dirs.get(di);
					// Duplicates are kept as found; a name shorter than four characters makes
					// substring throw.
					String coId = dir.getName();
					
					//Strip the four-character extension from the file name
					courses.add(coId.substring(0, coId.length() - 4));
				}
			}
		}
		
		listCoursesId.addAll(courses);
		
		return listCoursesId;
	}

}
