/*
 * Central UI model reached through the SUMO instance: it owns the Swing documents, button models,
 * progress model and message timer that views bind to, and lazily creates the table model. The
 * constructor builds the models, restores saved state from the configuration file through load,
 * fills the localized text documents from message bundles, and only then creates the message
 * timer. load and store must read and write the same values in the same order. setSumoLocale
 * pushes a locale change to Swing, the JVM default, AppDefaults, every cached Command and every
 * localized document.
 */
package com.galvovo.uimodel;

import com.galvovo.properties.Messages;
import com.galvovo.ui.AppDefaults;
import com.galvovo.ui.Command;
import com.galvovo.ui.UIProperties;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SudokuUIModel {

	/**
	 * Keyed by the message keys collected from the docKeys groups; each holds that key's localized
	 * text.
	 */
	private Hashtable<String, PlainDocument> documents = null;
	private static final String BUNDLE_NAME = "com.galvovo.properties.actions";
	private static final String CfgFile = "Galvovo.cfg";
	public static final SudokuUIModel SUMO = new SudokuUIModel();
	public boolean activePuzzle = false;
	public int timerCount = 0;
	private ArrayList<String> plainDocList = null;
	private AppDefaults defaults = null;
	private PlainDocument inputTypeDoc = null;
	private PlainDocument levelDoc = null;
	private PlainDocument markDigitDoc = null;
	private PlainDocument messageDoc = null;
	private PlainDocument sudokusPerRowDoc = null;
	private DefaultBoundedRangeModel progressModel = null;
	private DefaultButtonModel trackerModel = null;
	private DefaultButtonModel validateModel = null;
	private DefaultButtonModel candidateModel = null;
	private DefaultButtonModel showTimerModel = null;
	private Timer messageTimer = null;
	private Locale sumoLocale = null;
	/**
	 * size is what setSize last received; preferredSize, which getSize returns, only takes that
	 * value after a load or a store.
	 */
	private Dimension size = null;
	private Dimension preferredSize = null;
	private TableModelImpl tm;

	public SudokuUIModel() {
		String[] docKeys = { "AboutPanel", "BookPanel", "Sudoku.VERSION" };
		plainDocList = new ArrayList<String>();

		documents = new Hashtable<String, PlainDocument>();
		inputTypeDoc = new PlainDocument();
		messageDoc = new PlainDocument();
		markDigitDoc = new PlainDocument();
		sudokusPerRowDoc = new PlainDocument();
		progressModel = new DefaultBoundedRangeModel();
		trackerModel = new DefaultButtonModel();
		levelDoc = new PlainDocument();
		validateModel = new DefaultButtonModel();
		candidateModel = new DefaultButtonModel();
		showTimerModel = new DefaultButtonModel();

		// Selected before load so these defaults stand when no configuration file can be read.
		showTimerModel.setSelected(true);
		validateModel.setSelected(true);

		defaults = new AppDefaults();
		defaults.addResourceBundle(BUNDLE_NAME);

		try {
			load();
		}
		catch (Exception e) {
			e.printStackTrace();
			sumoLocale = Locale.getDefault();
		}

		for (String docKey : docKeys) {
			plainDocList.addAll(Messages.getKeys(docKey));
		}

		// Filled here rather than in load, because plainDocList is still empty while load calls
		// setSumoLocale, so that call refreshes no documents.
		for (String pdKey : plainDocList) {
			documents.put(pdKey, new PlainDocument());
			changePlainDoc(documents.get(pdKey), Messages.getString(pdKey, sumoLocale));
		}

		// Not started here; message and resetMessage restart it, so a shown message is replaced by
		// resetMessage's text after 10 seconds.
		messageTimer = new Timer(10000, new Command(this,
				"resetMessage", defaults));
	}

	/**
	 * Each readObject is cast to the type store wrote in the same position; changing either
	 * method's order alone breaks reading older files with ClassCastException or a stream error.
	 */
	private void load() throws Exception {
		try (FileInputStream fis = new FileInputStream(CfgFile);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			setSumoLocale((Locale)ois.readObject());
			setSize((Dimension)ois.readObject());
			preferredSize = size;
			UIProperties.UIProps = (UIProperties)ois.readObject();
			String strLevel = (String)ois.readObject();
			changePlainDoc(levelDoc, strLevel);
			trackerModel.setSelected(ois.readBoolean());
			showTimerModel.setSelected(ois.readBoolean());
			validateModel.setSelected(ois.readBoolean());
			activePuzzle = ois.readBoolean();
			timerCount = ois.readInt();
			// getTM creates the table model if needed, so the saved puzzle can be restored during
			// construction.
			getTM().setSudokuFromString((String)ois.readObject(), false);
			changePlainDoc(sudokusPerRowDoc, (String)ois.readObject());
		}
	}

	/**
	 * Errors are printed, not thrown; preferredSize is updated only when every write succeeds.
	 */
	public void store() {
		try (FileOutputStream fos = new FileOutputStream(CfgFile);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(sumoLocale);
			oos.writeObject(size);
			oos.writeObject(UIProperties.UIProps);
			oos.writeObject(levelDoc.getText(0, levelDoc.getLength()));
			oos.writeBoolean(trackerModel.isSelected());
			oos.writeBoolean(showTimerModel.isSelected());
			oos.writeBoolean(validateModel.isSelected());
			oos.writeBoolean(activePuzzle);
			oos.writeInt(timerCount);
			oos.writeObject(tm.getSudokuString(false));
			oos.writeObject(sudokusPerRowDoc.getText(0, sudokusPerRowDoc.getLength()));
			oos.close();
			preferredSize = size;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the whole content, so an empty string clears the document.
	 */
	private void changePlainDoc(PlainDocument doc, String newContent) {
		try {
			doc.replace(0, doc.getLength(), newContent, null);
		}
		catch (BadLocationException e) {
			System.err.println("Couldn't set message=" + newContent);
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when the text cannot be read.
	 */
	private String getPlainText(PlainDocument doc) {
		String result = "";
		try {
			result = doc.getText(0, doc.getLength());
		}
		catch (BadLocationException e) {
			System.err.println(
				"Couldn't retrieve text for document=" + doc);
			e.printStackTrace();
		}
		return result;
	}

	public PlainDocument getLevelDoc() {
		return levelDoc;
	}

	public String getLevel() {
		return getPlainText(levelDoc);
	}

	public void resetMessage() {

		String mess = "";

		// With no table model or no fixed puzzle the message document is cleared.
		if (tm != null && tm.isFixed()) {
			int filled = tm.getNumVals();
			int given = tm.getNumValsFixed();
			int cells = tm.getColumnCount() * tm.getRowCount();
			// With 81 cells, given = 30 and filled = 45, the arguments are 81, 30, 15 and 36.
			mess = String.format(Messages.getString("PuzzleProgress"),
				cells, given, filled - given, cells - filled);
		}
		// Null while the constructor is still running, when load reaches this method through
		// setSumoLocale.
		if (messageTimer != null) {
			messageTimer.restart();
		}
		changePlainDoc(messageDoc, mess);
	}

	public DefaultButtonModel getShowTimerModel() {
		return showTimerModel;
	}

	public DefaultButtonModel getCandidateModel() {
		return candidateModel;
	}

	public AppDefaults getDefaults() {
		return defaults;
	}

	public PlainDocument getInputTypeDoc() {
		return inputTypeDoc;
	}

	public PlainDocument getMarkDigitDoc() {
		return markDigitDoc;
	}

	public PlainDocument getMessageDoc() {
		return messageDoc;
	}

	public DefaultBoundedRangeModel getProgressModel() {
		return progressModel;
	}

	public PlainDocument getSudokusPerRowDoc() {
		return sudokusPerRowDoc;
	}

	public DefaultButtonModel getTrackerModel() {
		return trackerModel;
	}

	public DefaultButtonModel getValidateModel() {
		return validateModel;
	}

	public void initProgressModel(int value, int max) {
		progressModel.setValue(value);
		progressModel.setMaximum(max);
	}

	public void inputType(String newContent) {
		changePlainDoc(inputTypeDoc, newContent);
	}

	public boolean isCandidateMode() {
		return candidateModel.isSelected();
	}

	public boolean isTracking() {
		return trackerModel.isSelected();
	}

	public boolean isValidateSelected() {
		return validateModel.isSelected();
	}

	public void message(String newContent) {
		changePlainDoc(messageDoc, newContent);
		// An empty message clears the document without restarting the timer.
		if (newContent.length() > 0) {
			messageTimer.restart();
		}
	}

	public void setMarkDigit(String newContent) {
		changePlainDoc(markDigitDoc, newContent);
	}

	public void setProgress(int value) {
		// Values at or above the maximum are ignored: with a maximum of 81, setProgress(81) leaves
		// the earlier value.
		if (value < progressModel.getMaximum()) {
			progressModel.setValue(value);
		}
	}

	public void toggleCandidateMode() {
		candidateModel.setSelected(!isCandidateMode());
		// Reads the mode after flipping it, so the label describes the new state.
		inputType(Messages.getString(isCandidateMode() ? "SudokuTable.EnterCandidate" : "SudokuTable.EnterValue"));
	}

	public void setCandidateMode() {
		candidateModel.setSelected(true);
		inputType(Messages.getString("SudokuTable.EnterCandidate"));
	}

	public void setValueMode() {
		candidateModel.setSelected(false);
		inputType(Messages.getString("SudokuTable.EnterValue"));
	}

	public void toggleShowTracker() {
		trackerModel.setSelected(!trackerModel.isSelected());
	}

	public void toggleValidateOnRun() {
		validateModel.setSelected(!validateModel.isSelected());
	}

	public void setValidateOnRun(boolean selected) {
		validateModel.setSelected(selected);
	}

	public Locale getSumoLocale() {
		return sumoLocale;
	}

	/**
	 * The Swing and JVM defaults and AppDefaults change before commands and documents are
	 * refreshed, so those updates see the new locale.
	 */
	public void setSumoLocale(Locale locale) {
		JComponent.setDefaultLocale(locale);
		sumoLocale = locale;
		Locale.setDefault(locale);
		defaults.setDefaultLocale(locale);
		Commands.getCommands().updateCommands(getDefaults());
		for (String pdKey : plainDocList) {
			changePlainDoc(documents.get(pdKey), Messages.getString(pdKey));
		}
		resetMessage();
	}

	public void languageDe() {
		setSumoLocale(Locale.GERMANY);
	}

	public void languageEn() {
		setSumoLocale(Locale.US);
	}

	public PlainDocument getDocument(String key) {
		return documents.get(key);
	}

	public Dimension getSize() {
		if (preferredSize == null) {
			// Used when no configuration was loaded or stored.
			preferredSize = new Dimension(506, 562);
		}
		return preferredSize;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public void setLevel(String level) {
		changePlainDoc(levelDoc, level);
	}

	public TableModelImpl getTM() {
		// Created on first use, which may be inside load.
		if (tm == null) {
			tm = new TableModelImpl();
		}
		return tm;
	}

}
