package com.galvovo.model;

import java.util.Random;

import javax.swing.DefaultButtonModel;

/**
 * Difficulty level of a Sudoku, used as button model.
 */
public class Level extends DefaultButtonModel implements Comparable<Object> {
	private static final long serialVersionUID = 1L;
	/**
	 * Contains the inclusive lower bound of minimum number of fields on the
	 * paper at start of the game at the actual difficulty level.
	 */
	public int lower;
	/**
	 * Contains the inclusive lower bound of minimum number of solution steps to
	 * find a single solution of the game at the actual difficulty level.
	 */
	public int lowRoutes;
	/**
	 * true when the commanded level allows Sudoku with more solutions
	 */
	public boolean multiple;
	/**
	 * Contains the inclusive upper bound of minimum number of fields on the
	 * paper at start of the game at the actual difficulty level.
	 */
	public int upper;
	/**
	 * Contains the exclusive upper bound of minimum number of solution steps to
	 * find a single solution of the game at the actual difficulty level.
	 */
	public int upRoutes;

	private String name = "";

	private Random rand = new Random();

	boolean random;

	/**
	 * A random level has zero bounds until init copies them from a fixed level.
	 */
	public Level() {
		this(0, 0, false, 0, 0);
		random = true;
	}

	public Level(int lower, int upper, boolean multiple, int lowRoutes,
			int highRoutes) {
		setValues(lower, upper, multiple, lowRoutes, highRoutes);
		random = false;
	}

	public int compareTo(Object obj) {
		// Any other class sorts first. A level without routes, the random one, sorts before all
		// others. Otherwise a higher upRoutes sorts first; for example 50 against 30 gives -1.
		if (!obj.getClass().equals(getClass()))
			return -1;
		Level l = (Level) obj;
		if (upRoutes == 0)
			return -1;
		if (l.upRoutes == 0)
			return +1;
		if (upRoutes == l.upRoutes)
			return 0;
		if (upRoutes > l.upRoutes)
			return -1;
		return +1;
	}

	public String getName() {
		return name;
	}

	public boolean hasLevel(FieldState state) {
		// Only upper, upRoutes and the branching flag are checked; lower and lowRoutes are not.
		return state.numSet <= upper && state.routes <= upRoutes
				&& multiple == (state.multiples > 0);
	}

	public void init() {
		if (random) {
			// Picks an index from 1 to size - 1, so index 0 is never picked. Needs at least two
			// levels, or nextInt throws.
			Level lev = Levels.TheLevels.getLevel(rand.nextInt(Levels.TheLevels
					.size() - 1) + 1);
			setValues(lev.lower, lev.upper, lev.multiple, lev.lowRoutes,
					lev.upRoutes);
		}
	}

	public boolean isBetter(FieldState cur, FieldState candidate) {
		// Fewer givens win; with equal counts, routes no greater than the current best win.
		boolean b = (candidate.numSet < cur.numSet) || 
		(candidate.numSet == cur.numSet && candidate.routes <= cur.routes);
		if (multiple)
			b &= candidate.multiples >= 1 || candidate.multiples >= cur.multiples;
		else
			b &= candidate.multiples == 0;
		return b;
	}

	public void setName(String name) {
		this.name = name;
	}

	private void setValues(int lower, int upper, boolean multiple,
			int lowRoutes, int highRoutes) {
		this.lower = lower;
		this.upper = upper;
		this.multiple = multiple;
		this.lowRoutes = lowRoutes;
		this.upRoutes = highRoutes;
	}
}
