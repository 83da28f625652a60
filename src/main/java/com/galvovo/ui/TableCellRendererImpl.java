/*
 * Renders each Sudoku cell with one of two shared components reused on every call: a label for a
 * cell showing its value, or a 3x3 inner table when the cell has candidates. Colours and fonts
 * come from UIProperties, borders from a 9x9 array of precomputed block borders, and the
 * background from how the cell relates to the table's current row and column.
 */
package com.galvovo.ui;

import com.galvovo.model.CellValue;
import com.galvovo.uimodel.TableModelImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Custom table cell renderer. Particularly possible values for cells are
 * rendered in an own small 3x3 Jtable. Colors are computed using the colors
 * contained in bgSelCols. Colors are taken from the central buffer in
 * UIProperties.COLORS.
 */
public class TableCellRendererImpl implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Background choices indexed by n in the render method; slot 0 is overwritten on each call
	 * with bg or bg2, so this array is per-renderer state.
	 */
	private UIProperties.COLORS[] bgSelCols = new UIProperties.COLORS[] {
			UIProperties.COLORS.bg, UIProperties.COLORS.bgSelected,
			UIProperties.COLORS.bgSelected1, UIProperties.COLORS.bgSelected2,
			UIProperties.COLORS.bgMarked };

	JLabel jl = null;

	JTable jt = null;

	Border[][] bd = null;

	Border invalidBorder = null;

	public TableCellRendererImpl() {
		jl = new JLabel();
		jl.setHorizontalAlignment(SwingConstants.CENTER);
		jl.setOpaque(true);
		jl.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		jt = new JTable(3, 3);
		bd = new Border[9][9];
		jt.setShowGrid(false);
		CandidateCellRenderer candidateRenderer = new CandidateCellRenderer();
		jt.setDefaultRenderer(Object.class, candidateRenderer);
		jt.setOpaque(true);
		jt.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		invalidBorder = BorderFactory.createLineBorder(UIProperties.UIProps
				.getColor(UIProperties.COLORS.bdNotValid), 3);

		final Color borderColor = UIProperties.UIProps
				.getColor(UIProperties.COLORS.bd);
		// Draws a 2 pixel line below rows 2 and 5 and right of columns 2 and 5 to outline the 3x3
		// blocks, plus 1 pixel on the top row and left column; cell [2][5] gets insets top 0, left
		// 0, bottom 2, right 2.
		for (int i = 0; i < 9; i++) {
			for (int k = 0; k < 9; k++) {

				final int bottom = i == 2 || i == 5 ? 2 : 0;
				final int right = k == 2 || k == 5 ? 2 : 0;
				final int top = i == 0 ? 1 : 0;
				final int left = k == 0 ? 1 : 0;

				bd[i][k] = BorderFactory.createMatteBorder(top, left, bottom, right,
						borderColor);
			}
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {

		// Current selection.
		final int selectedCol = ((SudokuTable) table).getCol();
		final int selectedRow = ((SudokuTable) table).getRow();

		TableModelImpl tm = (TableModelImpl) table.getModel();
		CellValue cv = (CellValue) value;
		// is the cell marked?
		boolean marked = cv.isMarked();
		Color fgColor = UIProperties.UIProps
				.getColor(cv.isFixed() ? UIProperties.COLORS.fg
						: UIProperties.COLORS.fgWork);
		// Alternates the base colour by block: block index = (row/3)*3 + col/3, so row 4, col 7
		// gives 1*3+2 = 5, odd, hence bg2.
		bgSelCols[0] = ((row / 3) * 3 + col / 3) % 2 == 0 ? UIProperties.COLORS.bg
				: UIProperties.COLORS.bg2;
		// n picks from bgSelCols: 4 for a marked cell. With tracking on, SudokuTable reports every
		// cell selected, and n gains one step for each of row, column and block shared with the
		// current cell, so the current cell itself gets 3 (bgSelected2). Otherwise only the
		// current cell gets 1.
		int n = 0;
		if (marked)
			n = 4;
		else if (isSelected) {
			if (row == selectedRow)
				n++;
			if (col == selectedCol)
				n++;
			if ((row / 3) * 3 + col / 3 == (selectedRow / 3) * 3 + selectedCol / 3)
				n++;
		} else if (row == selectedRow && col == selectedCol)
			n = 1;
		Color bgColor = UIProperties.UIProps.getColor(bgSelCols[n]);
		if (marked)
			fgColor = UIProperties.UIProps.inverse(bgColor);
		// The thick invalid border replaces the block border, so block lines are not drawn around
		// an invalid cell while invalid display is on.
		final Border b = tm.showInvalid() && !cv.isValid() ? invalidBorder : bd[row][col];
		final JComponent cmp = cv.hasCandidates() ? jt : jl;
		Font f = UIProperties.UIProps.getFont(UIProperties.FONTS.fat);
		if (cv.hasCandidates()) {
			for (int i = 0; i < 9; i++) {
				// Every inner cell receives the whole CellValue, and the candidate renderer is
				// given each position in turn. Each inner row gets a third of the outer row height
				// so three rows fill the cell.
				jt.setValueAt(cv, i / 3, i % 3);
				jt.setRowHeight(table.getRowHeight() / 3);
			}

		} else {
			// Candidate cells and fixed cells keep the bold font; only non-fixed value cells use
			// the normal one.
			if (!cv.isFixed())
				f = UIProperties.UIProps.getFont(UIProperties.FONTS.normal);
			jl.setText(cv.toString());
		}
		// Colours, font and border are set on every call because the same component is returned
		// for many cells and would otherwise keep the previous cell's settings.
		cmp.setBackground(bgColor);
		cmp.setForeground(fgColor);
		cmp.setFont(f);
		cmp.setBorder(b);

		return cmp;
	}
}
