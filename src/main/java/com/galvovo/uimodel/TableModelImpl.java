package com.galvovo.uimodel;

import com.galvovo.model.CellValue;
import com.galvovo.properties.Messages;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Swing table model for a 9x9 sudoku grid. Every edit runs as a transaction, so it can be undone
 * and redone.
 */
public class TableModelImpl extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	
	private String levelString;
	
	/**
	 * Holds one entry per transaction: a copy of the edited cell after the edit. It stays
	 * index-aligned with beforeImages.
	 */
	Vector<CellValue> afterImages = null; //Stack containing transactions that can be redone.
	/**
	 * Holds one entry per transaction: the before images of every cell the edit changed, including
	 * cascaded candidate changes.
	 */
	Vector<Vector<CellValue>> beforeImages = null; //Stack containing transactions that can be undone.
	boolean complete = false; //the sudoku is valid and complete.
	Vector<CellValue> currentTransaction = null;
	/**
	 * Shared by isPossibleValue, so that method must not run on two threads at once.
	 */
	CellValue cv = new CellValue(); //scratch cell used for compatibility checks
	boolean fixed = false; //the sudoku is fixed, start data are loaded.
	/**
	 * Number of transactions currently applied. Undo moves it down and redo moves it up. Entries
	 * at or beyond it are the redo history.
	 */
	int imagePosition = 0;
	int markValue = 0; //the current marked value. If 0 nohting is marked.
	CellValue[][] vals = new CellValue[9][9]; //CellValue objects to the tables.

	public TableModelImpl() {
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				this.vals[zeile][spalte] = new CellValue(zeile, spalte, null);					
			}
		}
		beforeImages = new Vector<Vector<CellValue>>();
		afterImages = new Vector<CellValue>();
		imagePosition = 0;
	}

	/**
	 * This clears all and invalidates the whole table afterwards.
	 * @see #clearModel(boolean)
	 */
	public void clearModel(){
		this.clearModel(true);
	}

	/**
	 * this clears all and invalidates the whole table afterwards if fireEvent is set.
	 */
	public void clearModel(boolean fireEvent) {
		this.fixed = false;
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				this.vals[zeile][spalte].clear();
			}
		}
		this.complete = false;
		if (fireEvent)
			this.fireTableDataChanged();
	}

	public void fixStartSudoku() {
		this.fixed = true;
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				this.vals[zeile][spalte].fixValue();
			}
		}
		// The start position becomes the base state, so the undo and redo history is dropped.
		this.beforeImages = new Vector<Vector<CellValue>>();
		this.afterImages = new Vector<CellValue>();
		this.fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int c) {
		return Integer.class;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return this.vals.length;
	}

	/**
	 * @return current level string
	 */
	public String getLevelString() {
		return this.levelString;
	}

	/**
	 * calculates the amount of not empty cells in the tables.
	 *
	 * @return the amount of not empty (v != 0) cells.
	 */
	public int getNumVals() {
		int amount = 0;
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				if (!this.vals[zeile][spalte].isEmpty())
					amount++;
			}
		}
		return amount;
	}

	/**
	 * calculates the amount of fixed cells in the tables.
	 *
	 * @return the amount of fixed cells.
	 */
	public int getNumValsFixed() {
		int amount = 0;
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				if (this.vals[zeile][spalte].isFixed())
					amount++;
			}
		}
		return amount;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return this.vals.length;
	}

	/**
	 * Gets a String representather of the sudoku table.
	 *
	 * @param valuesOnly if is set, only fixed values are taken (9x9 Characters, '.'
	 * for cells without a fixed value). If not set then for each cell its string
	 * representation followed by 'f' if fixed or ' ' otherwise is written.
	 * @return the String.
	 */
	public String getSudokuString(boolean valuesOnly) {
		// This is only an initial capacity. The builder grows if the string gets longer.
		StringBuilder result = new StringBuilder(182);
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				if(valuesOnly){
					result.append(this.vals[zeile][spalte].isFixed()?this.vals[zeile][spalte].getValue():".");
				}
				else{
					result.append(this.vals[zeile][spalte].toString()).append(this.vals[zeile][spalte].isFixed()?"f":" ");
				}
			}
		}

		return result.toString();
	}


	/**
	 * @return the cellvalues.
	 */
	public CellValue[][] getVals() {
		return this.vals;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		if (0 <= row && row < 9 && 0 <= col && col < 9)
			return this.vals[row][col];
		return null;
	}

	/**
	 * Tests if there is any value inputted for the row,column.
	 *
	 * @param row
	 * @param column
	 * @return true if there is no value at row,column, false otherwise.
	 */
	public boolean isCellEmpty(int row, int column){
		return this.vals[row][column].isEmpty();
	}
	/**
	 * Tests if the sudoku is completely covered (not emtpy :-).
	 *
	 * @return
	 */
	public boolean isComplete() {
		// Updates the complete field as a side effect, and showInvalid reads that field.
		this.complete = true;
		for (int spalte = 0; this.complete && spalte < 9; spalte++) {
			for (int zeile = 0; this.complete && zeile < 9; zeile++) {
				if (this.vals[zeile][spalte].isEmpty()) {
					this.complete = false;
				}
			}
		}
		return this.complete;
	}

	public boolean isFixed(){
		return this.fixed;
	}

	/**
	 * Checks if the value could be set for row,column.
	 *
	 * @param p
	 * @param row
	 * @param column
	 * @return
	 */
	public boolean isPossibleValue(int p, int row, int column) {
		boolean result = true;
		// A candidate the user disabled counts as impossible, whatever the grid holds.
		if(((CellValue)this.getValueAt(row, column)).isDisabledCandidate(p))
			return false;
		this.cv.clear();
		this.cv.setValue(p);
		// Test for all other squares
		for (int k = 0; k < 9 ; k++){
			if (k != column
                && !this.cv.isCompatible(this.vals[row][k])) {
				result = false;
				break;
			}
			if (k != row && !this.cv.isCompatible(this.vals[k][column])) {
				result = false;
				break;
			}
			// Walks the box containing the cell. For row 4, column 7 and k=5: r = 1+3*1 = 4 and s
			// = 2+3*2 = 8.
			int r=(k/3)+3*(row/3);
			int s=(k%3)+3*(column/3);
			if ((r != row || s != column)
                && !this.cv.isCompatible(this.vals[r][s])) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * @return true if all cells are valid, false otherwise.
	 */
	public boolean isValid() {
		for (int spalte = 0; spalte < 9; spalte++) {
			for (int zeile = 0; zeile < 9; zeile++) {
				if (!this.vals[zeile][spalte].isValid()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * validates the sudoku from scratch.
	 *
	 * @return true if the sudoku is in a valid state, false otherwise.
	 */
	public boolean makeValidation() {
		boolean result = true;
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				// Only non-empty cells that pass their own checkValid are rechecked. Once any cell
				// is invalid, result stays false.
				if (this.vals[zeile][spalte].checkValid() && !this.vals[zeile][spalte].isEmpty()) {
					this.vals[zeile][spalte].setValid(this.isPossibleValue(this.vals[zeile][spalte].getValue(), zeile, spalte));
					result = (result) ? this.vals[zeile][spalte].isValid() : result;
				}
			}
		}
		// Completeness is only recomputed when the grid is valid.
		if (result)
			this.isComplete();
		return result;
	}

	/**
	 * Marks cells, which the value could be set (if they were empty before!).
	 * @param value to mark in the table.
	 */
	public void markPossibleCells(int value){
		this.markValue = value;
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				// A value of 0 unmarks every cell, and short-circuiting skips the possibility
				// checks. Only empty cells can be marked.
				this.vals[zeile][spalte].setMarked(value>0&&this.isPossibleValue(value, zeile, spalte) && this.isCellEmpty(zeile, spalte));
			}
		}
		this.fireTableDataChanged();
	}

	public void markTable(){
		this.setTableMarked(true);
	}

	/**
	 * redoes a former undone tablemodification.
	 *
	 */
	public void redo() {
		// imagePosition < size means at least one undone transaction is left to redo.
		if (this.imagePosition >= 0 && this.imagePosition < this.beforeImages.size()) {
			CellValue cv = this.afterImages.get(this.imagePosition);
			this.vals[cv.getRow()][cv.getCol()].setAll(cv);
			// Pruning candidates can change the redone cell too. Applying the after image a second
			// time restores that cell exactly.
			this.updateAllCandidates(false);
			this.vals[cv.getRow()][cv.getCol()].setAll(cv);
			this.imagePosition++;
			this.makeValidation();
			this.markPossibleCells(this.markValue);
			// imagePosition is already incremented here, so the message shows the count of applied
			// transactions.
			SudokuUIModel.SUMO.message(String.format(Messages.getString("TableModelImp.redo"), imagePosition, afterImages.size())); //$NON-NLS-1$
		} else {
			SudokuUIModel.SUMO.message(String.format(Messages.getString("TableModelImpl.allRedosDone"), afterImages.size())); //$NON-NLS-1$
		}
	}

	/**
	 * Clears all non fixed values.
	 */
	public void resetModel() {
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				this.vals[zeile][spalte].reset();
			}
		}
		this.fireTableDataChanged();
	}

	/**
	 * Sets all empty cells's candidates to the possible values, or clears all candidates.
	 * @param yes sets the candidates if true, clears all the candidates otherwise.
	 */
	public void setAllCandidates(boolean yes){ // if yes set all, if not clears all
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				if(yes){
					// The isEmpty test in the loop condition leaves filled cells' candidates
					// untouched.
					for(int i =1;this.vals[zeile][spalte].isEmpty()&&i<10;i++){
						this.vals[zeile][spalte].setCandidate(i,this.isPossibleValue(i, zeile, spalte));
					}
				}
				else
					this.vals[zeile][spalte].clearCandidates();
			}
		}
		this.fireTableDataChanged();
	}

	public void setComplete(boolean b) {
		this.complete = b;
	}



	/**
	 * @param level
	 *            level to set
	 */
	public void setLevelString(String level) {
		this.levelString = level;
	}

	/**
	 * Sets all the fields to the digits '1'..'9' of the sudokuString; all other
	 * characters clear the field. The characters '+', '-' and '!' are removed first.
	 *
	 * @param sudokuString
	 *            String to set.
	 * @param msaFormat
	 *            this indicates the format of the sudoku string to be read in. If
	 *            true one character per cell is expected, otherwise two characters
	 *            per cell, where a following 'f' marks the value as fixed.
	 */
	public void setSudokuFromString(String sudokuString, boolean msaFormat) {
		int arraySpacer = msaFormat?1:2;
		// Removes '+', '-' and '!' before cells are indexed, so these characters never take up a
		// cell position.
		String realSudokuString=sudokuString.replaceAll("(?:[+-]|!)",""); //$NON-NLS-1$
		// Pads with blanks so that charAt below never runs past the end. Missing cells become
		// empty.
		while(realSudokuString.length()<81*arraySpacer){
			realSudokuString += " "; //$NON-NLS-1$
		}
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				// In two-character format, row 2 column 3 reads index (2*9+3)*2 = 42 for the digit
				// and index 43 for the 'f' flag.
				char ch = realSudokuString.charAt((zeile * 9 + spalte)*arraySpacer);
				// '0' and every non-digit clear the cell.
				if (ch > '0' && ch <= '9') {
					// Each call runs its own transaction, so loading a string adds 81 undo
					// entries.
					this.setValueAt(ch-'0', zeile, spalte);
					if(!msaFormat && realSudokuString.charAt((zeile*9+spalte)*arraySpacer+1)=='f'){
						this.fixed=true;
						((CellValue)this.getValueAt(zeile, spalte)).setFixed(true);
					}
				} else {
					this.setValueAt(null,zeile, spalte);
				}
			}
		}
	}

	/**
	 * Depicts all values which are marked in the table.
	 * @param b true, if all marked, false otherwize.
	 */
	public void setTableMarked(boolean b) {
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				this.vals[zeile][spalte].setMarked(b);
			}
		}
		this.fireTableDataChanged();
	}

	/**
	 * This method is called if the value is entered for the cell.
	 * @param va value to set.
	 * @param zeile row to set in.
	 * @param spalte column to setin.
	 */
	public void setValueAt(Object va, int zeile, int spalte) {
		// This must run before any change, so that cell before images capture the old state. It
		// also discards the redo history.
		this.startTransaction();
		int p = -1;
		// Any input that does not parse as an integer clears the cell, including null, whose
		// toString throws.
		try { // wenn keine Zahl angegeben wurde
			p = Integer.parseInt(va.toString());
			this.vals[zeile][spalte].setValue(p);
		} catch (Exception e) {
			this.vals[zeile][spalte].setValue(null);
		}
		// Validation and candidate pruning run inside the transaction, so their changes to other
		// cells become part of the same undo step.
		this.makeValidation();
		this.updateAllCandidates(true);
		this.stopTransaction(zeile,spalte);
		this.markPossibleCells(this.markValue);
		this.fireTableDataChanged();
		if (SudokuUIModel.SUMO != null)
			SudokuUIModel.SUMO.resetMessage();
	}

	/**
	 * Tells whether invalid values are to be shown.
	 *
	 * @return true if the validate box is checked or the sudoku is complete.
	 */
	public boolean showInvalid(){
		return (SudokuUIModel.SUMO.isValidateSelected()||this.complete);
	}

	/**
	 * toggles the candidate at the row, column position. In the Table model.
	 *
	 * @param candidate to work with.
	 * @param row to work in.
	 * @param column to work in.
	 */
	public void toggleCandidateAt(int candidate, int row, int column){
		this.startTransaction();
		this.vals[row][column].toggleCandidate(candidate);
		this.markPossibleCells(this.markValue);
		this.stopTransaction(row,column);
	}

	/**
	 * undoes the last performed modification on the tablemodel.
	 */
	public void undo() {
		// Restores the before images of every cell changed by the transaction at the new position.
		if (this.imagePosition > 0 && this.imagePosition <= this.beforeImages.size()) {
			this.imagePosition--;
			this.currentTransaction = this.beforeImages.get(this.imagePosition);
			Iterator<CellValue> it = this.currentTransaction.iterator();
			while (it.hasNext()) {
				CellValue cv = it.next();
				this.vals[cv.getRow()][cv.getCol()].setAll(cv);
			}
			this.makeValidation();
			this.markPossibleCells(this.markValue);
			// imagePosition was already decremented, so +1 shows the number of the step just
			// undone.
			SudokuUIModel.SUMO.message(String.format(Messages.getString("TableModelImp.undo"), this.imagePosition+1, this.beforeImages.size())); //$NON-NLS-1$
		} else {
			SudokuUIModel.SUMO.message(String.format(Messages.getString("TableModelImpl.allUndosDone"), this.beforeImages.size())); //$NON-NLS-1$
		}
	}

	public void unmarkTable(){
		this.setTableMarked(false);
	}

	public void updateAllCandidates(boolean withMessages) { // if wrong value, candidate was put off!
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				// Only empty cells that hold candidates are pruned.
				if (this.vals[zeile][spalte].isEmpty() && this.vals[zeile][spalte].hasCandidates()) { //only if empty and has any candidate.
					boolean[] cands = this.vals[zeile][spalte].getCandidates();
					boolean[] disCands = this.vals[zeile][spalte].getDisabledCandidates();

					for (int i = 1; i < 10; i++) { // i is the candidate, i-1 its index in the arrays
						// Disabled candidates that are no longer possible are cleared as well.
						if ((cands[i - 1] || disCands[i - 1])
                            && !this.isPossibleValue(i, zeile, spalte)) { // the candidate is no longer possible
							this.vals[zeile][spalte].clearCandidate(i - 1);
						}
					}
				}
			}
		}
	}

	public boolean validateTM() {
		boolean valid = this.makeValidation();
		this.fireTableDataChanged();
		return valid;
	}

	/**
	 * starts a transaction in the table.
	 */
	private void startTransaction(){
		this.currentTransaction = new Vector<CellValue>();
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				this.vals[zeile][spalte].startTransaction();
			}
		}
		// A new edit discards all undone transactions. Both stacks shrink together to keep their
		// indexes aligned.
		while(this.imagePosition < this.beforeImages.size()){
			this.beforeImages.remove(this.beforeImages.size()-1);
			this.afterImages.remove(this.afterImages.size()-1);
		}
	}

	/**
	 * Stops a transaction in the table.
	 * @param row row of the modified cell.
	 * @param col column of the modified cell.
	 */
	private void stopTransaction(int row, int col){
		// Only the edited cell is stored as the after image. Redo replays that cell alone and
		// recomputes candidates.
		this.afterImages.add(new CellValue(this.vals[row][col]));
		CellValue cv;
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int spalte = 0; spalte < 9; spalte++) {
				cv = this.vals[zeile][spalte];
				// Only cells changed during the transaction contribute a before image.
				if(cv.isDirty())
					this.currentTransaction.add(cv.getBeforeImage());
				cv.stopTransaction();
			}
		}
		this.beforeImages.add(this.currentTransaction);
		// After a new edit there is nothing left to redo.
		this.imagePosition = this.beforeImages.size();
	}

}
