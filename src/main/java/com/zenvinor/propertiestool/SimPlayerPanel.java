/*
 * Lets the user edit the Sim player properties text loaded by PropertiesLoader in a scrollable
 * text area of fixed size. The area is enabled only after setText receives non-empty text, which
 * also marks the panel unchanged. The inner key listener sets the changed flag on the first key
 * press and enables the owning PropertiesTool's Save and Cancel buttons. Later presses have no
 * effect until the flag is cleared again.
 */
package com.zenvinor.propertiestool;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Define a SimPlayerPanel to edit the Sim player properties.
 */
public class SimPlayerPanel extends JPanel {

	public PropertiesTool propertiesTool;
	private JTextArea textArea;
	private JScrollPane scrollPane;
	/**
	 * Cleared by a non-empty setText and set by the first key press afterwards.
	 */
	private boolean simPlayerPanelChanged;
	/**
	 * Nothing in this class reads this flag.
	 */
	private boolean simPlayerPanelRestored;

	public SimPlayerPanel(PropertiesTool propertiesTool){

		simPlayerPanelChanged = false;
		simPlayerPanelRestored = false;
		this.propertiesTool = propertiesTool;
		textArea = new JTextArea();
		textArea.setEnabled(false);
		textArea.addKeyListener(new SimPlayerPanelKeyListener(this));
			
		// if properties Sim Player String is not empty, set the text
		if ((PropertiesLoader.getInstance().getSimPlayerProperties() != null) && (!PropertiesLoader.getInstance().getSimPlayerProperties().equals("")))
			setText(PropertiesLoader.getInstance().getSimPlayerProperties());
		
		scrollPane = new JScrollPane(textArea);
		// All three sizes match, so layouts that honour them keep the pane at 380 by 451 pixels.
		scrollPane.setMinimumSize(new Dimension(380, 451));
		scrollPane.setMaximumSize(new Dimension(380, 451));
		scrollPane.setPreferredSize(new Dimension(380, 451));
		
		this.add(scrollPane);
	}
		
	public void setText(String text){
		
		textArea.setText("");			
		// Only text that is not null or empty enables the area. Trimming turns " x=2 " into "x=2".
		if( text != null && !text.equals("")){
			textArea.setText(text.trim());
			textArea.setEnabled(true);
			simPlayerPanelChanged = false;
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
    
    public boolean hasSimPlayerPanelChanged(){
    	return simPlayerPanelChanged;
    }
    
    public void setSimPlayerPanelChanged(boolean value){
    	simPlayerPanelChanged = value;
    	
    }
    
    public boolean hasSimPlayerPanelRestored(){
    	return simPlayerPanelRestored;
    }
    
    public void setSimPlayerPanelRestored(boolean value){
    	simPlayerPanelRestored = value;
    }  
    
    class SimPlayerPanelKeyListener extends KeyAdapter {
    	private SimPlayerPanel simPlayerPanel;
    	    	    	
    	public SimPlayerPanelKeyListener(SimPlayerPanel simPlayerPanel){
    		this.simPlayerPanel = simPlayerPanel;    		
    	}
    	
    	/**
    	 * The check makes only the first key press after a reset notify the tool.
    	 */
    	public void keyPressed(KeyEvent e){
    		if(!simPlayerPanel.hasSimPlayerPanelChanged()){
    			simPlayerPanel.propertiesTool.enableSaveButton(true);
    			simPlayerPanel.propertiesTool.enableCancelButton(true);
    			simPlayerPanel.setSimPlayerPanelChanged(true);
    		}   		
    	}       	
    }    
}
