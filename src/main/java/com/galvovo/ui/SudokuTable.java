package com.galvovo.ui;

import com.galvovo.model.CellValue;
import com.galvovo.uimodel.SudokuUIModel;
import com.galvovo.uimodel.TableModelImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;

/**
 * Main GUI component which displays the Sudoku fields of the sudoku application
 * in a JTable. This class connects the GUI to the TableModelImpl, which
 * delegates the loading, whether to show possible values of cells, etc. to the
 * appropriate methods of the package model.
 */
public class SudokuTable extends JTable implements Serializable {
	private static final String NULLSTRING = " ";

	private static final long serialVersionUID = 1L;

	/**
	 * col and row are the cursor cell, always kept in 0..8.
	 */
	private int col = 0;

	Sudoku suPa;

	private final ComponentAdapter compi = new ComponentAdapter() {
		/**
		 * Detect resize of window and resize table accordingly.
		 */
		@Override
		public void componentResized(ComponentEvent e) {
			adjustSize((JFrame) e.getSource());
			SudokuTable.this.invalidate();
		}

		@Override
		public void componentShown(ComponentEvent e) {
			adjustSize((JFrame) e.getSource());
		}
	};

	private final KeyAdapter keyi = new KeyAdapter() {
		/**
		 * Handling of keyboard input. Mostly delegated to SUMO. Delete or
		 * backspace removes the value in the current cell, 1 to 9 or space
		 * set the value of the current cell, arrow keys move the cursor.
		 */
		@Override
		public void keyReleased(KeyEvent e) {
			boolean consume = true;
			int kc = e.getKeyCode();
			char kChar = e.getKeyChar();
			// Digits 1 to 9 and space are matched by their character, so number-pad keys give the
			// same code as the top-row keys. For example, '7' becomes VK_7. '0' is not treated as a
			// digit.
			if (kChar > '0' && kChar <= '9' || kChar == ' ')
				kc = kChar;
			if (kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_BACK_SPACE) {
				SudokuTable.this.setValueAt(null, row, col);
			} else {
				// Shift marks every occurrence of the digit in the cursor cell.
				if (kc == KeyEvent.VK_SHIFT)
					SudokuUIModel.SUMO.setMarkDigit(((CellValue) getValueAt(row, col)).toString());
				else if (kc == KeyEvent.VK_CONTROL) {
					SudokuUIModel.SUMO.setValueMode();
				} else if (kc == KeyEvent.VK_RIGHT) {
					col = (col + 1) % 9;
				} else if (kc == KeyEvent.VK_LEFT) {
					// Adding 8 modulo 9 steps back one without going negative, so 0 wraps to 8.
					col = (col + 8) % 9;
				} else if (kc == KeyEvent.VK_UP) {
					row = (row + 8) % 9;
				} else if (kc == KeyEvent.VK_DOWN) {
					row = (row + 1) % 9;
				} else if (kc > KeyEvent.VK_0 && kc <= KeyEvent.VK_9 || kc == KeyEvent.VK_SPACE) {
					// Space maps to NULLSTRING, which empties the cell. Otherwise '7' - VK_0 gives
					// "7".
					final String sVal = kc == KeyEvent.VK_SPACE ? NULLSTRING : "" + (kc - KeyEvent.VK_0);
					// With Alt held, the digit is only marked and never entered.
					if (e.isAltDown()) {
						SudokuUIModel.SUMO.setMarkDigit(sVal);
					} else {
						// With Ctrl held, this one digit toggles a candidate. Value mode is
						// restored afterwards even if candidate mode was on before.
						if (e.isControlDown())
							SudokuUIModel.SUMO.setCandidateMode();
						setCellValue(sVal, row, col);
						if (e.isControlDown())
							SudokuUIModel.SUMO.setValueMode();
					}
				} else if (kc == KeyEvent.VK_ESCAPE) {
					((JFrame) getTopLevelAncestor())
							.setExtendedState(Frame.ICONIFIED);
				} else {
					consume = false;
				}
			}
			// Handled keys move focus to the component at the cursor cell and redraw the whole
			// table. Unhandled keys are left for other listeners.
			if (consume) {
				e.consume();
				Point p = getCellRect(row, col, true).getLocation();
				Component cmp = getComponentAt(p);
				cmp.requestFocus();
				sudoTM.fireTableDataChanged();
			}
		}
	};

