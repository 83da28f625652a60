/*
 * Tests the shared Levels table: the order of its codes, and lookup by code, display name and
 * index, with a fallback for unknown ones. It also tests the bounds and the comparison that the
 * Hard and Evil levels apply to a FieldState's given count, route count and multiples.
 */
package com.galvovo.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvovo.properties.Messages;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class LevelsTest
{
	private final Levels levels = Levels.TheLevels;

	/**
	 * Wraps a head column and sets only the three counters that these tests vary.
	 */
	private static FieldState state(int numSet, int routes, int multiples)
	{
		FieldState s = new FieldState(new ColumnObject(null, DlxField.CONSTRAINT.Head, -1));
		s.numSet = numSet;
		s.routes = routes;
		s.multiples = multiples;
		return s;
	}

	@Test
	public void codesSortWithRandomFirstThenByUpRoutes()
	{
		assertArrayEquals(new String[] {"levelRandom", "levelUltraEasy", "levelEasy", "levelMedium",
			"levelHard", "levelEvil"}, levels.getLevelCodes());
		Level unbound = new Level();
		// A Level built without arguments sorts before Hard in a TreeSet.
		assertSame(unbound, new TreeSet<Level>(Arrays.asList(unbound, levels.getLevel("levelHard"))).first());
		Level random = levels.getLevel("levelRandom");
		// init is called twenty times on the random level, and upRoutes must be nonzero after each
		// call.
		for (int i = 0; i < 20; i++)
		{
			random.init();
			assertNotEquals(0, random.upRoutes);
		}
	}

	@Test
	public void lookupByCodeDisplayNameAndFallback()
	{
		Level hard = levels.getLevel("levelHard");
		assertEquals(24, hard.lower);
		assertSame(hard, levels.getLevel(Messages.getString("levelHard.Name")));
		assertSame(hard, levels.getLevel(4));
		// An unknown code and an out-of-range index both fall back to the level at index 0.
		assertSame(levels.getLevel(0), levels.getLevel("noSuchLevel"));
		assertSame(levels.getLevel(0), levels.getLevel(99));
		levels.setSelectedItem(Messages.getString("levelEasy.Name"));
		assertSame(levels.getLevel("levelEasy"), levels.getSelectedLevel());
		assertEquals(Messages.getString("levelEasy.Name"), levels.getSelectedItem());
	}

	@Test
	public void hasLevelOnBothSidesOfItsBounds()
	{
		Level hard = levels.getLevel("levelHard");
		// Hard accepts 27 givens with 700 routes and no multiples, so 27 and 700 are inclusive
		// upper bounds. One more given, one more route or a single multiple is refused.
		assertTrue(hard.hasLevel(state(27, 700, 0)));
		assertFalse(hard.hasLevel(state(28, 700, 0)));
		assertFalse(hard.hasLevel(state(27, 701, 0)));
		assertFalse(hard.hasLevel(state(27, 700, 1)));
		Level evil = levels.getLevel("levelEvil");
		// Evil needs a multiple: the same counts without one fail.
		assertTrue(evil.hasLevel(state(25, 650, 1)));
		assertFalse(evil.hasLevel(state(25, 650, 0)));
	}

	@Test
	public void isBetterPrefersFewerGivensThenFewerRoutes()
	{
		Level hard = levels.getLevel("levelHard");
		FieldState cur = state(30, 500, 0);
		// For Hard, a candidate is better with fewer givens even if it has more routes, or when it
		// equals the current state. It is not better with more routes at equal givens, with more
		// givens, or with a multiple.
		assertTrue(hard.isBetter(cur, state(29, 900, 0)));
		assertTrue(hard.isBetter(cur, state(30, 500, 0)));
		assertFalse(hard.isBetter(cur, state(30, 501, 0)));
		assertFalse(hard.isBetter(cur, state(31, 100, 0)));
		assertFalse(hard.isBetter(cur, state(29, 100, 1)));
		Level evil = levels.getLevel("levelEvil");
		// For Evil, a candidate with fewer givens counts as better only if it also has a multiple.
		assertTrue(evil.isBetter(state(30, 500, 1), state(29, 500, 1)));
		assertFalse(evil.isBetter(state(30, 500, 1), state(29, 500, 0)));
	}
}
