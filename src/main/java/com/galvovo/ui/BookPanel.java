/*
 * Lets the user set up a sudoku book (level, number of puzzles, puzzles per row, book name,
 * whether to add solutions) and, on OK, generates the puzzles and saves them through a FileHandler
 * as a PDF book. The OK and Cancel buttons hold Command actions that call createBook and cancel on
 * this panel by name, and a level chosen in the combo box is passed to SUMO at once.
 * createSudokuBook parses the text fields, fills two lists with DlxField, reports progress and the
 * outcome through SUMO, and its result decides whether the panel hides. Labels and buttons listen
 * to SUMO documents, so their texts follow changes to those documents.
 */
package com.galvovo.ui;

import static com.galvovo.uimodel.SudokuUIModel.SUMO;

import com.galvovo.model.DlxField;
import com.galvovo.model.Levels;
import com.galvovo.properties.Messages;
import com.galvovo.uimodel.TableModelImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Panel to create Sudokubooks.
 */
public class BookPanel extends DecoratedPanel
{
	private static final long serialVersionUID     = 1L;
	/**
	 * Shared by every instance: fontHeader is for the header label, fontLabel for the labels and
	 * check box, fontField for the text fields and combo box, fontButton for the buttons.
	 */
	private static       Font fontHeader           = new Font("Arial", Font.BOLD, 18);
	private static       Font fontLabel            = new Font("Arial", Font.BOLD, 14);
	private static       Font fontField            = new Font("Arial", Font.BOLD, 14);
	private static       Font fontButton           = new Font("Arial", Font.BOLD, 14);
	private JComboBox    comboLevel                = null;
	private JButton      btnOK                     = null;
	private JCheckBox    chkIncludeSolutions       = null;
	private JTextField   editName                  = null;
	private JTextField   editNumSudokus            = null;
	private JTextField   editSudokusPerRow         = null;
	private JLabel       labelHeader               = null;
	private JLabel       labelName                 = null;
	private JLabel       labelNumSudokus           = null;
	private JLabel       labelSudokusPerRow        = null;
	/**
	 * Both lists are replaced on each createSudokuBook call; when solutions are requested, entry i
	 * of this list is the solution of entry i of sudokusList, otherwise it stays empty.
	 */
	private ArrayList<TableModelImpl> solutionsList= null; 
	private ArrayList<TableModelImpl> sudokusList  = null;

	/**
	 * Store the actions of this panel.
	 */
	private final Object actions = new Object()
    {
		public void cancel(ActionEvent e)
		{
			setVisible(false);
		}
    };

	/**
	 * Create the book and hide the panel on success.
	 */
	public void createBook()
	{
		// Reached through the OK button's Command; a false result keeps the panel open so the
		// number fields can be corrected.
		if (createSudokuBook())
		{
			setVisible(false);
		}
	}

	/**
	 * Hide panel.
	 */
	public void cancel()
	{
		setVisible(false);
	}

	/**
	 * Constructor
	 */
	public BookPanel(Object owner)
	{
		super();
		initialize(owner);
	}

