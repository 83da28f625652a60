/*
 * Drives TableModelImpl through its public edit calls and checks the outcome in the live cell
 * array it exposes. The tests cover undo and redo of placed values with their candidate pruning,
 * the loss of redo history after a new edit, reading and printing board strings in both formats,
 * and the possible-value check.
 */
package com.galvovo.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvovo.model.CellValue;

import org.junit.Test;

public class TableModelImplTest
{
	private final TableModelImpl tm = new TableModelImpl();
	/**
	 * Fetched once, so the assertions rely on later edits showing up in this same array.
	 */
	private final CellValue[][] v = tm.getVals();

	@Test
	public void undoRestoresPrunedCandidatesAndRedoPrunesThemAgain()
	{
		tm.setAllCandidates(true);
		tm.setValueAt(5, 0, 0);
		// Index 4 is candidate 5, which is pruned from row 0 and from the top-left box but not
		// from (4,4).
		assertFalse(v[0][8].getCandidates()[4]);
		assertFalse(v[2][2].getCandidates()[4]);
		assertTrue(v[4][4].getCandidates()[4]);
		tm.undo();
		assertTrue(v[0][0].isEmpty());
		assertTrue(v[0][0].getCandidates()[0]);
		assertTrue(v[0][8].getCandidates()[4]);
		assertTrue(v[2][2].getCandidates()[4]);
		tm.redo();
		assertEquals(Integer.valueOf(5), v[0][0].getValue());
		assertFalse(v[0][8].getCandidates()[4]);
		assertFalse(v[2][2].getCandidates()[4]);
	}

	@Test
	public void undoAndRedoKeepAClashInvalid()
	{
		tm.setValueAt(5, 0, 0);
		tm.setValueAt(5, 0, 8);
		// An unrelated edit, so the undo reverts this one and leaves the clash at (0,8) in place.
		tm.setValueAt(1, 8, 4);
		tm.undo();
		assertFalse(v[0][8].isValid());
		tm.redo();
		assertFalse(v[0][8].isValid());
	}

	@Test
	public void newEditDropsTheRedoHistory()
	{
		tm.setValueAt(1, 0, 0);
		tm.setValueAt(2, 0, 1);
		tm.undo();
		tm.setValueAt(3, 5, 5);
		// The edit at (5,5) dropped the undone 2, so this redo has nothing to restore.
		tm.redo();
		assertTrue(v[0][1].isEmpty());
		tm.undo();
		tm.undo();
		assertTrue(v[5][5].isEmpty());
		assertTrue(v[0][0].isEmpty());
		// With both edits undone this undo does nothing, and the redo reapplies the 1 at (0,0).
		tm.undo();
		tm.redo();
		assertEquals(Integer.valueOf(1), v[0][0].getValue());
	}

	@Test
	public void sudokuStringsInBothFormatsSkipPlusMinusAndBang()
	{
		tm.setSudokuFromString("+1-2!3.0x4", true);
		// The regex keeps every other character, and blanks become dots.
		assertEquals("123...4", tm.getSudokuString(false).replaceAll("(.).", "$1").trim().replace(' ', '.'));
		assertFalse(tm.isFixed());
		tm.setSudokuFromString("5f3 +-!7f", false);
		assertTrue(tm.isFixed());
		assertTrue(v[0][0].isFixed());
		assertFalse(v[0][1].isFixed());
		assertEquals(Integer.valueOf(7), v[0][2].getValue());
		assertTrue(v[0][2].isFixed());
		assertTrue(v[0][3].isEmpty());
		assertEquals("5.7" + ".".repeat(78), tm.getSudokuString(true));
	}

	@Test
	public void possibleValueChecksRowColumnBoxAndDisabledCandidates()
	{
		tm.setValueAt(4, 0, 0);
		assertFalse(tm.isPossibleValue(4, 0, 8));
		assertFalse(tm.isPossibleValue(4, 8, 0));
		assertFalse(tm.isPossibleValue(4, 2, 2));
		assertTrue(tm.isPossibleValue(4, 4, 4));
		// A cell's own value does not rule itself out.
		assertTrue(tm.isPossibleValue(4, 0, 0));
		tm.toggleCandidateAt(6, 4, 4);
		tm.toggleCandidateAt(6, 4, 4);
		assertFalse(tm.isPossibleValue(6, 4, 4));
	}
}
