package com.zenvinor.installer.panels;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Subclass of JTable implementing
 * toolTipText used to see the course name (useful when names are truncated)
 * and to supply the row colours
 */

public class CourseSelectJTable extends JTable {

    private Hashtable courseColorList ;              //holds the course names/color code pairs

    public CourseSelectJTable (TableModel m, Hashtable courseColorList) {
        super(m);
        this.courseColorList = courseColorList;
    }

    public String getRowColour (int row){
        // Column 0 of the model holds the course name used as the colour key.
        String courseName = (String)getModel().getValueAt(row,0);
        return getCourseColor(courseName);
    }

    public String getCourseColor (String coursename) {
        // A name that is not in the table returns null. "-1" comes back only when lookup throws,
        // e.g. on a null name, since Hashtable rejects null keys.
        String colorCode = "-1";

         try {
            colorCode = (String)courseColorList.get(coursename);
         } catch (Exception e) {
            colorCode = "-1";
         }
         return colorCode;

   }

   //Implement table cell tool tips.
   @Override
   public String getToolTipText(MouseEvent e) {
    String tip = null;
    Point p = e.getPoint();
    int row = rowAtPoint(p);
    int column = columnAtPoint(p);
    // Converting to the model index keeps the tooltip on the course-name column even after columns
    // are reordered. row is -1 outside the rows.
    int realColumn = convertColumnIndexToModel(column);


    if (realColumn == 0 && row >= 0){
                  tip = getValueAt(row,column).toString();
    }
    return tip;
   }

 }
