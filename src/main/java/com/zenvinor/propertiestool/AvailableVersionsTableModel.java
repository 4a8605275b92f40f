/*
 * Table model that reads an available-versions file once, at construction, into a fixed String
 * grid. It holds one row per file entry and six columns: the element's tag name as the type, then
 * five version attributes taken from that element. An entry whose node is null or not an element
 * leaves its whole row null. Nothing is read from the file again afterwards.
 */
package com.zenvinor.propertiestool;

import com.zenvinor.installer.util.AvailableVersionsFile;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AvailableVersionsTableModel extends AbstractTableModel {

    private String[] columnNames = {"Type",
                                    "SCP Version",
                                    "Sim Version",
                                    "NLS Version",
                                    "KNet Version",
                                    "RIA Version"};
    AvailableVersionsFile avFile = null;
    String[][] data_row;
    
    public AvailableVersionsTableModel(String avFilePath) {
        Node node;
        Element elem;
        String mpv;
        String ria, nls, knet, sim, scp;
        
        avFile = new AvailableVersionsFile(avFilePath);
        
        // The column count comes from columnNames, so the grid width and the headers always match.
        data_row = new String[avFile.getRowCount()][getColumnCount()];
        
        for (int i = 0; i < avFile.getRowCount(); i++) {
            node = avFile.getElementNode(i);
            if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            
            elem = (Element) node;
            elem.getLocalName();
            // The type column holds the element's tag name, not an attribute value.
            mpv = elem.getNodeName();
            scp = elem.getAttribute("scp_version");
            ria = elem.getAttribute("ria_version");
            nls = elem.getAttribute("nlsplayer_version");
            knet = elem.getAttribute("knetplayer_version");
            sim = elem.getAttribute("skillsim_version");
            
            setValueAt(mpv, i, 0);
            
            if (scp != "")
                setValueAt(scp, i, 1);
            if (sim != "")
                setValueAt(sim, i, 2);
            if (nls != "")
                setValueAt(nls, i, 3);
            if (knet != "")
                setValueAt(knet, i, 4);
            if (ria != "")
                setValueAt(ria, i, 5);
        }
    }
    
    /**
     * Writes straight into the grid without notifying table listeners, so later edits will not
     * repaint an attached JTable. Any value that is not a String fails the cast.
     */
    public void setValueAt(Object value, int r, int c) {
    	data_row[r][c] = (String)value;
    }

    public int getRowCount() { 
        return data_row.length; 
    }

    public int getColumnCount() { 
        return columnNames.length; 
    }
    
    public Object getValueAt(int r, int c) {
    	return data_row[r][c];
    }
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
}
