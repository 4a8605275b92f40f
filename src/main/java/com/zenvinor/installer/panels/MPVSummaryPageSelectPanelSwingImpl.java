/*
 * Shows a checkbox table of player versions read from the install target's
 * web/available_versions.xml and records which ones should get summary pages generated.
 * createPanel builds the table, its model and the Select All/None buttons, and activated then
 * fills the model once from the file loaded into versionsFile. next copies the checked rows into
 * selectedPlayers and hands that vector to InstallerUtilities. In unattended runs the same list
 * comes instead from a comma-separated installer variable. In attended runs the panel shows only
 * when a course summary module is being installed, alternate players exist, and the install is
 * neither an alternate-player nor a typical one.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.Context;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.AvailableVersionsFile;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.AbstractTableModel;

public class MPVSummaryPageSelectPanelSwingImpl extends ZenviNorInstallPanelSwingImpl
{

    private static final String panelName = "MPVUninstall";
    private static final String mPVSummaryTitle = "MPV Summary";
    /**
     * Created in createPanel and filled in activated, so createPanel must run before activated;
     * the inner model writes its result into the outer selectedPlayers field.
     */
    private MyTableModel myTableModel;
    private JScrollPane scrollPane;
    private JButton selectAllBtn;
    private JButton selectNoneBtn;
    /**
     * Stays null when the versions file is missing or empty, and then setPlayersList adds no rows.
     */
    private AvailableVersionsFile versionsFile;
    /**
     * Guards activated so that coming back to this panel does not reload the file and append the
     * same rows a second time.
     */
    private boolean isUIInitialized;
    /**
     * Rebuilt by the model's saveSelectedMPVPlayers on each call to next, and null before the
     * first one.
     */
    private Vector selectedPlayers;
    private JPanel panel;
    
  protected JPanel createPanel()
  {
	    panel = new JPanel();
	    panel.setLayout(new BorderLayout());
    	// These go into the global UIManager defaults, so they affect every label, text area and
    	// checkbox created after this point, not just this panel.
    	FontUIResource resource = new FontUIResource("Arial Unicode MS", Font.PLAIN, 12);
    	UIManager.put("Label.font", resource);
    	UIManager.put("TextArea.font", resource);
    	UIManager.put("CheckBox.font", resource);
    	
	    // buttons
	    JPanel panelBtns = new JPanel();
	    // top panel
	    JPanel topPanel = new JPanel();
	    topPanel.setLayout(new BorderLayout());
	    Properties p = InstallerUtilities.getInstallerProperties();
	    // The label text is looked up by key in the installer properties; a missing key gives a
	    // null text.
	    JLabel topLabel = new JLabel(p.getProperty("MPVSummaryPageSelectLabel"));
	    topPanel.add(topLabel,BorderLayout.WEST);
	    panel.add(topPanel,BorderLayout.NORTH);

	    String[] columnNames = {InstallerUtilities.getInstallerProperties().getProperty("PlayerVersion"),
	                            InstallerUtilities.getInstallerProperties().getProperty("GenerateSummaryPage")};

	   // The property-based headers replace the model's built-in English column names.
	   myTableModel = new MyTableModel(columnNames);
	   JTable table = new JTable(myTableModel);
	   table.setPreferredScrollableViewportSize(new Dimension(500, 200));
	   table.getColumnModel().getColumn(0).setPreferredWidth(300);
	   table.getColumnModel().getColumn(1).setPreferredWidth(80);
	   scrollPane = new JScrollPane(table);
	   panel.add(scrollPane,BorderLayout.CENTER);
	
		// init select button action listeners
		SelectAllActionListener selectAllListener = new SelectAllActionListener(myTableModel);
		SelectNoneActionListener selectNoneListener = new SelectNoneActionListener(myTableModel);
		selectAllBtn = new JButton(InstallerUtilities.getInstallerProperties().getProperty("CourseSelectAll"));
		selectNoneBtn = new JButton(InstallerUtilities.getInstallerProperties().getProperty("CourseSelectNone"));
		selectAllBtn.addActionListener(selectAllListener);
		selectNoneBtn.addActionListener(selectNoneListener);
		
		panelBtns.add(selectAllBtn);
	    panelBtns.add(selectNoneBtn);
	    panel.add(panelBtns,BorderLayout.SOUTH);

	    return panel;
	}

  public void activated()
   {
   	// Loading runs only on the first activation; the flag is set afterwards so a repeat visit
   	// keeps the user's current ticks.
   	if (!isUIInitialized())
   	{
   		this.loadAvailableVersionsXML();
   	    // Reads versionsFile, which the call just above sets only when the file exists and is
   	    // non-empty.
   	    myTableModel.setPlayersList();
		this.setUIInitialized(true);
   	}
   }
   
    private void setUIInitialized(boolean uiInitializedFlag)
    {
        this.isUIInitialized = true;
    }
    
    private boolean isUIInitialized()
    {
    	return this.isUIInitialized;
    }
  
  /**
   * Always lets the wizard move on; the save must come first because it is what builds
   * selectedPlayers from the ticks.
   */
  public boolean next()
  {
  	myTableModel.saveSelectedMPVPlayers();
    InstallerUtilities.setMPVPlayersForSummaryPageGeneration(selectedPlayers);
    return true;
  }
    
	/**
	 * Loads <targetDir>/web/available_versions.xml only when it exists and has a length above
	 * zero; activated ignores the return value and relies on versionsFile staying null instead.
	 */
	private boolean loadAvailableVersionsXML()
    {
		String webDir     = InstallerUtilities.getTargetDir();
		String  versionsFileName = webDir + File.separator + "web" + File.separator + "available_versions.xml";
        
	    File f = new File( versionsFileName );
	    
	    if (f.exists() && f.length()>0)
        {
	    	this.versionsFile = new AvailableVersionsFile(versionsFileName);
	    	return true;
        }
	    
		return false;
	}

	public boolean isHidden()
	{
		// Unattended runs never hide the panel and skip all the checks below.
		if (this.getInstallerContext().isUnattended()){
			return false;
		}
		
		boolean hideIt = true;
		
		// All three conditions must hold for the panel to be shown; otherwise hideIt stays true.
		if (ModuleInformation.getInstance().getModulesToInstall().contains("CourseSummary") && isMPVInstalled() && !InstallerUtilities.isAlternatePlayerInstall())
		{
			hideIt = false;
		}
		
		if (!hideIt)
		{
			// Even when the checks above would show it, a typical install hides it and only writes
			// a log header through suppressUI.
			if (InstallerUtilities.isTypicalInstall())
			{
				//For typical installs this panel is suppressed
				this.suppressUI();
				hideIt = true;
			}
		}
		return hideIt;
	}

	public boolean handleUnattended(){
		//Short-circuit processing - no need to process this panel if only installing courses
		if (InstallerUtilities.isCourseOnlyInstall()){
			return true;
		}
		
    	Context installerContext = getInstallerContext();
		this.logHeader();
		
		// Expects a comma-separated list. For example "default,4.1" gives ["default", "4.1"];
		// StringTokenizer drops empty tokens, so "a,,b" gives two entries, and it does not trim,
		// so "a, b" keeps " b". When the variable is unset or empty, nothing is passed to
		// InstallerUtilities.
		String playersToGenerateSummaryPagesFor = (String)installerContext.getVariable("mpvsummarypageselectpanel.playersForSummaryPageGeneration");
		
		if (playersToGenerateSummaryPagesFor !=null && playersToGenerateSummaryPagesFor.length() > 0)
		{
			StringTokenizer st = new StringTokenizer(playersToGenerateSummaryPagesFor, ",");
			Vector playersVector = new Vector();
			while(st.hasMoreTokens()){
				playersVector.add(st.nextToken());
			}
			InstallerUtilities.setMPVPlayersForSummaryPageGeneration(playersVector);
		}
		
		return true;			
	}
	
    private boolean isMPVInstalled()
    {
		boolean isInstalledFlag = false;

    	// check if alternate players are installed
      	String dir = InstallerUtilities.getTargetDir();

		// Here the file name comes from the AVAILABLE_VERSIONS_FILE property, with
		// available_versions.xml as the default, unlike loadAvailableVersionsXML, which always
		// uses the fixed name.
		String availableVersionsFileName = dir + File.separator + "web" + File.separator + InstallerUtilities.getInstallerProperties().getProperty("AVAILABLE_VERSIONS_FILE", "available_versions.xml");
	    File versionsFile = new File(availableVersionsFileName);
	    if (versionsFile.exists() && versionsFile.length()>0)
	    {
       		AvailableVersionsFile avf = new AvailableVersionsFile(availableVersionsFileName);
       		// True only when the file exists, is non-empty and AvailableVersionsFile reports
       		// alternate players.
       		isInstalledFlag = avf.checkIfAlternatePlayersExist();
	    }
    	return isInstalledFlag;
    }
    
   /**
    * Writes a blank line, a title and a separator to the log so that the skipped panel still
    * leaves a header there.
    */
   private void suppressUI()
   {
   	Logger.logln(true);
   	Logger.logTitle((this.getTitle() + "Panel information"),true);
   	Logger.logln("=====================================================================",true);
   }
  
   public String getSubTitle()
   {
     return null;
   }
  
   public String getTitle()
   {
     return MPVSummaryPageSelectPanelSwingImpl.mPVSummaryTitle;
   }
   
   public boolean isFillHorizontal()
   {
      return false;
   }
   
   public boolean isFillVertical()
   {
      return false;
   }
   	public String getPanelName()
	{
	    return MPVSummaryPageSelectPanelSwingImpl.panelName;
	}
   
   class SelectAllActionListener implements ActionListener {

       private MyTableModel myTableModel;

       public SelectAllActionListener(MyTableModel myTableModel){
          super();
          this.myTableModel = myTableModel;
       }

       public void actionPerformed(ActionEvent e)
       {
       	myTableModel.selectAll();
       }
    
   }

   class SelectNoneActionListener implements ActionListener {

       private MyTableModel myTableModel;

       public SelectNoneActionListener(MyTableModel myTableModel){
          super();
          this.myTableModel = myTableModel;
       }

       public void actionPerformed(ActionEvent e)
       {
       	myTableModel.selectNone();
       }
   }

  /**
   * Keeps two parallel vectors: data_row holds the version labels for column 0 and data_col the
   * Boolean ticks for column 1. Index i in both describes row i, so every add must touch both
   * together.
   */
  class MyTableModel extends AbstractTableModel
  {
    private String[] columnNames = {"Player version",
                                    "Generate Summary Pages ?"};
    private Vector data_row = new Vector();
    private Vector data_col = new Vector();
    
    public MyTableModel()
    {
    }
        
    public MyTableModel(String[] customColumnNames)
    {
      columnNames = customColumnNames;
      fireTableDataChanged();
    }
    
    public int getColumnCount()
    {
      return columnNames.length;
    }
    
    public int getRowCount()
    {
      return data_row.size();
    }
    
    public String getColumnName(int col)
    {
      return columnNames[col];
    }
    
    public Object getValueAt(int row, int col)
    {
      if(col == 0) {
        return data_row.elementAt(row);
      }
      if(col == 1)
      {
        return data_col.elementAt(row);
      }
      return null;
    }
    
    /**
     * The class comes from the value in row 0, so column 1 reports Boolean and JTable draws it as
     * a checkbox.
     */
    public Class getColumnClass(int c)
    {
      return getValueAt(0, c).getClass();
    }

    /**
     * Only the tick column can be edited; version labels are read-only in the table.
     */
    public boolean isCellEditable(int row, int col)
    {
      if(col == 1)
      {
        return true;
      }
      return false;
    }

    public void setValueAt(Object value, int row, int col)
    {
      if(col == 0)
      {
        data_row.setElementAt(value, row);
      }
      if(col == 1)
      {
        data_col.setElementAt(value, row);
      }
      fireTableCellUpdated(row, col);
    }

    public void selectAll()
    {
      int rowCount = this.getRowCount();
      // Fires one update per cell so the table repaints each checkbox it changed.
      for(int i=0; i<rowCount;i++) {
        data_col.setElementAt(new Boolean(true),i);
        fireTableCellUpdated(i, 1);
      }
    }
	
    public void selectNone()
    {
      int rowCount = this.getRowCount();
      for(int i=0; i<rowCount;i++) {
        data_col.setElementAt(new Boolean(false),i);
        fireTableCellUpdated(i, 1);
      }
    }
    
	/**
	 * Goes through the versions file rows, comparing column 0 with "alternate" or "default" while
	 * ignoring case, and takes column 1 as the version. Rows of any other kind are skipped, and
	 * every added row starts ticked. For example, a default row with version 5.0 shows as
	 * "default: 5.0".
	 */
	public void setPlayersList() {

		if ((versionsFile!=null) && (versionsFile.getRowCount()>0)) {
			 for (int i=0;i<versionsFile.getRowCount();i++) {
				 if (versionsFile.getValueAt(i,0).toString().equalsIgnoreCase("alternate"))  {
					 String playerVersion = (String)versionsFile.getValueAt(i,1);
					 // The check is case-sensitive and matches "ria" anywhere in the version
					 // string.
					 if (playerVersion.indexOf("ria") < 0 ){ //filter out RIAs
						 data_row.addElement(playerVersion);
						 data_col.addElement(new Boolean(true));
					 }
				 }
				 
				 if (versionsFile.getValueAt(i,0).toString().equalsIgnoreCase("default"))  {
					 String versionString = (String)versionsFile.getValueAt(i,1);
					 if (versionString.indexOf("ria") < 0 ){ //filter out RIAs
						 String playerVersion = "default: "+ versionString;
						 data_row.addElement(playerVersion);
						 data_col.addElement(new Boolean(true));
					 }
				 }
			 	}
			 // Fired only when rows were read; with no file the table keeps its empty state.
			 fireTableDataChanged();
		
		}
			
	}
    
    /**
     * Collects the ticked rows in table order into a new selectedPlayers vector, replacing any
     * earlier one.
     */
    public void saveSelectedMPVPlayers() {
    	String playerVersion = null;
		int rowCount = this.getRowCount();
		selectedPlayers = new Vector();
		for (int j=0; j<rowCount; j++) {
			if (data_col.elementAt(j).equals(Boolean.TRUE)) {
				//the default player is stored as 'default', not as 'default: <version>'
				if (((String)data_row.elementAt(j)).indexOf("default") > -1){
					playerVersion = "default";
				}
				else{
					playerVersion = (String)data_row.elementAt(j);
				}
				selectedPlayers.addElement( playerVersion );
			}
		}
	}
    
  }
}
