package com.galvovo.model;

import java.util.Random;

/**
 * Holds the state of a search in the exact cover matrix.
 */
public class FieldState {
	/**
	 * The field contains in count of fields on tickets which share more than one
	 * route.
	 */
	int multiples;
	/** The field contains how much numbers are entered. */
	int numSet;
	/**
	 * Contains the scalar value of all possibilities to force a solution (dead
	 * end) from a given state.
	 */
	int routes;
	/** Contains the state of calculation. */
	DlxField.SOLSTATE solState;
	/** Contains the status of randomize function in reduceMatrix. */
	Random rand = null;
	/**
	 * Contains the scalar value of all possibilities to reach a solution from a
	 * given state.
	 */
	int totalSum;

	/**
	 * Creates an initial state.
	 * 
	 * @param h
	 *            root Link of the exact cover matrix
	 */
	FieldState(ColumnObject h) {
		// The counters start at zero; totalSum comes from the matrix head.
		solState = DlxField.SOLSTATE.NoSolution;
		set(0, 0, null, 0, DlxField.SOLSTATE.NoSolution, h.totalSum());
	}

	/**
	 * Copy constructor.
	 * 
	 * @param h
	 *            Object to copy
	 */
	FieldState(FieldState h) {
		set(h);
	}

	/**
	 * Initializes a FieldState for creating individual Sudoku tickets.
	 * 
	 * @param numSet
	 *            Number of fields in state
	 * @param rand
	 *            randomize function in reduceMatrix
	 * @param h
	 *            head of the exact cover matrix
	 */
	public void init(int numSet, Random rand, ColumnObject h) {
		set(0, numSet, rand, 0, DlxField.SOLSTATE.NoSolution, h.totalSum());
	}

	/**
	 * Returns a copy of this state with one more field set.
	 * 
	 * @return The next state
	 */
	public FieldState next() {
		// Copying keeps a child's changes to multiples, routes and solState out of the caller's
		// state. The Random reference is shared, not copied.
		FieldState state = new FieldState(this);
		state.numSet++;
		return state;
	}

	/**
	 * Copies all attributes from a FieldState to the actual FieldState.
	 * 
	 * @param state
	 *            FieldState to copy.
	 */
	public void set(FieldState state) {
		set(state.multiples, state.numSet, state.rand, state.routes,
				state.solState, state.totalSum);
	}

	/**
	 * Sets all attributes of the actual FieldState.
	 */
	public void set(int multiples, int numSet, Random rand, int routes,
			DlxField.SOLSTATE states, int totalSum) {
		// Replaces every field, so init also resets multiples and routes to zero.
		this.multiples = multiples;
		this.numSet = numSet;
		this.rand = rand;
		this.routes = routes;
		this.solState = states;
		this.totalSum = totalSum;
	}

	/**
	 * Makes a ASCII String of all non static attributes.
	 * 
	 * @return String what helpps to debug this class
	 */
	@Override
	public String toString() {
		return "State=" + solState + " multiples=" + multiples + " totalSum="
				+ totalSum + " numSet=" + numSet + " routes=" + routes;
	}
}
