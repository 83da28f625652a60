/*
 * End-to-end tests, one per user-facing job, all driving the single frame that App starts. They
 * cover starting, generating, values, candidates, marks, the tracker, undo, hints and solving,
 * fixing and resetting, the clipboard, text and PDF files, books, the timer, colours, language,
 * stored settings, resizing, help and about, the status bar, the splash and the number ring. setUp
 * gives each test an empty grid in value mode with validation on and the cursor on the top-left
 * cell. Input arrives as mouse and key events sent on the event thread, and menu items are found
 * through the English bundle names.
 */
package com.galvovo.ui;

import static com.galvovo.ui.App.click;
import static com.galvovo.ui.App.edt;
import static com.galvovo.ui.App.find;
import static com.galvovo.ui.App.frame;
import static com.galvovo.uimodel.SudokuUIModel.SUMO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvovo.model.CellValue;
import com.galvovo.model.DlxField;
import com.galvovo.model.Levels;
import com.galvovo.properties.Messages;
import com.galvovo.uimodel.SudokuUIModel;
import com.galvovo.uimodel.TableModelImpl;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Before;
import org.junit.Test;

/** One test for each job of the program, run through its own frame. */
public class JobsTest
{
	private Sudoku frame;
	private TableModelImpl tm;
	private SudokuTable table;

	/**
	 * The frame and SUMO are shared across tests, so mode, validation and the grid are reset on
	 * the event thread. A press on cell (0,0) then makes it the target of the key events that
	 * follow.
	 */
	@Before
	public void setUp() throws Exception
	{
		frame = frame();
		tm = SUMO.getTM();
		table = find(frame, SudokuTable.class);
		edt(() -> {
			SUMO.setValueMode();
			SUMO.setValidateOnRun(true);
			frame.clear();
		});
		pressOn(0, 0);
	}

	private void pressOn(int r, int c) throws Exception
	{
		// Presses 2 pixels inside the cell's top-left corner, so the point falls within that cell.
		java.awt.Rectangle cell = table.getCellRect(r, c, false);
		App.mouse(table, MouseEvent.MOUSE_PRESSED, cell.x + 2, cell.y + 2);
	}

