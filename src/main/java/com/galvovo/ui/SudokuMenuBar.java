/*
 * Builds the application's menu bar with File, Edit, Options and Help menus, whose entries are
 * actions fetched from the shared Commands registry by target object and command name. Most
 * commands target the Sudoku frame. Undo and redo go to the table model, level choices to the DLX
 * field, candidate and tracker entries to the table, and language and store to SudokuUIModel.SUMO.
 * The third argument false is passed only when fetching a menu title. Toggle entries take their
 * selected state from button models owned by SudokuUIModel or Levels, so the menu and those models
 * share one state.
 */
package com.galvovo.ui;

import com.galvovo.model.DlxField;
import com.galvovo.model.Levels;
import com.galvovo.uimodel.Commands;
import com.galvovo.uimodel.SudokuUIModel;
import com.galvovo.uimodel.TableModelImpl;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.LineBorder;

public class SudokuMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

    public SudokuMenuBar(Sudoku s, DlxField dlx, SudokuTable tb, TableModelImpl tm, boolean pdfEnabled) {
    	this.setBorder(new LineBorder(Color.black, 1, false)) ;
    	
		final Commands cmds = Commands.getCommands() ;
		SudokuMenu men;

        JMenu menu = new SudokuMenu(cmds.get(s, "file", false));
        this.add(menu) ;
        menu.add(cmds.get(s, "newSudoku")) ;
        menu.add(cmds.get(s, "clear")) ;
        menu.addSeparator() ;
        menu.add(cmds.get(s, "saveTxt")) ;
        menu.add(cmds.get(s, "loadTxt")) ;
        menu.addSeparator() ;
        menu.add(cmds.get(s, "savePdf")) ;
        menu.add(cmds.get(s, "createBook")) ;
    	// Separators count as menu items, so indices 6 and 7 are savePdf and createBook (0
    	// newSudoku, 1 clear, 2 separator, 3 saveTxt, 4 loadTxt, 5 separator); adding or removing
    	// an entry above them shifts these indices.
    	menu.getItem(6).setEnabled(pdfEnabled) ;
    	menu.getItem(7).setEnabled(pdfEnabled) ;
    	menu.addSeparator() ;
        menu.add(cmds.get(s, "quit")) ;
        
        this.add(menu = new SudokuMenu(cmds.get(s, "edit", false))) ;
        menu.add(cmds.get(tm, "undo")) ;
        menu.add(cmds.get(tm, "redo")) ;
        menu.addSeparator() ;
        menu.add(cmds.get(s, "copy")) ;
        menu.add(cmds.get(s, "paste")) ;
        menu.addSeparator() ;
        menu.add(cmds.get(s, "giveHint")) ;
        menu.add(cmds.get(s, "solveStep")) ;
        menu.add(cmds.get(s, "solve")) ;
        menu.addSeparator() ;
        menu.add(cmds.get(s, "fixSudoku")) ;
        menu.add(cmds.get(s, "reset")) ;
 
    	final Levels lvls = Levels.TheLevels ;

        this.add(menu = new SudokuMenu(cmds.get(s, "options", false))) ;
        JMenu levelMenu = new JMenu(cmds.get(s, "level", false));
        // One radio item per level code; replacing each item's button model with the one held by
        // Levels makes the selected level live in Levels rather than in the menu.
        for (String c : lvls.getLevelCodes()) {
            Command cmda = cmds.get(dlx, c) ;
            JRadioButtonMenuItem rbmi = new JRadioButtonMenuItem(cmda);
            rbmi.setModel(lvls.getLevel(c));
            levelMenu.add(rbmi);
        }
        menu.add(levelMenu) ;
        menu.add(createCheckBoxMenuItem(SudokuUIModel.SUMO, "toggleCandidateMode", SudokuUIModel.SUMO.getCandidateModel())) ;
        menu.add(createCheckBoxMenuItem(s, "validateOnRun", SudokuUIModel.SUMO.getValidateModel())) ;
        menu.addSeparator() ;
        menu.add(cmds.get(tb, "showCandidates")) ;
        menu.add(cmds.get(tb, "clearCandidates")) ;
        menu.addSeparator() ;
        menu.add(createCheckBoxMenuItem(tb, "showTracker", SudokuUIModel.SUMO.getTrackerModel())) ;
        menu.add(createCheckBoxMenuItem(s, "showTimer", SudokuUIModel.SUMO.getShowTimerModel())) ;
        menu.addSeparator() ;
        menu.add(men = new SudokuMenu(cmds.get(s, "colors", false))) ;
        men.add(cmds.get(s, "changeBg")) ;
        men.add(cmds.get(s, "changeBgSelected")) ;
        men.add(cmds.get(s, "changeFg")) ;
        menu.add(cmds.get(s, "viewResize")) ;
        menu.addSeparator() ;
        menu.add(men = new SudokuMenu(cmds.get(SudokuUIModel.SUMO, "language", false))) ;
    	men.add(cmds.get(SudokuUIModel.SUMO, "languageDe")) ;
    	men.add(cmds.get(SudokuUIModel.SUMO, "languageEn")) ;

        menu.addSeparator() ;
        menu.add(cmds.get(SudokuUIModel.SUMO, "store"));

        menu = new SudokuMenu(cmds.get(s, "help", false));
        this.add(menu) ;
        menu.add(cmds.get(s, "help")) ;
        menu.add(cmds.get(s, "about")) ;
    }

    /**
     * Builds a checkbox item from the named command and, when mod is non-null, swaps in that
     * shared model. The mnemonic is set again afterwards because a button keeps its mnemonic in
     * its model, so the one taken from the action goes away with the replaced model. The command
     * must carry an Integer under MNEMONIC_KEY, since a missing value fails on unboxing.
     */
    private JCheckBoxMenuItem createCheckBoxMenuItem(Object target, String name, DefaultButtonModel mod) {
    	Command cmd = Commands.getCommands().get(target, name) ;

        JCheckBoxMenuItem chbEntry = new JCheckBoxMenuItem(cmd) ;
        if (mod!=null) chbEntry.setModel(mod) ;
    	chbEntry.setMnemonic((Integer)cmd.getValue(Action.MNEMONIC_KEY)) ;
    	return chbEntry ;
    }
}
