/*
 * Mirrors a document's whole text into a JLabel; insert and remove events both go through
 * changedUpdate, which rereads the full text each time.
 */
package com.galvovo.ui;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class LabelDocListener implements DocumentListener {
	
	JLabel jLabel=null;
	
	public LabelDocListener(JLabel jLabel) {
		this.jLabel = jLabel;
	}

	public void changedUpdate(DocumentEvent e) {
		Document doc = e.getDocument();
		try {
			jLabel.setText(doc.getText(0, doc.getLength()));
		} catch (BadLocationException e1) {
			// If the text can't be read, the label shows the event's string form instead.
			jLabel.setText(e.toString());
		}
	}

	public void insertUpdate(DocumentEvent e) {

		changedUpdate(e);

	}

	public void removeUpdate(DocumentEvent e) {

		changedUpdate(e);

	}

}
