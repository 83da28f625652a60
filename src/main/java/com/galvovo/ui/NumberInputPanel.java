/*
 * Shows a hidden ring of ten pie slices sized from a quarter of SudokuUIModel.SUMO's size, drawing
 * the slice under the mouse in red and hiding itself on any click. The constructor builds the arcs
 * once; the mouse handler updates highlightIndex and requests a repaint, which paint reads.
 */
package com.galvovo.ui;

import com.galvovo.uimodel.SudokuUIModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class NumberInputPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private Arc2D[] arcs = { null, null, null, null, null, null, null, null, null, null };
	/**
	 * -1 means the pointer is over no slice.
	 */
	private int highlightIndex = -1;

	public NumberInputPanel() {
		super();
		this.setLayout(null);
		Dimension windowSize = SudokuUIModel.SUMO.getSize();

		Rectangle2D rec = new Rectangle2D.Double(0, 0, (windowSize.width / 4), (windowSize.height / 4));

		double angle = 30;
		int offset = 75;
		int agap = 36;

		// ten pie segments evenly spread around the circle
		for (int i = 0; i < 10; i++) {
			// Each slice spans 30 of its 36-degree step, leaving 6-degree gaps; slice 9 starts at
			// (75 + 324) % 360 = 39 degrees.
			arcs[i] = new Arc2D.Double(rec, (offset + i * agap) % 360, angle, Arc2D.PIE);
		}

		MouseAdapter mouse = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				System.out.println("mouseClicked");
				NumberInputPanel.this.setVisible(false);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				System.out.println("mouseMoved. (" + e.getX() + "," + e.getY() + ")");
				int i = 0;
				int newhighlight = -1;

				// The first slice containing the point wins; a point in a gap or outside the
				// slices leaves -1.
				while ((i < 10) && (newhighlight == -1)) {
					if (arcs[i].contains(e.getX(), e.getY()))
						newhighlight = i;
					i++;
				}

				// Repaints only when the highlighted slice actually changes.
				if (newhighlight != highlightIndex) {
					highlightIndex = newhighlight;
					NumberInputPanel.this.repaint();
				}

			}

		};
		// Moves highlight the segment under the pointer; a click hides the panel.
		addMouseListener(mouse);
		addMouseMotionListener(mouse);

		this.setPreferredSize(rec.getBounds().getSize());
		this.setSize(rec.getBounds().getSize());
		this.setOpaque(true);
		this.setVisible(false);
		System.out.println("Constructor fertig");
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension size = this.getSize();

		g2.setColor(Color.green);

		for (int i = 0; i < 10; i++) {
			// Red is set only for the highlighted slice, then green is restored for the rest.
			if (i == highlightIndex)
				g2.setColor(Color.red);
			g2.fill(arcs[i]);
			if (i == highlightIndex)
				g2.setColor(Color.green);
		}

		System.out.println("paint called. Dimentsion=" + size);
	}

}
