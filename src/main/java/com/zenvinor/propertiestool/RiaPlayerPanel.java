/*
 * Shows the RIA player properties text from PropertiesLoader in a fixed-size scrollable text area
 * and reports the first edit to the owning PropertiesTool. The area starts disabled, and only
 * setText with a non-empty string enables it and clears the changed flag. On the first key press
 * after that, the inner listener enables the tool's Save and Cancel buttons and sets the flag.
 */
package com.zenvinor.propertiestool;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Define a RiaPlayerPanel to edit the RIA player properties.
 */
public class RiaPlayerPanel extends JPanel {

	public PropertiesTool propertiesTool;
	private JTextArea textArea;
	private JScrollPane scrollPane;
	/**
	 * Stays true from the first key press until the next non-empty setText, so the buttons are
	 * enabled only once per edit.
	 */
	private boolean riaPlayerPanelChanged;
	/**
	 * Only stored and returned by this class.
	 */
	private boolean riaPlayerPanelRestored;

	public RiaPlayerPanel(PropertiesTool propertiesTool){

		riaPlayerPanelChanged = false;
		riaPlayerPanelRestored = false;
		this.propertiesTool = propertiesTool;
		textArea = new JTextArea();
		textArea.setEnabled(false);
		textArea.addKeyListener(new RiaPlayerPanelKeyListener(this));
			
		// if properties RIA Player String is not empty, set the text	
		if ((PropertiesLoader.getInstance().getRiaPlayerProperties() != null) && (!PropertiesLoader.getInstance().getRiaPlayerProperties().equals("")))
			setText(PropertiesLoader.getInstance().getRiaPlayerProperties());
		
		scrollPane = new JScrollPane(textArea);
		// The same minimum, maximum and preferred sizes hold the scroll pane at 380 by 451 pixels
		// in layouts that honour them.
		scrollPane.setMinimumSize(new Dimension(380, 451));
		scrollPane.setMaximumSize(new Dimension(380, 451));
		scrollPane.setPreferredSize(new Dimension(380, 451));
		
		this.add(scrollPane);
	}
		
	public void setText(String text){
		
		textArea.setText("");			
		// Null or empty text leaves the area empty and disabled and keeps the changed flag as it
		// was. Otherwise the text is trimmed, so "  a=1\n" shows as "a=1".
		if( text != null && !text.equals("")){
			textArea.setText(text.trim());
			textArea.setEnabled(true);
			riaPlayerPanelChanged = false;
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
    
    public boolean hasRiaPlayerPanelChanged(){
    	return riaPlayerPanelChanged;
    }
    
    public void setRiaPlayerPanelChanged(boolean value){
    	riaPlayerPanelChanged = value;
    }
    
    public boolean hasRiaPlayerPanelRestored(){
    	return riaPlayerPanelRestored;
    }
    
    public void setRiaPlayerPanelRestored(boolean value){
    	riaPlayerPanelRestored = value;
    }  
    
    class RiaPlayerPanelKeyListener extends KeyAdapter {
    	private RiaPlayerPanel riaPlayerPanel;
    	    	
    	
    	public RiaPlayerPanelKeyListener(RiaPlayerPanel riaPlayerPanel){
    		this.riaPlayerPanel = riaPlayerPanel;    		
    	}
    	
    	public void keyPressed(KeyEvent e){
    		if(!riaPlayerPanel.hasRiaPlayerPanelChanged()){
    			riaPlayerPanel.propertiesTool.enableSaveButton(true);
    			riaPlayerPanel.propertiesTool.enableCancelButton(true);
    			riaPlayerPanel.setRiaPlayerPanelChanged(true);
    		}    		
    	}    	
    }    
}
