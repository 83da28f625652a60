/*
 * Unit tests for CellValue: a candidate moves through set, struck and cleared states, and a fixed
 * value resists setValue and reset but not clear.
 */
package com.galvovo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CellValueTest
{
	@Test
	public void candidateToggledOnStruckAndCleared()
	{
		CellValue c = new CellValue(0, 0, null);
		c.toggleCandidate(3);
		assertTrue(c.getCandidates()[2]);
		c.toggleCandidate(3);
		assertFalse(c.getCandidates()[2]);
		// A second toggle unsets the candidate but leaves it struck, so the cell still counts as
		// having candidates.
		assertTrue(c.isDisabledCandidate(3));
		assertTrue(c.hasCandidates());
		// Called with 2, this removes the strike that the calls above put on digit 3.
		c.clearCandidate(2);
		assertFalse(c.isDisabledCandidate(3));
		assertFalse(c.hasCandidates());
		c.setValue(4);
		// Once the cell holds a value, setting a candidate no longer makes hasCandidates true.
		c.setCandidate(1, true);
		assertFalse(c.hasCandidates());
	}

	@Test
	public void fixedCellIgnoresSetValueAndReset()
	{
		CellValue c = new CellValue(0, 0, null);
		c.setValue(7);
		c.fixValue();
		c.setValue(2);
		c.reset();
		assertEquals(Integer.valueOf(7), c.getValue());
		c.clear();
		assertTrue(c.isEmpty());
		assertFalse(c.isFixed());
	}
}
