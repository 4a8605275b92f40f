/*
 * Shows the SCM player properties from PropertiesLoader in a fixed-size scrollable text area that
 * is enabled only when it holds text. A changed flag links the parts. setText clears it, and the
 * inner key listener sets it on the first key press, which is also the only press that enables the
 * PropertiesTool Save and Cancel buttons.
 */
package com.zenvinor.propertiestool;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Define a SCMPlayerPanel to edit the SCM player properties.
 */
public class SCMPlayerPanel extends JPanel {

	public PropertiesTool propertiesTool;
	private JTextArea textArea;
	private JScrollPane scrollPane;
	/**
	 * Guards the key listener so the buttons are enabled once, not on every key.
	 */
	private boolean scmPlayerPanelChanged;
	/**
	 * Only kept and returned here.
	 */
	private boolean scmPlayerPanelRestored;

	public SCMPlayerPanel(PropertiesTool propertiesTool){

		scmPlayerPanelChanged = false;
		scmPlayerPanelRestored = false;
		this.propertiesTool = propertiesTool;
		textArea = new JTextArea();
		textArea.setEnabled(false);
		textArea.addKeyListener(new SCMPlayerPanelKeyListener(this));
			
		// if properties SCM Player String is not empty, set the text	
		if(!PropertiesLoader.getInstance().getSCMPlayerProperties().equals("")){
			setText(PropertiesLoader.getInstance().getSCMPlayerProperties());
		}
		scrollPane = new JScrollPane(textArea);
		// Equal minimum, maximum and preferred sizes fix the pane at 380 by 451 pixels.
		scrollPane.setMinimumSize(new Dimension(380, 451));
		scrollPane.setMaximumSize(new Dimension(380, 451));
		scrollPane.setPreferredSize(new Dimension(380, 451));
		
		this.add(scrollPane);
	}
		
	public void setText(String text){
		
		textArea.setText("");			
		// Empty or null text keeps the area disabled and leaves the changed flag as it was. Other
		// text is shown trimmed, and its edits start from a cleared flag.
		if( text != null && !text.equals("")){
			textArea.setText(text.trim());
			textArea.setEnabled(true);
			scmPlayerPanelChanged = false;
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
		// Puts the caret at the start so the first line is visible.
		textArea.setCaretPosition(0);		
	}

	public boolean isTextEnabled(){
    	return textArea.isEnabled();
    }
   
    public String getText(){
    	return textArea.getText();
    }  
    
    public boolean hasSCMPlayerPanelChanged(){
    	return scmPlayerPanelChanged;
    }
    
    public void setSCMPlayerPanelChanged(boolean value){
    	scmPlayerPanelChanged = value;
    }
    
    public boolean hasSCMPlayerPanelRestored(){
    	return scmPlayerPanelRestored;
    }
    
    public void setSCMPlayerPanelRestored(boolean value){
    	scmPlayerPanelRestored = value;
    }  
    
    class SCMPlayerPanelKeyListener extends KeyAdapter {
    	private SCMPlayerPanel scmPlayerPanel;
    	    	
    	
    	public SCMPlayerPanelKeyListener(SCMPlayerPanel scmPlayerPanel){
    		this.scmPlayerPanel = scmPlayerPanel;    		
    	}
    	
    	public void keyPressed(KeyEvent e){
    		if(!scmPlayerPanel.hasSCMPlayerPanelChanged()){
    			scmPlayerPanel.propertiesTool.enableSaveButton(true);
    			scmPlayerPanel.propertiesTool.enableCancelButton(true);
    			scmPlayerPanel.setSCMPlayerPanelChanged(true);
    		}    		
    	}    	
    }    
}
