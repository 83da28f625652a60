package com.galvovo.ui;

import com.galvovo.model.DlxField;
import com.galvovo.model.Levels;
import com.galvovo.properties.Messages;
import com.galvovo.uimodel.Commands;
import com.galvovo.uimodel.SudokuUIModel;
import com.galvovo.uimodel.TableModelImpl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.BadLocationException;

/**
 * The main program with main class and GUI.
 * Holds the menu, the tool bar, the digitButtons, a sudokuTable,
 * a statusPanel and a timerLabel.
 * <p>
 * Holds the timer, which counts while the frame is in normal state
 * and a puzzle is to be handled.
 */
public class Sudoku extends JFrame implements ItemListener {
    /** for accessing about panel */
    private static final String ABOUT = "About";
    /** for accessing book panel */
    private static final String BOOK = "Create book";
    /** the icon at top left of frame */
    private static final URL ICON_URL = Sudoku.class.getResource("images/icon.jpg");
    /** the picture showing at start up */
    private static final URL PIC_SPLASH = Sudoku.class.getResource("images/splash.jpg");
    private static final long serialVersionUID = 1L;
    /** for accessing sudoku panel */
    private static final String SUDOKU = "Sudoku";
    /** version string for sudomat */
    public static final String SUMO_VERSION = Messages.getString("Sudoku.VERSION");

