/*
 * Builds menus whose items follow their actions through weak references, so the action's listener
 * list holds each item only weakly. When an item is added, each listener the item holds is taken
 * off its action and one ActionChangedListener is registered instead. That listener copies changed
 * action properties onto the item and removes itself from the action once the item has been
 * garbage collected.
 */
package com.galvovo.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class SudokuMenu extends JMenu {
	private static final long serialVersionUID = 1L;

	public SudokuMenu(Action action) {
		super(action);
	}

	/**
	 * Adds the item first, then swaps the action's listeners: each listener the item holds is
	 * removed from the action, and a weakly referencing one is added. An item without an action is
	 * added unchanged.
	 */
	public JMenuItem add(JMenuItem menuItem) {
		super.add(menuItem);
		Action action = menuItem.getAction();
		if (action != null) {
			// replace the item's listeners on the action by a weakly referencing one
			PropertyChangeListener[] listeners = menuItem
					.getPropertyChangeListeners();
			for (PropertyChangeListener pcl : listeners) {
				action.removePropertyChangeListener(pcl);
			}
			action.addPropertyChangeListener(createActionChangeListener(menuItem));
		}
		return menuItem;
	}

	protected PropertyChangeListener createActionChangeListener(JMenuItem menuItem) {
		return new ActionChangedListener(menuItem);
	}

	/**
	 * Gives the menu itself a weakly referencing listener for its own action; the superclass
	 * listener is used only when createActionChangeListener returns null, which the version here
	 * never does.
	 */
	protected PropertyChangeListener createActionPropertyChangeListener(
			Action action) {
		PropertyChangeListener pcl = createActionChangeListener(this);
		if (pcl == null) {
			pcl = super.createActionPropertyChangeListener(action);
		}
		return pcl;
	}

	/** passes action property changes to a weakly referenced menu item */
	private class ActionChangedListener implements PropertyChangeListener {
		WeakReference<JMenuItem> menuItem;

		ActionChangedListener(JMenuItem mi) {
			setTarget(mi);
		}

		public JMenuItem getTarget() {
			return menuItem.get();
		}

		public void propertyChange(PropertyChangeEvent e) {
			String propertyName = e.getPropertyName();
			JMenuItem mi = getTarget();
			// The item has been collected, so the listener detaches itself from the event source,
			// which is cast to Action.
			if (mi == null) {
				((Action) e.getSource()).removePropertyChangeListener(this);

			} else {
				// Only the seven property names below are copied; any other change is ignored. An
				// icon change also invalidates and repaints the item to refresh its layout and
				// drawing.
				if (propertyName.equals(Action.NAME)) {
					String text = (String) e.getNewValue();
					mi.setText(text);
				} else if (propertyName.equals("enabled")) {
					Boolean enabledState = (Boolean) e.getNewValue();
					mi.setEnabled(enabledState.booleanValue());
				} else if (propertyName.equals(Action.SMALL_ICON)) {
					Icon icon = (Icon) e.getNewValue();
					mi.setIcon(icon);
					mi.invalidate();
					mi.repaint();
				} else if (propertyName.equals(Action.ACTION_COMMAND_KEY)) {
					mi.setActionCommand((String) e.getNewValue());
				} else if (propertyName.equals(Action.MNEMONIC_KEY)) {
					Integer mn = (Integer) e.getNewValue();
					mi.setMnemonic(mn.intValue());
				} else if (propertyName.equals(Action.ACCELERATOR_KEY)) {
					mi.setAccelerator((KeyStroke) e.getNewValue());
				} else if (propertyName.equals(Action.SHORT_DESCRIPTION)) {
					mi.setToolTipText((String) e.getNewValue());
				}
			}
		}

		/**
		 * Replaces the reference; the listener keeps no strong reference to the item.
		 */
		public void setTarget(JMenuItem mi) {
			menuItem = new WeakReference<JMenuItem>(mi);
		}

	}

}