	/**
	 * Generates the sudokus (and optionally their solutions) and saves them as PDF book.
	 * 
	 * @return true if the sudokus were generated, false if an input value is invalid.
	 */
	public boolean createSudokuBook()
	{
		DlxField dlx          = new DlxField(9);
		TableModelImpl model = null;
		int    numSudokus     = 0;
		int    sudokusPerRow  = 0;
		String bookName       = "";
		boolean solutions     = false;
		
		solutionsList = new ArrayList<TableModelImpl>();
		sudokusList   = new ArrayList<TableModelImpl>();
		solutions  = chkIncludeSolutions.isSelected();
		numSudokus = getNumberFromTextField(editNumSudokus);
		// Text that is not a number has already shown an error dialog inside
		// getNumberFromTextField and yields 0, so zero, negative and unparsable counts all return
		// here before anything is generated.
		if (numSudokus < 1)
		{
			return false;
		}
		dlx.setLevel();
		// Progress runs from 0 to numSudokus and the loop reports index + 1, so after the fifth of
		// five puzzles it reports 5.
		SUMO.initProgressModel(0, numSudokus);
		for (int index=0; index < numSudokus; ++index)
		{
			model = new TableModelImpl();
			dlx.createSudoku(model, false);
			sudokusList.add(model);
			if (solutions)
			{
				// The solution is read from dlx right after createSudoku, so it belongs to the
				// puzzle just added and both lists stay aligned by index.
				solutionsList.add(dlx.solutionToModel(new TableModelImpl()));
			}
			SUMO.setProgress(index + 1);
		}
		SUMO.message("");
		bookName = editName.getText();
		sudokusPerRow = getNumberFromTextField(editSudokusPerRow);
		// Puzzles per row is parsed only after all puzzles exist; a value below 1 returns false
		// with the generated lists kept in the fields and the panel left open.
		if (sudokusPerRow < 1)
		{
			return false;
		}
		
		FileHandler fc = new FileHandler(Sudoku.getFrames()[1],
		                                 Messages.getString("File.SaveBook"), //$NON-NLS-1$
		                                 1);
		fc.setVisible(true);

		String directory = fc.getDirectory();
		String file      = fc.getFile();
		// With a null file, or a book that cannot be written, nothing is saved, but the method still
		// returns true, so the panel hides anyway.
		if (file != null && fc.saveSudokusAsPDFBook(sudokusList, solutionsList, directory, file, bookName, sudokusPerRow))
		{
			// The format receives the count and either the solutions text or an empty string; 20
			// puzzles without solutions fill in 20 and "".
			SUMO.message(String.format(Messages.getString("BookPanel.MessageGenerated"), //$NON-NLS-1$
			                           numSudokus,
			                           (solutions ? Messages.getString("BookPanel.MessageSolutions") : ""))); //$NON-NLS-1$
		} else
		{
			SUMO.message(String.format(Messages.getString("BookPanel.MessageGeneratedNotSaved"), //$NON-NLS-1$
			             numSudokus));
		}

		return true;
	}

	/**
	 * reads the number from the text field.
	 * Shows an error dialog and returns 0 if the text is no number.
	 *
	 * @param tf The target text field
	 * 
	 * @return number
	 */
	private int getNumberFromTextField(JTextField tf)
	{
		// 0 doubles as the error value, which both callers reject with their < 1 checks.
		int result = 0;
		
		try
		{
			// Integer.valueOf accepts an optional sign but no spaces or other characters: "12"
			// gives 12, "-3" gives -3 (rejected later), while " 12", "12a", an empty field or a
			// value beyond the int range throw NumberFormatException.
			result = Integer.valueOf(tf.getText());
		} catch (NumberFormatException nf)
		{
			JOptionPane.showMessageDialog(null,
			                              Messages.getString("BookPanel.ErrorNumberFormat"), //$NON-NLS-1$
			                              Messages.getString("BookPanel.Error"), //$NON-NLS-1$
			                              JOptionPane.ERROR_MESSAGE);
			// Focus and full selection leave the bad text ready to be typed over.
			tf.requestFocus();
			tf.selectAll();
		}
		return result;
	}

