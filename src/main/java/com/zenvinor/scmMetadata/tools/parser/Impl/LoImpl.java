/*
 * Holds one LO leaf of the group tree: its string attributes, an active flag and the Group it
 * belongs to. XmlParser creates it from an LO element, and buildElement turns it back into one.
 * buildTreeInfo climbs the parent chain to build a path of group titles. Only the active flag can
 * change after construction.
 */
package com.zenvinor.scmMetadata.tools.parser.Impl;

import com.zenvinor.scmMetadata.tools.parser.Group;
import com.zenvinor.scmMetadata.tools.parser.Lo;

import org.jdom.Element;

public class LoImpl implements Lo {
    private String id;
    private String orderInfo;
    private String lang;
    private String assetType;
    private String x508;
    private String type;
    private String spcsf;
    private boolean active;
    /**
     * Must be non-null for buildTreeInfo, which starts its walk here.
     */
    private Group parent;
    
    public LoImpl(String id, String orderInfo, String lang, String assetType, String x508, String type, String spcsf, boolean active, Group parent) {
        this.id = id;
        this.orderInfo = orderInfo;
        this.lang = lang;
        this.assetType = assetType;
        this.x508 = x508;
        this.type = type;
        this.spcsf = spcsf;
        this.active = active;
        this.parent = parent;
    }

    public String getId() {
        return this.id;
    }
    
    public String getOrderInfo() {
        return this.orderInfo;
    }
    
    public String getLang() {
        return this.lang;
    }
    
    public String getAssetType() {
        return this.assetType;
    }
    
    public String getX508() {
        return this.x508;
    }

    public String getType() {
        return this.type;
    }
    
    public String getSpcsf() {
        return this.spcsf;
    }
    
    public Group getParent() {
        return this.parent;
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    public void setActive(boolean active) {
        this.active = active;
    }
    
    /**
     * Every other attribute is written only when non-null, but ACTIVE is always written. An LO
     * read without ACTIVE is parsed as false and therefore saved with ACTIVE="0".
     */
    public Element buildElement() {
        Element g = new Element("LO");
        
        if (this.id != null) {
            g.setAttribute("ID", this.id);
        }
        
        if (this.orderInfo != null) {
            g.setAttribute("ORDERINFO", this.orderInfo);
        }
        
        if (this.lang != null) {
            g.setAttribute("LANG", this.lang);
        }
        
        if (this.assetType != null) {
            g.setAttribute("ASSETTYPE", this.assetType);
        }
        
        if (this.x508 != null) {
            g.setAttribute("X508", this.x508);
        }
        
        if (this.type != null) {
            g.setAttribute("TYPE", this.type);
        }
        
        if (this.spcsf != null) {
            g.setAttribute("SPCSF", spcsf);
        }

        g.setAttribute("ACTIVE", this.active ? "1" : "0");
        
        return g;
    }
    
    /**
     * Unlike buildElement, this prints every attribute and fills in nulls. LANG becomes "en", X508
     * becomes "0", the rest become empty quotes, and a null id prints as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("<LO");
        sb.append(" ID='").append(this.id).append("'");
        if (this.orderInfo == null) {
            sb.append(" ORDERINFO='").append("").append("'");
        } else {
            sb.append(" ORDERINFO='").append(this.orderInfo).append("'");
        }
        if (this.lang == null) {
            sb.append(" LANG='").append("en").append("'");
        } else {
            sb.append(" LANG='").append(this.lang).append("'");
        }
        if (this.assetType == null) {
            sb.append(" ASSETTYPE='").append("").append("'");
        } else {
            sb.append(" ASSETTYPE='").append(this.assetType).append("'");
        }
        if (this.x508 == null) {
            sb.append(" X508='").append("0").append("'");
        } else {
            sb.append(" X508='").append(this.x508).append("'");
        }
        if (this.type == null) {
            sb.append(" TYPE='").append("").append("'");
        } else {
            sb.append(" TYPE='").append(this.type).append("'");
        }
        if (this.spcsf == null) {
            sb.append(" SPCSF='").append("").append("'");
        } else {
            sb.append(" SPCSF='").append(this.spcsf).append("'");
        }
        sb.append(" ACTIVE='").append(this.active ? "1" : "0").append("'");
        sb.append("/>");
        
        return sb.toString();
    }

    /**
     * Collects the titles of every ancestor except the root, top-down, each preceded by splitter.
     * For example, for root R, then group A, then group B, then this Lo, a splitter of "/" gives
     * "/A/B". The result is empty when the parent is the root, and a null parent throws
     * NullPointerException.
     */
    public String buildTreeInfo(String splitter) {
        String parentInfo = "";
        
        Group p = this.parent;
        while (!p.isRoot()) {
            // Prepending rather than appending is what puts the highest ancestor first, even
            // though the walk climbs upward.
            parentInfo = splitter + p.getTitle() + parentInfo;

            p = p.getParent();
        }
        
        return parentInfo;
    }
}