	private final MouseAdapter mousi = new MouseAdapter() {

		@Override
		public void mouseClicked(MouseEvent me) {
			// The popup trigger is checked on click, press and release because platforms differ on
			// which mouse event carries it.
			if (me.isPopupTrigger()) {
				doPopup(me);
			}
		}

		/**
		 * Moves the cursor on mouse pressed to the current cell and mark the
		 * digit contained in that cell if the mouse is pressed on the table.
		 */
		@Override
		public void mousePressed(MouseEvent me) {
			Point p = new Point(me.getX(), me.getY());
			// Presses outside the table bounds are ignored.
			if (!contains(p))
				return;
			// The cursor moves before the popup opens, so the popup acts on the pressed cell.
			updateRowCol(p);
			if (me.isPopupTrigger()) {
				doPopup(me);
				me.consume();
			} else {
				SudokuUIModel.SUMO.setMarkDigit(((CellValue) getValueAt(row, col)).toString());
			}
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (me.isPopupTrigger()) {
				doPopup(me);
				me.consume();
			}
		}
	};

	/**
	 * Reacts to mouseMove. Positions the cursor on mouseMove on the current
	 * cell. Marks the possible cells of the value underneath, if shift is
	 * down and the cell is not empty.
	 */
	public final MouseMotionAdapter movi = new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent me) {
			// While the popup is open, the cursor stays on the cell it was opened for.
			if (popupMenu.isShowing())
				return;
			CellValue cv = null;
			boolean updateTable = false;
			Point p = new Point(me.getX(), me.getY());
			if (contains(p))
				(getComponentAt(p)).requestFocus();
			updateTable = updateRowCol(p);
			// The cell value is read only while Shift is held, and empty cells mark nothing.
			if (me.isShiftDown()
					&& !(cv = (CellValue) getValueAt(row, col)).isEmpty()) {
				int val = cv.getValue();
				sudoTM.markPossibleCells(val);
				updateTable = true;
			}
			if (updateTable)
				sudoTM.fireTableDataChanged();
		}
	};

	private JPopupMenu popupMenu = null;

	private int row = 0;

	public TableModelImpl sudoTM = null;

	/**
	 * Creates the table on top of the given model.
	 */
	public SudokuTable(TableModelImpl tm) {
		super(tm);
		sudoTM = tm;
		setMinimumSize(new Dimension(300, 300));
		Dimension d = new Dimension(500, 495);
		setPreferredSize(d);
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Columns are built once by the constructor. Later structure events will not rebuild them.
		setAutoCreateColumnsFromModel(false);
		setShowGrid(true);
		setGridColor(Color.black);
		setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		setDefaultRenderer(Integer.class, new TableCellRendererImpl());
		addPopup();
		setCellSelectionEnabled(false);
		this.addMouseListener(mousi);
		this.addMouseMotionListener(movi);
		this.addKeyListener(keyi);
		// Cell selection doubles as the tracker switch; see isCellSelected.
		setCellSelectionEnabled(SudokuUIModel.SUMO.isTracking());
	}

	private void addPopup() {
		this.popupMenu = new JPopupMenu();
		for (int i = 0; i < 9; i++) {
			// Items are addressed by index: 0..8 are digits 1..9 and 9 is the blank entry. doPopup
			// relies on this order.
			popupMenu.add(new Command(this, "selectValue", SudokuUIModel.SUMO.getDefaults()));
			((JMenuItem) popupMenu.getSubElements()[i]).setText("" + (i + 1));
		}
		popupMenu.add(new Command(this, "selectValue", SudokuUIModel.SUMO.getDefaults()));
		((JMenuItem) popupMenu.getSubElements()[9]).setText(NULLSTRING);
	}

	private void adjustSize(JFrame jf) {
		int width = jf.getWidth();
		// For example, a 495 pixel table gives rows 55 high, and a 600 pixel frame gives columns
		// 65 wide.
		int ht = this.getHeight() / 9;
		int wd = (width - 12) / 9;
		final int minSize = 10;
		// Below 10 pixels per cell, both row height and fonts are left as they are.
		if (ht < minSize || wd < minSize)
			return;
		this.setRowHeight(ht);
		// Narrow cells cap the font size. A width of 32 with a height of 55 gives a font size of
		// 42 instead of 55.
		if (wd < 3 * ht / 4)
			ht = 4 * wd / 3;
		UIProperties.UIProps.adjustFonts(ht);
	}

	public void clearCandidates() {
		sudoTM.setAllCandidates(false);
	}

	private void doPopup(MouseEvent me) {
		// With validation off, every digit is offered.
		final boolean ignoreRules = !SudokuUIModel.SUMO.isValidateSelected();
		MenuElement[] ms = popupMenu.getSubElements();
		// Only the nine digit items are toggled, so the blank item is always enabled.
		for (int i = 0; i < 9; i++)
			ms[i].getComponent().setEnabled(
					ignoreRules || sudoTM.isPossibleValue(i + 1, row, col));
		popupMenu.show(me.getComponent(), me.getX(), me.getY());
	}

	public int getCol() {
		return col;
	}

	public ComponentAdapter getCompi() {
		return compi;
	}

	public int getRow() {
		return row;
	}

	/**
	 * Every cell counts as selected while cell selection is enabled.
	 * 
	 * @param rowIndex
	 *            row index of cell.
	 * @param columnIndex
	 *            column index of cell
	 * @return is cell selected
	 */
	@Override
	public boolean isCellSelected(int rowIndex, int columnIndex) {
		// In tracking mode every cell reports itself as selected. The renderer then highlights by
		// row, column and block itself.
		return getCellSelectionEnabled();
	}

	public void selectValue(ActionEvent ae) {
		setCellValue(ae.getActionCommand(), getRow(), getCol());
	}

	public void setCellValue(String s, final int row, final int col) {
		// A value starting with a space always goes to the value path, so a cell can be cleared in
		// candidate mode. Any other string must parse as an integer.
		final boolean isCandidateMode = SudokuUIModel.SUMO.isCandidateMode()
				&& !s.startsWith(NULLSTRING);
		if (isCandidateMode) {
			sudoTM.toggleCandidateAt(Integer.valueOf(s), row, col);
			sudoTM.fireTableDataChanged();
		} else {
			sudoTM.setValueAt(s, row, col);
		}
	}

	public void showCandidates() {
		sudoTM.setAllCandidates(true);
	}

	/**
	 * Switch to "Show Tracker" mode. The table row, column or block of the
	 * current selected cell or the cell under the mouse is marked
	 * accordingly.
	 */
	public void showTracker() {
		SudokuUIModel.SUMO.toggleShowTracker();
		setCellSelectionEnabled(SudokuUIModel.SUMO.isTracking());
		sudoTM.fireTableDataChanged();
	}

	/**
	 * Get current position of the mouse in terms of cursor on the table or get
	 * current selected cell of the table.
	 * 
	 * @param p
	 *            point on the table.
	 * @return whether the current cell changed
	 */
	private boolean updateRowCol(Point p) {
		int newRow = rowAtPoint(p);
		int newCol = columnAtPoint(p);
		// rowAtPoint and columnAtPoint return -1 outside the table, so such points leave the
		// cursor where it was.
		boolean updateTable = (newCol != col || newRow != row) && 0 <= newRow
				&& newRow < 9 && 0 <= newCol && newCol < 9;
		if (updateTable) {
			row = newRow;
			col = newCol;
		}
		return updateTable;
	}

}
