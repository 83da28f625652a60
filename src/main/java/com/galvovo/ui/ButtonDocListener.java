package com.galvovo.ui;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Link a button of a GUI to an updateable Document. <br>
 */
public class ButtonDocListener implements DocumentListener
{
	
	AbstractButton ab = null;

	/**
	 * Constructor.
	 *
	 * @param button button to display the document data
	 * 
	 */
	public ButtonDocListener(AbstractButton button)
	{
		super();
		ab = button;
	}

	/**
	 * Inserts and removes also come here. The whole button text is replaced with the full document
	 * content, and the icon is cleared.
	 */
	public void changedUpdate(DocumentEvent ev)
	{
		Document doc  = ev.getDocument();
		
		try
		{
			ab.setIcon(null);
			ab.setText(doc.getText(0, doc.getLength()));
		} catch (BadLocationException e)
		{
			ab.setText(ev.toString());
		}
		
	}

	public void insertUpdate(DocumentEvent ev)
	{
		changedUpdate(ev); 
	}

	public void removeUpdate(DocumentEvent ev)
	{
		changedUpdate(ev); 
	}

}
