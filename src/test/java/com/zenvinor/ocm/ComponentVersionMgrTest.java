/*
 * Pins down compareComponentVersions: true only when the second dotted version is strictly newer
 * than the first, each dotted piece compared as a number, a piece missing from the shorter version
 * taken as zero, and false whenever either side is null, empty or not numeric.
 */
package com.zenvinor.ocm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComponentVersionMgrTest
{
	private ComponentVersionMgr mgr = new ComponentVersionMgr();

	@Test
	public void onlyAStrictlyNewerSecondVersionGivesTrue()
	{
		assertTrue(mgr.compareComponentVersions("5.2.7", "5.2.8"));
		assertTrue(mgr.compareComponentVersions("5.2.7", "6.0"));
		assertFalse(mgr.compareComponentVersions("5.2.8", "5.2.7"));
		assertFalse(mgr.compareComponentVersions("5.2.7", "5.2.7"));
	}

	@Test
	public void piecesCompareAsNumbers()
	{
		// Compared as text "10" sorts before "9"; compared as numbers 10 > 9, so 5.2.10 is newer.
		assertTrue(mgr.compareComponentVersions("5.2.9", "5.2.10"));
		assertFalse(mgr.compareComponentVersions("5.10", "5.9"));
	}

	@Test
	public void aMissingPieceCountsAsZero()
	{
		// 5.2 reads as 5.2.0, so the two are equal and neither order gives true.
		assertFalse(mgr.compareComponentVersions("5.2", "5.2.0"));
		assertFalse(mgr.compareComponentVersions("5.2.0", "5.2"));
		assertTrue(mgr.compareComponentVersions("5.2", "5.2.1"));
		assertFalse(mgr.compareComponentVersions("5.2.1", "5.2"));
	}

	@Test
	public void nullOrUnparsableVersionsGiveFalse()
	{
		assertFalse(mgr.compareComponentVersions(null, "5.2"));
		assertFalse(mgr.compareComponentVersions("5.2", null));
		assertFalse(mgr.compareComponentVersions("Unknown", "5.2"));
		assertFalse(mgr.compareComponentVersions("5.2", "Unknown"));
		assertFalse(mgr.compareComponentVersions("null.null", "1.0.0"));
		assertFalse(mgr.compareComponentVersions("", "1.0.0"));
		assertFalse(mgr.compareComponentVersions("1.0.0", ""));
	}
}
