package com.zenvinor.ocm;

import java.math.BigInteger;

/**
 * Compares dotted component versions such as "5.2.7".
 */
public class ComponentVersionMgr
{
	public ComponentVersionMgr()
	{
	}

	/**
	 * True only when v2 is strictly newer than v1. The versions are split on '.' and compared piece
	 * by piece: numerically when both pieces are numbers, otherwise as strings. A missing piece
	 * counts as 0, so "5.2" equals "5.2.0". A null version, or one whose first piece is not a number
	 * ("", "Unknown", "null.null"), gives false.
	 */
	public boolean compareComponentVersions(String v1, String v2)
	{
		if (v1 == null || v2 == null)
			return false;

		String[] p1 = v1.trim().split("\\.");
		String[] p2 = v2.trim().split("\\.");
		if (!isNumber(p1[0]) || !isNumber(p2[0]))
			return false;

		int count = Math.max(p1.length, p2.length);
		for (int i = 0; i < count; i++)
		{
			String a = (i < p1.length) ? p1[i] : "0";
			String b = (i < p2.length) ? p2[i] : "0";
			int result;
			if (isNumber(a) && isNumber(b))
				result = new BigInteger(a).compareTo(new BigInteger(b));
			else
				result = a.compareTo(b);

			if (result != 0)
				return result < 0;
		}
		return false;
	}

	private boolean isNumber(String piece)
	{
		return piece.matches("\\d+");
	}
}
