package com.galvovo.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Moves a sudoku as text to and from the system clipboard.
 */
public class SudokuTransferHandler
{
	private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	public void setClipboardContents(String text)
	{
		StringSelection selection = new StringSelection(text);
		clipboard.setContents(selection, selection);
	}

	/**
	 * @return the clipboard text, or an empty string if it holds no text
	 */
	public String getClipboardContents()
	{
		try
		{
			return (String) clipboard.getData(DataFlavor.stringFlavor);
		} catch (Exception e)
		{
			return "";
		}
	}
}
