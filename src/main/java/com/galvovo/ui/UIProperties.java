/*
 * Holds the application's colors and fonts in one Properties table keyed by the COLORS and FONTS
 * enum constants, with a shared instance in UIProps. The constructor derives three lighter shades
 * from one base selection color through repeated brighter calls and a marked color through
 * inverse, then sizes every font through adjustFonts. The getters fall back to black or plain
 * 18-point Arial when a key is absent. The class is Serializable so the whole table can be written
 * out and read back as one object.
 */
package com.galvovo.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Properties;

public class UIProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum FONTS {
		fat, normal, candidate, disabledCandidate
	}

	public enum COLORS {
		bd, bdNotValid, bg, bg2, bgMarked, bgSelected, bgSelected1, bgSelected2, fg, fgWork, fgDisabled
	}

	private Properties props = null;

	/**
	 * Shared instance used for lookups; SudokuUIModel.load replaces it with the deserialized copy
	 * when a configuration file is read.
	 */
	public static UIProperties UIProps = new UIProperties();

	public UIProperties() {
		props = new Properties();
		props.put(COLORS.bg, Color.WHITE);
		Color c = new Color(255, 204, 0);
		props.put(COLORS.bgSelected, c);
		// Each shade is read back from the table after it is stored, so these puts must run in
		// this order.
		props.put(COLORS.bgSelected1, brighter(getColor(COLORS.bgSelected)));
		props.put(COLORS.bgSelected2, brighter(getColor(COLORS.bgSelected1)));
		props.put(COLORS.bg2, brighter(brighter(getColor(COLORS.bgSelected2))));
		props.put(COLORS.bgMarked, inverse(c));

		props.put(COLORS.bd, Color.BLACK);
		props.put(COLORS.bdNotValid, Color.RED);

		props.put(COLORS.fg, Color.BLACK);
		props.put(COLORS.fgWork, Color.GRAY);
		props.put(COLORS.fgDisabled, Color.RED);

		adjustFonts(40);
	}

	public void adjustFonts(int fontSize) {
		// Integer division truncates: fontSize 40 gives 30-point normal and bold fonts and 8-point
		// candidate fonts (640 / 80).
		props.put(FONTS.normal, new Font("Arial", Font.PLAIN, (fontSize * 3 / 4)));
		props.put(FONTS.fat, new Font("Arial", Font.BOLD, (fontSize * 3 / 4)));
		props.put(FONTS.candidate, new Font("Arial", Font.BOLD, (fontSize * 16) / 80));
		props.put(FONTS.disabledCandidate, new Font("Arial", Font.BOLD, (fontSize * 16) / 80));
	}

	public Color getColor(COLORS cid) {
		Color c = (Color) props.get(cid);
		if (c == null) {
			c = Color.BLACK;
		}
		return c;
	}

	/**
	 * Any key and value are accepted, but getColor and getFont cast what they find, so a
	 * mismatched value under an enum key throws ClassCastException there.
	 */
	public void put(Object colorId, Object color) {
		props.put(colorId, color);
	}

	public Font getFont(FONTS fid) {
		Font f = (Font) props.get(fid);
		if (f == null) {
			f = new Font("Arial", Font.PLAIN, 18);
		}
		return f;
	}

	public Color brighter(Color color) {
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		// Each channel moves 40% of the way to 255; the base (255, 204, 0) becomes (255, 225,
		// 102), since 255 - 51 * 3 / 5 = 225 and 255 - 255 * 3 / 5 = 102.
		int r = 255 - (((255 - red) * 3) / 5);
		int g = 255 - (((255 - green) * 3) / 5);
		int b = 255 - (((255 - blue) * 3) / 5);
		return new Color(r, g, b);
	}

	public Color inverse(Color color) {
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		// The base (255, 204, 0) becomes (0, 51, 255).
		int r = 255 - red;
		int g = 255 - green;
		int b = 255 - blue;
		return new Color(r, g, b);
	}

}
