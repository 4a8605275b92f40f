/*
 * Builds and drives an install4j wizard page where the user picks courses to install from a
 * checkbox table and chooses whether to install video components. When the page is activated,
 * CourseInitThread loads course data through CourseInformation, fills MyTableModel, and keeps the
 * wizard's Next and Back buttons disabled until loading ends. next() then copies the checked rows
 * into CourseInformation's selected-courses list and sets the video flag. For typical installs,
 * and in handleUnattended when the module list names this panel, suppressUI picks courses by state
 * without showing a table. A find-next search highlights matching text inside first-column cells
 * by opening a cell editor, and rowHighlighted is shared between the button and text-field
 * listeners to remember the last match.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.WizardContext;
import com.zenvinor.installer.course.Course;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultCaret;

public class CourseSelectPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {

	private final static String panelName = "CourseSelect";	
	private final static String courseSelectPanelTitle = "Course Selection";
	private final static String courseSelectPanelSubtitle = "Which courses would you like to install?";
	/**
	 * Table model that owns both the display strings and the checkbox values; it is created in
	 * createCourseTablePanel, so it is null until createPanel runs.
	 */
	private MyTableModel myTableModel;
	private JScrollPane scrollPane;
	private JButton selectAllBtn;
	private JButton selectNoneBtn;
	private JButton searchBtn;
	private JTextField searchTxt;
	private CourseSelectJTable table;
	/**
	 * Target directory whose courses were last loaded; activated() compares it with the current
	 * target to decide whether to reload.
	 */
	private String installationDirectory;
	/**
	 * Set to true by CourseInitThread only after the table has been filled.
	 */
	private boolean uiInitialized = false;
	private JLabel statusLabel;

	/**
	 * Row of the last search match, or -1 after the search text changes; the next search starts
	 * one row below it. As an int field it starts at 0, which is a real row index and not the -1
	 * used for no match.
	 */
	public int rowHighlighted;
	/**
	 * Character range of the last match within the lowercased cell text, passed to selectText.
	 */
	public int startSelect;
	public int endSelect;
	/**
	 * Receives the previous rowHighlighted whenever the search text changes.
	 */
	public int rowToUnselect=0;
	private SearchActionListener searchAction;
	private SearchTxtActionListener searchTxtAction;
	
	// not found label
	private JLabel notFoundLabel;
	private JCheckBox videoSelect;
	private JPanel panel;
	
	public CourseSelectPanelSwingImpl() {
		super();
		
	}

	protected JPanel createPanel() {
		panel = new JPanel();
		// Takes the target directory when the panel is built, so activated() has a value to
		// compare against.
		if(installationDirectory == null)
			installationDirectory = InstallerUtilities.getTargetDir();
 	   	// The first array gives five column widths and the second six row heights. The 1-pixel
 	   	// entries are gaps, so row 1 stays an empty 1-pixel strip between the legend and the
 	   	// search area. Each component below spans columns 0 to 4 of its own row.
 	   	double[][] sizes = {{TableLayout.PREFERRED, 1, TableLayout.PREFERRED, 1, TableLayout.PREFERRED}
 	   	,{TableLayout.PREFERRED, 1, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}};
 	   	TableLayout handleLayout = new TableLayout(sizes);
 	   	panel.setLayout(handleLayout);	

		Component legendPanel = createLegendPanel();
		panel.add(legendPanel,"0, 0, 4, 0");

		// Search & loading panel
 	   	Component searchAndStatusPanel = createSearchAndStatusPanel();
		panel.add(searchAndStatusPanel,"0, 2, 4, 2");
		
		// Course Table Panel
		Component coursePanel = createCourseTablePanel();
		panel.add(coursePanel,  "0, 3, 4, 3");

		// Button Panel
		Component buttonPanel = createButtonPanel();
		panel.add(buttonPanel, "0, 4, 4, 4");

		// Video Component Panel
		Component videoCompPanel = createVideoCompPanel();
		panel.add(videoCompPanel, "0, 5, 4, 5");
		
		// Listeners are wired only after every create method has run, because they need
		// myTableModel, searchBtn, searchTxt and both select buttons to exist.
		searchAction = new SearchActionListener(myTableModel);
		searchTxtAction = new SearchTxtActionListener();
		
		searchBtn.addActionListener(searchAction);
		searchTxt.getDocument().addDocumentListener(searchTxtAction);
		selectAllBtn.addActionListener(new SelectAllActionListener(myTableModel));
		selectNoneBtn.addActionListener(new SelectNoneActionListener(myTableModel));
		
		return panel;
	}

	/**
	 * Generates the legend panel.
	 * 
	 * @return The pane
	 */
	private JPanel createLegendPanel() {
		JPanel legendPanel = new JPanel(new BorderLayout());
		
        // The legend image is read from the installer directory at runtime; the 550x100 preferred
        // size reserves its area in the layout row.
        ImageIcon image = new ImageIcon(InstallerUtilities.getInstallerDir()+File.separator+"InstallLegend.jpg");
        legendPanel.add(new JLabel(image), BorderLayout.CENTER);
        legendPanel.setPreferredSize(new Dimension(550, 100));
        legendPanel.setAlignmentX(.5f);
        legendPanel.setAlignmentY(.5f);
		return legendPanel;
	}

	/**
	 * Generates the Search & Status panel.
	 * 
	 * @return The pane
	 */
	private JPanel createSearchAndStatusPanel() {
		JPanel searchAndStatusPanel = new JPanel();
		// Shows a loading message until updateLoadingMessage or CourseInitThread replaces the
		// text.
		statusLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("LoadingCourses") + InstallerUtilities.getInstallerProperties().getProperty("PleaseWait"));
 	   	double[][] sizes2 = {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
						   	{TableLayout.PREFERRED, TableLayout.PREFERRED}};
 	   	TableLayout searchLayout = new TableLayout(sizes2);
 	   	searchAndStatusPanel.setLayout(searchLayout);	
		searchTxt = new JTextField(25);
		searchBtn = new JButton("Find next");
		// Set Course not found Label
		notFoundLabel = new JLabel("Not Found");
		notFoundLabel.setForeground(Color.RED);
		notFoundLabel.setVisible(false); // not visible, but ready to use.
		
		// TableLayout constraints read column, row and optionally last column, last row. The
		// status label spans columns 0 to 1 of row 0, while the search field, button and not-found
		// label sit in row 1.
		searchAndStatusPanel.add(statusLabel, "0, 0, 1, 0");
		searchAndStatusPanel.add(searchTxt, "0, 1");
		searchAndStatusPanel.add(searchBtn, "1, 1");
		searchAndStatusPanel.add(notFoundLabel, "2, 1");
		return searchAndStatusPanel;
	}

	/**
	 * Generates the course table panel
	 * 
	 * @return The pane
	 */
	private JPanel createCourseTablePanel() {
		JPanel coursePanel = new JPanel();
		coursePanel.setLayout(new BorderLayout());

		String[] columnNames = {InstallerUtilities.getInstallerProperties().getProperty("CourseID"), InstallerUtilities.getInstallerProperties().getProperty("Install")};
		// The model starts empty; rows arrive only when CourseInitThread calls setCoursesList.
		myTableModel = new MyTableModel(columnNames);
		// The table is handed the model's courseColorList, which setCoursesList fills with state
		// values keyed by each row's display text.
		table = new CourseSelectJTable(myTableModel, myTableModel.getCourseColorList());
		
		table.setPreferredScrollableViewportSize(new Dimension(400, 45));
		table.getColumnModel().getColumn(0).setPreferredWidth(370);
		table.getColumnModel().getColumn(1).setPreferredWidth(20);
		
		//Set the renderer for only the first column
		table.setDefaultRenderer(String.class, new ColorRenderer());
		table.getTableHeader().setReorderingAllowed(false); 
		table.getTableHeader().setEnabled(true);		
		scrollPane = new JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		coursePanel.add(scrollPane, BorderLayout.CENTER);
		return coursePanel;

	}

	/**
	 * Generates the buttons panel.
	 * 
	 * @return The pane
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		selectAllBtn = new JButton(InstallerUtilities.getInstallerProperties().getProperty("CourseSelectAll"));
		selectNoneBtn = new JButton(InstallerUtilities.getInstallerProperties().getProperty("CourseSelectNone"));
		buttonPanel.add(selectAllBtn);
		buttonPanel.add(selectNoneBtn);
		return buttonPanel;
	}

	/**
	 * Generates the video component panel.
	 * 
	 * @return The pane
	 */
	private JPanel createVideoCompPanel() {
		JPanel videoCompPanel = new JPanel(new BorderLayout());
		videoSelect = new JCheckBox("Install course video components");
		// Video components are checked by default; next() copies this choice to
		// InstallerUtilities.
		videoSelect.setSelected(true);
		videoCompPanel.add(videoSelect, BorderLayout.WEST);
		return videoCompPanel;
	}

	public String getSubTitle() {
		return courseSelectPanelSubtitle;
	}
	
	public String getTitle() {
		return courseSelectPanelTitle;
	}
	
	public boolean isFillHorizontal() {
		return false;
	}
	
	public boolean isFillVertical() {
		return false;
	}

	public String getPanelName() {
		return panelName;
	}
	
	/**
	 * Loads course data the first time the page is shown, and again whenever the target directory
	 * differs (ignoring case) from the one last loaded. Otherwise the existing table and checkbox
	 * choices stay as they are. Loading runs on a new thread, so this call returns at once.
	 */
	public void activated() {
		if(!isUIInitialized() || !installationDirectory.equalsIgnoreCase(InstallerUtilities.getTargetDir())) {
			installationDirectory = InstallerUtilities.getTargetDir();
			new CourseInitThread(this).start();
		}
	}
	
	/**
	 * For a typical install that would otherwise be shown, the page is hidden and courses are
	 * chosen by suppressUI instead; that selection runs again each time isHidden is asked in this
	 * case.
	 */
	public boolean isHidden() {
		boolean hidden = super.isHidden();

		if(!hidden && InstallerUtilities.isTypicalInstall()) {
			suppressUI();
			
			hidden=true;
		}
		return hidden;
	}

	/**
	 * Suppress UI and add all courses whose state is neither 2 nor 3 to the
	 * selected list (all courses when running unattended).
	 */
	private void suppressUI() {
		logHeader();
		// init runs only when CourseInformation is not yet initialized, while initCourseInfo runs
		// on every call.
		if ( !CourseInformation.isInitialized() )
			CourseInformation.init();
		CourseInformation.initCourseInfo();
		Vector coursesList = CourseInformation.getCoursesList();
		
		Logger.logln("Courses to be installed:");
		// Clearing first keeps repeated calls from adding the same course twice.
		CourseInformation.getSelectedCourses().clear();
		Enumeration enumer = coursesList.elements();
		while(enumer.hasMoreElements())  {
			ICourse course = ((ICourse)enumer.nextElement());
			// Courses in state TARGET_HAS_NEW or TARGET_HAS_SAME are left out, unless the
			// installer runs unattended, in which case every course is added.
			if ((course.getCourseState() != Course.TARGET_HAS_NEW
					&& course.getCourseState() != Course.TARGET_HAS_SAME)
				|| getInstallerContext().isUnattended()) {
				CourseInformation.getSelectedCourses().addElement(course);
				Logger.logln(course.getCourseID());
			}
		}
	}

	public boolean handleUnattended() {
		boolean isValid = true;
		// Courses are selected only when this panel's name, CourseSelect, is among the modules to
		// install; the method returns true either way.
		if(ModuleInformation.getInstance().getModulesToInstall().contains(panelName)) {
			suppressUI();
		}
		return isValid;
	}

	public boolean next() {
		// Saving relies on table row i matching index i of CourseInformation.getCoursesList(),
		// which setCoursesList sets up. Returning true lets the wizard move on every time.
		myTableModel.saveSelectedCourses();
		if (videoSelect.isSelected()) {
			InstallerUtilities.setInstallVideo(true);
		} else {
			InstallerUtilities.setInstallVideo(false);
		}
		return true;	
	}

	public void setUIInitialized(boolean uiInitialized) {
		this.uiInitialized = uiInitialized;
	}

	public boolean isUIInitialized() {
		return uiInitialized;
	}

	public void updateLoadingMessage(int coursesImported, int totalCoursesToImport) {
		// Treats coursesImported as zero-based: called with 0 and 12, the label shows 1 of 12.
		coursesImported += 1;
		statusLabel.setText(InstallerUtilities.getInstallerProperties().getProperty("LoadingCourses") + " " + coursesImported + " "+InstallerUtilities.getInstallerProperties().getProperty("LoadingOf") + " " + totalCoursesToImport + InstallerUtilities.getInstallerProperties().getProperty("PleaseWait"));
	}
	
	private void setCourseSelectButtonsEnabled(boolean visible) {
		// The buttons are null until createButtonPanel has run, so each one is checked before use.
		if ( selectAllBtn != null )
			selectAllBtn.setEnabled(visible);
		if ( selectNoneBtn != null )
			selectNoneBtn.setEnabled(visible);
	}
	
	/**
	 * Worker thread that runs one course load. The order of steps matters: the navigation and
	 * select buttons are disabled before loading and re-enabled only after the model is filled,
	 * and uiInitialized is set last.
	 */
	class CourseInitThread extends Thread {
		CourseSelectPanelSwingImpl cspsi;
		public CourseInitThread(CourseSelectPanelSwingImpl cspsi) {
			this.cspsi = cspsi;
		}
		public void run() {
			//disable the next and back buttons while loading
			WizardContext wc = cspsi.getInstallerContext().getWizardContext();
			wc.setNextButtonEnabled(false);
			wc.setBackButtonEnabled(false);
			cspsi.setCourseSelectButtonsEnabled(false);
			CourseInformation.initCourseInfo(cspsi);
			// Rebuilds the table rows from the course list that was just loaded.
			cspsi.myTableModel.setCoursesList();
			wc.setNextButtonEnabled(true);
			wc.setBackButtonEnabled(true);
			cspsi.setCourseSelectButtonsEnabled(true);
			// Replaces the loading message with the count of imported courses.
			cspsi.statusLabel.setText(CourseInformation.getNumberOfCoursesImported() + " "+InstallerUtilities.getInstallerProperties().getProperty("CoursesImported"));
			cspsi.setUIInitialized(true);
		}
	}

	/**
	 * Two parallel Vectors hold the rows: data_row has the column-0 display text and data_col the
	 * column-1 Boolean install flag at the same index, so both must be changed together.
	 */
	class MyTableModel extends AbstractTableModel {
        private Hashtable courseColorList = new Hashtable();
		private String[] columnNames = {"Course ID", "Install ?"};
		private Vector data_row = new Vector();
		private Vector data_col = new Vector();
		private boolean firstColumnEditable;

		public MyTableModel() {
		}
		
		public MyTableModel(String[] pColNames) {
			columnNames = pColNames;
			// The first column stays read-only except during the short window in which selectText
			// or unSelectText opens an editor.
			setFirstColumnEditable(false);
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
			if (col == 0) {
				return data_row.elementAt(row);
			} else if (col == 1) {
				return data_col.elementAt(row);
			}
			return null;
		}

		/**
		 * Clears and refills both vectors from CourseInformation.getCoursesList() in list order,
		 * tells each course its row, and sets the initial check by state. TARGET_DOES_NOT_EXIST
		 * and TARGET_HAS_OLD start checked; TARGET_HAS_SAME, TARGET_HAS_NEW and any other state
		 * start unchecked.
		 */
		public void setCoursesList() {
			Vector coursesList = CourseInformation.getCoursesList();
			data_row.removeAllElements();
			data_col.removeAllElements();
			String value = null;
			int i=0;
			// Creates a new enumeration object coursesList.elements()
			Enumeration enumer = coursesList.elements();
			while(enumer.hasMoreElements()) {
				ICourse course = ((ICourse)enumer.nextElement());
				course.setCourseRowInTable(i);
				// For ID X and title T the text is "(X) - T". The same string is the key in
				// courseColorList, so two courses with identical text share one entry.
				value = "("+course.getCourseID()+") - "+course.getCourseTitle();

				data_row.addElement(value);
				// The true added here only fills the slot; the switch below overwrites it
				// according to the course's state.
				data_col.addElement(new Boolean(true));
				// Preselect and color the row according to the course state
				switch (course.getCourseState()) {
					case Course.TARGET_DOES_NOT_EXIST : 
					{ 
						data_col.setElementAt(new Boolean(true), i);
						courseColorList.put(value,String.valueOf(Course.TARGET_DOES_NOT_EXIST));
						break; 
					}
					case Course.TARGET_HAS_OLD :
					{ 
						data_col.setElementAt(new Boolean(true), i);
						courseColorList.put(value,String.valueOf(Course.TARGET_HAS_OLD));
						break; 
					}
					case Course.TARGET_HAS_SAME :
					{
						data_col.setElementAt(new Boolean(false), i);
						courseColorList.put(value,String.valueOf(Course.TARGET_HAS_SAME));
						break; 
					}
					case Course.TARGET_HAS_NEW :  
					{
						data_col.setElementAt(new Boolean(false), i);
						courseColorList.put(value,String.valueOf(Course.TARGET_HAS_NEW));
						break; 
					}
					default : 
					{ 
						data_col.setElementAt(new Boolean(false), i);
						// Unknown states are stored in the color table under TARGET_DOES_NOT_EXIST
						// while still starting unchecked.
						courseColorList.put(value,String.valueOf(Course.TARGET_DOES_NOT_EXIST));
						break; 
					}
				}

				i++;
			}
			fireTableDataChanged();
		}

		/**
		 * Column types come from the values in row 0. Column 0 is String, so the ColorRenderer
		 * registered for String applies there; column 1 is Boolean, so JTable draws checkboxes.
		 * Because it reads row 0, at least one row must exist.
		 */
		public Class getColumnClass(int col) {
			return getValueAt(0,col).getClass();
		}

		/**
		 * Only the checkbox column is editable by the user; column 0 follows firstColumnEditable.
		 */
		public boolean isCellEditable(int row, int col) {

			if (col == 1)
				return true;
			else if (col == 0) {
				return firstColumnEditable;
			}
			else
				return false;
		}

		private void setFirstColumnEditable(boolean b) {
			firstColumnEditable = b;
		}
		
		/**
		 * Checkbox clicks arrive here for column 1 and replace the Boolean at that row.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (col == 0)
				data_row.setElementAt(value, row);
			if (col == 1)
				data_col.setElementAt(value, row);

			fireTableCellUpdated(row, col);

		}

		/**
		 * Fires one cell update per row rather than a whole-table change, so only column 1
		 * repaints.
		 */
		public void selectAll() {
			int row = getRowCount();
			int i = 0;

			while (i < row) {
				data_col.setElementAt(new Boolean(true), i);
				fireTableCellUpdated(i, 1);
				i++;
			}
		}

		public void selectNone() {
			int row = getRowCount();
			int i = 0;

			while (i < row) {
				data_col.setElementAt(new Boolean(false), i);
				fireTableCellUpdated(i, 1);
				i++;
			}
		}

		/**
		 * Rebuilds the selected-courses list from the checked rows, logging each ID. The list is
		 * cleared first, so if no row is checked it is left empty.
		 */
		public void saveSelectedCourses() {
			int row = getRowCount();
			CourseInformation.getSelectedCourses().clear();
			int i = 0;
			Logger.logln("Courses selected:");
			while (i < row) {
				if (data_col.elementAt(i).equals(Boolean.TRUE)) {
					// Sets a Course from List to the selectedCourses array when its install box is checked
					ICourse course = (ICourse)CourseInformation.getCoursesList().get(i);
					CourseInformation.getSelectedCourses().addElement(course);
					Logger.logln(course.getCourseID());
				}
				i++;
			}
		}

		public Hashtable getCourseColorList() {
			return courseColorList;
		}
	}

	/**
	 * Colors each first-column cell by the course's state read from the course list, not from
	 * courseColorList. TARGET_DOES_NOT_EXIST is green, TARGET_HAS_OLD yellow and TARGET_HAS_NEW
	 * red; TARGET_HAS_SAME and anything else are white.
	 */
	class ColorRenderer extends JLabel implements TableCellRenderer {
		public ColorRenderer() {
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object pColor,
				boolean selected, boolean focused, int row, int column) {

			try {
				switch (getState(row)) {
				case Course.TARGET_DOES_NOT_EXIST: {
					setBackground(Color.green);
					break;
				}

				case Course.TARGET_HAS_OLD: {
					setBackground(Color.yellow);
					break;
				}

				case Course.TARGET_HAS_SAME: {
					setBackground(Color.white);
					break;
				}

				case Course.TARGET_HAS_NEW: {
					setBackground(Color.red);
					break;
				}

				default: {
					setBackground(Color.white);
					break;
								}

				}
			} catch (Exception e) {
				// Any failure while reading the state, such as a row with no matching course,
				// falls back to white.
				setBackground(Color.white);
			}

			setForeground(Color.black);
			// The cell value is expected to be the display String from column 0.
			setText((String) pColor);
			return this;

		}

		public int getState(int pRow) {

			// While CourseInformation is still initializing, the list is not read and a fixed 2 is
			// returned instead.
			if(!CourseInformation.isInitializingCourseInfo()) {
				return ((ICourse)(CourseInformation.getCoursesList().get(pRow))).getCourseState();
			} else
				return 2;

		}
	}
	
	class SearchActionListener implements ActionListener {
		
		private MyTableModel myTableModel;
		private String searchString;
		
		public SearchActionListener(MyTableModel pMyTableModel) {
			myTableModel=pMyTableModel;
		}

		/**
		 * Finds the next row, starting at rowHighlighted+1, whose lowercased text contains the
		 * lowercased search text at an index greater than 0. The scan wraps past the last row only
		 * when a previous match exists. Example with 10 rows and rowHighlighted 3: the scan covers
		 * rows 4 to 9, then jumps to row 0 and continues, so row 3 is found again if no other row
		 * matches. With rowHighlighted -1 the scan starts at 0 and stops after the last row. Empty
		 * search text does nothing.
		 */
		public void actionPerformed (ActionEvent arg0) {
			String text;
			
			if (searchTxt.getText() != null && searchTxt.getText().length()>=1) {
				
				int actualRow=myTableModel.getRowCount();
				int col=0;
				int startRow;
				
				// hide not found label if it is visible
				notFoundLabel.setVisible(false);
				
				if(rowHighlighted<0) {
					startRow=0;
				} else {
					startRow=rowHighlighted+1;
					
					// A previous match in the last row restarts the scan at row 0.
					if(startRow==actualRow) {
						//ensure that we can enumerate through entire table.
						startRow=0;
					}
					// Clears the highlight left in the previous match's cell before searching.
					unSelectText(rowHighlighted,col,0,0);
				}
				searchString=searchTxt.getText();
				
				
				int i=startRow;
				while(i<actualRow){
					text=((String)myTableModel.getValueAt(i,col)).toLowerCase();
					String subText = searchString.toLowerCase();
					if(text.indexOf(subText)>0){
						startSelect=text.indexOf(subText);
						endSelect=startSelect+searchString.length();
						int selectedRow=i;
						selectText(selectedRow,col,startSelect,endSelect);
						rowHighlighted=selectedRow;
						// Autoscroll to the selected text search
						Rectangle selectColumn = table.getCellRect(selectedRow,0,true);
						table.scrollRectToVisible(selectColumn);
						break;
					} else {
						//Make a loop to finish the enumeration
						if(i==(actualRow-1) && rowHighlighted>-1){
							//Start from row 0 again
							i=-1;
						}
						i++;
					}
				}
				// Not Found shows only when no match set rowHighlighted during this search.
				if (rowHighlighted == -1){
					notFoundLabel.setVisible(true);
					}else{
					notFoundLabel.setVisible(false);
				}
				
			}
		}
	}
	
	/**
	 * Any edit to the search text drops the previous match, so the next search starts over from
	 * row 0 instead of continuing below it.
	 */
	class SearchTxtActionListener implements DocumentListener {
		
		private MyTableModel myTableModel;
		
		public SearchTxtActionListener() {}
		
		/**
		 * Attribute-only changes reset the match without running a search.
		 */
		public void changedUpdate(DocumentEvent e) {
			//Text to search change... reset rowHighlighted
			rowToUnselect=rowHighlighted;
			rowHighlighted=-1;
		}

		public void insertUpdate(DocumentEvent e) {
			// pressed any key, upadting then search
			//Text to search change... reset rowHighlighted
			rowToUnselect=rowHighlighted;
			rowHighlighted=-1;
			// Searches as the user types; the search listener ignores its event argument, so null
			// is passed.
			searchAction.actionPerformed(null);
		}

		public void removeUpdate(DocumentEvent e) {
			// Delete any key
			//Text to search change... reset rowHighlighted
			rowToUnselect=rowHighlighted;
			rowHighlighted=-1;
			// As on insert, the reset comes before the search, so text that no row holds any more
			// ends the scan at the last row instead of wrapping for ever.
			if (searchTxt.getText().length()>0) {
				searchAction.actionPerformed(null);
			}
		}
	}
	
	/**
	 * Routes the button to MyTableModel.selectAll, which checks every row.
	 */
	class SelectAllActionListener implements ActionListener {

		private MyTableModel myTableModel;
		
		public SelectAllActionListener(MyTableModel pMyTableModel) {
			myTableModel=pMyTableModel;
		}

		public void actionPerformed(ActionEvent arg0) {
			myTableModel.selectAll();
		}
	}
	
	/**
	 * Routes the button to MyTableModel.selectNone, which unchecks every row.
	 */
	class SelectNoneActionListener implements ActionListener {

		private MyTableModel myTableModel;

		public SelectNoneActionListener(MyTableModel pMyTableModel) {
			myTableModel = pMyTableModel;
		}

		public void actionPerformed(ActionEvent arg0) {
			myTableModel.selectNone();
		}
	}
	
	/**
	 * Extension of DefaultCaret to allow updating visiblity of caret 
	 * without requiring focus.  Searching causes table to focus on that cell.
	 * Want the highlight to remain so you can see what was found.
	 * 
	 * @see DefaultCaret
	 */
	class VisibleSelectCaret extends DefaultCaret {
	    /*
	     * (non-Javadoc)
	     * Overrides DefaultCaret method to avoid hiding caret when focus is lost
	     * @see javax.swing.text.DefaultCaret#focusLost(java.awt.event.FocusEvent)
	     */
        public void focusLost(FocusEvent e) {
            setSelectionVisible(true);
            setVisible(false);
        }
    }
	
	/**
	 * Method to select Text into cell of table.
	 * 
	 * @param aRow
	 * @param aColumn
	 * @param start
	 * @param end
	 */
	protected void selectText(int aRow, int aColumn, int start, int end) {
	    myTableModel.setFirstColumnEditable(true); // make editable to spawn editor
        // editCellAt consults isCellEditable, which is why the flag is raised around it; the
        // editor stays open after the flag drops back. The cast expects the String column's editor
        // to be a JTextField.
        table.editCellAt(aRow, aColumn);
        JTextField textField = (JTextField) table.getEditorComponent();
        myTableModel.setFirstColumnEditable(false); // make's not editable to preserve UI

        // Change the default caret to one that's always visible.
        installCaret(textField);
        // The editor is made non-focusable so it cannot take keyboard focus while it shows the
        // match.
        textField.setFocusable(false);
        textField.select(start, end);        
	}

	/**
	 * Method to unselect Text into cell of table.
	 * 
	 * @param aRow
	 * @param aColumn
	 * @param start
	 * @param end
	 */
	protected void unSelectText(int aRow, int aColumn, int start, int end) {
        myTableModel.setFirstColumnEditable(true); // make editable to spawn editor
		table.editCellAt(aRow, aColumn);
		JTextField textField = (JTextField) table.getEditorComponent();
        myTableModel.setFirstColumnEditable(false); // make's not editable to preserve UI

        // Change the default caret to one that's always visible.
        installCaret(textField);
	    textField.setFocusable(false);
		// Selecting 0 to 0 leaves an empty selection, which removes the highlight from the
		// previous match.
		textField.select(0, 0);		//Unselect
	}

	
	/**
	 * Update Text field with one that has a visible caret.
	 * 
	 * @param aField
	 */
	private void installCaret(JTextField aField) {
		// Replaces the caret only once per field; the new caret keeps the old blink rate and shows
		// its selection even without focus.
		if ( !( aField.getCaret() instanceof VisibleSelectCaret) ) {
			VisibleSelectCaret caret = new VisibleSelectCaret();
			caret.setBlinkRate(aField.getCaret().getBlinkRate());
			aField.setCaret(caret);
			caret.setSelectionVisible(true);
		}
	}


}
