/*
 * Represents one GROUP node of a tree that is read from XML and written back to it. The node keeps
 * its ID, ORDERINFO and TITLE attributes, a link to its parent group, and two ordered lists: one
 * of child groups and one of Lo children. XmlParser fills the child lists through the getters,
 * which hand out the live lists. buildElement walks the subtree recursively to rebuild a GROUP
 * element. The delete methods remove one direct child by id and do not search deeper levels.
 */
package com.zenvinor.scmMetadata.tools.parser.Impl;

import com.zenvinor.scmMetadata.tools.parser.Group;
import com.zenvinor.scmMetadata.tools.parser.Lo;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class GroupImpl implements Group {
    private String id;
    private String orderInfo;
    private String title;
    /**
     * Entries must be Group objects, because buildElement and deleteGroup cast each one to Group
     * and would throw ClassCastException on anything else.
     */
    private List groupChildren;
    private List loChildren;
    /**
     * A null parent marks the root, which is what isRoot checks and what LoImpl.buildTreeInfo
     * stops at.
     */
    private Group parent;
    
    /**
     * The child lists always start empty, and parent may be null only for the root.
     */
    public GroupImpl(String id, String orderInfo, String title, Group parent) {
        this.id = id;
        this.orderInfo = orderInfo;
        this.title = title;
        this.parent = parent;
        this.groupChildren = new ArrayList();
        this.loChildren = new ArrayList();
    }
    
    public String getId() {
        return this.id;
    }
    
    public String getOrderInfo() {
        return this.orderInfo;
    }
    
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the field itself rather than a copy, so XmlParser.parseGroup adds parsed children
     * straight into this node through it.
     */
    public List getGroupChildren() {
        return this.groupChildren;
    }
    
    public List getLoChildren() {
        return this.loChildren;
    }

    public Group getParent() {
        return this.parent;
    }
    
    public boolean isRoot() {
        return this.parent == null;
    }
    
    /**
     * Removes only the first direct child whose id equals the argument. For example, with children
     * A, B, B, deleteGroup("B") removes index 1 and keeps the later B. Returns false when the list
     * is empty or nothing matches. The argument must be non-null whenever children exist, since
     * equals is called on it.
     */
    public boolean deleteGroup(String id) {
        int count = this.groupChildren.size();
        if (count == 0) {
            return false;
        }
        
        int index = 0;
        Group child = null;
        // The body is empty because the loop header does the work: it stops at the first match, or
        // at count when there is none.
        for (index = 0; index < count && !id.equals(((Group)this.groupChildren.get(index)).getId()); index++) {
        }
        
        // no child group with this id
        if (index == count) {
            return false;
        }

        this.groupChildren.remove(index);
        
        return true;
    }
    
    /**
     * Same first-match removal as deleteGroup, but over the Lo children. A null id throws only
     * when the list is non-empty.
     */
    public boolean deleteLo(String id) {
        int count = this.loChildren.size();
        if (count == 0) {
            return false;
        }
        
        int index = 0;
        Lo child = null;
        for (index = 0; index < count && !id.equals(((Lo)this.loChildren.get(index)).getId()); index++) {
        }
        
        // no child lo with this id
        if (index == count) {
            return false;
        }

        this.loChildren.remove(index);
        
        return true;
    }
    
    /**
     * Attributes are written only when non-null, so an attribute missing on input stays absent on
     * output. All sub-groups are appended before all Lo children, so any mix of GROUP and LO
     * elements in the parsed input comes out regrouped.
     */
    public Element buildElement() {
        Element g = new Element("GROUP");
        
        if (this.id != null) {
            g.setAttribute("ID", this.id);
        }
        
        if (this.orderInfo != null) {
            g.setAttribute("ORDERINFO", this.orderInfo);
        }
        
        if (this.title != null) {
            g.setAttribute("TITLE", this.title);
        }
        
        Group subGroup = null;
        for (int i = 0; i < this.groupChildren.size(); i++) {
            subGroup = (Group)this.groupChildren.get(i);
            // Each sub-group builds its own complete subtree, so the recursion reaches every
            // level.
            g.addContent(subGroup.buildElement());
        }
        
        Lo subLo = null;
        for (int i = 0; i < this.loChildren.size(); i++) {
            subLo = (Lo)this.loChildren.get(i);
            g.addContent(subLo.buildElement());
        }
        
        return g;
    }
    
    public boolean hasChild() {
        return (this.groupChildren.size() > 0 || this.loChildren.size() > 0);
    }
    
    /**
     * Prints a single self-closing tag without children. A null orderInfo or title prints as empty
     * quotes, while a null id prints as the text null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("<GROUP");
        sb.append(" ID='").append(this.id).append("'");
        if (this.orderInfo == null) {
            sb.append(" ORDERINFO='").append("").append("'");
        } else {
            sb.append(" ORDERINFO='").append(this.orderInfo).append("'");
        }
        if (this.title == null) {
            sb.append(" TITLE='").append("").append("'");
        } else {
            sb.append(" TITLE='").append(this.title).append("'");
        }
        sb.append("/>");

        return sb.toString();
    }
}
