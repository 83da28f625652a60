package com.galvovo.ui;

import javax.swing.KeyStroke;
import javax.swing.UIDefaults;

/**
 * Locale-aware defaults read from resource bundles. Keys missing from the bundles give null.
 */
public class AppDefaults extends UIDefaults
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return the key stroke of a value such as "ctrl Z"
	 */
	public KeyStroke getKeyStroke(String key)
	{
		String value = getString(key);
		return value == null ? null : KeyStroke.getKeyStroke(value);
	}

	/**
	 * @return the key code of a value such as "C", as Action.MNEMONIC_KEY takes it
	 */
	public Integer getKeyCode(String key)
	{
		KeyStroke ks = getKeyStroke(key);
		return ks == null ? null : Integer.valueOf(ks.getKeyCode());
	}
}
