/*
 * Shows a checkbox table of the alternate player versions listed in the install target's
 * web/available_versions.xml and records which ones to uninstall. createPanel builds the table,
 * its model and the Select All/None buttons, and activated fills the model once from the file
 * loaded into versionsFile. next copies the ticked rows into selectedPlayers and passes them to
 * InstallerUtilities.setMPVPlayersToRemove. In unattended runs the list comes from a
 * comma-separated installer variable instead. The panel is hidden whenever the base class hides
 * it, and for typical installs.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.Context;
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

public class MPVUninstallPanelSwingImpl extends ZenviNorInstallPanelSwingImpl
{

    private static final String panelName = "MPVUninstall";
    private static final String mPVUninstallTitle = "MPV Uninstall";
    /**
     * Created in createPanel and filled in activated, so createPanel must run first; the inner
     * model writes into the outer selectedPlayers field.
     */
    private MyTableModel myTableModel;
    private JScrollPane scrollPane;
    private JButton selectAllBtn;
    private JButton selectNoneBtn;
    /**
     * Null when the versions file is missing or empty, which leaves the table without rows.
     */
    private AvailableVersionsFile versionsFile;
    /**
     * Keeps activated from reloading the file and appending duplicate rows on a repeat visit.
     */
    private boolean isUIInitialized;
    private Vector selectedPlayers;
    private JPanel panel;
    
    protected JPanel createPanel()
    {
    	// Written into the global UIManager defaults, so they also affect labels, text areas and
    	// checkboxes created later elsewhere.
    	FontUIResource resource = new FontUIResource("Arial Unicode MS", Font.PLAIN, 12);
    	UIManager.put("Label.font", resource);
    	UIManager.put("TextArea.font", resource);
    	UIManager.put("CheckBox.font", resource);
    	
	    panel = new JPanel();
	    panel.setLayout(new BorderLayout());

	    // buttons
	    JPanel panelBtns = new JPanel();
		    
	    // top panel
	    JPanel topPanel = new JPanel();
	    topPanel.setLayout(new BorderLayout());
		    
	    Properties p = InstallerUtilities.getInstallerProperties();
	    JLabel topLabel = new JLabel(p.getProperty("MPVUninstallSelectLabel"));
	    topPanel.add(topLabel,BorderLayout.WEST);

	    panel.add(topPanel,BorderLayout.NORTH);

	    String[] columnNames = {InstallerUtilities.getInstallerProperties().getProperty("PlayerVersion"),
	                            InstallerUtilities.getInstallerProperties().getProperty("Uninstall")};

	   // The headers come from the installer properties and replace the model's built-in English
	   // defaults.
	   myTableModel = new MyTableModel(columnNames);
	   JTable table = new JTable(myTableModel);
	   table.setPreferredScrollableViewportSize(new Dimension(500, 200));
	   table.getColumnModel().getColumn(0).setPreferredWidth(400);
	   table.getColumnModel().getColumn(1).setPreferredWidth(70);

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
   	// Only the first activation loads the file, so later visits keep the user's ticks.
   	if (!isUIInitialized())
   	{
	   	this.loadAvailableVersionsXML();
    	myTableModel.setMPVCoursesList();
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
   * Always lets the wizard move on; saving first is what builds selectedPlayers.
   */
  public boolean next()
  {
  	  myTableModel.saveSelectedMPVPlayers();
      InstallerUtilities.setMPVPlayersToRemove(selectedPlayers);
      return true;
  }
    
	/**
	 * Loads <targetDir>/web/available_versions.xml only if it exists and is non-empty; activated
	 * does not use the return value.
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

   /**
    * Logs a blank line, a title built from the panel name and a separator, so a skipped panel
    * still leaves a header.
    */
   private void suppressUI()
   {
   		Logger.logln(true);
   		Logger.logTitle((this.getPanelName() + " Panel information"),true);
   		Logger.logln("=====================================================================",true);
   }
   
	public boolean isHidden()
	{
		// When the base class already hides the panel, the typical-install check and its log
		// header are skipped.
		boolean hideIt = super.isHidden();
		
		if (hideIt){
			return true;
		}
				
		//For typical installs this panel is suppressed
		if (InstallerUtilities.typicalInstall){
			    this.suppressUI();
				hideIt = true;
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
		
		// Expects a comma-separated list, for example "4.0,4.1" becomes ["4.0", "4.1"]. Tokens are
		// not trimmed and empty ones are dropped. When the variable is unset or empty, nothing is
		// passed on.
		String playersToUninstall = (String)installerContext.getVariable("mpvuninstallpanel.playersToUninstall");
		
		if (playersToUninstall !=null && playersToUninstall.length() > 0)
		{
			StringTokenizer st = new StringTokenizer(playersToUninstall, ",");
			Vector playersVector = new Vector();
			while(st.hasMoreTokens()){
				playersVector.add(st.nextToken());
			}
			InstallerUtilities.setMPVPlayersToRemove(playersVector);
		}
		
		return true;			
	}
  
   public String getSubTitle()
   {
     return null;
   }
  
   public String getTitle()
   {
     return MPVUninstallPanelSwingImpl.mPVUninstallTitle;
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
   	return MPVUninstallPanelSwingImpl.panelName;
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
   * Holds two parallel vectors, data_row with the version labels for column 0 and data_col with
   * the Boolean ticks for column 1; they must grow together so that index i describes row i in
   * both.
   */
  class MyTableModel extends AbstractTableModel
  {
    private String[] columnNames = {"Player version",
                                    "Uninstall ?"};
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
     * Takes the class from row 0, so column 1 reports Boolean and JTable shows checkboxes.
     */
    public Class getColumnClass(int c)
    {
      return getValueAt(0, c).getClass();
    }

    /**
     * Only the tick column is editable.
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
	 * Adds one row per versions file entry whose column 0 equals "alternate" regardless of case,
	 * using column 1 as the label and starting it ticked. Unlike the summary panel, it keeps
	 * versions containing "ria" and adds no default row.
	 */
	public void setMPVCoursesList() {

		if ((versionsFile!=null) && (versionsFile.getRowCount()>0)) {
			 for (int i=0;i<versionsFile.getRowCount();i++) {
				 if (versionsFile.getValueAt(i,0).toString().equalsIgnoreCase("alternate"))  {
					 String playerVersion = (String)versionsFile.getValueAt(i,1);
					 data_row.addElement(playerVersion);
					 data_col.addElement(new Boolean(true));
				 }
			 }
		}
		// Fired even when no file was loaded, which is harmless because the table simply stays
		// empty.
		fireTableDataChanged();
			
	}
    
    /**
     * Collects the ticked labels in table order into a fresh selectedPlayers vector, unchanged
     * from how they are shown.
     */
    public void saveSelectedMPVPlayers() {
		int rowCount = this.getRowCount();
		selectedPlayers = new Vector();
		for (int j=0; j<rowCount; j++) {
			if (data_col.elementAt(j).equals(Boolean.TRUE)) {
			   	selectedPlayers.addElement( (String)data_row.elementAt(j) );
			}
		}
	}
  }

}
