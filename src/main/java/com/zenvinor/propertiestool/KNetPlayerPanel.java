package com.zenvinor.propertiestool;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class initialized the panel in the KNet tab that displays the KNet player
 * properties file for editing.
 *
 */
public class KNetPlayerPanel extends JPanel {
    
    public PropertiesTool propertiesTool;
    
    private JTextArea textArea;
    private JScrollPane scrollPane;
    
    /**
     * Set on the first key press and cleared when new text is loaded. It stops the listener from
     * re-enabling the buttons on every key.
     */
    private boolean knetPlayerPanelChanged = false;
    /**
     * Only stored here. Callers set and read it.
     */
    private boolean knetPlayerPanelRestored = false;
    
    /**
     * Constructor for the {@link KNetPlayerPanel} that initializes the object.
     * @param propertiesTool The {@link PropertiesTool} that was passed to this object.
     */
    public KNetPlayerPanel(PropertiesTool propertiesTool) {
        this.propertiesTool = propertiesTool;
        
        textArea = new JTextArea();
        // Stays disabled until setText receives non-empty text.
        textArea.setEnabled(false);
        textArea.addKeyListener(new KNetPlayerPanelKeyListener(this));
        
        // Assumes the loader never returns null. Empty properties leave the area blank and
        // disabled.
        if (!(PropertiesLoader.getInstance().getKNetPlayerProperties().equals("")))
            this.setText(PropertiesLoader.getInstance().getKNetPlayerProperties());
        
        scrollPane = new JScrollPane(textArea);
        // Min, max and preferred sizes are all 380x451 to keep the scroll pane at one fixed size.
        scrollPane.setMinimumSize(new Dimension(380, 451));
        scrollPane.setMaximumSize(new Dimension(380, 451));
        scrollPane.setPreferredSize(new Dimension(380, 451));
        add(scrollPane);
    }
    
    /**
     * Sets the text for the text area to edit.
     * @param text The KNet player properties string.
     */
    public void setText(String text) {
    	// Cleared first so null or empty input leaves no stale text.
    	this.textArea.setText("");
        if (text == null || text.equals(""))
            this.textArea.setEnabled(false);
        else {
			// Trimmed, so getText may differ from the source in leading and trailing whitespace.
			this.textArea.setText(text.trim());
			this.textArea.setEnabled(true);
	    	// Loading text starts a new edit session. Empty input leaves the flag unchanged.
	    	this.knetPlayerPanelChanged = false;
        }
        
		// scrollPane is still null when the constructor calls this, because the pane is built
		// afterwards.
		if (scrollPane != null) {
			if (scrollPane.getVerticalScrollBar() != null)
				scrollPane.getVerticalScrollBar().setValue(0);
			if (scrollPane.getHorizontalScrollBar() != null)
				scrollPane.getHorizontalScrollBar().setValue(0);
		}
		// Puts the caret at the start so the top of the text is in view.
		textArea.setCaretPosition(0);
    }
    
    /**
     * Returns true if the KNet player properties is editable.
     */
    public boolean isTextEnabled() {
        return this.textArea.isEnabled();
    }
    
    /**
     * Returns the text from the text area that holds the KNet player properties.
     */
    public String getText() {
        return this.textArea.getText();
    }
    
    /**
     * Returns true if the KNet player properties has changed.
     */
    public boolean hasKNetPlayerPanelChanged() {
        return this.knetPlayerPanelChanged;
    }
    
    /**
     * Sets to true if the KNet player properties has changed.
     * @param changed 
     */
    public void setKNetPlayerPanelChanged(boolean changed) {
        this.knetPlayerPanelChanged = changed;
    }
    
    /**
     * Returns true if the KNet player panel has been restored to it's orignal state.
     */
    public boolean hasKNetPlayerPanelRestored() {
        return this.knetPlayerPanelRestored;
    }
    
    /**
     * Sets to true if the KNet player panel has been restored to it's orignal state.
     * @param restored
     */
    public void setKNetPlayerPanelRestored(boolean restored) {
        this.knetPlayerPanelRestored = restored;
    }
    
    /***************************************************************
     ****************** Inner Classses *****************************
     ***************************************************************/
    /**
     * Inner class to listen for key events after text has entered in the text area.
     */
    class KNetPlayerPanelKeyListener extends KeyAdapter {
        
        private KNetPlayerPanel knetPlayerPanel;
        
        public KNetPlayerPanelKeyListener(KNetPlayerPanel panel) {
            this.knetPlayerPanel = panel;
        }
        
        /**
         * Any key press, including arrows and other non-editing keys, counts as a change.
         */
        public void keyPressed(KeyEvent e) {
            // Only the first press enables Save and Cancel. Later presses do nothing until the
            // flag is cleared.
            if (!this.knetPlayerPanel.hasKNetPlayerPanelChanged()) {
                this.knetPlayerPanel.propertiesTool.enableSaveButton(true);
                this.knetPlayerPanel.propertiesTool.enableCancelButton(true);
                this.knetPlayerPanel.setKNetPlayerPanelChanged(true);
            }
        }
    }
}
