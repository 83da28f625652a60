/*
 * Keeps the combo box entry at one fixed position equal to a document's whole text, rebuilding it
 * on every insert, removal or attribute change.
 */
package com.galvovo.ui;

import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class ListDocListener implements DocumentListener {
	
	private JComboBox comboBox;
	private int index;

	public ListDocListener(JComboBox comboBox, int i) {
		this.comboBox = comboBox;
		index = i;
	}

	public void changedUpdate(DocumentEvent e) {
		Document doc = e.getDocument();
		// Removing before inserting at the same index replaces the entry in place; index must name
		// an existing item.
		comboBox.removeItemAt(index);
		try {
			comboBox.insertItemAt(doc.getText(0, doc.getLength()), index);
		} catch (BadLocationException e1) {
			comboBox.insertItemAt(e.toString(), index);
		}
	}

	public void insertUpdate(DocumentEvent e) {

		changedUpdate(e);

	}

	public void removeUpdate(DocumentEvent e) {

		changedUpdate(e);

	}

}
