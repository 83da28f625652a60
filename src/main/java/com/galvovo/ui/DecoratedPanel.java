/*
 * Paints a panel background of a vertical gradient with three randomly placed shapes on top (a
 * triangle, an ellipse and a rectangle), then lets JPanel paint its children over it. The shapes
 * and their two colors are chosen once, on the first paint, and reused afterwards, so they keep
 * their positions and sizes when the panel is resized.
 */
package com.galvovo.ui;

import static com.galvovo.ui.UIProperties.UIProps;
import static com.galvovo.ui.UIProperties.COLORS.bg;
import static com.galvovo.ui.UIProperties.COLORS.bgSelected;
import static com.galvovo.ui.UIProperties.COLORS.bgSelected1;
import static com.galvovo.ui.UIProperties.COLORS.bgSelected2;

import com.galvovo.ui.UIProperties.COLORS;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import javax.swing.JPanel;

/**
 * A Panel with a decorated background. <br>
 */
public class DecoratedPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private COLORS[]     cols        = {bg,
	                                    bgSelected,
	                                    bgSelected1,
	                                    bgSelected2};
	private Polygon      triang      = null;
	private Rectangle2D  rect        = null;
	private Arc2D        arc         = null;
	
	int c1, c2;
	
	private void initShapes()
	{
		Random rand       = new Random();
		int    x;
		int    y;
		int    w;
		int    h;
		
		c1 = rand.nextInt(cols.length);
		// c2 is the color half the array away from c1: c1 = 3 gives c2 = (3 + 2) % 4 = 1.
		c2 = (c1 + cols.length/2) % cols.length;

		int           num   = 3;
		final int     WIDTH = getWidth();
		final int     HEIGHT= getHeight();
		int           xp[]  = null;
		int           yp[]  = null;
		
		int count = 0;
		// Figure i lies in horizontal third i, starting at WIDTH/3 * i plus up to WIDTH/6, and in
		// a random vertical third; widths range from WIDTH/4 to just under WIDTH/2, heights
		// likewise. Random.nextInt needs a positive bound, so the first paint needs a panel at
		// least 6 pixels wide and high.
		for (int actFig=0; actFig < num; ++actFig)
		{
			w = WIDTH/4 +  rand.nextInt(WIDTH/4);
			x = WIDTH/3*actFig + rand.nextInt(WIDTH/6);

			count = rand.nextInt(3);
			h = HEIGHT/4 + rand.nextInt(HEIGHT/4);
			y =  HEIGHT/3*count + rand.nextInt(HEIGHT/6);

			switch(actFig)
			{
			case 0:
			     // a triangle 
				 xp    = new int[3];
				 yp    = new int[3];
				 xp[0] = x;
				 yp[0] = y;
				 xp[1] = x + w / 3;
				 yp[1] = y + h;
				 xp[2] = x + w;
				 yp[2] = y + h / 3;
				 triang = new Polygon(xp,yp,3);
				break;
			case 1:
	             // an arc inside these bounds
				 rect  = new Rectangle2D.Float(x,y,w,h);
				 // The arc copies the rectangle's bounds, so reusing rect for the rectangle in
				 // case 2 leaves the ellipse in place.
				 arc   = new Arc2D.Float(rect, 0, 360, Arc2D.PIE);
			     break;
			case 2:
			     // a rectangle 
				 rect  = new Rectangle2D.Float(x,y,w,h);
			     break;
			default: break;
		}
		}
	}
	
	@Override
	public void paint(Graphics g)
	{
	    final int      WIDTH = getWidth();
	    final int      HEIGHT= getHeight();
		GradientPaint  paint1;

		paint1 = new GradientPaint(WIDTH/2,0,UIProps.getColor(bg),WIDTH/2,HEIGHT,UIProps.getColor(bgSelected2));
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(paint1);
		g2.fillRect(0, 0, WIDTH, HEIGHT);  
		// triang marks whether the shapes exist; it is null only before the first paint.
		if (triang == null)
		{
			initShapes();
		}

		// gradient paint from top left to bottom rigth
		// random color
		paint1 = new GradientPaint(0,0,UIProps.getColor(cols[c1]),50,50,UIProps.getColor(cols[c2]),true);
		// The cyclic gradient repeats every 50 pixels along the diagonal between the two chosen
		// colors.
		g2.setPaint(paint1);
		g2.fill(rect);
		g2.fill(triang);
		g2.fill(arc);

		// Painted last so the children and borders appear above the decoration.
		super.paint(g);
	}
}
