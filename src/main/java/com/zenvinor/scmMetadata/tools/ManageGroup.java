package com.zenvinor.scmMetadata.tools;

import com.zenvinor.scmMetadata.tools.parser.Group;
import com.zenvinor.scmMetadata.tools.parser.Lo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that walk a Group tree through getGroupChildren() and getLoChildren(); the
 * removal methods edit those returned lists in place.
 */
public class ManageGroup {
	private ManageGroup() { }
	
	/**
	 * Find all groups in the group tree below root that have the given group id
	 * @param root
	 * @param id
	 * @return List of matching groups
	 */
	public static List findGroups(Group root, String id) {
		// The root itself is never tested, only its descendants; results come in depth-first
		// order.
		List foundedGroup = new ArrayList();
		List children = root.getGroupChildren();
		
		if (children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				Group child = (Group)children.get(i);
				if (child.getId().equals(id)) {
					foundedGroup.add(child);
				}
				// Recursion continues below a matching group, so nested groups with the same id
				// are all returned.
				foundedGroup.addAll(findGroups(child, id));
			}
		}
		
		return foundedGroup;
	}
	
	/**
	 * Collects Lo objects with the given id from this group and every descendant group, in
	 * depth-first order.
	 */
	public static List findLos(Group group, String id) {
		List los = new ArrayList();
		
		List groups = group.getGroupChildren();
		List children = group.getLoChildren();
		
		for (int i = 0; i < children.size(); i++) {
			Lo lo = (Lo)children.get(i);
			if (lo.getId().equals(id)) {
				los.add(lo);
				// Only the first matching Lo of each group is taken; a second one with the same id
				// in the same group is skipped.
				break;
			}
		}

		for (int i = 0; i < groups.size(); i++) {
			List loInChildren = findLos((Group)groups.get(i), id);
			if (loInChildren.size() > 0) //Add any Lo with this id found in the child group
				los.addAll(loInChildren);
		}
		
		return los;
	}
	
	/**
	 * Removes at most one Lo per group, but in every group of the tree; returns how many were
	 * removed.
	 */
	public static int removeLo(Group group, String loId) {
		int removed = 0;
		List children = group.getGroupChildren();
		List loChildren = group.getLoChildren();
		
		for (int i = 0; i < loChildren.size(); i++) {
			Lo child = (Lo)loChildren.get(i);
			if (child.getId().equals(loId)) {
				loChildren.remove(child);
				removed ++; 
				// Leaving the loop right after remove keeps the index from running over the
				// shifted list.
				break;
			}
		}
		
		for (int i = 0; i < children.size(); i++) {
			removed += removeLo((Group)children.get(i), loId);
		}
		
		return removed;
	}
	
	/**
	 * Remove the first group with the given id found in the tree
	 * @param group
	 * @param id
	 * @return true if a group was removed
	 */
	public static boolean removeGroup(Group group, String id) { 
		// Only the first match in depth-first order is removed; the group passed in is never a
		// candidate itself.
		boolean isDeleted = false;
		List children = group.getGroupChildren();
		
		if (children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				Group child = (Group)children.get(i);
				if (child.getId().equals(id)) {
					children.remove(child);
					return true;
				} else 
					isDeleted = removeGroup(child, id);
				
				if (isDeleted) 
					break;
			}
		}
		
		return isDeleted;
	} 

	/**
	 * Remove all groups without children, repeating until none are left
	 * @param rootGroup
	 * @return
	 */
	public static Group optimizeTree(Group rootGroup) {
		if (rootGroup.hasChild() && rootGroup.getGroupChildren().size() > 0) { 
			// Remove empty leaf groups
			List mergedGroups = null;
			
			// A group whose last child was removed becomes childless only after a pass, so the
			// scan repeats until it finds none.
			do {
				mergedGroups = getLeafGroup(rootGroup);
				if (mergedGroups.size() > 0) {
					// Empty leaf groups are removed as objects, so other groups with the same id stay.
					removeEmptyLeaves(rootGroup);
				}
			} while (mergedGroups.size() > 0 && rootGroup.hasChild());
		}
		
		return rootGroup;
	}
	
	private static void removeEmptyLeaves(Group group) {
		List children = group.getGroupChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			Group child = (Group)children.get(i);
			if (!child.hasChild())
				children.remove(i);
			else
				removeEmptyLeaves(child);
		}
	}
	
	/**
	 * Get a list of group id that are leaf
	 * @param rootGroup
	 * @return
	 */
	private static List getLeafGroup(Group rootGroup){
		List leaves = new ArrayList();
		
		// A group counts as a leaf when hasChild() is false; the group passed in is included if it
		// qualifies.
		if (!rootGroup.hasChild()) {
			leaves.add(rootGroup.getId());
		} else {
			for (int i = 0; i < rootGroup.getGroupChildren().size(); i++) {
				leaves.addAll(getLeafGroup((Group)rootGroup.getGroupChildren().get(i)));
			}
		}
		
		return leaves;
	}
	
	/**
	 * Get the ids of all los included in the group and its subgroups
	 * @param rootGroup
	 * @return
	 */
	public static List getAllChildren(Group rootGroup) {
		List children =  new ArrayList();
		
		// Ids stay unique in first-seen order: this group's own Los first, then those of each
		// child group.
		if (rootGroup.hasChild() && rootGroup.getLoChildren().size() > 0) {
			for (int i = 0; i < rootGroup.getLoChildren().size(); i++) {
				String courseID = ((Lo)rootGroup.getLoChildren().get(i)).getId();
				if (!children.contains(courseID)) {
					children.add(courseID);
				}
			}
		} 
		
		//Find children in Group
		for (int i = 0; i < rootGroup.getGroupChildren().size(); i++) {
			List ids = getAllChildren((Group)rootGroup.getGroupChildren().get(i));
			for (int j = 0; j < ids.size(); j++) {
				if (!children.contains(ids.get(j)))
					children.add(ids.get(j));
			}
		}
		
		return children;
	}
}
