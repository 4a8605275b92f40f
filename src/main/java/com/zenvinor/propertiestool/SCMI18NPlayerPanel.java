/*
 * Edits the SCM I18N player properties text from PropertiesLoader in a scrollable text area of
 * fixed size and tells the owning PropertiesTool when the user starts typing. setText fills the
 * area, enables it and clears the changed flag. The inner key listener checks that flag on each
 * key press. Only the first press after it was cleared enables the tool's Save and Cancel buttons
 * and sets the flag.
 */
package com.zenvinor.propertiestool;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Define a SCMI18NPlayerPanel to edit the SCM I18N player properties.
 */
public class SCMI18NPlayerPanel extends JPanel {

	/**
	 * Public so the key listener can reach the tool's button methods through the panel.
	 */
	public PropertiesTool propertiesTool;
	private JTextArea textArea;
	private JScrollPane scrollPane;
	/**
	 * Cleared by a non-empty setText and set by the first key press.
	 */
	private boolean scmI18NPlayerPanelChanged;
	/**
	 * Nothing in this class reads it.
	 */
	private boolean scmI18NPlayerPanelRestored;

	public SCMI18NPlayerPanel(PropertiesTool propertiesTool){

		scmI18NPlayerPanelChanged = false;
		scmI18NPlayerPanelRestored = false;
		this.propertiesTool = propertiesTool;
		textArea = new JTextArea();
		textArea.setEnabled(false);
		textArea.addKeyListener(new SCMI18NPlayerPanelKeyListener(this));
			
		// if properties SCM I18N Player String is not empty, set the text	
		if(!PropertiesLoader.getInstance().getSCMI18NPlayerProperties().equals("")){
			setText(PropertiesLoader.getInstance().getSCMI18NPlayerProperties());
		}
		scrollPane = new JScrollPane(textArea);
		// Setting all three sizes to 380 by 451 keeps the scroll pane from growing or shrinking
		// with the panel.
		scrollPane.setMinimumSize(new Dimension(380, 451));
		scrollPane.setMaximumSize(new Dimension(380, 451));
		scrollPane.setPreferredSize(new Dimension(380, 451));
		
		this.add(scrollPane);
	}
		
	public void setText(String text){
		
		textArea.setText("");			
		// For null or empty input the area stays blank and disabled, and the changed flag is left
		// untouched.
		if( text != null && !text.equals("")){
			textArea.setText(text.trim());
			textArea.setEnabled(true);
			scmI18NPlayerPanelChanged = false;
		}else{
			textArea.setEnabled(false);
		}		 
		if (scrollPane != null )
        {
        	if(scrollPane.getVerticalScrollBar() != null)
        		scrollPane.getVerticalScrollBar().setValue(0);  // move to top end of text area
        	if(scrollPane.getHorizontalScrollBar() != null)
        		scrollPane.getHorizontalScrollBar().setValue(0);  // move to left end of text area
        }
		textArea.setCaretPosition(0);		
	}

	public boolean isTextEnabled(){
    	return textArea.isEnabled();
    }
   
    public String getText(){
    	return textArea.getText();
    }  
    
    public boolean hasSCMI18NPlayerPanelChanged(){
    	return scmI18NPlayerPanelChanged;
    }
    
    public void setSCMI18NPlayerPanelChanged(boolean value){
    	scmI18NPlayerPanelChanged = value;
    }
    
    public boolean hasSCMI18NPlayerPanelRestored(){
    	return scmI18NPlayerPanelRestored;
    }
    
    public void setSCMI18NPlayerPanelRestored(boolean value){
    	scmI18NPlayerPanelRestored = value;
    }  
    
    class SCMI18NPlayerPanelKeyListener extends KeyAdapter {
    	private SCMI18NPlayerPanel scmI18NPlayerPanel;
    	    	
    	
    	public SCMI18NPlayerPanelKeyListener(SCMI18NPlayerPanel scmI18NPlayerPanel){
    		this.scmI18NPlayerPanel = scmI18NPlayerPanel;    		
    	}
    	
    	/**
    	 * Later key presses do nothing until the flag is reset by setText or
    	 * setSCMI18NPlayerPanelChanged(false).
    	 */
    	public void keyPressed(KeyEvent e){
    		if(!scmI18NPlayerPanel.hasSCMI18NPlayerPanelChanged()){
    			scmI18NPlayerPanel.propertiesTool.enableSaveButton(true);
    			scmI18NPlayerPanel.propertiesTool.enableCancelButton(true);
    			scmI18NPlayerPanel.setSCMI18NPlayerPanelChanged(true);
    		}    		
    	}    	
    }    
}
