/*
 * Draws one candidate digit of a cell whose candidates are shown in a 3x3 sub-table, where the
 * table cell at row r, column c stands for digit r * 3 + c + 1. An active candidate is shown as
 * plain text, a disabled one on a label struck through by StrikedJLabel, and any other as an empty
 * label. The two labels are created once and reused for every cell, so each call sets text, color
 * and font again.
 */
package com.galvovo.ui;

import static com.galvovo.ui.UIProperties.UIProps;

import com.galvovo.model.CellValue;
import com.galvovo.ui.UIProperties.COLORS;
import com.galvovo.ui.UIProperties.FONTS;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Render a candidate cell. <br />
 * Currently, disabled candidates are dislayed as striked number.
 *
 */
public class CandidateCellRenderer implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	// cache attributes
	JLabel                    jCand         = null;
	JLabel                    jDisabledCand = null;
	
	/**
	 * Paint a label with a line through the text.
	 */
	private class StrikedJLabel extends JLabel
	{
		private static final long serialVersionUID = 1L;

		public void paint(Graphics g)
		{
			int w = getWidth();  
			int h = getHeight();
			super.paint(g);
			Graphics2D g2 = (Graphics2D) g;
			// Two lines from a quarter to three quarters of the width, the second one pixel
			// further left, give a stroke two pixels wide; on a 20x16 label they run (5,1)-(15,15)
			// and (4,1)-(14,15).
			g2.drawLine(w / 4, 1, 3 * w / 4, h - 1); 
			g2.drawLine(w / 4 - 1, 1, 3 * w / 4 - 1, h - 1); 
			
		}

	}

	/**
	 * Constructor.
	 */
	public CandidateCellRenderer()
	{
		jDisabledCand = new StrikedJLabel();
		jDisabledCand.setHorizontalAlignment(SwingConstants.CENTER);
		jDisabledCand.setOpaque(false);
		jDisabledCand.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		jCand = new JLabel();
		jCand.setHorizontalAlignment(SwingConstants.CENTER);
		jCand.setOpaque(false);
		jCand.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	}
	
	public Component getTableCellRendererComponent(JTable table, 
		                                           Object value, 
		                                           boolean isSelected,
		                                           boolean hasFocus, 
		                                           int row, 
		                                           int column)
	{
		CellValue   cell  = (CellValue)value;
		// Marked cells use the inverse of the marked background color, all others the work
		// foreground.
		Color       fg    = cell.isMarked() ? UIProps.inverse(UIProps.getColor(COLORS.bgMarked)) : UIProps.getColor(COLORS.fgWork);
		String      text  = "";
		int         c     = 0;
		JLabel      cand;
		Font        font  = null;

		// Row 1, column 2 gives index 5 and the text "6".
		c    = row * 3 + column;
		// The plain label with empty text stays chosen for a candidate that is neither active nor
		// disabled.
		cand = jCand;
		if (cell.getCandidates()[c])
		{
			text = String.valueOf(c+1);
		} else
		if (cell.getDisabledCandidates()[c])
		{
			cand = this.jDisabledCand;
			text = String.valueOf(c+1);
		}
		font  = UIProps.getFont(FONTS.candidate);
		
		cand.setText(text);
		cand.setForeground(fg);
		cand.setFont(font);
		return cand;
	}
	
}
