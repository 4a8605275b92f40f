/*
 * Lets the user pick which language packs to install and which language is the default, and stores
 * the result in shared installer state. On first activation the languages are discovered as
 * subdirectories of the installer's i18n directory that have an entry in the code-to-name
 * properties. They are then loaded into a three-column table model whose install and default check
 * boxes are kept consistent as cells change. Leaving the panel saves the ticked rows into the
 * selected-languages map, the per-module locale lists and the default language. next refuses to
 * advance until some row is marked default. handleUnattended does the same from context variables,
 * choosing a default by fallback when needed.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.LanguageList;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class LanguageSelectPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {

    private static final String panelName = "LanguageSelect";
    private static final String languageSelectTitle = "Select Languages to Install";
    private static final String languageSelectSubtitle = "Which languages do you want to install?";

    /**
     * The panel's one table model, created by createPanel; activated, deactivated and next all use
     * it, so createPanel must have run first.
     */
    private MyTableModel myTableModel;
    /**
     * One list reused for the panel's lifetime; initLanguageList appends to it, so callers clear
     * it first when a fresh list is needed.
     */
    private LanguageList languageList = new LanguageList();
    /**
     * Set after the first activation so that returning to the panel keeps the user's check boxes
     * instead of rebuilding the table.
     */
    private boolean uiInitialized = false;
    private JPanel panel;
    private boolean exitFlag = true;

    protected JPanel createPanel() {
        JPanel mainPanel = new JPanel();
        panel = new JPanel();
        BorderLayout bLayout = new BorderLayout();
        bLayout.setVgap(10);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Column order is fixed: 0 is the language name, 1 is the install check box and 2 is the
        // default check box; MyTableModel indexes by these numbers.
        String[] columnNames = { InstallerUtilities.getInstallerProperties().getProperty("Language"), InstallerUtilities.getInstallerProperties().getProperty("Install"),
                                 InstallerUtilities.getInstallerProperties().getProperty("Default") };

        myTableModel = new MyTableModel(columnNames);
        JTable table = new JTable(myTableModel);
        // The column widths 400 + 70 + 60 = 530 fit inside the 540-pixel viewport.
        table.setPreferredScrollableViewportSize(new Dimension(540, 200));
        table.getColumnModel().getColumn(0).setPreferredWidth(400);
        table.getColumnModel().getColumn(1).setPreferredWidth(70);
        table.getColumnModel().getColumn(2).setPreferredWidth(60);

        JScrollPane scroll = new JScrollPane(table);

        //main panel includes language table plus select all/select none panel
        panel.add (Box.createRigidArea(new Dimension(0,5)));
        panel.add (scroll);
        panel.add (Box.createRigidArea(new Dimension(0,5)));

        // Both listeners hold the model directly, so the buttons change cells without going
        // through the JTable.
        ActionListener selectAll = new SelectAllActionListener(myTableModel);
        ActionListener selectNone = new SelectNoneActionListener(myTableModel);

        JButton selectAllButton = new JButton(InstallerUtilities.getInstallerProperties().getProperty("SelectAll"));
        JButton selectNoneButton = new JButton(InstallerUtilities.getInstallerProperties().getProperty("SelectNone"));

        selectAllButton.addActionListener(selectAll);
        selectNoneButton.addActionListener(selectNone);

        mainPanel.add(selectAllButton);
        mainPanel.add(selectNoneButton);

        panel.add (mainPanel);
        return panel;
    }

    public void activated() {
        if (!isUIInitialized()) {
            // Clearing before initLanguageList matters because that method appends; without it,
            // languages would appear twice.
            removeAllLanguageListItems();
            myTableModel.setLanguageList(initLanguageList());
            setUIInitialized(true);
        }
     }

     public void deactivated() {
        // Writes the table's state to the shared maps each time the panel is left, so later panels
        // see the current choice.
        myTableModel.saveSelectedLanguages();
     }

     public boolean next() {

        boolean result = true;

        // Column 2 holds the default flags; setValueAt keeps at most one of them true, so finding
        // one true value is enough.
        int numRows = myTableModel.getRowCount();
        Vector col2Data = myTableModel.getDefaultColumn();
        boolean defaultLanguageSelected = false;

        for (int i = 0; i < numRows; i++) {
           if (col2Data.elementAt(i).equals(Boolean.TRUE)) {
                defaultLanguageSelected = true;
                break;
           }
        }

        // Returning false keeps the wizard on this panel after the warning. For example, after
        // Select None no row is default and Next is refused.
        if (!defaultLanguageSelected) {
          Util.showWarningMessage(InstallerUtilities.getInstallerProperties().getProperty("DefaultLanguageConfirmation"));
          result = false;
        }
        return result;

     }


    public void propertyChanged(String propertyName) throws UserCanceledException {

        if (propertyName.equalsIgnoreCase("queryExit")) {
        }
    }

    public void setUIInitialized(boolean isUIInit) {
        uiInitialized = isUIInit;
    }

    public boolean isUIInitialized() {
        return uiInitialized;
    }

	/*
        * Determines if this panel is part of the visual flow
        * which is accessible by the end-user.
        *
        * @return If this method returns true, this panel will not be
        * part of the automatic visual flow, but only shown if
        * explicitly requested.
     */

     public boolean isHidden() {
        return super.isHidden();
     }

	  /**
	  * This method returns the subtitle for this panel.
	  *
	  * @return the subtitle of this panel.
	  * @see #getTitle
	  */

     public String getSubTitle() {
        return languageSelectSubtitle;
     }

	 /**
	  * This method returns the title for this panel.
	  *
	  * @return the title of this panel.
	  */
     public String getTitle() {
        return languageSelectTitle;
     }

    /*
     * The panel does not fill the viewport horizontally.
     *
     * @return whether the viewport should be filled horizontally
     */
     public boolean isFillHorizontal() {
        return false;
     }

    /*
     * The panel does not fill the viewport vertically.
     *
     * @return whether the viewport should be filled vertically
     */
     public boolean isFillVertical() {
        return false;
     }

	 public String getPanelName() {
		return LanguageSelectPanelSwingImpl.panelName;
	 }


     public void removeAllLanguageListItems() {
        languageList.removeAll();
     }

     public LanguageList getLanguageList() {
        return languageList;
     }

     /**
      * Reads the code-to-name properties and lists the i18n directory. Each subdirectory whose
      * name is a key in the properties becomes a language. The display names are sorted
      * alphabetically, and the hashtable maps each name back to its directory code, so entries are
      * added in name order with the matching code.
      */
     public LanguageList initLanguageList() {

        Properties properties = new Properties();

        try{

             properties = CourseInformation.getCode2langProperties();

             String i18nDirStr = new String(InstallerUtilities.getInstallerDir() + File.separator + "i18n");
             File i18nDir = new File(i18nDirStr);
             if(i18nDir == null) return languageList;
             String[] dirList = i18nDir.list();
             // A missing or unreadable i18n directory gives a null listing, and the list is
             // returned unchanged.
             if(dirList == null || properties == null) return languageList;

             ArrayList list = new ArrayList();
             Hashtable ht = new Hashtable();
             for(int i=0; i<dirList.length; i++){
                // Plain files and directories without a properties entry are skipped.
                if((new File(i18nDirStr + File.separator + dirList[i]).isDirectory()) && properties.containsKey(dirList[i])) {
                    ht.put( properties.getProperty(dirList[i]).toString(), dirList[i]);
                    list.add(properties.getProperty(dirList[i]).toString());
                }
             }

           Collections.sort(list);
           Object[] languageArray = list.toArray();
           for(int i=0; i<languageArray.length; i++) {
             languageList.addLanguageEntry((String)languageArray[i], (String)ht.get(languageArray[i]));
          }

        }catch(Exception e){
             // Any exception is logged and the list is returned with whatever entries were added
             // before it.
             Logger.logError(e);
        }

        return languageList;
     }


      /**
       * Keeps three parallel vectors indexed by row (names, install flags, default flags); every
       * row must have an element in all three, which setLanguageList guarantees.
       */
      class MyTableModel extends AbstractTableModel {

        private LanguageList languageList;
        Vector data_row = new Vector();
        Vector data_col = new Vector();
        Vector data_col2 = new Vector();

        String[] columnNames = { "Language", "Install ?", "Default" };


       public MyTableModel() {}

        //Constructor
       public MyTableModel(String[] colNames) {
            columnNames = colNames;
       }


        public Vector getDefaultColumn() {
           return data_col2;
         }

         /**
          * Rebuilds all three vectors: every language starts ticked for install, and only rows
          * named "US English" (any case) start as default, then the table is told to redraw.
          */
         public void setLanguageList(LanguageList languageList) {
            this.languageList = languageList;
            data_row.removeAllElements();
            data_col.removeAllElements();
            data_col2.removeAllElements();
            for (int i = 0; i < languageList.size(); i++) {
                Logger.logln("languageList: " + languageList.getLanguages(i));
                data_row.addElement(languageList.getLanguages(i));
                data_col.addElement(new Boolean(true));
                if (languageList.getLanguages(i).toString().equalsIgnoreCase("US English")) {
                  data_col2.addElement(new Boolean(true));
                } else {
                  data_col2.addElement(new Boolean(false));
                }
            }
            fireTableDataChanged();
         }

         public int getColumnCount() {
            return columnNames.length;
         }

         public int getRowCount() {
            return data_row.size();
        }

         public String getColumnName(int col) {
            return columnNames[col];
         }

         public Object getValueAt(int row, int col) {

            if (col == 0){
                return data_row.elementAt(row);
            } else if (col == 1){
                return data_col.elementAt(row);
            } else if (col == 2){
                return data_col2.elementAt(row);
            } else {
                return null;
            }

         }

        /*
         * JTable uses this method to determine the default renderer/
         * editor for each cell.  If we didn't implement this method,
         * then the last column would contain text ("true"/"false"),
         * rather than a check box.
         */
        public Class getColumnClass(int column) {
            // Takes the class from row 0 so that columns 1 and 2, which hold Booleans, are drawn
            // as check boxes.
            return getValueAt(0, column).getClass();
         }

        /*
         * Only the install and default columns are editable.
         */
        public boolean isCellEditable(int row, int column) {
            // Column 0, the language name, stays read-only.
            if ( column == 1 || column == 2) {
                return true;
            } else
                return false;
        }

        /*
         * Keeps the install and default columns consistent when a cell changes.
         */
        public void setValueAt(Object value, int row, int col) {

            // Unticking install also unticks default, so a language not being installed can never
            // be the default.
            if (col == 1){   //install checkbox

                 data_col.setElementAt(value, row);

                 if ( value.equals(Boolean.FALSE) ) {
                    data_col2.setElementAt(value, row);
                    fireTableCellUpdated(row, 2);
                 }

            }

            // Ticking default clears default on every row and then sets this one, and it forces
            // install on for this row. Example: with A as default, ticking B's default gives A
            // false and B true, and B's install becomes true if it was false. Unticking a default
            // leaves no default at all.
            if (col == 2) {   //default checkbox

                 int numRows = getRowCount();
                 int i=0;

                 for (i=0; i < numRows; i++) {
                   data_col2.setElementAt(new Boolean(false), i);
                   fireTableCellUpdated(i, 2);
                 }

                 data_col2.setElementAt(value, row);

                 if ( data_col.elementAt(row).equals(Boolean.FALSE) ) {
                     //check install checkbox
                     data_col.setElementAt(new Boolean(true), row);
                     fireTableCellUpdated(row, 1);
                 }
            }

            fireTableCellUpdated(row, col);

        }

        /**
         * Ticks install on every row and puts the default back on the US English row, whatever the
         * user chose before.
         */
        public void selectAll() {

            int numRows = getRowCount();
            int i=0;

            for (i = 0; i < numRows; i++) {
                data_col.setElementAt(new Boolean(true), i);
                if (languageList.getLanguages(i).toString().equalsIgnoreCase("US English")) {
                    data_col2.setElementAt(new Boolean(true), i);
                } else {
                    data_col2.setElementAt(new Boolean(false), i);
                }
                fireTableCellUpdated(i, 1);
                fireTableCellUpdated(i, 2);
            }
        }

        /**
         * Clears both columns, so next will warn until a default is picked again.
         */
        public void selectNone() {

            int numRows = getRowCount();
            int i=0;

            for (i=0; i < numRows; i++) {
                data_col.setElementAt(new Boolean(false), i);
                data_col2.setElementAt(new Boolean(false), i);
                fireTableCellUpdated(i, 1);
                fireTableCellUpdated(i, 2);
            }

        }

        /**
         * Clears the shared language and locale maps first, so a language that was unticked does
         * not stay from an earlier save. For every ticked row it records code and name and adds
         * the code to the module locale lists; the row marked default becomes the default
         * language.
         */
        private void saveSelectedLanguages() {

            int numRows = getRowCount();
            int i=0;
            String languages = "";

            clearSelectedLanguage();

            for (i=0; i < numRows; i++) {
                if (data_col.elementAt(i).equals(Boolean.TRUE)) {
                    if (languages.equals("")) {
                        languages= languageList.getLanguageInitials(i);
                    } else {
                        languages= languages + "," + languageList.getLanguageInitials(i);
                    }
                    putSelectedLanguage(languageList.getLanguageInitials(i),languageList.getLanguages(i));
					setModuleLocalesToInstall(languageList.getLanguageInitials(i));
                }
                if (data_col2.elementAt(i).equals(Boolean.TRUE)) {
                    setDefaultLanguage(languageList.getLanguageInitials(i),languageList.getLanguages(i));
                }
            }
        }

    }

    /**
     * Both maps are shared state outside this panel, and saveSelectedLanguages relies on this to
     * start from empty.
     */
    public void clearSelectedLanguage() {
        InstallerUtilities.getSelectedLanguages().clear();
		ModuleInformation.getInstance().getModuleLocalesToInstall().clear();
    }

    public void putSelectedLanguage(String languageInitials,String language) {
        InstallerUtilities.getSelectedLanguages().put(languageInitials,language);
    }

    /**
     * Stores the default as "code=name", for example "fr=French", and stores the name on its own.
     */
    public void setDefaultLanguage(String languageInitials,String language) {
       String defaultLanguage = "";
       defaultLanguage = languageInitials + "=" + language;
       Logger.logln("Default language is " + defaultLanguage);
        InstallerUtilities.setDefaultLanguageToInstall(defaultLanguage);
        InstallerUtilities.setDefaultLanguageName(language);
    }
	
	/**
	 * Looks in i18n/<code> and, for each entry whose name contains "i18n", takes the text before
	 * the first "i18n" as a module name. It then adds the code to that module's comma-separated
	 * locale list. Example: an entry "abci18n.x" gives module "abc"; if "abc" already maps to
	 * "de", adding "fr" stores "de,fr".
	 */
	public void setModuleLocalesToInstall(String languageInitials){
		if(languageInitials == null)   
			return;
        //Record the locale modules found for the selected language
        String i18nDir = InstallerUtilities.getInstallerDir() +  File.separator + "i18n";
        File selectedLanguage = new File(i18nDir,languageInitials);
        	// getting the information of which i18n modules need updating
        if (selectedLanguage.exists() && selectedLanguage.isDirectory()) {
            String[] langDir = selectedLanguage.list();
            String moduleName = "";                    
            for (String i18nlocaleFiles : langDir) {
				int index = i18nlocaleFiles.indexOf ("i18n");
				if (index != -1) {
                    moduleName = i18nlocaleFiles.substring (0, index);
	                String localeModules = (String) ModuleInformation.getInstance().getModuleLocalesToInstall().get (moduleName);
	                if (localeModules==null) {
	                    ModuleInformation.getInstance().addLocaleModule(moduleName, languageInitials);
	                }
	                else {                    
	                    localeModules += "," + languageInitials;                    
	                    ModuleInformation.getInstance().addLocaleModule(moduleName, localeModules);                
	                }
                }
            }
        }
	}

    class SelectAllActionListener implements ActionListener {

       private MyTableModel myTableModel;

	  public SelectAllActionListener(MyTableModel myTableModel) {
		this.myTableModel = myTableModel;
	  }

	  public void actionPerformed(ActionEvent ae) {
		myTableModel.selectAll();
	  }
    }

	class SelectNoneActionListener implements ActionListener {

		  private MyTableModel myTableModel;

		  public SelectNoneActionListener(MyTableModel myTableModel) {
			this.myTableModel = myTableModel;
		  }

		  public void actionPerformed(ActionEvent ae) {
			myTableModel.selectNone();
		  }
	}
    
    /**
     * Skipped for course-only installs, which select no languages here.
     */
    public boolean handleUnattended() {
		boolean isCourseOnly = InstallerUtilities.isCourseOnlyInstall();
		if( isCourseOnly)
			return true;

		Context c = getInstallerContext();
		logHeader();

		String selectedLanguages = (String)c.getVariable("languageselectpanel.languagesToInstall");
		String defaultLanguage = (String)c.getVariable("languageselectpanel.defaultLanguage");

		if (selectedLanguages == null || selectedLanguages.length() == 0)
			selectedLanguages ="";
		// Either the value "all" or the publisher override set to "true" replaces the list with
		// every language found under i18n.
		if (selectedLanguages.equalsIgnoreCase("all") || InstallerUtilities.getInstallerPropertie("PUBLISHER_OVERRIDE_INSTALL_ALL_LOCALES","false").equalsIgnoreCase("true" ) )
			selectedLanguages = getAllLangsAvailable();

		if (defaultLanguage == null || defaultLanguage.length() == 0)
			defaultLanguage ="";

		// Each comma-separated code is kept only if the code-to-name properties give it a
		// non-empty name other than "all"; unknown codes fall to the empty-string default of
		// getProperty and are skipped.
		StringTokenizer tok = new StringTokenizer(selectedLanguages, ",");
		String fallbackCode = null;
		boolean defaultSelected = false;

		while (tok.hasMoreTokens()) {
			String languageCode = tok.nextToken();
			String languageName = (String) CourseInformation.getCode2langProperties().getProperty(languageCode,"");
			if(languageName != null && !languageName.equals("") && !languageName.equalsIgnoreCase("all")) {
				putSelectedLanguage(languageCode, languageName);
				setModuleLocalesToInstall(languageCode);
				if (languageCode.equals(defaultLanguage))
					defaultSelected = true;
				// fallbackCode is the first valid code until a US English code is seen, which then
				// replaces it. Example: with "a,b", where b names US English, the fallback is b;
				// if neither does, it is a.
				if (fallbackCode == null || languageName.equalsIgnoreCase("US English"))
					fallbackCode = languageCode;
			}
    	}
		// A default that is unset or not among the selected languages falls back to US English
		// when selected, otherwise to the first selected language.
		if (!defaultSelected)
			defaultLanguage = fallbackCode;
		// When no code was valid, fallbackCode is null and no default language is set.
		if (defaultLanguage != null)
			setDefaultLanguage(defaultLanguage,(String)CourseInformation.getCode2langProperties().getProperty(defaultLanguage));
		return true;
	  }

    /**
     * Returns every discovered code followed by a comma, for example "de,fr,"; StringTokenizer
     * ignores the empty piece after the final comma. initLanguageList appends to the panel's
     * shared list.
     */
    private String getAllLangsAvailable(){
		LanguageList langList = initLanguageList();
		String[] langsInitials = langList.getLanguagesInitials();
		String str = "";	
		for (int i=0;i<langsInitials.length;i++)
    	{
			if(langsInitials[i] != null)
				str = str+langsInitials[i]+",";
		}
		return str;
    }
	
	/**
	 * Always returns true, with no condition.
	 */
	public boolean displayedForTypicalInstall() {
        return true;
    }

	
}
