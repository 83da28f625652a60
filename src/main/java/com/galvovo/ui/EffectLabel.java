/*
 * Label whose centered text is drawn over a horizontal gradient running from bgSelected2 at the
 * left edge to bg at mid-width and, being cyclic, back toward bgSelected2 at the right edge.
 */
package com.galvovo.ui;

import static com.galvovo.ui.UIProperties.UIProps;

import com.galvovo.ui.UIProperties.COLORS;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A Label with a gradient background. <br>
 */
public class EffectLabel extends JLabel
{
	private static final long serialVersionUID = 1L;

	public EffectLabel()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
		setText("");
		setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		setFont(new Font("Arial", Font.BOLD, 12));
		// Width 1 leaves the width to the layout, while the height asks for 26 pixels.
		setPreferredSize(new Dimension(1,26));
		setVerticalAlignment(SwingConstants.CENTER);
	}

	public void paint(Graphics g)
	{
	    final int      WIDTH = getWidth();
	    final int      HEIGHT= getHeight();
		GradientPaint  paint1;

		// cyclic horizontal gradient
		paint1 = new GradientPaint(0       ,HEIGHT/2.0F ,UIProps.getColor(COLORS.bgSelected2),
		                           WIDTH/2 ,HEIGHT/2 ,UIProps.getColor(COLORS.bg),true);
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(paint1);
		g2.fillRect(0, 0, WIDTH, HEIGHT);  
		super.paint(g);
	}
	

}
