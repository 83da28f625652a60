/*
 * Caches Command objects in one lazily created instance, keyed by the target's hash code plus the
 * action name, so repeated requests for the same target and action get the same Command. A missing
 * entry is created on demand with SudokuUIModel's AppDefaults. updateCommands passes new defaults
 * to every cached command, and SudokuUIModel calls it when the locale changes.
 */
package com.galvovo.uimodel;

import com.galvovo.ui.AppDefaults;
import com.galvovo.ui.Command;

import java.util.Enumeration;
import java.util.Hashtable;

public class Commands {

	private static Commands CommandTable = null;
	private Hashtable<String, Command> commands = null;

	private Commands() {
		commands = new Hashtable<String, Command>();
	}

	public static Commands getCommands() {
		if (CommandTable == null) {
			CommandTable = new Commands();
		}
		return CommandTable;
	}

	private Command addCommand(Object target, String action,
			AppDefaults defaults, boolean enabled) {
		Command cmd = new Command(target, action, defaults, enabled);
		commands.put(buildKey(target, action), cmd);
		return cmd;
	}

	private String buildKey(Object target, String action) {
		// Targets whose hashCode values are equal share a key for the same action and so share one
		// Command.
		return String.valueOf(target.hashCode()) + "." + action;
	}

	public Command get(Object target, String action, boolean enabled) {
		String key = buildKey(target, action);
		Command cmd = commands.get(key);
		// The enabled flag only matters when the command is first created; later calls return the
		// cached command whatever flag they pass.
		if (cmd == null) {
			cmd = addCommand(target, action, SudokuUIModel.SUMO.getDefaults(),
					enabled);
		}
		return cmd;
	}

	public Command get(Object target, String action) {
		return get(target, action, true);
	}

	public void updateCommands(AppDefaults defaults) {
		Enumeration<Command> e = commands.elements();
		while (e.hasMoreElements()) {
			e.nextElement().update(defaults);
		}
	}

}
