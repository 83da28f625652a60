/*
 * Tests DlxField's check that a grid has exactly one solution, and the status bar message it
 * leaves when it refuses a grid. It also checks that the same solver still works after a refusal,
 * and that solveStep flags a wrong entry. All tests share the static SUMO model, so its validate
 * setting is reset before each one.
 */
package com.galvovo.model;

import static com.galvovo.uimodel.SudokuUIModel.SUMO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvovo.properties.Messages;
import com.galvovo.uimodel.TableModelImpl;

import org.junit.Before;
import org.junit.Test;

public class DlxFieldTest
{
	/**
	 * Thirty givens, with dots for empty cells; the tests expect its single solution to hold 4 at
	 * row 0, column 2.
	 */
	static final String PUZZLE =
		"53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";

	private final TableModelImpl tm = new TableModelImpl();
	private DlxField dlx;

	@Before
	public void setUp()
	{
		dlx = new DlxField(9);
		// The last test switches validation off on the shared model, so each test switches it back
		// on first.
		SUMO.setValidateOnRun(true);
	}

	private String message() throws Exception
	{
		return SUMO.getMessageDoc().getText(0, SUMO.getMessageDoc().getLength());
	}

	@Test
	public void uniquePuzzleIsAcceptedAndItsSolutionIsComplete() throws Exception
	{
		tm.setSudokuFromString(PUZZLE, true);
		assertTrue(dlx.setupSolution(tm));
		TableModelImpl solution = dlx.solutionToModel(new TableModelImpl());
		assertTrue(solution.isComplete());
		assertTrue(solution.makeValidation());
		assertEquals(Integer.valueOf(4), solution.getVals()[0][2].getValue());
	}

	@Test
	public void gridWithSeveralSolutionsIsRefused() throws Exception
	{
		// Only one row is given, which leaves many completions, so the grid is refused with the
		// more-than-one-solution message.
		tm.setSudokuFromString("123456789", true);
		assertFalse(dlx.setupSolution(tm));
		assertEquals(Messages.getString("DlxField.MoreThanOneSolution"), message());
	}

	@Test
	public void fixedGridWithAClashIsInvalidAndLeavesTheMatrixIntact() throws Exception
	{
		// Puts a 5 at column 2 of row 0, a row that already holds 5 at column 0.
		String clash = PUZZLE.substring(0, 2) + "5" + PUZZLE.substring(3);
		// Rewritten this way and read with false, the grid loads as fixed givens, as the next
		// assertion checks.
		tm.setSudokuFromString(clash.replace(".", "  ").replaceAll("(\\d)", "$1f"), false);
		assertTrue(tm.isFixed());
		assertFalse(dlx.setupSolution(tm));
		assertEquals(Messages.getString("DlxField.GridInvalid"), message());
		// A valid grid passed afterwards still solves, so the refusal left this solver usable.
		TableModelImpl good = new TableModelImpl();
		good.setSudokuFromString(PUZZLE, true);
		assertTrue(dlx.setupSolution(good));
	}

	@Test
	public void solveStepMarksAWrongEntryInvalidAndShowsIt() throws Exception
	{
		tm.setSudokuFromString(PUZZLE, true);
		assertTrue(dlx.setupSolution(tm));
		tm.fixStartSudoku();
		SUMO.setValidateOnRun(false);
		// With validation off, entering 1 where the solution has 4 is not flagged when it is made.
		tm.setValueAt(1, 0, 2);
		assertTrue(tm.getVals()[0][2].isValid());
		// solveStep returns false for the wrong entry, marks it invalid and adds nothing: the
		// count stays at 31, the 30 givens plus the 1. It also turns validation back on and shows
		// the invalid-grid message.
		assertFalse(dlx.solveStep(tm, false));
		assertFalse(tm.getVals()[0][2].isValid());
		assertEquals(31, tm.getNumVals());
		assertTrue(SUMO.isValidateSelected());
		assertEquals(Messages.getString("DlxField.GridInvalid"), message());
	}
}