    /** the main */
    public static void main (final String[] args) {

        SudokuUIModel.SUMO.getSumoLocale();
        SplashScreen splash = new SplashScreen(PIC_SPLASH);
        splash.disposeOnClick();
        splash.disposeOnTimeout(2000);
        splash.showSplash();

        try {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
            new Sudoku().setVisible(true);
            splash.setAlwaysOnTop(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    } // main

    /** shows about panel */
    private AboutPanel aboutPanel = null;

    /** the standard background color */
    private Color bg;

    /** the book print panel */
    private BookPanel bookPanel = null;

    /** the button to set into candidate mode, located in tool bar */
    private JButton btnCandidate;

    /** the button to set into value mode, located in tool bar */
    private JButton btnValue;

    /** the playground panel */
    private JPanel cardPanel = null;

    /** the card layout */
    private CardLayout cards = null;

    /** the one and only instance of the default values */
    private AppDefaults defaults = null;

    /** contains the digit buttons */
    private DigitButtons digitButtons = null;

    /** delivers solutions */
    private DlxField dlf = null;

    /** the standard foreground color */
    private Color fg;

    /** shows the help text */
    private JFrame helpFrame = null;

    /** location of the help text */
    private URL helpUrl = null;

    /** the toolbar */
    private JToolBar jtb;

    /** shows border if mouse enters area */
    private MouseAdapter maShowBorder = new MouseAdapter() {
        /** sets border to button */
        @Override
        public void mouseEntered(final MouseEvent e) {
            ((AbstractButton)e.getComponent()).setBorderPainted(true);
            super.mouseEntered(e);
        }
        /** deletes border from button */
        @Override
        public void mouseExited(final MouseEvent e) {
            ((AbstractButton)e.getComponent()).setBorderPainted(false);
            super.mouseExited(e);
        }
    };

    /** true, if pdf-library is available */
    private boolean pdfEnabled;

    /** the size of the playground */
    private Dimension prefSize = null;

    /** shows current state */
    private SudokuStatusPanel statusPanel = null;

    /** the table showing the puzzle */
    private SudokuTable sudoTable;

    /** the one and only timer ;-) */
    private Timer timer = null;

    /** shows time */
    private JLabel timerLabel = null;

    /** model for data */
    private TableModelImpl tm = null;

    /** standard constructor */
    public Sudoku () {
        // Looks for the PDF library by loading one of its classes. The result must be known before
        // init(), because createToolbar() and createMenu() enable the book and PDF features from
        // pdfEnabled.
        try {
            ClassLoader.getSystemClassLoader().loadClass("com.lowagie.text.Document");
            pdfEnabled = true;
        } catch (ClassNotFoundException e) {
            pdfEnabled = false;
        }
        // the DLX-field
        this.dlf = new DlxField(9);
        tm = SudokuUIModel.SUMO.getTM();
        // maybe the fixed puzzle must be computed again
        if (tm.isFixed()) {
            // A puzzle that is restored as fixed needs its solution set up again, so that hints
            // and solving work at once.
            dlf.setupSolution(tm);
        }
        defaults = SudokuUIModel.SUMO.getDefaults();
        // Registered before the buttons exist. init() ends with itemStateChanged(null), which
        // gives the mode buttons their first colours.
        SudokuUIModel.SUMO.getCandidateModel().addItemListener(this);
        init();

        // Runs after init(), so this replaces the DISPOSE_ON_CLOSE set there. The window listener
        // below calls quit() on closing, which stores the settings and exits.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            /** calls quit() */
            @Override
            public void windowClosing (final WindowEvent e) {
                quit();
            }
        });

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized (final ComponentEvent e) {
                super.componentResized(e);
                final Component cc = e.getComponent();
                SudokuUIModel.SUMO.setSize(cc.getSize());
            }
        });

        // Fires once every 1000 ms, so timerCount counts seconds. The string names the method
        // updateTimer below; keep the two in step when renaming.
        this.timer = new Timer(1000, new Command(this, "updateTimer", defaults));
        this.timer.start();

        // Selects the stored level, then writes back the name of the level that is really
        // selected, so the stored level and the selection agree.
        Levels.TheLevels.setSelectedItem(SudokuUIModel.SUMO.getLevel());
        SudokuUIModel.SUMO.setLevel(Levels.TheLevels.getSelectedLevel().getName());

    } // Sudoku

    /** shows the about panel */
    public void about () {
        cards.show(this.cardPanel, ABOUT);
    } // about


    /** calls a color chooser dialog to change the background */
    public void changeBg () {
        final Color bg = changeColor(
                UIProperties.COLORS.bg,
                Messages.getString(
                "SudokuTable.ColorBgTitle"));
        // Redraws the table with the new colour.
        UIProperties.UIProps.put(UIProperties.COLORS.bg, bg);
        this.tm.fireTableDataChanged();
        this.timerLabel.invalidate();
    } // changeBg

    /** calls a color chooser dialog to change the selected background */
    public void changeBgSelected () {
        final Color bgSelected = changeColor(
                UIProperties.COLORS.bgSelected,
                Messages.getString(
                        "SudokuTable.ColorBgSelectedTitle"));
        // Derives the other highlight colours from the chosen one. bgMarked is its inverse, and
        // bgSelected1, bgSelected2 and bg2 are each one brighter step from the colour before.
        UIProperties.UIProps.put(UIProperties.COLORS.bgSelected, bgSelected);
        final Color bgMarked = UIProperties.UIProps.inverse(bgSelected);
        UIProperties.UIProps.put(UIProperties.COLORS.bgMarked, bgMarked);
        final Color bgSelected1 = UIProperties.UIProps.brighter(bgSelected);
        UIProperties.UIProps.put(UIProperties.COLORS.bgSelected1, bgSelected1);
        final Color bgSelected2 = UIProperties.UIProps.brighter(bgSelected1);
        UIProperties.UIProps.put(UIProperties.COLORS.bgSelected2, bgSelected2);
        final Color bg2 = UIProperties.UIProps.brighter(bgSelected2);
        UIProperties.UIProps.put(UIProperties.COLORS.bg2, bg2);
        // The overridden invalidate() repaints the mode buttons and the digit buttons, which read
        // bgSelected1.
        this.invalidate();
    } // changeBgSelected

    /**
     * calls a color chooser dialog to change the color
     *
     * @param type the color property to change
     * @param title the title of the dialog
     *
     * @return the color which was set
     */
    public Color changeColor (
            final UIProperties.COLORS type,
            final String title) {
        Color ret = JColorChooser.showDialog(
                this,
                title,
                UIProperties.UIProps.getColor(type));
        // A null result means the dialog was cancelled. Then the current colour is kept and
        // returned, so callers can always store the result.
        if (ret != null) {
            UIProperties.UIProps.put(type, ret);
        } else {
            ret = UIProperties.UIProps.getColor(type);
        }
        return ret;
    } // changeColor

    /** calls a color chooser dialog to change the foreground */
    public void changeFg () {
        final Color fg = changeColor(
                UIProperties.COLORS.fg,
                Messages.getString(
                "SudokuTable.ColorFgTitle"));
        UIProperties.UIProps.put(UIProperties.COLORS.fg, fg);

        // calculates a brighter color for work cells
        final Color fgWork = UIProperties.UIProps.brighter(fg);
        UIProperties.UIProps.put(UIProperties.COLORS.fgWork, fgWork);
        this.tm.fireTableDataChanged();
        this.timerLabel.invalidate();
    } // changeFg

    /** resets the model and status variables */
    public void clear () {
        SudokuUIModel.SUMO.message(""); //$NON-NLS-1$
        this.tm.clearModel();
        startPuzzle();
        SudokuUIModel.SUMO.activePuzzle = false;
    } // clear

    /** copies a sudoku as string to the clipboard */
    public void copy () {
        SudokuTransferHandler th = new SudokuTransferHandler();
        th.setClipboardContents(tm.getSudokuString(true));
    }

    /** shows book panel */
    public void createBook () {
        cards.show(this.cardPanel, BOOK);
    } // createBook

    /**
     * creates a button with a player-command
     *
     * @param player
     * @param command
     *
     * @return
     */
    private JButton createButton (final Object player, final String command) {
        final Command cmd = Commands.getCommands().get(player, command);
        // The override ignores every text, including the name of the action, so the tool bar
        // button shows only its icon.
        final JButton ret = new JButton(cmd) {
            /** suppresses the text */
            @Override
            public void setText (final String text) {
            }
        };
        ret.setIconTextGap(0);
        ret.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED),
                BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        // The border is shown only while the mouse is over the button (see maShowBorder).
        ret.setBorderPainted(false);
        ret.addMouseListener(this.maShowBorder);
        ret.setOpaque(true);
        return ret;
    } // createButton

    /**
     * creates a button with digit for marking
     *
     * @param digit
     *
     * @return a button with border according the caption
     */
    private JButton createButton (final String digit) {
        final JButton ret = new JButton(digit) {
            /** does nothing */
            public void mark () {
            }
            /** suppresses the text, unless it is null or empty */
            @Override
            public void setText (final String text) {
                final String txt = getText();
                // Only the first text is accepted. The digit given to the constructor stays when
                // setAction() later tries to set the name of the action, and DigitButtons relies
                // on this, because it matches digits by getText().
                if (txt == null || txt.equals("")) { //$NON-NLS-1$
                    super.setText(text);
                }
            }
            /** does nothing */
            public void unMark () {
            }
        };
        // The blank button gets wider padding (4 instead of 2) to make up for its narrow caption.
        final int spc = digit.equals(" ")?4:2; //$NON-NLS-1$
        ret.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED),
                BorderFactory.createEmptyBorder(0, spc, 0, spc)));
        ret.setBorderPainted(false);
        ret.addMouseListener(this.maShowBorder);
        ret.setOpaque(true);
        return ret;
    } // createButton

    /** Creates the menu. */
    private void createMenu () {
        final JMenuBar menuBar = new SudokuMenuBar(this, this.dlf, this.sudoTable, this.tm, pdfEnabled);

        menuBar.setBorder(new LineBorder(Color.black, 1, false));
        setJMenuBar(menuBar);
    } // createMenu

    /** creates the toolbar with buttons */
    private JToolBar createToolbar () {
        final JToolBar ret = new JToolBar();
        ret.setBackground(new Color(0xd3, 0xd3, 0xd3));
        ret.add(createButton(this, "newSudoku")); //$NON-NLS-1$

        final JButton btnBook = createButton(this, "createBook"); //$NON-NLS-1$
        // Stays disabled when the PDF library was not found.
        btnBook.setEnabled(pdfEnabled);
        ret.add(btnBook);
        ret.addSeparator();
        ret.add(createButton(this.tm, "undo")); //$NON-NLS-1$
        ret.add(createButton(this.tm, "redo")); //$NON-NLS-1$
        ret.add(createButton(this, "giveHint")); //$NON-NLS-1$
        ret.add(createButton(this, "solveStep")); //$NON-NLS-1$
        ret.addSeparator();
        // These fields must be set before itemStateChanged() is first called, because it colours
        // them.
        this.btnValue = createButton(SudokuUIModel.SUMO, "setValueMode");
        this.btnCandidate = createButton(SudokuUIModel.SUMO, "setCandidateMode");
        ret.add(this.btnValue);
        ret.add(this.btnCandidate);
        ret.addSeparator();
        ret.add(createButton(this.sudoTable, "showCandidates"));
        ret.add(createButton(this.sudoTable, "clearCandidates"));

        ret.addSeparator();

        this.digitButtons = new DigitButtons();
        // The listener is attached before the mark digit is set below, so the first marking and
        // colouring already go through changeState().
        SudokuUIModel.SUMO.getMarkDigitDoc().addDocumentListener(this.digitButtons);
        // i = 0 gives the blank "unMark" button, and 1 to 9 give the digit "mark" buttons.
        // addButton() skips the first button, so digits becomes "123456789".
        for (int i = 0; i < 10; i++) {
            final JButton jb = createButton("" + (i > 0?i:" ")); //$NON-NLS-1$ //$NON-NLS-2$
            jb.invalidate();
            jb.setFont(new Font(jb.getFont().getName(), Font.PLAIN, 20));
            jb.setMargin(new Insets(7, 3, 7, 3));
            final Command cmd = Commands.getCommands().get(jb, i > 0?"mark":"unMark", false);
            jb.setAction(cmd);
            ret.add(jb);
            this.digitButtons.addButton(jb);
        }
        SudokuUIModel.SUMO.setMarkDigit(" "); //$NON-NLS-1$
        ret.setFloatable(false);
        ret.setRollover(true);
        return ret;
    } // createToolbar

    /** marks a sudoku as fixed
     */
    public void fixSudoku () {
        // Does nothing unless setupSolution() accepts the grid.
        if (this.dlf.setupSolution(this.tm)) {
            // The timer restarts only for a puzzle that is neither complete nor already fixed, so
            // fixing a fixed puzzle again keeps the elapsed time.
            if (!this.tm.isComplete() && !this.tm.isFixed()) {
                startPuzzle();
            }
            this.tm.fixStartSudoku();
        }
    } // fixSudoku

    /**
     * gives a hint how to continue solving
     */
    public void giveHint () {
        SudokuUIModel.SUMO.setMarkDigit(" "); //$NON-NLS-1$
        if (this.dlf.solveStep(this.tm, true)) {
        }
    } // giveHint

    /** shows a help file in a separate window */
    public void help () {
        // The help window is built again on every call, and any earlier one is disposed first.
        if (this.helpFrame != null) {
            this.helpFrame.dispose();
        }
        setupHelp();
        this.helpFrame.setVisible(true);
    } // help

    /** Initializes the frame */
    private void init () {
        // This static setting affects only frames created afterwards, such as the help window.
        JFrame.setDefaultLookAndFeelDecorated(true);
        setName("sudokuFrame"); //$NON-NLS-1$
        setTitle(SUMO_VERSION);
        this.prefSize = SudokuUIModel.SUMO.getSize();
        setSize(this.prefSize);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        final JButton tmpBtn = new JButton();
        this.bg = tmpBtn.getBackground();
        this.fg = tmpBtn.getForeground();
        // center frame in the screen
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        final Dimension scrnsize = toolkit.getScreenSize();
        // Example: a screen 1920 wide and a frame 800 wide give x = 560. A frame larger than the
        // screen gets a negative position.
        setLocation(
                (scrnsize.width - getSize().width) / 2,
                (scrnsize.height - getSize().height) / 2);
        this.setIconImage(new ImageIcon(ICON_URL).getImage());

        // the table showing the sudoku
        this.sudoTable = new SudokuTable(this.tm);

        this.cardPanel = new JPanel(new CardLayout());
        this.cards = (CardLayout)this.cardPanel.getLayout();

        // outer panel contains tool bar and cards
        final JPanel outerPanel = new JPanel();
        outerPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        outerPanel.setLayout(new BorderLayout());
        outerPanel.setBackground(new Color(0xcb, 0xdb, 0xdb));
        getContentPane().add(outerPanel);

        // the timer
        this.timerLabel = new EffectLabel();

        // creates the tool bar
        this.jtb = createToolbar();
        outerPanel.add(this.jtb, "North");

        // prepare the showing panels:
        // the sudoku panel
        final JPanel sudokuPanel = new JPanel();
        // the about panel
        this.aboutPanel = new AboutPanel();

        outerPanel.add(this.cardPanel);
        this.cardPanel.add(sudokuPanel, SUDOKU);
        this.cardPanel.add(this.aboutPanel, ABOUT);
        sudokuPanel.setLayout(new BorderLayout());
        sudokuPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        sudokuPanel.setBackground(Color.WHITE);
        sudokuPanel.setMinimumSize(new Dimension(400, 430));
        sudokuPanel.add(this.sudoTable);
        sudokuPanel.add(this.timerLabel, "South");
        this.bookPanel = new BookPanel(null);
        this.cardPanel.add(this.bookPanel, BOOK);

        // creates the menu
        createMenu();
        this.statusPanel = new SudokuStatusPanel();
        getContentPane().add(this.statusPanel, "South");

        SudokuUIModel.SUMO.message(""); //$NON-NLS-1$

        this.addComponentListener(this.sudoTable.getCompi());

        SudokuUIModel.SUMO.message(Messages.getString("Sudoku.Welcome")
                + SUMO_VERSION);
        // Sets the first colours of the mode buttons, which exist only after createToolbar().
        itemStateChanged(null);
    } // init

    /** ensures, that layout elements fit to the current state. */
    @Override
    public void invalidate () {
        super.invalidate();
        this.statusPanel.invalidate();
        this.timerLabel.repaint();
        itemStateChanged(null);

        // highlight the digit button of the marked digit
        String digit2Mark = " ";
        try {
            // Throws when the document is empty. Then " " stays, and the blank button is
            // highlighted.
            digit2Mark = SudokuUIModel.SUMO.getMarkDigitDoc().getText(0, 1);
        } catch (BadLocationException e1) {
        }
        this.digitButtons.updateColors(digit2Mark);
    } // invalidate

    /**
     * Implements ItemListener, changes background properly.
     *
     * @param e a state event; is ignored
     */
    public void itemStateChanged (final ItemEvent e) {
        // e is never read, so callers pass null. The button for the current mode gets bgSelected1,
        // and the other gets the plain button background.
        final Color selectedColor = UIProperties.UIProps.getColor(UIProperties.COLORS.bgSelected1);
        final Color unselectedColor = this.bg;
        this.btnCandidate.setBackground(SudokuUIModel.SUMO.isCandidateMode()?selectedColor:unselectedColor);
        this.btnValue.setBackground(SudokuUIModel.SUMO.isCandidateMode()?unselectedColor:selectedColor);
    } // itemStateChanged

    /** loads actual table from txt file */
    public void loadTxt () {
        final FileHandler fd = new FileHandler(
                getFrames()[1],
                Messages.getString("File.LoadTxt"),
                FileDialog.LOAD);
        fd.setVisible(true);
        // getFile() returns null when the dialog is cancelled.
        final String fn = fd.getFile();
        final String dir = fd.getDirectory();
        String msg = "";
        if (fn == null) {
            // nothing chosen
            msg = Messages.getString("Sudoku.ErrorNoFile");
        } else if (!fd.loadSudokuFromTXT(this.tm, dir, fn)) {
            // loading failed
            msg = Messages.getString("Sudoku.ErrorLoadFile")
                    + dir + fn;
        } else {
            // loaded
            msg = Messages.getString("Sudoku.SuccessLoad") + dir + fn;
        }
        // This check runs even when nothing was loaded, and its message then replaces the earlier
        // one. The timer always restarts.
        if (!this.dlf.setupSolution(this.tm)) {
            msg = Messages
            .getString("DlxField.GridInvalid"); //$NON-NLS-1$
        }
        SudokuUIModel.SUMO.message(msg);
        startPuzzle();
    } // loadTxt

    /** creates a new sudoku and shows the sudoku panel */
    public void newSudoku () {
        // When creation fails, the current puzzle and mark digit are kept, and only the view is
        // refreshed.
        if (this.dlf.createSudoku(this.tm, true)) {
            SudokuUIModel.SUMO.setMarkDigit(" "); //$NON-NLS-1$
            this.tm.makeValidation();
            fixSudoku();
        }
        invalidate();
        this.cards.show(this.cardPanel, SUDOKU);
        this.sudoTable.requestFocus();
    } // newSudoku

    /** Implements Paste.
     * Asks for confirmation first, if a puzzle is fixed.
     *
     * @return true, if replaced by clipboard content.
     */
    public boolean paste () {
        // Only a fixed puzzle asks for confirmation. Declining returns false with the model
        // unchanged.
        if (this.tm.isFixed()) {
            final int assent = JOptionPane.showConfirmDialog(
                    this,
                    Messages.getString("Sudoku.ConfirmReplacePuzzle"),
                    Messages.getString("Sudoku.Confirmation"),
                    JOptionPane.YES_NO_OPTION);
            if (assent != JOptionPane.YES_OPTION) {
                return false;
            }
            this.tm.clearModel();
        }
        SudokuTransferHandler th = new SudokuTransferHandler();
        String sudokuTxt = th.getClipboardContents();
        this.tm.setSudokuFromString(sudokuTxt, true);
        fixSudoku();
        return true;
    }

    /** Implements quit with save for settings. */
    public void quit () {
        // saves the changed settings
        SudokuUIModel.SUMO.store();
        this.dispose();
        System.exit(0);
    } // quit

    /**
     * Is called by reload button,
     * calls tableTM's resetModel and startPuzzle.
     */
    public void reset () {
        this.tm.resetModel();
        startPuzzle();
    } // reset

    /** writes actual table into pdf file */
    public void savePdf () {
        final FileHandler fd = new FileHandler(
                this,
                Messages.getString("File.SavePdf"),
                FileDialog.SAVE);
        fd.setVisible(true);
        final String fn = fd.getFile();
        final String dir = fd.getDirectory();
        if (fn != null && !fd.saveSudokuAsPDF(this.tm, dir, fn)) {
            SudokuUIModel.SUMO.message(Messages.getString("Sudoku.ErrorSaveFile") + dir + fn);
        }
    } // savePdf

    /** writes actual table into txt file */
    public void saveTxt () {
        final FileHandler fd = new FileHandler(
                getFrames()[1],
                Messages.getString("File.SaveTxt"),
                FileDialog.SAVE);
        fd.setVisible(true);
        final String fn = fd.getFile();
        final String dir = fd.getDirectory();
        if (fn != null && !fd.saveSudokuAsTXT(this.tm, dir, fn)) {
            SudokuUIModel.SUMO.message(Messages.getString("Sudoku.ErrorSaveFile") + dir + fn);
        }
    } // saveTxt

    /** builds the help window and loads the help text */
    private void setupHelp () {
        this.helpFrame = new JFrame(Messages.getString("Sudoku.Helpwindow")); //$NON-NLS-1$
        this.helpFrame.setVisible(false);

        // helptext
        final JEditorPane epHelpText = new JEditorPane();
        this.helpFrame.add(new JScrollPane(epHelpText));
        this.helpFrame.setSize(new Dimension(740, 800));

        this.helpUrl = Sudoku.class.getResource(Messages
                .getString("Sudoku.HelpURL")); //$NON-NLS-1$

        try {
            epHelpText.setPage(this.helpUrl);
        } catch (final IOException e) {
            final String err = Messages.getString("Sudoku.UrlError") //$NON-NLS-1$
                    + this.helpUrl;
            epHelpText.setText(err);
            SudokuUIModel.SUMO.message(err);
        }
    } // setupHelp

    /**
     * Implements menu command,
     * toggles Option for displaying timer,
     * invalidates the frame.
     */
    public void showTimer () {
        SudokuUIModel.SUMO.getShowTimerModel().setSelected(!SudokuUIModel.SUMO.getShowTimerModel().isSelected());
        this.invalidate();
    }

    /**
     * is called, when the user requests a solution,
     * calls dlxField.solve and validateTM in tm.
     */
    public void solve () {
        if (this.dlf.setupSolution(this.tm)) {
            if (this.dlf.solve(this.tm)) {
                // Clearing activePuzzle stops the timer, and updateTimer() then shows no
                // congratulation for a puzzle the solver finished.
                SudokuUIModel.SUMO.activePuzzle = false;
                this.tm.validateTM();
            }
        }
    } // solve

    /**
     * is called, when the user requests to solve a sudoku step wise,
     * calls dlxField.solveStep and validateTM in tm.
     */
    public void solveStep () {
        SudokuUIModel.SUMO.setMarkDigit(" "); //$NON-NLS-1$
        if (this.dlf.solveStep(this.tm, false)) {
            this.tm.validateTM();
        }
    } // solveStep

    /** (re)starts puzzle */
    public void startPuzzle () {
        SudokuUIModel.SUMO.timerCount = 0;
        SudokuUIModel.SUMO.activePuzzle = true;
    }

    /** called in intervals according to timer */
    public void updateTimer () {
        // Counts only while the frame is in NORMAL state (neither iconified nor maximized), the
        // table is showing, the frame has focus, and an unfinished puzzle is active.
        if ((getExtendedState() == JFrame.NORMAL) && this.sudoTable.isShowing()
                && isFocused() && SudokuUIModel.SUMO.activePuzzle && !this.tm.isComplete()) {
            ++SudokuUIModel.SUMO.timerCount;
        }
        // Minutes and seconds, e.g. timerCount 125 gives "2:05". The minutes are not wrapped into
        // hours.
        final String txtTimerCount = String.format("%d:%02d", SudokuUIModel.SUMO.timerCount / 60,
                SudokuUIModel.SUMO.timerCount % 60);
        if (SudokuUIModel.SUMO.activePuzzle && this.tm.isComplete()) {
            if (this.tm.validateTM()) {
                SudokuUIModel.SUMO.message(Messages.getString(
                        "Sudoku.Congratulation")
                        + txtTimerCount);
                this.tm.markTable();
                // Clearing activePuzzle stops the timer and makes sure the congratulation is shown
                // only once.
                SudokuUIModel.SUMO.activePuzzle = false;
            } else {
                // Repeats every second while a complete but invalid grid stays active.
                SudokuUIModel.SUMO.message(Messages.getString(
                "Sudoku.SolutionWrong"));
            }
        } else if (SudokuUIModel.SUMO.activePuzzle) {
            // user hasn't solved it yet, so remind what to do
            SudokuUIModel.SUMO.inputType(Messages.getString(
                    SudokuUIModel.SUMO.isCandidateMode()?"SudokuTable.EnterCandidate":"SudokuTable.EnterValue"));
        }
        // The time is hidden when the table is not shown, the frame has lost focus, or the option
        // is off.
        final String outCaption = (this.sudoTable.isShowing() && isFocused() && SudokuUIModel.SUMO
                .getShowTimerModel().isSelected()) ? txtTimerCount : ""; //$NON-NLS-1$
        this.timerLabel.setText(outCaption);
    } // updateTimer

    /**
     * Implements checkbox "Validate on run".
     * Toggles the value and calls validation.
     */
    public void validateOnRun () {
        SudokuUIModel.SUMO.toggleValidateOnRun();
        this.tm.validateTM();
    } // validateOnRun

    /** resizes the frame to the stored size */
    public void viewResize () {
        setSize(SudokuUIModel.SUMO.getSize());
    } // viewResize

    /**
     * the buttons of the tool bar for the digits to mark.
     */
    private class DigitButtons extends MouseAdapter implements DocumentListener {

        /** every button in this may display a digit to mark in table */
        Vector<JButton> buttons = new Vector<JButton>();

        /** the digits of all buttons except the first (blank) one */
        String digits = "";

        /** standard constructor */
        DigitButtons () {
        }

        /** extends list of buttons for digits
         *
         * @param newButton
         */
        public void addButton (final JButton newButton) {
            newButton.addMouseListener(this);
            // The first button is the blank one, so its text is kept out of digits.
            if (this.buttons.size() > 0) {
                this.digits += newButton.getText();
            }
            this.buttons.add(newButton);
        } // addButton

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
         */
        public void changedUpdate (final DocumentEvent e) {
            changeState(e);
        } // changedUpdate

        /** marks the actual digit, if it is valid.
         * Finally sets who has to be painted.
         *
         * @param e
         */
        void changeState (final DocumentEvent e) {
            // Stays "_" when the document is empty. Like " ", it is not in digits, so
            // markPossibleCells(0) clears the marking.
            String markDigit = "_";
            try {
                markDigit = e.getDocument().getText(0, 1);
            } catch (BadLocationException e1) {
            }
            // markDigit is at most one character, so a match is a single digit from 1 to 9, and
            // Integer.valueOf cannot fail.
            if (this.digits.indexOf(markDigit) >= 0) {
                Sudoku.this.tm.markPossibleCells(Integer.valueOf(markDigit));
            } else {
                Sudoku.this.tm.markPossibleCells(0);
            }
            updateColors(markDigit);
        } // changeState

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        public void insertUpdate (final DocumentEvent e) {
            changeState(e);
        } // insertUpdate

        /** sets the digit of the clicked button as digit to mark
         *
         * @param e contains the related button
         */
        @Override
        public void mouseClicked (final MouseEvent e) {
            final AbstractButton clickedButton = (AbstractButton)e.getComponent();
            // The button text is the digit itself, or " " for the blank button.
            SudokuUIModel.SUMO.setMarkDigit(clickedButton.getText());
        } // mouseClicked

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
         */
        public void removeUpdate (final DocumentEvent e) {
            changeState(e);
        } // removeUpdate

        /**
         * highlights the button showing the given digit
         */
        public void updateColors (final String markDigit) {
            final Color bgSelected = UIProperties.UIProps.getColor(UIProperties.COLORS.bgSelected1);
            final Color fgSelected = UIProperties.UIProps.inverse(bgSelected);
            // highlight the marked value
            for (final JButton b : this.buttons) {
                // The button whose text equals markDigit gets bgSelected1 with its inverse as text
                // colour. All others go back to the standard colours.
                final boolean isMarkedDigit = b.getText().equals(markDigit);
                b.setBackground(isMarkedDigit?bgSelected:Sudoku.this.bg);
                b.setForeground(isMarkedDigit?fgSelected:Sudoku.this.fg);
            }
        } // updateColors

    } // class DigitButtons

} // class Sudoku
