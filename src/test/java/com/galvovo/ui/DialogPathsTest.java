/*
 * Drives two dialog branches of the running frame. Pasting over a fixed puzzle asks for
 * confirmation and keeps the grid when the answer is No. Requesting a book with a non-numeric
 * count shows an error and leaves the book panel open. Clicks that open modal dialogs go through
 * App.later, so the test thread stays free to answer them.
 */
package com.galvovo.ui;

import static com.galvovo.ui.App.click;
import static com.galvovo.ui.App.edt;
import static com.galvovo.ui.App.find;
import static com.galvovo.ui.App.frame;
import static com.galvovo.uimodel.SudokuUIModel.SUMO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvovo.uimodel.TableModelImpl;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/** The branches that ask the user first or refuse the input. */
public class DialogPathsTest
{
	/**
	 * Waits for a showing dialog that holds an option pane, clicks the named button on the event
	 * thread and waits for the dialog to close. It returns the dialog so the caller can check its
	 * title.
	 */
	private JDialog answer(String button) throws Exception
	{
		JDialog d = (JDialog) App.waitForWindow(w -> w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null);
		edt(() -> find(d, JButton.class, b -> button.equals(b.getText())).doClick(0));
		App.waitFor(() -> !d.isShowing());
		return d;
	}

	@Test
	public void pasteOverAFixedPuzzleAsksFirst() throws Exception
	{
		frame();
		TableModelImpl tm = SUMO.getTM();
		App.typePuzzleAndFix();
		// Swaps every 5 and 9 through a placeholder, which gives a different grid of the same
		// shape.
		String other = App.PUZZLE.replace('5', 'x').replace('9', '5').replace('x', '9');
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(other), null);
		javax.swing.JMenuItem paste = App.item("edit", "paste");
		App.later(() -> paste.doClick(0));
		assertEquals("Please confirm", answer("No").getTitle());
		assertEquals(App.PUZZLE, edt(() -> tm.getSudokuString(true)));
		App.later(() -> paste.doClick(0));
		answer("Yes");
		// After Yes the paste is applied on the event thread, so the test polls for the new text;
		// the pasted grid comes in fixed.
		App.waitFor(() -> other.equals(tm.getSudokuString(true)));
		assertTrue(tm.isFixed());
	}

	@Test
	public void bookWithANonNumberCountShowsAnErrorAndStaysOpen() throws Exception
	{
		Sudoku frame = frame();
		click("file", "createBook");
		BookPanel book = find(frame, BookPanel.class);
		JTextField count = find(book, JTextField.class, t -> t.getHorizontalAlignment() == JTextField.RIGHT);
		String before = edt(() -> count.getText());
		edt(() -> count.setText("ten"));
		App.later(() -> find(book, JButton.class, b -> "Create".equals(b.getText())).doClick(0));
		assertEquals("Error", answer("OK").getTitle());
		assertTrue(book.isShowing());
		// Restores the count field, then cancels the panel and waits for the grid to show again.
		edt(() -> count.setText(before));
		click("file", "createBook");
		edt(() -> find(book, JButton.class, b -> "Cancel".equals(b.getText())).doClick(0));
		App.waitFor(() -> find(frame, SudokuTable.class).isShowing());
	}
}
