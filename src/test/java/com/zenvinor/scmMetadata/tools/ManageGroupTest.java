/*
 * Tests the static tree operations of ManageGroup on a small Group/Lo tree that is rebuilt before
 * each test. The operations cover finding groups and los by id, removing them, pruning groups left
 * empty, and listing lo ids. The helpers link each child both ways, through the parent constructor
 * argument and through the parent's child list. The id lo1 occurs in two groups, so finds and
 * removals are checked against more than one match.
 */
package com.zenvinor.scmMetadata.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvinor.scmMetadata.tools.parser.Group;
import com.zenvinor.scmMetadata.tools.parser.Lo;
import com.zenvinor.scmMetadata.tools.parser.Impl.GroupImpl;
import com.zenvinor.scmMetadata.tools.parser.Impl.LoImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ManageGroupTest {
	private Group root;
	private Group g1;
	private Group g11;
	private Group g2;
	private Lo lo1;
	private Lo lo1InG11;

	/**
	 * The id is passed as both the first and third constructor argument; a null parent makes a
	 * root with no list to join.
	 */
	private static Group group(Group parent, String id) {
		Group g = new GroupImpl(id, null, id, parent);
		if (parent != null) {
			parent.getGroupChildren().add(g);
		}
		return g;
	}

	private static Lo lo(Group parent, String id) {
		// Each lo gets "en" and true for its other set arguments and null for the rest.
		Lo l = new LoImpl(id, null, "en", null, null, null, null, true, parent);
		parent.getLoChildren().add(l);
		return l;
	}

	// root -> g1 (lo1, lo2) -> g11 (lo1); root -> g2 (lo3)
	@Before
	public void buildTree() {
		root = group(null, "root");
		g1 = group(root, "g1");
		lo1 = lo(g1, "lo1");
		lo(g1, "lo2");
		g11 = group(g1, "g11");
		lo1InG11 = lo(g11, "lo1");
		g2 = group(root, "g2");
		lo(g2, "lo3");
	}

	@Test
	public void findGroupsSearchesBelowTheRoot() {
		List found = ManageGroup.findGroups(root, "g11");
		assertEquals(1, found.size());
		assertSame(g11, found.get(0));
	}

	@Test
	public void findLosReturnsEveryGroupsMatch() {
		assertEquals(Arrays.asList(new Object[] {lo1, lo1InG11}), ManageGroup.findLos(root, "lo1"));
	}

	@Test
	public void removeLoRemovesItFromEveryGroup() {
		// lo1 sits in g1 and in g11, so the count is 2.
		assertEquals(2, ManageGroup.removeLo(root, "lo1"));
		assertEquals(0, ManageGroup.findLos(root, "lo1").size());
		// Only lo2 is left in g1.
		assertEquals(1, g1.getLoChildren().size());
	}

	@Test
	public void removeGroupRemovesTheGroupAndItsChildren() {
		// g11 goes together with its own lo1, so only g1's lo1 can still be found.
		assertTrue(ManageGroup.removeGroup(root, "g11"));
		assertEquals(0, g1.getGroupChildren().size());
		assertEquals(Arrays.asList(new Object[] {lo1}), ManageGroup.findLos(root, "lo1"));
	}

	@Test
	public void optimizeTreeRemovesGroupsLeftEmpty() {
		// These two removals leave g2 and g11 without children, so the pruning must drop both and
		// return the same root it was given.
		ManageGroup.removeLo(root, "lo3");
		ManageGroup.removeLo(g11, "lo1");

		assertSame(root, ManageGroup.optimizeTree(root));
		assertEquals(Arrays.asList(new Object[] {g1}), root.getGroupChildren());
		assertEquals(0, g1.getGroupChildren().size());
	}

	// it looped for ever once the root had no child group left
	@Test(timeout = 5000)
	public void optimizeTreeEndsWhenTheRootIsLeftEmpty() {
		// Builds the chain top -> a -> b with one lo in b; once that lo is removed, pruning has to
		// cascade upward until top holds nothing.
		Group top = group(null, "top");
		Group inner = group(group(top, "a"), "b");
		lo(inner, "only");

		ManageGroup.removeLo(top, "only");
		ManageGroup.optimizeTree(top);

		assertFalse(top.hasChild());
	}

	@Test
	public void getAllChildrenListsEachLoIdOnce() {
		// lo1 occurs in g1 and g11 but is listed only once.
		assertEquals(Arrays.asList(new String[] {"lo1", "lo2", "lo3"}), ManageGroup.getAllChildren(root));
	}

	// Error paths: an id that is not there (the root's own id counts as not there)
	@Test
	public void anIdThatIsNotThereFindsAndRemovesNothing() {
		assertEquals(0, ManageGroup.findGroups(root, "none").size());
		assertEquals(0, ManageGroup.findGroups(root, "root").size());
		assertEquals(0, ManageGroup.findLos(root, "none").size());
		assertEquals(0, ManageGroup.removeLo(root, "none"));
		assertFalse(ManageGroup.removeGroup(root, "none"));
		assertFalse(ManageGroup.removeGroup(root, "root"));
		// Since nothing was removed, the three distinct ids remain.
		assertEquals(3, ManageGroup.getAllChildren(root).size());
	}
}
