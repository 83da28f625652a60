/*
 * Builds the exact cover matrix for a Sudoku of the given order and searches it to find whether a
 * grid has no, one or several solutions, stopping at the second. New puzzles are made by a
 * randomised search that fills a whole grid, after which reduceSolution drops givens one by one
 * and keeps the best unique puzzle that fits the actual Level. The matrix head h, the
 * doCovered/doSolOne/doSolTwo arrays and the states wState and pState are shared by every search,
 * so each search must uncover everything it covered before it returns. nextValue, solveStep and
 * solutionToModel read vSolution, so createSudoku or setupSolution must fill it first.
 */
package com.galvovo.model;

import com.galvovo.properties.Messages;
import com.galvovo.uimodel.Commands;
import com.galvovo.uimodel.SudokuUIModel;
import com.galvovo.uimodel.TableModelImpl;

import java.awt.event.ActionEvent;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DlxField {

	/**
	 * Any edit of the UI model's level document calls setLevel(), so a level typed or set
	 * elsewhere updates actLevel and levelString.
	 */
	private DocumentListener levelListener = new DocumentListener() {
		public void changedUpdate(final DocumentEvent e) {
			updateLevel();
		}

		public void insertUpdate(final DocumentEvent e) {
			updateLevel();
		}

		public void removeUpdate(final DocumentEvent e) {
			updateLevel();
		}

		private void updateLevel() {
			setLevel();
		}
	};

	/**
	 * Tracks how many solutions a search has met; nextState moves one step per solution found, so
	 * two finds give MoreSolutions.
	 */
	enum SOLSTATE {
		MoreSolutions, NoSolution, OneSolution, Timeout;

		/**
		 * True once searching can stop: a second solution was found or the iteration limit was
		 * hit.
		 */
		public boolean finished() {
			return (this == MoreSolutions || this == Timeout);
		}

		public boolean isSolved() {
			return (this == OneSolution || this == MoreSolutions);
		}

		public boolean isTimeout() {
			return (this == Timeout);
		}

		public boolean isUnique() {
			return (this == OneSolution);
		}

		public SOLSTATE nextState() {
			if (this == SOLSTATE.NoSolution)
				return SOLSTATE.OneSolution;
			else if (this == SOLSTATE.OneSolution)
				return SOLSTATE.MoreSolutions;
			return this;
		}

	}

	/** Shows if the program willl be debugged or not. */
	public static boolean DEBUG = System.getenv("DEBUG") != null;

	/**
	 * Level used by createSudoku; it is set either from a level button's model or by name from the
	 * level document.
	 */
	private Level actLevel;

	/**
	 * Contains in the ordered sequence the DataObjects which are covered while
	 * searching a solution.
	 */
	private DataObject[] doCovered = null;

	/**
	 * Contains in the ordered sequence the DataObjects of the first solution
	 * while searching a solution.
	 */
	private DataObject[] doSolOne = null;

	/**
	 * Contains in the ordered sequence the DataObjects of the second solution
	 * while searching a solution.
	 */
	private DataObject[] doSolTwo = null;

	/** Contains the head of the exact cover matrix. */
	private ColumnObject h;

	/** Contains the number of iterations for the test routine. */
	public int iterations;

	/**
	 * Contains the maximal number of iterations for the test routine.
	 */
	private int maxIterations;

	/**
	 * Contains the order of the sudoku minimal 2 times fields on a side, that
	 * is 4, 9, 16, ect.
	 */
	private int order = 9;

	/** Contains the state of the perfect problem. */
	private FieldState pState = null;

	/**
	 * Drives both the random filling of a complete grid and the random order in which givens are
	 * removed.
	 */
	private Random rand = new Random();

	/** Contains a DataObjects the elements of the problem. */
	private Vector<DataObject> vProblem = new Vector<>();

	/** Contains All Lines of the solution. */
	private Vector<DataObject> vSolution = new Vector<>();

	/**
	 * Contains the lines as the use entered.
	 * 
	 */
	private Vector<DataObject> vWorkPuzzle = new Vector<>();

	/** Contains the state while creating a new Sudoku. */
	private FieldState wState = null;
	/**
	 * Display name of the actual level, taken from the matching action in setLevel() and passed to
	 * the table model with each new puzzle.
	 */
	private String levelString;

	/**
	 * Creates a new exact cover matrix of a given dimension.
	 * 
	 * @param param
	 *            Dimension of the matrix
	 */
	public DlxField(int param) {
		order = param;
		// The matrix must exist before the two FieldStates, because their constructor reads
		// h.totalSum().
		initMatrix();
		wState = new FieldState(h);
		pState = new FieldState(h);
		vSolution = new Vector<>();
		maxIterations = Integer.MAX_VALUE;
		actLevel = Levels.TheLevels.getLevel(SudokuUIModel.SUMO.getLevel());
		SudokuUIModel.SUMO.getLevelDoc().addDocumentListener(levelListener);
	}

	/**
	 * Copies only as many entries as the shorter array holds; a null array makes this do nothing.
	 */
	private void copyDataObjectArray(DataObject[] src, DataObject[] dest) {
		if (src == null || dest == null)
			return;
		for (int i = 0; i < src.length && i < dest.length; i++)
			dest[i] = src[i];
	}

	/**
	 * Creates a random solved grid and reduces it to a puzzle of the actual
	 * level until one is found or the time limit is reached.
	 */
	private boolean createSudoku(boolean show) {
		boolean ret = false;
		long start = System.currentTimeMillis();
		// Generation has a budget of 1500 ms; the same value serves as the progress bar's maximum.
		int to = 1500;
		long t = start + to;
		vProblem = new Vector<>();
		// Starts pState at the worst values, with every cell set and unlimited routes, so the
		// first unique puzzle found counts as better.
		pState.routes = Integer.MAX_VALUE;
		pState.numSet = order * order;
		if (show)
			SudokuUIModel.SUMO.initProgressModel(0, to);
		actLevel.init();
		while (!ret && System.currentTimeMillis() < t) {
			if (show)
				SudokuUIModel.SUMO.setProgress((int) (System.currentTimeMillis() - start));
			wState.init(0, rand, h);
			// Filling a random grid is capped at 2·order² search steps, 162 for order 9; a fill
			// that runs over is dropped and a new one started.
			maxIterations = 2 * order * order;
			iterations = 0;
			reduceMatrix(new FieldState(wState));
			if (!wState.solState.isSolved())
				continue;
			fixSolution();
			vWorkPuzzle.clear();
			// The complete grid now lies in vSolution; this loop stops at the first reduction that
			// meets the level or when the time is up.
			ret = reduceSolution(t);
		}
		maxIterations = Integer.MAX_VALUE;
		// Re-runs the search on the best puzzle kept, so doSolOne and then vSolution hold the
		// solution of that puzzle.
		testPuzzle(vProblem);
		fixSolution();
		return ret;
	}

	public boolean createSudoku(TableModelImpl model, boolean show) {
		model.clearModel(false);
		boolean ret = createSudoku(show);
		// With no puzzle at the level, the result still counts as success if the best puzzle kept
		// has one solution.
		if (!ret)
			ret = pState.solState.isUnique();
		for (DataObject d : vProblem) {
			// Walks the node ring to the Row node: its column's ind is the grid row, the next
			// node's is the grid column, and the one after that holds the digit.
			while (d.c.typ != CONSTRAINT.Row)
				d = d.r;
			model.setValueAt(d.r.r.c.ind, d.c.ind, d.r.c.ind);
		}
		model.setLevelString(levelString);
		if (pState.multiples == 0)
			SudokuUIModel.SUMO.message(String.format(Messages.getString("DlxField.NewSudoku"),
							pState.numSet));
		else
			SudokuUIModel.SUMO.message(String.format(Messages.getString("DlxField.NewMultiple"),
							pState.numSet, pState.multiples));
		return ret;
	}

	private void fixSolution() {
		// The first call fills vSolution; later calls overwrite the same order² slots in place.
		boolean first = vSolution.size() == 0;
		for (int i = 0; i < doSolOne.length; i++) {
			if (first)
				vSolution.add(doSolOne[i]);
			else 
				vSolution.set(i, doSolOne[i]);
		}
	}

	/**
	 * The procedure initializes the exact cover matrix for the given dimension
	 * and links the objects in the right rhythm.
	 */
	private void initMatrix() {
		// A full solution picks one candidate per cell, so order² entries cover the deepest
		// search.
		doCovered = new DataObject[order * order];
		doSolOne = new DataObject[order * order];
		doSolTwo = new DataObject[order * order];
		h = new ColumnObject(null, CONSTRAINT.Head, -1);
		ColumnObject li = h;
		ColumnObject[][] filled = new ColumnObject[order][order];
		ColumnObject[][] rows = new ColumnObject[order][order];
		ColumnObject[][] columns = new ColumnObject[order][order];
		ColumnObject[][] blocks = new ColumnObject[order][order];
		// Builds 4·order² constraint columns, linked into the header ring one after another: cell
		// filled, then digit in row, digit in column and digit in block.
		for (int i = 0; i < order; i++) {
			for (int j = 0; j < order; j++) {
				li = filled[i][j] = new ColumnObject(li, CONSTRAINT.Filled, -1);
			}
		}
		for (int row = 0; row < order; row++) {
			for (int num = 0; num < order; num++) {
				li = rows[row][num] = new ColumnObject(li, CONSTRAINT.Row, num);
			}
		}
		for (int col = 0; col < order; col++) {
			for (int num = 0; num < order; num++) {
				li = columns[col][num] = new ColumnObject(li, CONSTRAINT.Column, num);
			}
		}
		for (int blk = 0; blk < order; blk++) {
			for (int num = 0; num < order; num++) {
				// Block columns carry the outer index plus one; cells use blocks[num][blk], so the
				// ind seen during search is the digit plus one, from 1 to order.
				li = blocks[blk][num] = new ColumnObject(li, CONSTRAINT.Block, blk + 1);
			}
		}
		// Block index for order 9 (blklen 3): row 4, column 7 gives 3·1 + 2 = 5.
		int blklen = (int) Math.sqrt(order);
		for (int row = 0; row < order; row++) {
			for (int col = 0; col < order; col++) {
				for (int num = 0; num < order; num++) {
					int blk = blklen * (row / blklen) + (col / blklen);
					// Each candidate (row, col, num) becomes four linked nodes, one in each of its
					// four constraint columns, giving order³ candidate rows.
					DataObject di = new DataObject(null, filled[row][col]);
					di = new DataObject(di, rows[num][row]);
					di = new DataObject(di, columns[num][col]);
					di = new DataObject(di, blocks[num][blk]);
				}
			}
		}
	}

	public void levelEasy(ActionEvent e) {
		setLevel(e);
	}

	public void levelEvil(ActionEvent e) {
		setLevel(e);
	}

	public void levelHard(ActionEvent e) {
		setLevel(e);
	}

	public void levelMedium(ActionEvent e) {
		setLevel(e);
	}

	public void levelRandom(ActionEvent e) {
		setLevel(e);
	}

	public void levelUltraEasy(ActionEvent e) {
		setLevel(e);
	}

	public void setLevel(ActionEvent e) {
		// The level buttons use Level objects as their button models, so the pressed button's
		// model is the level itself.
		actLevel = (Level) ((AbstractButton) e.getSource()).getModel();
		String name = actLevel.getName();
		SudokuUIModel.SUMO.setLevel(name);
	}

	public void setLevel() {
		String level = SudokuUIModel.SUMO.getLevel();
		// Ignores an empty document, for example while it is being cleared before new text goes
		// in.
		if (level == null || level.length() == 0)
			return;
		actLevel = Levels.TheLevels.getLevel(level);
		Levels.TheLevels.setSelectedItem(actLevel);
		Action act = Commands.getCommands().get(this, level);
		levelString = "" + act.getValue(Action.NAME);
		SudokuUIModel.SUMO.message(Messages.getString("DlxField.LevelSet") + levelString);
	}

	public CellValue nextValue(TableModelImpl model) {
		CellValue value = null;
		// A complete grid has no next value.
		if (!tableModel2WorkPuzzle(model) || vWorkPuzzle.size() == order * order) {
			return null;
		}
		iterations = 0;
		maxIterations = Integer.MAX_VALUE;
		// The search runs without a random generator and with no iteration limit, so it finds the
		// first solution in a fixed order.
		testPuzzle(vWorkPuzzle);
		if (wState.solState.isSolved()) {
			// The givens fill doSolOne[0..n-1], so index n is the first cell the search chose, the
			// shortest column.
			DataObject dat = doSolOne[vWorkPuzzle.size()];
			while (dat.c.typ != CONSTRAINT.Row)
				dat = dat.r;
			value = new CellValue(dat.c.ind, dat.r.c.ind, Integer
					.valueOf(dat.r.r.c.ind));
		}
		return value;
	}

	public boolean setupSolution(TableModelImpl model) {
		boolean b = false;
		// Goes on only if validation passes or the grid is marked fixed.
		if (!model.makeValidation() && !model.isFixed())
			return false;

		CellValue[][] vals = model.getVals();
		vWorkPuzzle.clear();
		pState.numSet = 0;
		// Each Row column lists every candidate for its row, so scanning all of them visits every
		// (row, column, digit) once.
		for (ColumnObject col = (ColumnObject) h.r; col != h; col = (ColumnObject) col.r) {
			if (col.typ == CONSTRAINT.Row) {
				int row = col.ind;
				for (DataObject data = col.d; data != col; data = data.d) {
					int column = data.r.c.ind;
					int value = data.r.r.c.ind;
					// In a fixed grid only fixed cells count as givens; cells the user filled in
					// later are skipped.
					if (model.isFixed() && !vals[row][column].isFixed())
						continue;
					Integer val = vals[row][column].getValue();
					if (val == null)
						continue;
					if (val.intValue() == value) {
						vWorkPuzzle.add(data);
						pState.numSet++;
					}
				}
			}
		}
		if (testPuzzle(vWorkPuzzle)) {
			fixSolution();
			if (pState.multiples == 0)
				SudokuUIModel.SUMO.message(String.format(Messages.getString("DlxField.NewSudoku"),
								pState.numSet));
			else
				SudokuUIModel.SUMO.message(String.format(Messages.getString("DlxField.NewMultiple"),
								pState.numSet, pState.multiples));
			b = true;
		} else {
			// A solved but not unique search means several solutions; no solution at all means the
			// entries conflict.
			SudokuUIModel.SUMO.message(Messages.getString(
							wState.solState.isSolved() ? "DlxField.MoreThanOneSolution"
									: "DlxField.GridInvalid"));
		}
		return b;
	}

	/**
	 * Searches recursively for solutions of the exact cover matrix, always
	 * covering the shortest column first. The search stops when a second
	 * solution is found or the iteration limit is reached.
	 */
	private SOLSTATE reduceMatrix(FieldState state) {
		// An empty header ring means every constraint is met, so a solution is complete. On the
		// second find the first solution moves to doSolTwo before doSolOne takes the new one.
		if (h.r == h) {
			state.solState = state.solState.nextState();
			if (state.solState.finished())
				copyDataObjectArray(doSolOne, doSolTwo);
			copyDataObjectArray(doCovered, doSolOne);
			wState.set(state);
		} else if (++iterations >= maxIterations) {
			state.solState = SOLSTATE.Timeout;
			wState.solState = SOLSTATE.Timeout;
		} else if (!state.solState.finished()) {
			FieldState wnext;
			ColumnObject col = h.getMinCol(state.rand);
			// A constraint with no candidates left is a dead end; this branch ends without
			// changing the state.
			if (col.d == col) {
				return state.solState;
			}
			// Branching on a column with more than one candidate counts as a multiple; a forced
			// step adds h.simplicity to routes instead.
			if (col.sum > 1)
				state.multiples++;
			else
				state.routes += h.simplicity;
			col.coverColumn();
			for (DataObject dt1 = col.d; dt1 != col; dt1 = dt1.d) {
				if (state.solState.finished())
					break;
				// doCovered keeps the candidates on the current path, indexed by depth, for
				// copying when a solution is reached.
				doCovered[state.numSet] = dt1;
				for (DataObject rt = dt1.r; rt != dt1; rt = rt.r) {
					rt.c.coverColumn();
				}
				wnext = state.next();
				state.solState = reduceMatrix(wnext);
				// Uncovers to the left, the reverse of the cover order, so the links return to
				// exactly their former state.
				for (DataObject rt = dt1.l; rt != dt1; rt = rt.l) {
					rt.c.uncoverColumn();
				}
				// A random fill needs only one grid, so it stops after the first candidate whose
				// branch led to a solution.
				if (state.rand != null && wState.solState != SOLSTATE.NoSolution)
					break;
			}
			col.uncoverColumn();
			return state.solState;
		}
		return state.solState;
	}

	private boolean reduceSolution(long maxTime) {
		Vector<DataObject> v1 = new Vector<>(vSolution);
		Vector<DataObject> v2 = new Vector<>(vSolution);
		// Each uniqueness test during reduction may take at most 5·order² steps, 405 for order 9.
		maxIterations = 5*order*order;
		while (true) {
			// v2 holds the givens not yet tried. A removal that is undone returns to v1 only, so
			// each cell is tried once.
			DataObject dat1 = v2.remove(rand.nextInt(v2.size()));
			v1.remove(dat1);
			testPuzzle(v1);
			// A timed-out test while more than order/2 givens remain makes this whole grid count
			// as a failure.
			if (wState.solState.isTimeout() && (v1.size() > order / 2))
				return false;
			// The given is put back if removing it leaves several solutions or a timeout, or, for
			// a multiple level at lower + 1 givens, the puzzle still has no multiple.
			if (wState.solState.finished()
					|| (v1.size() == actLevel.lower + 1 && actLevel.multiple && wState.multiples < 1)) {
				v1.add(dat1);
			} else {
				// A unique result replaces the stored problem when none is stored yet or the level
				// rates it as better.
				if (wState.solState.isUnique()
						&& (vProblem.size() == 0 || actLevel.isBetter(pState, wState))) {
					vProblem.clear();
					vProblem.addAll(v1);
					pState.set(wState);
				}
			}
			// Goes on while untried givens remain, the level is not yet met, fewer than upper
			// tried givens had to be kept, and time is left.
			if (v2.size() > 0 && !actLevel.hasLevel(pState)
					&& v1.size() - v2.size() < actLevel.upper
					&& System.currentTimeMillis() < maxTime) {
				continue;
			}
			break;
		}
		return actLevel.hasLevel(pState) && pState.solState.isUnique();
	}

	private void setDataObject(DataObject dat1) {
		// Covers the given's own column and then the rest of its ring, as a chosen candidate is
		// handled in reduceMatrix.
		dat1.c.coverColumn();
		for (DataObject rt = dat1.r; rt != dat1; rt = rt.r) {
			rt.c.coverColumn();
		}
	}

	public TableModelImpl solutionToModel(TableModelImpl model) {
		// Writes the stored solution into every cell of the model.
		for (DataObject d : vSolution) {
			while (d.c.typ != CONSTRAINT.Row)
				d = d.r;
			model.setValueAt(d.r.r.c.ind, d.c.ind, d.r.c.ind);
		}
		return model;
	}

	public boolean solve(TableModelImpl model) {
		CellValue val = null;
		do {
			// Each step re-runs a full search on the grid so far and fills in one more cell.
			if ((val = nextValue(model)) != null)
				((CellValue) model.getValueAt(val.getRow(), val.getCol())).set(val);
		} while (val != null && !model.isComplete());
		SudokuUIModel.SUMO.message(Messages.getString(model.isComplete() ? "DlxField.SolutionFound"
						: "DlxField.GridInvalid"));
		model.fireTableDataChanged();
		return model.isComplete();
	}

	public boolean solveStep(TableModelImpl model, boolean hint) {
		String s = "DlxField.GridInvalid";
		boolean b = tableModel2WorkPuzzle(model);
		// Saved so the validate-on-run setting can be restored if reading the grid toggled it.
		boolean v = SudokuUIModel.SUMO.isValidateSelected();
		// A complete grid gives no step.
		if (vWorkPuzzle.size() == order * order)
			return false;
		if (b) {
			maxIterations = Integer.MAX_VALUE;
			testPuzzle(vWorkPuzzle);
			if (wState.solState.isSolved()) {
				int m = wState.multiples;
				DataObject dat = doSolOne[vWorkPuzzle.size()];
				while (dat.c.typ != CONSTRAINT.Row)
					dat = dat.r;
				// If the search branched, the chosen cell is added and the grid tested again. A
				// drop in multiples means this cell was a decision among alternatives, not a
				// forced value.
				if (m > 0) {
					vWorkPuzzle.add(dat);
					testPuzzle(vWorkPuzzle);
					m = m - wState.multiples;
				}
				CellValue value = (CellValue) model.getValueAt(dat.c.ind, dat.r.c.ind);
				if (hint)
					s = (m > 0) ? "DlxField.DecisionHint" : "DlxField.Hint";
				else {
					// Only a non-hint step writes the digit; a hint merely marks the cell.
					model.setValueAt(dat.r.r.c.ind, dat.c.ind, dat.r.c.ind);
					s = (m > 0) ? "DlxField.DecisionValueByProgram"
							: "DlxField.ValueSetByProgram";
				}
				value.setMarked(true);
				model.fireTableDataChanged();
			} else {
				b = false;
			}
		} else {
			model.fireTableDataChanged();
			// Restores the validate-on-run setting saved before reading the grid.
			SudokuUIModel.SUMO.setValidateOnRun(v);
		}
		SudokuUIModel.SUMO.message(Messages.getString(s));
		return b;
	}

	private boolean tableModel2WorkPuzzle(TableModelImpl model) {
		boolean ret = true;
		vWorkPuzzle.clear();
		// The user's entries are checked against the stored solution: a matching cell becomes a
		// given, an empty cell is skipped, and a wrong digit is marked invalid.
		for (DataObject d1 : vSolution) {
			DataObject d2 = d1;
			while (d2.c.typ != CONSTRAINT.Row)
				d2 = d2.r;
			CellValue val = (CellValue) model.getValueAt(d2.c.ind, d2.r.c.ind);
			if (val.isEmpty() || val.getValue().intValue() != d2.r.r.c.ind) {
				if (!val.isEmpty()) {
					// Turns on validate-on-run so the invalid cell is shown, if the model does not
					// already show invalid cells.
					if (!model.showInvalid())
						SudokuUIModel.SUMO.toggleValidateOnRun();
					val.setValid(false);
					ret = false;
				}
				continue;
			}
			vWorkPuzzle.add(d1);
		}
		return ret;
	}

	private boolean testPuzzle(Vector<DataObject> vPuz) {
		iterations = 0;
		// Without a random generator the search is exhaustive up to a second solution; the givens
		// fill doCovered[0..n-1] before it starts.
		wState.init(0, null, h);
		for (DataObject dat : vPuz) {
			setDataObject(dat);
			doCovered[wState.numSet++] = dat;
		}
		reduceMatrix(new FieldState(wState));
		// Givens are uncovered in reverse order to undo the covers they made.
		for (int i = vPuz.size() - 1; i >= 0; i--)
			unsetDataObject(vPuz.get(i));
		// Resets numSet to the number of givens, because a found solution copies its full depth
		// into wState.
		wState.numSet = vPuz.size();
		return wState.solState.isUnique();
	}

	private void unsetDataObject(DataObject dat1) {
		// Mirrors setDataObject in reverse: the ring to the left first, then the node's own
		// column.
		for (DataObject rt = dat1.l; rt != dat1; rt = rt.l) {
			rt.c.uncoverColumn();
		}
		dat1.c.uncoverColumn();
	}

	/**
	 * Kinds of matrix columns: Head is the root, and the other four are the Sudoku constraints.
	 */
	public enum CONSTRAINT {
		Block, Column, Filled, Head, Row
	}
}