	private void initialize(Object owner)
	{
		// RIGHT is negative because it is an offset from the panel's east edge toward the left;
		// inputs span from RIGHT - WIDTH = -150 to -20, so they are 130 pixels wide and end 20
		// pixels from the right border.
		final int RIGHT   = -20;                   // right margin
		final int LEFT    = 20;                    // left margin
		final int TOP     = 40;                    // top margin
		final int DIST    = 25;                    // vertical distance between elements
		final int WIDTH   = 130;                   // width of input fields and buttons
		
		this.setBackground(Color.white);
		
		SpringLayout layout = new SpringLayout();
		
		setLayout(layout);
		// Not opaque, so JPanel does not fill its own background over what DecoratedPanel.paint
		// has already drawn.
		setOpaque(false);
		labelHeader = addLabel("BookPanel.LabelCreateBook");
		labelHeader.setFont(fontHeader);
		JLabel labelLevel = addLabel("BookPanel.LabelLevel");

		comboLevel = new JComboBox<String>();
		comboLevel.setModel(Levels.TheLevels);
		comboLevel.setFont(fontField);
		comboLevel.setBackground(Color.white);
		comboLevel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each change of selection sends the name of the chosen level to SUMO.
				SUMO.setLevel(Levels.TheLevels.getSelectedLevel().getName());
			}
		});
		this.add(comboLevel);

		labelNumSudokus    = addLabel("BookPanel.LabelNumberSudokus");
		editNumSudokus     = addTextField(Messages.getString("BookPanel.ValueNumberSudokus"), JTextField.RIGHT); //$NON-NLS-1$
		labelName          = addLabel("BookPanel.LabelName");
		editName           = addTextField(Messages.getString("BookPanel.ValueName"), JTextField.LEFT); //$NON-NLS-1$
		labelSudokusPerRow = addLabel("BookPanel.LabelSudokusPerRow");
		editSudokusPerRow  = addTextField(Messages.getString("BookPanel.ValueSudokusPerRow"), JTextField.RIGHT); //$NON-NLS-1$
		// From here the field shows and edits the document taken from SUMO, not the one holding
		// the default text that addTextField set just above.
		editSudokusPerRow.setDocument(SUMO.getSudokusPerRowDoc());

		// Rows stack from the top: header 40 pixels below the panel top, the level row 2 * DIST =
		// 50 below the header, then the count, per-row and name rows each 25 below the label
		// above; each input sits against the right margin with its top, and for text fields also
		// its bottom, tied to its label.
		layout.putConstraint(SpringLayout.WEST ,labelHeader ,LEFT   ,SpringLayout.WEST  ,this);
		layout.putConstraint(SpringLayout.NORTH,labelHeader ,TOP    ,SpringLayout.NORTH ,this);

		layout.putConstraint(SpringLayout.WEST , labelLevel , LEFT , SpringLayout.WEST , this);
		layout.putConstraint(SpringLayout.NORTH , labelLevel , 2 * DIST , SpringLayout.SOUTH , labelHeader);
		layout.putConstraint(SpringLayout.EAST , comboLevel , RIGHT , SpringLayout.EAST , this);
		layout.putConstraint(SpringLayout.WEST , comboLevel , RIGHT - WIDTH , SpringLayout.EAST , this);
		layout.putConstraint(SpringLayout.NORTH , comboLevel , 0 , SpringLayout.NORTH , labelLevel);

		layout.putConstraint(SpringLayout.WEST ,labelNumSudokus ,LEFT   ,SpringLayout.WEST  ,this);
		layout.putConstraint(SpringLayout.NORTH,labelNumSudokus ,DIST  ,SpringLayout.SOUTH ,labelLevel);
		layout.putConstraint(SpringLayout.EAST ,editNumSudokus  ,RIGHT  ,SpringLayout.EAST  ,this);
		layout.putConstraint(SpringLayout.WEST ,editNumSudokus  ,RIGHT-WIDTH  ,SpringLayout.EAST  ,this);
		layout.putConstraint(SpringLayout.NORTH,editNumSudokus  ,0  ,SpringLayout.NORTH ,labelNumSudokus);
		layout.putConstraint(SpringLayout.SOUTH,editNumSudokus  ,0  ,SpringLayout.SOUTH ,labelNumSudokus);

		layout.putConstraint(SpringLayout.WEST ,labelSudokusPerRow  ,LEFT   ,SpringLayout.WEST  ,this);
		layout.putConstraint(SpringLayout.NORTH,labelSudokusPerRow  ,DIST   ,SpringLayout.SOUTH ,labelNumSudokus);
		layout.putConstraint(SpringLayout.EAST ,editSudokusPerRow   ,RIGHT  ,SpringLayout.EAST  ,this);
		layout.putConstraint(SpringLayout.WEST ,editSudokusPerRow   ,RIGHT-WIDTH  ,SpringLayout.EAST  ,this);
		layout.putConstraint(SpringLayout.NORTH,editSudokusPerRow   ,0 ,SpringLayout.NORTH ,labelSudokusPerRow);
		layout.putConstraint(SpringLayout.SOUTH,editSudokusPerRow   ,0 ,SpringLayout.SOUTH ,labelSudokusPerRow);

		layout.putConstraint(SpringLayout.WEST,labelName    ,LEFT   ,SpringLayout.WEST  ,this);
		layout.putConstraint(SpringLayout.NORTH,labelName   ,DIST   ,SpringLayout.SOUTH ,labelSudokusPerRow);
		layout.putConstraint(SpringLayout.EAST ,editName   ,RIGHT  ,SpringLayout.EAST  ,this);
		layout.putConstraint(SpringLayout.WEST ,editName   ,RIGHT-WIDTH  ,SpringLayout.EAST  ,this);
		layout.putConstraint(SpringLayout.NORTH,editName   ,0  ,SpringLayout.NORTH ,labelName);
		layout.putConstraint(SpringLayout.SOUTH,editName   ,0  ,SpringLayout.SOUTH ,labelName);

		
		// Buttons are anchored to the bottom instead: OK 25 pixels above the bottom at the left
		// margin, Cancel at the right margin with its bottom aligned to OK. The command names must
		// match public methods of this panel, because Command looks them up by name and ends the
		// program if neither a no-argument nor an ActionEvent variant exists.
		btnOK    = addButton(WIDTH, "createBook");
		layout.putConstraint(SpringLayout.WEST,btnOK,LEFT,SpringLayout.WEST,this);
		layout.putConstraint(SpringLayout.SOUTH,btnOK,-DIST,SpringLayout.SOUTH,this);
		JButton btnCancel = addButton(WIDTH, "cancel");
		layout.putConstraint(SpringLayout.EAST,btnCancel,RIGHT,SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.SOUTH,btnCancel,0,SpringLayout.SOUTH, btnOK);

		// The check box sits 25 pixels above the top of the OK button, and its text follows the
		// SUMO document for its key.
		chkIncludeSolutions = new JCheckBox(Messages.getString("BookPanel.LabelIncludeSolutions")); //$NON-NLS-1$
		chkIncludeSolutions.setFont(fontLabel);
		chkIncludeSolutions.setOpaque(false);
		SUMO.getDocument("BookPanel.LabelIncludeSolutions") //$NON-NLS-1$
		   .addDocumentListener(new ButtonDocListener(chkIncludeSolutions));
		this.add(chkIncludeSolutions);
		layout.putConstraint(SpringLayout.WEST,chkIncludeSolutions,LEFT,SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.SOUTH,chkIncludeSolutions,-DIST,SpringLayout.NORTH,btnOK);

	}

	private JButton addButton(int width, String command)
	{
		// Command fills its action values from SUMO's defaults under keys that start with the
		// command name followed by a dot.
		JButton button = new JButton(new Command(this, command, SUMO.getDefaults()));
		String  key    = "BookPanel." + command; //$NON-NLS-1$
		button.setText(Messages.getString(key));
		SUMO.getDocument(key).addDocumentListener(new ButtonDocListener(button));
		button.setFont(fontButton);
		// The visible text comes from the "BookPanel." + command message key; clearing the icon
		// removes any SMALL_ICON the Command put on the button.
		button.setIcon(null);
		// Height is fixed at 30, and the width is whatever the caller passes, 130 for both buttons
		// here.
		button.setPreferredSize(new Dimension(width,30));
		add(button);
		return button;
		
	}

	private JLabel addLabel(String msgKey)
	{
		JLabel label = new JLabel(Messages.getString(msgKey));
		// The listener replaces the label text whenever the SUMO document under the same key
		// changes.
		SUMO.getDocument(msgKey).addDocumentListener(new LabelDocListener(label));
		label.setFont(fontLabel);
		this.add(label);
		return label;
	}

	private JTextField addTextField(String value, int alignment)
	{
		JTextField tf = new JTextField();

		tf.setFont(fontField);
		tf.setText(value);
		tf.setHorizontalAlignment(alignment);
		add(tf);
		return tf;

	}

}
