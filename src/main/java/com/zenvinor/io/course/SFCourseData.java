package com.zenvinor.io.course;

import com.zenvinor.installer.module.up.ScpUpgradeHelper;
import com.zenvinor.installer.util.SpcsfConstants;
import com.zenvinor.installer.util.SpcsfFile;

import java.io.File;
import java.util.Vector;

/**
 * The course data of one SPCSF XML file, read through SpcsfFile. A missing or unparsable file
 * leaves no document: isSF() is then false, the text getters return "" and the lists are empty.
 * After setSco(i) the title, description, version and launch getters return that SCO's values.
 */
public class SFCourseData extends CourseData
{
	private SpcsfFile spcsf;
	private String fileName;

	public SFCourseData(File spcsfXml)
	{
		fileName = spcsfXml.getName();
		try
		{
			spcsf = SpcsfFile.loadFile(spcsfXml.getPath());
		}
		catch (NullPointerException e)
		{
			// SpcsfFile cannot take a document that failed to load
			spcsf = null;
		}
	}

	/**
	 * True when the file is an SPCSF document: root element "content" holding a
	 * _vendorAssignedID.
	 */
	public boolean isSF()
	{
		return spcsf != null
			&& spcsf.getDocument().getDocumentElement().getNodeName().equals(SpcsfConstants.SPCSF_CONTENT)
			&& spcsf.getCourseID() != null;
	}

	/**
	 * The _downloadType, "" when absent.
	 */
	public String getType()
	{
		return spcsf == null ? "" : text(spcsf.getDownloadType());
	}

	/**
	 * The _vendorAssignedID without a trailing "_" + getLangDir().
	 */
	public String getCourseID()
	{
		if (spcsf == null)
		{
			return "";
		}
		String id = text(spcsf.getCourseID());
		String suffix = "_" + getLangDir();
		if (getLangDir().length() > 0 && id.endsWith(suffix))
		{
			id = id.substring(0, id.length() - suffix.length());
		}
		return id;
	}

	/**
	 * For e3 and ssits courses the language code after the last "_" of the file name, otherwise "".
	 */
	public String getLangDir()
	{
		if (getType().equalsIgnoreCase("e3") || getType().equalsIgnoreCase("ssits"))
		{
			String name = fileName;
			if (name.toLowerCase().endsWith(".xml"))
			{
				name = name.substring(0, name.length() - ".xml".length());
			}
			return ScpUpgradeHelper.getLangCodeFromId(name);
		}
		return "";
	}

	public String getCourseLocale()
	{
		if (getLangDir().length() > 0)
		{
			return getLangDir();
		}
		return getCourseLang();
	}

	/**
	 * The _language of the document.
	 */
	public String getCourseLang()
	{
		return spcsf == null ? "" : text(spcsf.getLanguage());
	}

	/**
	 * The course id cut at the first "_ng", when that is not at its start.
	 */
	public String getCorrectedNetgCourseID()
	{
		String id = getCourseID();
		if (id.indexOf("_ng") > 0)
		{
			id = id.substring(0, id.indexOf("_ng"));
		}
		return id;
	}

	public String getCourseTitle()
	{
		return spcsf == null ? "" : text(spcsf.getTitle());
	}

	public String getCourseDescription()
	{
		return spcsf == null ? "" : text(spcsf.getDescription());
	}

	public String getCourseVersion()
	{
		return spcsf == null ? "" : text(spcsf.getContentVersion());
	}

	/**
	 * The _courseDuration text of the course identification; without one (CCA), the
	 * _courseDurationNumeric minutes as "hh:mm:ss": 95 gives "01:35:00".
	 */
	public String getDuration()
	{
		String duration = spcsf == null ? "" : text(spcsf.getXPathValue("/content/block/identification", SpcsfConstants.SPCSF_COURSE_DURATION));
		String numeric = spcsf == null ? null : spcsf.getDuration();
		if (duration.length() == 0 && numeric != null)
		{
			long minutes = Long.parseLong(numeric);
			duration = String.format("%02d:%02d:00", minutes / 60, minutes % 60);
		}
		return duration;
	}

	public Vector getObjectives()
	{
		return spcsf == null ? new Vector() : spcsf.getObjectivesVector();
	}

	public String getAlternateSearchKeywords()
	{
		return spcsf == null ? "" : text(spcsf.getAlternateSearchKeywords());
	}

	/**
	 * The launch location (relative to Web/) with a trailing "B.htm" replaced by launchPage.
	 */
	public String getLaunchString(String launchPage)
	{
		String location = spcsf == null ? "" : text(spcsf.getLocation());
		if (location.endsWith("B.htm"))
		{
			location = location.substring(0, location.length() - "B.htm".length()) + launchPage;
		}
		return location;
	}

	public String getLaunchParameters()
	{
		return spcsf == null ? "" : text(spcsf.getParameterString());
	}

	public int scoCount()
	{
		return spcsf == null ? 0 : spcsf.scoCount();
	}

	public void setSco(int index)
	{
		if (spcsf != null)
		{
			spcsf.setSco(index);
		}
	}

	public String getScoID()
	{
		return spcsf == null ? "" : text(spcsf.getScoID());
	}

	private static String text(String value)
	{
		return value == null ? "" : value;
	}
}
