/*
 * Holds an XML document of available versions in memory, backed by a file. The root element's
 * direct children are "default" elements, which carry scp, skillsim, nlsplayer, knetplayer and ria
 * version attributes, and "alternate" elements, which carry some of them. The constructor loads
 * the file or builds an empty root. writeResults merges one set of versions through the private
 * check, insert and update helpers and then rewrites the whole file, while the getters read values
 * back by scanning the root's direct children by name, ignoring case. getRowCount, getElementNode,
 * getValueAt and setValueAt present the root's element children as table rows and their attributes
 * as columns. The methods that scan expect doc to be set, and most also need a root element.
 */
package com.zenvinor.installer.util;

import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AvailableVersionsFile {
    
    /**
     * The in-memory DOM that every query and update works on. writeResults serialises it in full,
     * so changes made through addAttribute, setValueAt or removeAltNode reach disk only when
     * writeResults runs.
     */
    private org.w3c.dom.Document doc = null;
    /**
     * Where writeResults saves the document. The constructor sets it from its argument even when
     * no such file exists yet.
     */
    private java.io.File filename = null;
    
    public org.w3c.dom.Document getDoc() {
        return doc;
    }
    
    /**
     * Replacing the document changes what every later scan sees. Most scans call
     * getDocumentElement, so the new document needs a root element.
     */
    public void setDoc(org.w3c.dom.Document newdoc) {
        this.doc = newdoc;
    }

    /**
     * Loads the available versions document from the given file, or creates
     * an empty one when the file is missing or empty.
     */
    public AvailableVersionsFile( String filename ) {
        // A file that exists but has length zero is treated like a missing one, since there is
        // nothing to parse, and both lead to initialiseDoc building a bare root. A
        // SecurityException from these steps is caught and not rethrown, so doc can stay null if
        // it is raised before any document is set.
        try {
            this.filename = new java.io.File( filename );
            if( this.filename.exists() && this.filename.length() > 0 ) {
                this.doc = XMLDoc.readDocument( this.filename );
            }
            else {
                initialiseDoc();
            }
            
        }
        catch( SecurityException se ){
            
        }
    }
    
    public java.io.File getFilename(){
        return filename;
    }
    
    /**
     * Changing the file only redirects later writeResults calls; the document already loaded is
     * not reread.
     */
    public void setFilename(java.io.File filename){
        this.filename = filename;
    }
    
    
    /**
     * Sets attribute name on forNode to value, using an attribute created through doc;
     * setNamedItem replaces any attribute of the same name. A null node, or a node whose
     * getAttributes returns null such as a text node, is left untouched.
     */
    public void addAttribute( org.w3c.dom.Node forNode, String name, String value ){
        if( forNode != null ){               
            
            org.w3c.dom.Attr attr = doc.createAttribute( name );
            
            attr.setValue( value );
            org.w3c.dom.NamedNodeMap map = forNode.getAttributes();
            if( map != null ){
                map.setNamedItem( attr );
            }               
        }
    }
    
    /**
     * Table-style edit: row selects the row-th element child of the root through getElementNode,
     * and column n writes the (n-1)th attribute in the order the node's NamedNodeMap reports.
     * Column 0, the element name, is never changed here, and an out-of-range row or column does
     * nothing. inputObj must be a String, or the cast throws ClassCastException. For example, row
     * 1, column 2 edits the second attribute of the root's second element.
     */
    public void setValueAt( Object inputObj, int row, int col) {
        String strValue = (String)inputObj;
        
        org.w3c.dom.Node node = getElementNode(row);
        org.w3c.dom.Node value = null;
        
        if ( col != 0)  {
            org.w3c.dom.NamedNodeMap map = ((node != null) ? node.getAttributes() : null);
            value = ((map != null) ? map.item(col - 1) : null);
            if (value != null)  {
                value.setNodeValue(strValue);
            }
        }
    }
    
    /**
     * Creates a document only when none is set, and adds the "available_versions" root only when
     * the document has no children yet, so calling it on a loaded document changes nothing.
     */
    private void initialiseDoc(){
        if( this.doc == null ){
            this.doc = XMLDoc.newDocument();
        }
        
        if( this.doc.hasChildNodes() ){
            return;
        }
        
        org.w3c.dom.Node nlsnode = this.doc.createElement( "available_versions" );
        this.doc.appendChild( nlsnode );
        
    }
    
    /**
     * Merges one set of versions into the document and rewrites the file. Null arguments become
     * empty strings first, so every attribute below is written with a value and the helpers'
     * getNodeValue calls get a string. With showAltPlayers the values are split over three
     * candidate alternate elements; otherwise a single default element carries all five.
     */
    public boolean writeResults(String scp_version,String skillsim_version,String nlsplayer_version,String knetplayer_version,String riaversion,boolean showAltPlayers){
        
        if( scp_version == null ) scp_version = "";
        if( skillsim_version == null ) skillsim_version = "";
        if( nlsplayer_version == null ) nlsplayer_version = "";
        if( knetplayer_version == null ) knetplayer_version = "";
        if( riaversion == null ) riaversion = "";
        
        if( showAltPlayers == true ){
            
            // The first alternate groups the scp, skillsim and ria versions. nlsplayer and
            // knetplayer each get an alternate of their own, so insertAlternateNode can append or
            // drop each one independently.
            org.w3c.dom.Element alternate = doc.createElement("alternate");
            
            org.w3c.dom.Attr attr1 = doc.createAttribute("scp_version");
            attr1.setValue(scp_version);
            org.w3c.dom.Attr attr2 = doc.createAttribute("skillsim_version");
            attr2.setValue(skillsim_version);
            
            alternate.setAttributeNode(attr1);
            alternate.setAttributeNode(attr2);
            
            org.w3c.dom.Attr attr5 = doc.createAttribute("ria_version");
            attr5.setValue(riaversion);
            alternate.setAttributeNode(attr5);
            
            org.w3c.dom.Element alternate2 = doc.createElement("alternate");
            org.w3c.dom.Attr attr3 = doc.createAttribute("nlsplayer_version");
            attr3.setValue(nlsplayer_version);
            alternate2.setAttributeNode(attr3);
            
            org.w3c.dom.Element alternate3 = doc.createElement("alternate");
            org.w3c.dom.Attr attr4 = doc.createAttribute("knetplayer_version");
            attr4.setValue(knetplayer_version);
            alternate3.setAttributeNode(attr4);
            
            // The three elements are only candidates: insertAlternateNode appends each one or
            // drops it, and for an existing scp version it copies skillsim and ria onto the stored
            // alternate instead.
            insertAlternateNode(alternate, alternate2,alternate3);
        }
        else{
            
            // All five attributes are set, empty ones included, because updateDefaultNode reads
            // each input attribute without a null check.
            org.w3c.dom.Element defaultNode = doc.createElement("default");
        
            org.w3c.dom.Attr attr1 = doc.createAttribute("scp_version");
            attr1.setValue(scp_version);
            org.w3c.dom.Attr attr2 = doc.createAttribute("skillsim_version");
            attr2.setValue(skillsim_version);
            
            org.w3c.dom.Attr attr5 = doc.createAttribute("ria_version");
            attr5.setValue(riaversion);
            
            org.w3c.dom.Attr attr3 = doc.createAttribute("nlsplayer_version");
            attr3.setValue(nlsplayer_version);
            
            org.w3c.dom.Attr attr4 = doc.createAttribute("knetplayer_version");
            attr4.setValue(knetplayer_version);
            
            defaultNode.setAttributeNode(attr1);
            defaultNode.setAttributeNode(attr2);
            defaultNode.setAttributeNode(attr3);
            defaultNode.setAttributeNode(attr4);
            
            defaultNode.setAttributeNode(attr5);
            
            // Merges into the existing default element when the root has one, otherwise appends
            // this element.
            insertDefaultNode(defaultNode);
        }
        
        // Writes the whole document back with indentation, including earlier edits made through
        // removeAltNode, addAttribute or setValueAt. The method returns true whenever this call
        // returns.
        XMLDoc.writeDocumentwithIndentation(doc, this.filename);
        return true;
    }
    
    /**
     * The existence check ignores its argument and only looks for a root child named "default" in
     * any case, so an existing default is merged into rather than joined by a second one.
     */
    private void insertDefaultNode(org.w3c.dom.Node child){
        if( checkIfDefaultNodeExists(child) == true ){
        
            updateDefaultNode( child );
        }
        else{
            doc.getDocumentElement().appendChild(child);
        }
       
    }
    /**
     * Decides for each of the three candidate alternates whether to append it. For child,
     * checkIfNodeExists returns 2 when a non-default element already holds the same scp_version,
     * and that element is updated in place; 1 appends child; 0, as for a blank scp version, adds
     * nothing. child2 and child3 are appended only when their player checks return true, and are
     * otherwise discarded.
     */
    private void insertAlternateNode(org.w3c.dom.Node child,
                                        org.w3c.dom.Node child2,
                                        org.w3c.dom.Node child3){
        int retval = 0;
        boolean retval1 = false;
        boolean retval2 = false;
        
        // All three checks run before any append, so each one compares against the document as it
        // was before this call, and the new siblings cannot match one another.
        retval = checkIfNodeExists(child);
        retval1 = checkIfNLSPlayerNodeExists(child2);
        retval2 = checkIfKNetPlayerNodeExists(child3);
        
        if( retval == 2 ){ //Same values
            updateSimAndRiaAttribute(child);
        }
        else if( retval == 1 ){ //SCP Value changed.
            //Append node.
            doc.getDocumentElement().appendChild(child);
        }

        // Player candidates are appended regardless of the scp result, so a blank scp version can
        // still add nlsplayer and knetplayer alternates.
        if( retval1 == true ){
            //Append node.
            doc.getDocumentElement().appendChild(child2);
        }
        if( retval2 == true ){
            //Append node.
            doc.getDocumentElement().appendChild(child3);
            
        }
        
        
    }
    /**
     * Returns the named attribute's value, or "" when the node has no such attribute. A node
     * without an attribute map, such as a text node, makes getNamedItem fail with a
     * NullPointerException, which is logged and rethrown.
     */
    private String getNodeAttrValue( org.w3c.dom.Node node, String attrName ) throws Exception{
        String RetVal = "";
        org.w3c.dom.NamedNodeMap namednodemap = null;
        org.w3c.dom.Node namednode = null;
        try{
            namednodemap = node.getAttributes();
            namednode = namednodemap.getNamedItem(attrName);
        }
        catch(Exception e){
            Logger.logError( e );
            throw e;
        }
        if( namednode != null ){
            try{
                RetVal = namednode.getNodeValue();
            }
            catch(org.w3c.dom.DOMException de){
                throw de;
            }
        }
        return RetVal;
    }
    /**
     * Reads the scp, nlsplayer and knetplayer versions of the first root child named "default".
     * Returns null when there is no default element; otherwise it returns a table with all three
     * keys, where a missing attribute maps to "". Skillsim and ria versions are not included.
     */
    public java.util.Hashtable getVersionInstaller() throws Exception{
        java.util.Hashtable RetMap = null;
        String scp = "";
        String nlsplayer = "";
        String knetplayer = "";

        org.w3c.dom.Node defaultNode = getDefaultNode();
        if( defaultNode != null ){
            RetMap = new java.util.Hashtable();
            try{
                scp = getNodeAttrValue(defaultNode,"scp_version");
                nlsplayer = getNodeAttrValue(defaultNode, "nlsplayer_version");
                knetplayer = getNodeAttrValue(defaultNode, "knetplayer_version");
                RetMap.put( "scp_version", scp );
                RetMap.put( "nlsplayer_version", nlsplayer );
                RetMap.put( "knetplayer_version", knetplayer );
            }
            catch(Exception e){
                throw e;
            }
        }
        
        return RetMap;
        
    }
    
    /**
     * Collects the non-blank values of scp_version, nlsplayer_version, knetplayer_version and
     * ria_version, in that order, from each "alternate" child in document order. The list is flat
     * and does not record which attribute a value came from. For example, an alternate with scp
     * and ria followed by one with only nlsplayer gives [scp value, ria value, nlsplayer value].
     * The result is never null.
     */
    public java.util.List getAltPlayerVersion() throws Exception{
        java.util.List retlist = new java.util.ArrayList();
        java.util.List alternateNode = getAlternateNode();
        String scp_version = "";
        String nlsplayer_version = "";
        String knetplayer_version = "";
        String ria_version = "";
        if( alternateNode != null ){
            for( int i=0; i<alternateNode.size(); i++ ){
                org.w3c.dom.Node node = (org.w3c.dom.Node)alternateNode.get(i);
                try{
                    // Each value is reread for every element, and getNodeAttrValue returns "" for
                    // an absent attribute, so nothing carries over from the previous element.
                    scp_version = getNodeAttrValue(node, "scp_version");
                    nlsplayer_version = getNodeAttrValue(node, "nlsplayer_version");
                    knetplayer_version =  getNodeAttrValue(node, "knetplayer_version");
                    ria_version = getNodeAttrValue(node, "ria_version");
                    
                    if( scp_version.trim().length() > 0 ){
                        retlist.add(scp_version);
                    }
                    if( nlsplayer_version.trim().length() > 0 ){
                        retlist.add(nlsplayer_version);
                    }
                    if( knetplayer_version.trim().length() > 0 ){
                        retlist.add(knetplayer_version);
                    }
                    if( ria_version.trim().length() > 0 ){
                        retlist.add(ria_version);
                    }
                }
                catch(Exception e){
                    throw e;
                }
            }
        }
        return retlist;
    }
    
    /**
     * Returns the first direct child of the root named "default", ignoring case, or null when
     * there is none; deeper elements are not searched.
     */
    private org.w3c.dom.Node getDefaultNode(){
        org.w3c.dom.Node Retval=null;
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        for( int i=0; i < nodelist.getLength(); i++ ){
            
            if( nodelist.item(i).getNodeName() != null &&
                    nodelist.item(i).getNodeName().equalsIgnoreCase("default") ){
                
                Retval = nodelist.item(i);
                break;
            }
        }
        
        return Retval;
    }
    
    /**
     * Returns every direct child of the root named "alternate", ignoring case, in document order.
     * The list is a fresh ArrayList, so callers such as removeAltNode can detach nodes while
     * iterating it; it is empty rather than null when there are none.
     */
    private java.util.List getAlternateNode(){
        org.w3c.dom.Node Retval=null;
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        java.util.List alternateNodeList = new java.util.ArrayList();
        for( int i=0; i < nodelist.getLength(); i++ ){
            
            if( nodelist.item(i).getNodeName() != null &&
                    nodelist.item(i).getNodeName().equalsIgnoreCase("alternate") ){
                
                alternateNodeList.add(nodelist.item(i));
            }
        }
        return alternateNodeList;
    }
    
    /**
     * True when the root has at least one "alternate" child.
     */
    public boolean checkIfAlternatePlayersExist(){
        boolean exists;
        exists = false;
        
        if( getAlternateNode() != null ){
            if( getAlternateNode().size() > 0 ){
                exists = true;
            }
        }
        
        return exists;
    }
    
    /**
     * The node argument is not read. The result only says whether the root already has a child
     * named "default", ignoring case.
     */
    private boolean checkIfDefaultNodeExists(org.w3c.dom.Node node){
        boolean exists;
        exists = false;
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        for( int i=0; i < nodelist.getLength(); i++ ){
            if( nodelist.item(i).getNodeName() != null &&
                    nodelist.item(i).getNodeName().equalsIgnoreCase("default") ){
                
                exists = true;
                break;
                
            }
        }
        return exists;
    }
    
    /**
     * Returns the scp_version of the first "default" child, or null when the root has none. That
     * default element must carry scp_version, because the getNamedItem result is dereferenced
     * directly.
     */
    public String getDefaultSCPVersion(){
        String scp_version = null;
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        
        int defaultIndex = 0;
        for( int i=0; i < nodelist.getLength(); i++ ){
            if( nodelist.item(i).getNodeName() != null &&
                    nodelist.item(i).getNodeName().equalsIgnoreCase("default") ){
                
                //Return value from scp key.
                scp_version = nodelist.item(i).getAttributes().getNamedItem("scp_version").getNodeValue();
                return scp_version;

            }
        }
        
        return scp_version;
        
    }
    
    /**
     * Returns the ria_version of the first "default" child that has one, or null when no default
     * child has the attribute. Unlike getDefaultSCPVersion, it skips a default without the
     * attribute instead of dereferencing it.
     */
    public String getDefaultRIAVersion(){
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        
        for( int i=0; i < nodelist.getLength(); i++ ){
            if( nodelist.item(i).getNodeName() != null &&
                    nodelist.item(i).getNodeName().equalsIgnoreCase("default") ){
                
                NamedNodeMap attribs = nodelist.item(i).getAttributes();
                if( attribs.getNamedItem("ria_version") != null ){
                    //Return value from ria key.
                    return attribs.getNamedItem("ria_version").getNodeValue();
                }
            }
        }
        
        return null;
        
    }
    
    /**
     * Picks the first value from getAltPlayerVersion that begins with "scp"; because that list
     * holds bare values from all four attributes, this prefix is what tells an scp version apart
     * here. Returns "" when nothing matches, and also when getAltPlayerVersion throws, since the
     * exception is swallowed.
     */
    public String getAlternateSCPVersion(){
        String scp_version = "";
        
        try{
            java.util.List l = getAltPlayerVersion();
            Iterator iterator = l.iterator();
            while( iterator.hasNext() ){
                String value = (String)iterator.next();
                if( value.startsWith("scp") ){
                    scp_version = value;
                    break;
                }
            }
        }
        catch(Exception e){
            
        }
        
        return scp_version;

    }
    
    /**
     * Works like getAlternateSCPVersion but selects the first value that begins with "ria",
     * returning "" on no match or on any exception.
     */
    public String getAlternateRIAVersion(){
        String ria_version = "";
        
        try{
            java.util.List l = getAltPlayerVersion();
            Iterator iterator = l.iterator();
            while( iterator.hasNext() ){
                String value = (String)iterator.next();
                if( value.startsWith("ria") ){
                    ria_version = value;
                    break;
                }
            }
        }
        catch(Exception e){
            
        }
        
        return ria_version;
    
    }
    
    
    /**
     * Returns 0 when the input's scp_version is missing or blank, and 1 when the root has no
     * children. Otherwise it scans the children: it returns 2 as soon as a non-default element
     * holds an equal scp_version, ignoring case, and 1 if any non-default element had a different
     * value or lacked the attribute. Children with no attribute map, such as text nodes, leave the
     * result unchanged, so a root holding only text nodes gives 0.
     */
    private int checkIfNodeExists(org.w3c.dom.Node orgnode){
        int retval;
        retval = 0;
        org.w3c.dom.NamedNodeMap nodeattribs = orgnode.getAttributes();
        org.w3c.dom.Node scpAttribInputNode = nodeattribs.getNamedItem("scp_version");
        String ver = "";
        
        if( scpAttribInputNode != null ){
            ver = scpAttribInputNode.getNodeValue();
            if( ver.trim().length() <= 0 ){
                return retval;
            }
        }
        else{
            return retval;
        }
        
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        if( nodelist.getLength() <= 0 ){
            return 1;
        }
        for( int i=0; i < nodelist.getLength(); i++ ){
            
            org.w3c.dom.Node node = nodelist.item(i);
            // This condition is true for every child not named "default" in any case, text nodes
            // included; the alternate test adds nothing beyond that.
            if( node.getNodeName().equalsIgnoreCase("alternate") == true ||
                    node.getNodeName().equalsIgnoreCase("default") == false ){
                
                org.w3c.dom.NamedNodeMap map = node.getAttributes();
                
                if( map != null ){
                    org.w3c.dom.Node Attrnode = map.getNamedItem("scp_version");
                    // This is the same input attribute checked above, so here it is non-null and
                    // its value non-blank. A different stored value therefore sets 1, which a
                    // later equal value can still raise to 2.
                    org.w3c.dom.Node inputAttrnode = nodeattribs.getNamedItem("scp_version");
                    if( Attrnode != null && inputAttrnode != null ){
                        String value = Attrnode.getNodeValue();
                        String inputvalue = inputAttrnode.getNodeValue();
                        if( value.equalsIgnoreCase( inputvalue ) ){
                            retval = 2;
                            break;
                        }
                        else{
                            if( inputvalue.trim().length() > 0 ) /* A different non-empty
                                                                    input version means the
                                                                    value changed.
                                                                 */
                            {
                                retval = 1;
                            }
                            
                        }
                    }
                    else if( Attrnode == null && inputAttrnode != null 
                               && inputAttrnode.getNodeValue().trim().length() > 0 ){
                            // An element without scp_version, such as a player-only alternate,
                            // also counts as a difference.
                            retval = 1;
                    }
                           
                }
            }
            else{
                
                // How a default element is handled depends on the child count. With more than
                // three children it is passed over, but with three or fewer the scan stops with 1,
                // so elements after it are never compared. For example, a root holding just
                // [default, alternate scp_version="X"] returns 1 for input "X". If text nodes
                // between them raise the count to five, the default is skipped and the alternate
                // matches with 2.
                if( nodelist.getLength() > 3 ){
                    continue;
                }
                else{
                    retval = 1;
                  break;
                }
                
            }
        }
        return retval;
    }
    
    /**
     * Applies the same classification as checkIfNodeExists to ria_version. It returns 0 for a
     * missing or blank input value, 2 for an equal value on a non-default element, and 1
     * otherwise, with the same early stop at a default element when the root has three or fewer
     * children.
     */
    private int checkIfRIANodeExists(Node orgnode) {
        int retval = 0;
        org.w3c.dom.NamedNodeMap nodeattribs = orgnode.getAttributes();
        org.w3c.dom.Node riaAttribInputNode = nodeattribs.getNamedItem("ria_version");
        String ver = "";
        
        if (riaAttribInputNode != null) {
            ver = riaAttribInputNode.getNodeValue();
            if (ver.trim().length() <= 0) {
                return retval;
            }
        } else {
            return retval;
        }
        
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        if (nodelist.getLength() <= 0) {
            return 1;
        }
        for (int i = 0; i < nodelist.getLength(); i++) {
            
            org.w3c.dom.Node node = nodelist.item(i);
            if (node.getNodeName().equalsIgnoreCase("alternate") == true ||
                node.getNodeName().equalsIgnoreCase("default") == false) {
                
                org.w3c.dom.NamedNodeMap map = node.getAttributes();
                
                if (map != null) {
                    org.w3c.dom.Node attrnode = map.getNamedItem("ria_version");
                    org.w3c.dom.Node inputAttrnode = nodeattribs.getNamedItem("ria_version");
                    if (attrnode != null && inputAttrnode != null) {
                        String value = attrnode.getNodeValue();
                        String inputvalue = inputAttrnode.getNodeValue();
                        if (value.equalsIgnoreCase(inputvalue)) {
                            retval = 2;
                            break;
                        } else if (inputvalue.trim().length() > 0) /* A different non-empty
                                                                    input version means the
                                                                    value changed.
                                                                 */ {
                            retval = 1;
                        }
                    } 
                    else if (attrnode == null && inputAttrnode != null && inputAttrnode.getNodeValue().trim().length() > 0) {
                        retval = 1;
                    }
                }
            } else {
                
                if (nodelist.getLength() > 3) 
                {
                    continue;
                } else {
                    retval = 1;
                    break;
                }
            }
        }
        return retval;
    }
    
    /**
     * Removes each "alternate" child whose version attribute equals ver, ignoring case. The
     * attribute compared is ria_version when ver contains "ria_" and scp_version otherwise.
     * Player-only alternates carry neither attribute and are never removed here. ver must not be
     * null, and the change reaches the file only on the next writeResults.
     */
    public void removeAltNode(String ver){
        
        java.util.List alternateNodeList = getAlternateNode();
        Iterator iterator = alternateNodeList.iterator();
        String value_name = "scp_version";
        if( ver.indexOf("ria_") > -1 ){
            value_name = "ria_version";
        }
        
        // Iterates the separate list from getAlternateNode rather than the live child list, so
        // removing a node does not shift the positions still to be visited.
        while( iterator.hasNext() ){
            org.w3c.dom.Node node = (org.w3c.dom.Node)iterator.next();
            org.w3c.dom.Node scpattrvalue = node.getAttributes().getNamedItem(value_name);
            
            if( scpattrvalue != null && 
                    scpattrvalue.getNodeValue().equalsIgnoreCase(ver) ){
                
                node.getParentNode().removeChild(node);
            }
        }
    }
    
    /**
     * Boolean counterpart of checkIfNodeExists for nlsplayer_version, where true means the
     * candidate should be appended. Returns false when the input value is missing or blank and
     * true when the root is empty. Otherwise an equal value on a non-default element, ignoring
     * case, ends the scan with false, and any differing or missing value sets true.
     */
    private boolean checkIfNLSPlayerNodeExists(org.w3c.dom.Node orgnode){
        boolean retval;
        retval = false;
        org.w3c.dom.NamedNodeMap nodeattribs = orgnode.getAttributes();
        org.w3c.dom.Node NLSAttribInputNode = nodeattribs.getNamedItem("nlsplayer_version");
        
        String ver = "";
        
        if( NLSAttribInputNode != null ){
            ver = NLSAttribInputNode.getNodeValue();
            if( ver.trim().length() <= 0 ){
                return retval;
            }
        }
        else{
            return retval;
        }
        
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        if( nodelist.getLength() <= 0 ){
            return true;
        }
        
        for( int i=0; i < nodelist.getLength(); i++ ){
            org.w3c.dom.Node node = nodelist.item(i);
            if( node.getNodeName().equalsIgnoreCase("alternate") == true ||
                    node.getNodeName().equalsIgnoreCase("default") == false ){
                
                org.w3c.dom.NamedNodeMap map = node.getAttributes();
                
                if( map != null ){
                    // Elements lacking nlsplayer_version, for instance the alternate holding
                    // scp_version, set true, which a later equal value overwrites with false
                    // before the break.
                    org.w3c.dom.Node Attrnode = map.getNamedItem("nlsplayer_version");
                    org.w3c.dom.Node inputAttrnode = nodeattribs.getNamedItem("nlsplayer_version");
                    if(  Attrnode != null && inputAttrnode != null ){
                        String value = Attrnode.getNodeValue();
                        String inputvalue = inputAttrnode.getNodeValue();
                        if( value.equalsIgnoreCase( inputvalue ) ){
                            retval = false;
                            break;
                        }
                        else{
                            if( inputvalue.trim().length() > 0 ){
                                retval = true;
                            }
                            
                        }
                    }
                    else if( Attrnode == null && inputAttrnode != null
                            && inputAttrnode.getNodeValue().trim().length() > 0 ){
                        retval = true;
                    }
                }
            }
            else{
                // Same default-element rule as checkIfNodeExists: with three or fewer root
                // children, reaching a default ends the scan with true.
                if( nodelist.getLength() > 3 ){
                    continue;
                }
                else{
                    retval = true;
                    break;
                }
            }
        }
        return retval;
    }

    /**
     * Same decision as checkIfNLSPlayerNodeExists, applied to knetplayer_version. True asks
     * insertAlternateNode to append the knetplayer candidate; false means the input is blank or an
     * equal value already sits on a non-default element.
     */
    private boolean checkIfKNetPlayerNodeExists(org.w3c.dom.Node orgnode){
        boolean retval;
        retval = false;
        org.w3c.dom.NamedNodeMap nodeattribs = orgnode.getAttributes();
        org.w3c.dom.Node KNetAttribInputNode = nodeattribs.getNamedItem("knetplayer_version");
        
        String ver = "";
        
        if( KNetAttribInputNode != null ){
            ver = KNetAttribInputNode.getNodeValue();
            if( ver.trim().length() <= 0 ){
                return retval;
            }
        }
        else{
            return retval;
        }
        
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        if( nodelist.getLength() <= 0 ){
            return true;
        }
        
        for( int i=0; i < nodelist.getLength(); i++ ){
            org.w3c.dom.Node node = nodelist.item(i);
            if( node.getNodeName().equalsIgnoreCase("alternate") == true ||
                    node.getNodeName().equalsIgnoreCase("default") == false ){
                
                org.w3c.dom.NamedNodeMap map = node.getAttributes();
                
                if( map != null ){
                    org.w3c.dom.Node Attrnode = map.getNamedItem("knetplayer_version");
                    org.w3c.dom.Node inputAttrnode = nodeattribs.getNamedItem("knetplayer_version");
                    if(  Attrnode != null && inputAttrnode != null ){
                        String value = Attrnode.getNodeValue();
                        String inputvalue = inputAttrnode.getNodeValue();
                        if( value.equalsIgnoreCase( inputvalue ) ){
                            retval = false;
                            break;
                        }
                        else{
                            if( inputvalue.trim().length() > 0 ){
                                retval = true;
                            }
                            
                        }
                    }
                    else if( Attrnode == null && inputAttrnode != null
                            && inputAttrnode.getNodeValue().trim().length() > 0 ){
                        retval = true;
                    }

                }
            }
            else{
                if( nodelist.getLength() > 3 ){
                    continue;
                }
                else{
                    retval = true;
                    break;
                }
            }

            
        }
        return retval;
    }
    
    /**
     * Merges the candidate default element's attributes into the first root child named "default",
     * ignoring case. Non-empty inputs overwrite or create attributes, and empty inputs never clear
     * a stored value; for ria, nlsplayer and knetplayer, an empty input only adds the attribute
     * with "" when it is absent. For example, stored scp_version="A" and nlsplayer_version="N1",
     * merged with input scp "B" and nlsplayer "", give scp_version="B" and nlsplayer_version="N1".
     */
    private void updateDefaultNode(org.w3c.dom.Node orgnode){
        
        org.w3c.dom.NamedNodeMap orgnodeMap = orgnode.getAttributes();
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        
        for( int i=0; i < nodelist.getLength(); i++ ){
            org.w3c.dom.Node node = nodelist.item(i);
            if( node.getNodeName().equalsIgnoreCase("default") == true ){
                
                org.w3c.dom.NamedNodeMap map = node.getAttributes();
                
                if( map != null && orgnodeMap != null ){
                    
                    org.w3c.dom.Node scpNode = map.getNamedItem("scp_version");
                    org.w3c.dom.Node scpinputNode = orgnodeMap.getNamedItem("scp_version");
                    org.w3c.dom.Node simNode = orgnodeMap.getNamedItem("skillsim_version");
                    org.w3c.dom.Node simMapNode = map.getNamedItem("skillsim_version");
                    
                    org.w3c.dom.Node riaNode = orgnodeMap.getNamedItem("ria_version");
                    org.w3c.dom.Node riaMapNode = map.getNamedItem("ria_version");
                    
                    org.w3c.dom.Node nlsplayerNode = map.getNamedItem("nlsplayer_version");
                    org.w3c.dom.Node nlsplayerInputNode = orgnodeMap.getNamedItem("nlsplayer_version");
                    
                    org.w3c.dom.Node knetplayerNode = map.getNamedItem("knetplayer_version");
                    org.w3c.dom.Node knetplayerInputNode = orgnodeMap.getNamedItem("knetplayer_version");
                    
                    // The input element comes from writeResults with all five attributes set, so
                    // these reads do not meet null. The stored default's scp_version and
                    // skillsim_version are written below without a create step, so the stored
                    // element needs both whenever the matching input is non-empty.
                    String inputValue = scpinputNode.getNodeValue();
                    String inputSimValue = simNode.getNodeValue();
                    String inputNLSValue = nlsplayerInputNode.getNodeValue();
                    String inputKNETValue = knetplayerInputNode.getNodeValue();
                    String inputRIAValue = riaNode.getNodeValue();
                    
                    //Copy the non-empty input values onto the existing default node.
                    if( inputValue != null && ! inputValue.equalsIgnoreCase("") ){
                        scpNode.setNodeValue(inputValue);
                    }
                    if( inputSimValue != null && ! inputSimValue.equalsIgnoreCase("") ){
                        simMapNode.setNodeValue(inputSimValue);
                    }
                    if( inputRIAValue != null && !inputRIAValue.equalsIgnoreCase("") ){
                        //Create the attribute if missing, otherwise update it.
                        if( riaMapNode == null ){
                            org.w3c.dom.Attr attr = doc.createAttribute("ria_version");
                            attr.setValue(inputRIAValue);
                            map.setNamedItem(attr);
                        }
                        else{
                            riaMapNode.setNodeValue(inputRIAValue);
                        }
                    }
                    else if( inputRIAValue.equalsIgnoreCase("") ){
                        //When no alt ria version exist.
                        if( riaMapNode == null ){
                            // An empty ria input adds ria_version="" only when the stored default
                            // lacks it, after which getDefaultRIAVersion returns "" rather than
                            // null.
                            org.w3c.dom.Attr attr = doc.createAttribute("ria_version");
                            attr.setValue(inputRIAValue);
                            map.setNamedItem(attr);
                        }
                    }
                    else{
                        //When no alt nlsplayer version exist. - Add Default value to indicate that
                        // the value is blank.
                        if( nlsplayerNode == null ){
                            org.w3c.dom.Attr attr = doc.createAttribute("nlsplayer_version");
                            attr.setValue("");
                            map.setNamedItem(attr);
                        }
                     }
                    
                    if( inputNLSValue != null &&  ! inputNLSValue.equalsIgnoreCase("") ){
                        //Create the attribute if missing, otherwise update it.
                        if( nlsplayerNode == null ){
                            org.w3c.dom.Attr attr = doc.createAttribute("nlsplayer_version");
                            attr.setValue(inputNLSValue);
                            map.setNamedItem(attr);
                        }
                        else{
                            nlsplayerNode.setNodeValue(inputNLSValue);
                        }
                    }
                    else{
                        //When no alt nlsplayer version exist.
                        if( nlsplayerNode == null ){
                            org.w3c.dom.Attr attr = doc.createAttribute("nlsplayer_version");
                            attr.setValue("");
                            map.setNamedItem(attr);
                        }
                     }
                    if( inputKNETValue != null && ! inputKNETValue.equalsIgnoreCase("") ){
                        //Create the attribute if missing, otherwise update it.
                        if( knetplayerNode == null ){
                            org.w3c.dom.Attr attr = doc.createAttribute("knetplayer_version");
                            attr.setValue(inputKNETValue);
                            map.setNamedItem(attr);
                        }
                        else{
                            knetplayerNode.setNodeValue(inputKNETValue);
                        }
                    }
                    else{
                        //When no alt knetplayer version exist.
                        if( knetplayerNode == null ){
                            org.w3c.dom.Attr attr = doc.createAttribute("knetplayer_version");
                            attr.setValue("");
                            map.setNamedItem(attr);
                        }
                     }
                    
                    // Only the first default element is merged; any later ones stay as they are.
                    break;
                }
            }
        }
        
        
    }
    
    /**
     * Used when checkIfNodeExists found an equal scp_version. The first "alternate" child with
     * that scp_version, ignoring case, gets the input's skillsim_version and ria_version when
     * those are non-empty, and empty inputs keep the stored values. That alternate must already
     * carry both attributes, since they are set without a create step.
     */
    private void updateSimAndRiaAttribute(org.w3c.dom.Node orgnode){
        
        org.w3c.dom.NamedNodeMap orgnodeMap = orgnode.getAttributes();
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        
        for( int i=0; i < nodelist.getLength(); i++ ){
            org.w3c.dom.Node node = nodelist.item(i);
            if( node.getNodeName().equalsIgnoreCase("alternate") == true ){
                
                org.w3c.dom.NamedNodeMap map = node.getAttributes();
                
                if( map != null && orgnodeMap != null ){
                    
                    org.w3c.dom.Node scpNode = map.getNamedItem("scp_version");
                    org.w3c.dom.Node scpinputNode = orgnodeMap.getNamedItem("scp_version");
                
                    // Alternates without scp_version, such as player-only ones, are skipped. The
                    // input scp value is non-null because writeResults always sets it.
                    if( scpNode != null && scpNode.getNodeValue().equalsIgnoreCase(scpinputNode.getNodeValue()) == true ){
                        org.w3c.dom.Node simNode = orgnodeMap.getNamedItem("skillsim_version");
                        org.w3c.dom.Node simMapNode = map.getNamedItem("skillsim_version");
                        
                        String inputValue = simNode.getNodeValue();
                        if( inputValue != null &&  ! inputValue.equalsIgnoreCase("") ){
                            simMapNode.setNodeValue(inputValue);
                        }
                        
                        org.w3c.dom.Node riaNode = orgnodeMap.getNamedItem("ria_version");
                        org.w3c.dom.Node riaMapNode = map.getNamedItem("ria_version");
                        
                        inputValue = riaNode.getNodeValue();
                        if( inputValue != null &&  ! inputValue.equalsIgnoreCase("") ){
                            riaMapNode.setNodeValue(inputValue);
                        }
                    
                        break;
                     }
                
                }
            }
        }
        
        
    }
    
    /**
     * Counts only the root's element children, so text nodes between elements are not rows. This
     * matches the numbering that getElementNode uses.
     */
    public int getRowCount(){
        int count = 0;
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        for( int i=0; nodelist != null && i<nodelist.getLength(); i++ ){
            if( nodelist.item(i).getNodeType() ==
                org.w3c.dom.Node.ELEMENT_NODE ){
                count ++;
            }
        }
        return count;
        
    }
    
    /**
     * Column 0 gives the element name, and column n gives the value of the (n-1)th attribute in
     * NamedNodeMap order, or "" past the last one. An out-of-range row yields "" for columns above
     * 0, but column 0 dereferences the null node from getElementNode and throws
     * NullPointerException.
     */
    public Object getValueAt( int row, int column ){
        String data = "";
        org.w3c.dom.Node node = getElementNode(row);
        
        if( column == 0 )  {
            data = node.getNodeName();
        } else {
            org.w3c.dom.NamedNodeMap map = ((node != null) ? node.getAttributes() : null);
            org.w3c.dom.Node value = ((map != null) ? map.item(column - 1) : null);
            data = ((value != null) ? value.getNodeValue() : "");
        }
        
        return data;
    }
    
    
    /**
     * Walks the root's children, counting only element nodes, and returns the one at zero-based
     * position row; for children [text, default, text, alternate], row 1 is the alternate. Returns
     * null for a negative row or one at or beyond getRowCount().
     */
    public org.w3c.dom.Node getElementNode( int row ){
        
        org.w3c.dom.Node n = null;
        int count = 0;
        org.w3c.dom.NodeList nodelist = doc.getDocumentElement().getChildNodes();
        for( int i=0; nodelist != null && i<nodelist.getLength(); i++ ){
            n = nodelist.item(i);
    
            if( n.getNodeType() == 
                org.w3c.dom.Node.ELEMENT_NODE ){
                
                if( row == count ){
                    return n;
                }
                else{
                    count ++;
                }
            }
        }
        return null;
    }
    
    /**
     * Searches "alternate" elements at any depth, matching the tag name exactly, unlike the
     * case-insensitive child scans elsewhere. Alternates without scp_version are skipped. Any
     * exception, such as a missing ria_version attribute, ends the search and the result is "".
     */
    public String getAltRiaVersion( String scpVersion ){
        // A null scpVersion matches nothing, since equalsIgnoreCase(null) is false, so "" is
        // returned.
        org.w3c.dom.NodeList altPlayers = doc.getElementsByTagName("alternate");
        org.w3c.dom.NamedNodeMap map = null;
        String riaVersion = "";
        
        try{
            for( int i=0; i<altPlayers.getLength(); i++ ){
                org.w3c.dom.Node node = altPlayers.item(i);
                map = node.getAttributes();
                org.w3c.dom.Node value = map.getNamedItem("scp_version");
                if( value != null && value.getNodeValue().equalsIgnoreCase(scpVersion) ){
                    value = map.getNamedItem("ria_version");
                    riaVersion = value.getNodeValue();
                    break;
                }
            }
        }
        catch(Exception noAltRiaVersion){
            
        }
        
        return riaVersion;
    }
    
}