	/**
	 * Input is sent to the table as KEY_RELEASED events, and the modifiers mask selects plain,
	 * Ctrl or Alt handling.
	 */
	private void key(int code, char ch, int modifiers) throws Exception
	{
		edt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED,
			System.currentTimeMillis(), modifiers, code, ch)));
	}

	/**
	 * Reads the message document on the event thread, as App.messageText requires.
	 */
	private String message() throws Exception
	{
		return edt(() -> App.messageText());
	}

	@Test
	public void job01StartShowsSplashThenFrameWithMenusToolBarGridAndStatus() throws Exception
	{
		// splashAtStart was recorded when App first launched the program. After 2.5 seconds, no
		// splash window may still be showing.
		assertTrue(App.splashAtStart);
		Thread.sleep(2500);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof SplashScreen && w.isShowing());
		assertTrue(frame.isShowing());
		JMenuBar bar = frame.getJMenuBar();
		assertEquals(4, bar.getMenuCount());
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Help", bar.getMenu(3).getText());
		// Four of the tool bar's components are left out of the count, leaving 20.
		assertEquals(20, find(frame, JToolBar.class).getComponentCount() - 4);
		assertTrue(table.isShowing());
		assertTrue(find(frame, EffectLabel.class).isShowing());
		assertTrue(find(frame, SudokuStatusPanel.class).isShowing());
	}

	@Test
	public void job02NewSudokuFillsTheGridWithAUniquePuzzleOfTheLevel() throws Exception
	{
		// Easy is chosen first, so the number of givens must not exceed that level's upper bound.
		click("options", "level", "levelEasy");
		edt(() -> App.button("newSudoku").doClick(0));
		assertTrue(tm.isFixed());
		int givens = tm.getNumValsFixed();
		assertEquals(givens, tm.getNumVals());
		assertTrue(givens >= 17 && givens <= Levels.TheLevels.getLevel("levelEasy").upper);
		assertEquals("Easy", tm.getLevelString());
		// A new solver confirms that the generated grid has exactly one solution.
		assertTrue(edt(() -> new DlxField(9).setupSolution(tm)));
	}

	@Test
	public void job03LevelChosenInMenuAndBookPanelCombo() throws Exception
	{
		click("options", "level", "levelHard");
		assertEquals("levelHard", SUMO.getLevel());
		assertTrue(App.item("options", "level", "levelHard").isSelected());
		assertFalse(App.item("options", "level", "levelEasy").isSelected());
		// Choosing a level also posts its display name to the status bar.
		assertEquals("Level: Hard", message());
		JComboBox<?> combo = find(frame, JComboBox.class);
		assertEquals("Hard", combo.getSelectedItem());
		// Selecting Evil in the book panel's combo also updates the model and the menu, so both
		// controls share one selection.
		edt(() -> combo.setSelectedItem("Evil"));
		assertEquals("levelEvil", SUMO.getLevel());
		assertTrue(App.item("options", "level", "levelEvil").isSelected());
	}

	@Test
	public void job04EnterAndClearValuesWithValidation() throws Exception
	{
		key(KeyEvent.VK_5, '5', 0);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		// After the move right, numpad 5 puts a second 5 in row 0, and validation marks the one at
		// (0,1) invalid.
		key(KeyEvent.VK_NUMPAD5, '5', 0);
		CellValue[][] v = tm.getVals();
		assertEquals(Integer.valueOf(5), v[0][0].getValue());
		assertEquals(Integer.valueOf(5), v[0][1].getValue());
		assertFalse(v[0][1].isValid());
		// Delete empties (0,1), and the 5 at (0,0) is valid again once the clash is gone.
		key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
		assertTrue(v[0][1].isEmpty());
		assertTrue(v[0][0].isValid());
		// selectValue takes the digit from the action command, so 7 arrives without any key press.
		edt(() -> table.selectValue(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "7")));
		assertEquals(Integer.valueOf(7), v[0][1].getValue());
		// Space empties the cell just as Delete does.
		key(KeyEvent.VK_SPACE, ' ', 0);
		assertTrue(v[0][1].isEmpty());
		// The menu item's mnemonic is read from the bundle and must be VK_V; the click that
		// follows turns validation off.
		assertEquals(KeyEvent.VK_V, App.item("options", "validateOnRun").getMnemonic());
		click("options", "validateOnRun");
		assertFalse(SUMO.isValidateSelected());
		assertFalse(App.item("options", "validateOnRun").isSelected());
	}

	@Test
	public void job05CandidatesByModeCtrlDigitAndShowClear() throws Exception
	{
		// Digit 3 is entered in candidate mode. After the switch back to value mode, Ctrl+4 adds
		// candidate 4 without leaving value mode.
		edt(() -> App.button("setCandidateMode").doClick(0));
		assertTrue(SUMO.isCandidateMode());
		key(KeyEvent.VK_3, '3', 0);
		edt(() -> App.button("setValueMode").doClick(0));
		key(KeyEvent.VK_4, '4', InputEvent.CTRL_DOWN_MASK);
		assertFalse(SUMO.isCandidateMode());
		CellValue c = tm.getVals()[0][0];
		assertTrue(c.isEmpty());
		assertTrue(c.getCandidates()[2] && c.getCandidates()[3]);
		// For a cell with candidates the renderer returns a small table, and its row 0, column 2
		// shows digit 3.
		JTable cands = (JTable) edt(() -> table.getCellRenderer(0, 0)
			.getTableCellRendererComponent(table, c, false, false, 0, 0));
		JLabel three = (JLabel) cands.getCellRenderer(0, 2)
			.getTableCellRendererComponent(cands, c, false, false, 0, 2);
		assertEquals("3", three.getText());
		// A 9 at (0,8) rules out 9 for (0,0), so Show candidates sets only digits 1 to 8 there.
		edt(() -> tm.setValueAt(9, 0, 8));
		click("options", "showCandidates");
		boolean[] cand = tm.getVals()[0][0].getCandidates();
		for (int i = 0; i < 9; i++)
			assertEquals(i != 8, cand[i]);
		click("options", "toggleCandidateMode");
		assertTrue(SUMO.isCandidateMode());
		click("options", "clearCandidates");
		assertFalse(tm.getVals()[0][0].hasCandidates());
	}

	@Test
	public void job06DigitButtonsAltDigitShiftAndClickMarkPossibleCells() throws Exception
	{
		App.typePuzzleAndFix();
		JButton five = find(frame, JButton.class, b -> "5".equals(b.getText()));
		// A click on digit button 5 marks exactly the empty cells where 5 is possible; (0,2) is
		// not one of them.
		App.mouse(five, MouseEvent.MOUSE_CLICKED, 1, 1);
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++)
				assertEquals(tm.isCellEmpty(r, c) && tm.isPossibleValue(5, r, c), tm.getVals()[r][c].isMarked());
		assertFalse(tm.getVals()[0][2].isMarked());
		// Alt with a digit marks the cells for that digit, and 4 is possible at (0,2).
		key(KeyEvent.VK_4, '4', InputEvent.ALT_DOWN_MASK);
		assertTrue(tm.getVals()[0][2].isMarked());
		// After Shift the mark-digit document holds 5. A press on (1,0), which holds the given 6,
		// switches the marks to 6.
		key(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals("5", SUMO.getMarkDigitDoc().getText(0, 1));
		pressOn(1, 0);
		assertEquals("6", SUMO.getMarkDigitDoc().getText(0, 1));
		assertTrue(tm.getVals()[0][2].isMarked() == tm.isPossibleValue(6, 0, 2));
	}

	@Test
	public void job07TrackerHighlightsRowColumnAndBlockOfTheCursor() throws Exception
	{
		// The tracker setting lives in the shared model. The test flips it, checks the flip, and
		// flips again when needed, so tracking ends up on.
		boolean before = SUMO.isTracking();
		click("options", "showTracker");
		assertEquals(!before, SUMO.isTracking());
		if (before)
			click("options", "showTracker");
		assertTrue(table.getCellSelectionEnabled());
		// With the cursor at (0,0), a cell in the same row gets the selected background. A cell
		// outside its row, column and block gets the plain one.
		Color inRow = edt(() -> render(0, 8));
		Color far = edt(() -> render(4, 4));
		assertEquals(UIProperties.UIProps.getColor(UIProperties.COLORS.bgSelected), inRow);
		assertEquals(UIProperties.UIProps.getColor(UIProperties.COLORS.bg), far);
		click("options", "showTracker");
		assertFalse(table.getCellSelectionEnabled());
	}

	private Color render(int r, int c)
	{
		// prepareRenderer applies the table's highlighting, so the returned background is the one
		// that is painted.
		return table.prepareRenderer(table.getCellRenderer(r, c), r, c).getBackground();
	}

	@Test
	public void job08UndoAndRedoFromTheEditMenuAndToolBar() throws Exception
	{
		key(KeyEvent.VK_8, '8', 0);
		// Undo is tried from the Edit menu and from the tool bar, redo from the tool bar.
		click("edit", "undo");
		assertTrue(tm.getVals()[0][0].isEmpty());
		edt(() -> App.button("redo").doClick(0));
		assertEquals(Integer.valueOf(8), tm.getVals()[0][0].getValue());
		edt(() -> App.button("undo").doClick(0));
		assertTrue(tm.getVals()[0][0].isEmpty());
	}

	@Test
	public void job09HintSolveStepAndSolve() throws Exception
	{
		App.typePuzzleAndFix();
		int given = tm.getNumVals();
		// A hint adds no value, but marks exactly one empty cell and posts a message starting with
		// Hint.
		click("edit", "giveHint");
		assertEquals(given, tm.getNumVals());
		int marked = 0;
		for (CellValue[] row : tm.getVals())
			for (CellValue c : row)
				marked += c.isMarked() && c.isEmpty() ? 1 : 0;
		assertEquals(1, marked);
		assertTrue(message().startsWith("Hint"));
		// solveStep fills exactly one cell. solve then completes the grid validly, and solving a
		// solved grid shows the Solved message again.
		click("edit", "solveStep");
		assertEquals(given + 1, tm.getNumVals());
		click("edit", "solve");
		assertTrue(tm.isComplete());
		assertTrue(tm.isValid());
		assertEquals("Solved.", message());
		click("edit", "solve");
		assertEquals("Solved.", message());
	}

	@Test
	public void job10FixTypedPuzzleAndResetToIt() throws Exception
	{
		// Loaded with true, the grid is not yet fixed; only Fix sudoku makes its 30 givens fixed.
		edt(() -> tm.setSudokuFromString(App.PUZZLE, true));
		assertFalse(tm.isFixed());
		click("edit", "fixSudoku");
		assertTrue(tm.isFixed());
		assertEquals(30, tm.getNumValsFixed());
		// Two steps right reach (0,2), where 4 is entered. Reset removes that entry and keeps the
		// 30 givens.
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		key(KeyEvent.VK_4, '4', 0);
		assertEquals(31, tm.getNumVals());
		click("edit", "reset");
		assertEquals(30, tm.getNumVals());
		assertEquals(30, tm.getNumValsFixed());
	}

	@Test
	public void job11ClearEmptiesTheGrid() throws Exception
	{
		App.typePuzzleAndFix();
		// Clear empties every cell, unfixes the grid and marks no puzzle as active.
		click("file", "clear");
		assertEquals(0, tm.getNumVals());
		assertFalse(tm.isFixed());
		assertFalse(SUMO.activePuzzle);
	}

	@Test
	public void job12CopyAndPasteThePuzzleAsText() throws Exception
	{
		App.typePuzzleAndFix();
		// Copy writes the givens in the same dotted form as App.PUZZLE. Pasting onto the cleared
		// grid reads them back as a fixed puzzle without asking.
		click("edit", "copy");
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(App.PUZZLE, copied);
		click("file", "clear");
		click("edit", "paste");
		assertTrue(tm.isFixed());
		assertEquals(30, tm.getNumValsFixed());
		assertEquals(copied, tm.getSudokuString(true));
	}

	@Test
	public void job13SaveAndLoadATextFile() throws Exception
	{
		App.typePuzzleAndFix();
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		key(KeyEvent.VK_4, '4', 0);
		// The false form includes the entered 4. Loading it back must restore both that text and
		// the fixed state.
		String saved = tm.getSudokuString(false);
		File dir = Files.createTempDirectory("txt").toFile();
		// The handler proposes Sudoku.txt as the file name. Saving is called directly with a
		// temporary folder, which avoids the file dialog.
		FileHandler save = edt(() -> new FileHandler(frame, Messages.getString("File.SaveTxt"), FileDialog.SAVE));
		assertEquals("Sudoku.txt", save.getFile());
		save.saveSudokuAsTXT(tm, dir + File.separator, "s.txt");
		edt(() -> frame.clear());
		FileHandler load = edt(() -> new FileHandler(frame, Messages.getString("File.LoadTxt"), FileDialog.LOAD));
		assertTrue(edt(() -> load.loadSudokuFromTXT(tm, dir + File.separator, "s.txt")));
		assertEquals(saved, tm.getSudokuString(false));
		assertTrue(tm.isFixed());
		// A folder that does not exist makes the save through the menu fail, and the status field
		// must then name the full path.
		String missing = new File(dir, "missing") + File.separator;
		JMenuItem saveTxt = App.item("file", "saveTxt");
		App.later(() -> saveTxt.doClick(0));
		App.saveInto(missing);
		JTextField msg = find(frame, JTextField.class, f -> f.getDocument() == SUMO.getMessageDoc());
		App.waitFor(() -> ("Cannot save the file " + missing + "Sudoku.txt").equals(msg.getText()));
	}

	@Test
	public void job14SaveThePuzzleAsAPdfPage() throws Exception
	{
		click("options", "level", "levelEasy");
		App.typePuzzleAndFix();
		// Sets the level text so the PDF heading reads Sudoku - Easy.
		edt(() -> tm.setLevelString("Easy"));
		File dir = Files.createTempDirectory("pdf").toFile();
		FileHandler fh = edt(() -> new FileHandler(frame, Messages.getString("File.SavePdf"), FileDialog.SAVE));
		assertEquals("Sudoku.pdf", fh.getFile());
		assertTrue(fh.saveSudokuAsPDF(tm, dir + File.separator, "p.pdf"));
		// Saving into a missing folder returns false, and the test goes on.
		assertFalse(fh.saveSudokuAsPDF(tm, new File(dir, "missing") + File.separator, "p.pdf"));
		PdfReader reader = new PdfReader(new File(dir, "p.pdf").getPath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text, text.contains("Sudoku - Easy"));
		// Whitespace is removed before looking for the first row's givens 5, 3 and 7 in order.
		assertTrue(text, text.replaceAll("\\s", "").contains("53" + "7"));
	}

	@Test
	public void job15CreateAPdfBookWithSolutions() throws Exception
	{
		click("file", "createBook");
		BookPanel book = find(frame, BookPanel.class);
		assertTrue(book.isShowing());
		File dir = Files.createTempDirectory("book").toFile();
		edt(() -> {
			// The count field is found by its starting text 10 and set to 3, with two puzzles per
			// row. The only check box is ticked, matching the with-solutions message.
			SUMO.setLevel("levelUltraEasy");
			find(book, JTextField.class, t -> t.getText().equals("10")).setText("3");
			find(book, JTextField.class, t -> t.getDocument() == SUMO.getSudokusPerRowDoc()).setText("2");
			find(book, JCheckBox.class).setSelected(true);
		});
		App.later(() -> find(book, JButton.class, b -> b.getText().equals("Create")).doClick(0));
		// The save dialog proposes Sudoku_book.pdf. Answering with the temporary folder lets
		// creation finish and hide the panel.
		assertEquals("Sudoku_book.pdf", App.saveInto(dir + File.separator).getFile());
		App.waitFor(() -> !book.isVisible());
		assertEquals("3 sudokus with solutions saved as a book.", message());
		PdfReader reader = new PdfReader(new File(dir, "Sudoku_book.pdf").getPath());
		String all = "";
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			all += new PdfTextExtractor(reader).getTextFromPage(p);
		// The third puzzle and its solution must both appear, with the level's display name in the
		// heading.
		assertTrue(all, all.contains("Sudoku 3  -  Ultra easy"));
		assertTrue(all, all.contains("Solution 3"));
		// A second run into a missing folder still generates the puzzles, but reports that they
		// were not saved.
		click("file", "createBook");
		App.later(() -> find(book, JButton.class, b -> b.getText().equals("Create")).doClick(0));
		App.saveInto(new File(dir, "missing") + File.separator);
		App.waitFor(() -> !book.isVisible());
		assertEquals("3 sudokus generated, but not saved.", message());
	}

	@Test
	public void job16TimerAndCompletionMessages() throws Exception
	{
		App.typePuzzleAndFix();
		assertTrue(SUMO.activePuzzle);
		String shown = edt(() -> {
			// 125 seconds show as 2:05, or as 2:06 if a second passes before the label is read.
			SUMO.timerCount = 125;
			frame.updateTimer();
			return find(frame, EffectLabel.class).getText();
		});
		assertTrue(shown, shown.matches("2:0[56]"));
		DlxField dlx = edt(() -> new DlxField(9));
		// The solution is written into the model, so (0,2) holds its right value.
		edt(() -> {
			dlx.setupSolution(tm);
			dlx.solutionToModel(tm);
		});
		CellValue free = tm.getVals()[0][2];
		int right = free.getValue();
		String wrong = edt(() -> {
			// right % 9 + 1 always gives a different digit from 1 to 9; for example, 4 gives 5 and
			// 9 gives 1.
			tm.setValueAt(right % 9 + 1, 0, 2);
			frame.updateTimer();
			return App.messageText();
		});
		// A full grid with one wrong value shows the solution-wrong message.
		assertEquals(Messages.getString("Sudoku.SolutionWrong"), wrong);
		String done = edt(() -> {
			// Putting the right value back completes the puzzle, shows the elapsed time and ends
			// the active puzzle.
			tm.setValueAt(right, 0, 2);
			frame.updateTimer();
			return App.messageText();
		});
		assertTrue(done, done.startsWith("Congratulations, solved in 2:0"));
		assertFalse(SUMO.activePuzzle);
		// With the timer hidden the label is empty; the second click shows the timer again for
		// later tests.
		click("options", "showTimer");
		assertEquals("", edt(() -> {
			frame.updateTimer();
			return find(frame, EffectLabel.class).getText();
		}));
		click("options", "showTimer");
	}

	@Test
	public void job17ColoursFromTheColourChooser() throws Exception
	{
		JMenuItem change = App.item("options", "colors", "changeBgSelected");
		App.later(() -> change.doClick(0));
		// The colour chooser dialog is modal, so it is opened through App.later and found by the
		// chooser inside it.
		JDialog dialog = (JDialog) App.waitForWindow(w -> w instanceof JDialog
			&& find((JDialog) w, JColorChooser.class) != null);
		assertEquals("Selection colour", dialog.getTitle());
		edt(() -> {
			find(dialog, JColorChooser.class).setColor(new Color(0, 0, 200));
			find(dialog, JButton.class, b -> "OK".equals(b.getText())).doClick(0);
		});
		UIProperties p = UIProperties.UIProps;
		// The wait also covers the derived colours: bgMarked is expected as 255, 255, 55, and
		// bgSelected1 as the brighter form of the chosen colour.
		App.waitFor(() -> !dialog.isShowing() && p.getColor(UIProperties.COLORS.bgMarked).getRed() == 255);
		assertEquals(new Color(0, 0, 200), p.getColor(UIProperties.COLORS.bgSelected));
		assertEquals(new Color(255, 255, 55), p.getColor(UIProperties.COLORS.bgMarked));
		assertEquals(p.brighter(new Color(0, 0, 200)), p.getColor(UIProperties.COLORS.bgSelected1));
		// A new UIProperties replaces the changed one, so later tests do not see the chosen
		// colour.
		edt(() -> UIProperties.UIProps = new UIProperties());
	}

	@Test
	public void job18LanguageSwitchesMenusMessagesAndPanels() throws Exception
	{
		// German is checked in the menus, level names, tool tips, the level combo, the panel
		// labels and buttons, the bundle messages and the help page name. The finally block
		// switches back to English because the later tests match English text.
		try
		{
			click("options", "language", "languageDe");
			assertEquals(Locale.GERMANY, SUMO.getSumoLocale());
			assertEquals("Datei", frame.getJMenuBar().getMenu(0).getText());
			assertEquals("Ultraleicht", App.item("options", "level", "levelUltraEasy").getText());
			assertNotNull(find(frame, JButton.class,
				b -> "Ein neues Sudoku der gewählten Stufe erzeugen".equals(b.getToolTipText())));
			assertEquals("Ultraleicht", find(frame, JComboBox.class).getModel().getElementAt(1));
			assertNotNull(find(frame, JLabel.class, l -> "Stufe".equals(l.getText())));
			assertNotNull(find(frame, JButton.class, b -> "Erstellen".equals(b.getText())));
			assertNotNull(find(frame, JLabel.class, l -> "Viel Spaß!".equals(l.getText())));
			assertEquals("Wert", Messages.getString("SudokuTable.EnterValue"));
			assertTrue(Messages.getString("Sudoku.HelpURL").endsWith("_de.html"));
		} finally
		{
			click("options", "language", "languageEn");
		}
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals("Value", Messages.getString("SudokuTable.EnterValue"));
		assertNotNull(find(frame, JLabel.class, l -> "Have fun!".equals(l.getText())));
	}

	@Test
	public void job19SettingsAreStoredAndReadAtTheNextStart() throws Exception
	{
		// The settings file is written to the working folder; the finally block deletes it and
		// turns tracking back off.
		File cfg = new File("Galvovo.cfg");
		try
		{
			App.typePuzzleAndFix();
			edt(() -> {
				SUMO.setLevel("levelMedium");
				SUMO.setValidateOnRun(false);
				SUMO.getTrackerModel().setSelected(true);
				SUMO.timerCount = 42;
			});
			click("options", "store");
			assertTrue(cfg.exists());
			// A new SudokuUIModel reads the stored file, so every stored setting, the timer, the
			// grid with its entry and its fixed state must come back.
			SudokuUIModel next = edt(() -> new SudokuUIModel());
			assertEquals(Locale.US, next.getSumoLocale());
			assertEquals("levelMedium", next.getLevel());
			assertFalse(next.isValidateSelected());
			assertTrue(next.isTracking());
			assertEquals(42, next.timerCount);
			assertTrue(next.activePuzzle);
			assertEquals(tm.getSudokuString(false), next.getTM().getSudokuString(false));
			assertTrue(next.getTM().isFixed());
		} finally
		{
			cfg.delete();
			edt(() -> SUMO.getTrackerModel().setSelected(false));
		}
	}

	@Test
	public void job20ViewResizeRestoresTheStoredSize() throws Exception
	{
		// The frame is shrunk first, so View resize has a different size to restore.
		edt(() -> frame.setSize(300, 320));
		click("options", "viewResize");
		// The window system may report the earlier size once more before it settles on the new one.
		App.waitFor(() -> new Dimension(506, 562).equals(frame.getSize()));
		// The restored size must equal the size held in the model.
		assertEquals(SUMO.getSize(), edt(() -> frame.getSize()));
	}

	@Test
	public void job21HelpWindowAndAboutPanel() throws Exception
	{
		click("help", "help");
		JFrame help = (JFrame) App.waitForWindow(w -> w instanceof JFrame && "Sudoku help".equals(((JFrame) w).getTitle()));
		JEditorPane page = find(help, JEditorPane.class);
		// The test waits for the page text, which may still be loading into the editor pane.
		App.waitFor(() -> page.getText().contains("Keys and mouse"));
		edt(() -> help.dispose());
		// About takes the grid's place in the frame, and a click on the panel brings the grid
		// back.
		click("help", "about");
		AboutPanel about = find(frame, AboutPanel.class);
		assertTrue(about.isShowing());
		assertFalse(table.isShowing());
		App.mouse(about, MouseEvent.MOUSE_CLICKED, 20, 20);
		assertFalse(about.isShowing());
		App.waitFor(() -> table.isShowing());
	}

	@Test
	public void job22StatusBarShowsMessagesInputTypeProgressAndCellCount() throws Exception
	{
		SudokuStatusPanel status = find(frame, SudokuStatusPanel.class);
		App.typePuzzleAndFix();
		// A progress range of 0 to 10 makes the bar show, and setProgress then moves it.
		edt(() -> SUMO.initProgressModel(0, 10));
		assertTrue(status.getBarProgress().isShowing());
		edt(() -> SUMO.setProgress(4));
		assertEquals(4, status.getBarProgress().getValue());
		edt(() -> SUMO.message("hello"));
		JTextField msg = find(status, JTextField.class, f -> f.getDocument() == SUMO.getMessageDoc());
		assertTrue(msg.isShowing());
		assertEquals("hello", msg.getText());
		click("options", "toggleCandidateMode");
		assertEquals("Candidate", find(status, JTextField.class, f -> f.getDocument() == SUMO.getInputTypeDoc()).getText());
		edt(() -> SUMO.resetMessage());
		// resetMessage shows the cell count: 81 cells, 30 given, none entered and 51 empty.
		assertEquals("81 cells: 30 given, 0 entered, 51 empty", msg.getText());
	}

	@Test
	public void job23SplashPreviewClosesOnAClick() throws Exception
	{
		// SplashScreen.main opens a 400 by 300 splash window on its own, and a click disposes it.
		edt(() -> SplashScreen.main(new String[0]));
		Window splash = App.waitForWindow(w -> w instanceof SplashScreen);
		assertEquals(new Dimension(400, 300), splash.getSize());
		App.mouse(splash, MouseEvent.MOUSE_CLICKED, 10, 10);
		assertFalse(splash.isDisplayable());
	}

	@Test
	public void job24NumberRingHighlightsTheSegmentUnderThePointerAndHidesOnAClick() throws Exception
	{
		// With no layout manager the host frame leaves the ring at its own bounds.
		NumberInputPanel ring = edt(() -> new NumberInputPanel());
		JFrame host = edt(() -> {
			JFrame f = new JFrame();
			f.getContentPane().setLayout(null);
			f.add(ring);
			ring.setVisible(true);
			f.setSize(300, 300);
			f.setVisible(true);
			return f;
		});
		// A point 8 pixels below the top centre lies in the top segment. It is painted opaque
		// green until the pointer moves over it, then opaque red, while the bottom segment stays
		// unhighlighted.
		int x = ring.getWidth() / 2, y = 8;
		assertEquals(0xff00ff00, paint(ring).getRGB(x, y));
		App.mouse(ring, MouseEvent.MOUSE_MOVED, x, y);
		BufferedImage after = paint(ring);
		assertEquals(0xffff0000, after.getRGB(x, y));
		assertNotEquals(0xffff0000, after.getRGB(ring.getWidth() / 2, ring.getHeight() - 8));
		// A click on a segment hides the ring.
		App.mouse(ring, MouseEvent.MOUSE_CLICKED, x, y);
		assertFalse(ring.isVisible());
		edt(() -> host.dispose());
	}

	/**
	 * Paints the component into an ARGB image on the event thread, so single pixel colours can be
	 * read.
	 */
	private BufferedImage paint(Component c) throws Exception
	{
		return edt(() -> {
			BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
			c.paint(img.getGraphics());
			return img;
		});
	}
}
