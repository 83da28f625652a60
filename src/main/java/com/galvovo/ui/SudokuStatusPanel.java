/*
 * Shows a one-line status bar that switches, through a CardLayout, between a progress bar and a
 * panel holding a message field and a narrower input-type field. All three widgets use models
 * taken from SudokuUIModel.SUMO, so other code drives them by changing those models rather than by
 * calling this panel. The message card comes forward on any edit of the message document, and the
 * progress card whenever the progress value becomes zero.
 */
package com.galvovo.ui;

import com.galvovo.uimodel.SudokuUIModel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class represents the statusbar. Some functions wanted right and left - so turn
 * to spring-layout. This ends up with very ugly and not so easy to understand and change
 * x- and y-coordinates. They specify where cells start and how to find out where to go if
 * panel is shrinking.
 */
public class SudokuStatusPanel extends JPanel implements ChangeListener {
    private static final long serialVersionUID = 1L;

    /**
     * Card names passed both to add and to show; both calls must use the same constant for a card
     * to be found.
     */
    private static final String PROGRESS = "ProgessBar";

    private static final String MESSAGE = "Message";

    private JProgressBar barProgress = null ;

    private JTextField fldInputType = null ;

    private JTextField fldMessage = null ;

    private CardLayout cards = null ;

    public SudokuStatusPanel() {
        barProgress = new JProgressBar() ;
        fldMessage = new JTextField();
        fldInputType = new JTextField();
        cards = new CardLayout() ;

		this.setBorder(BorderFactory.createLineBorder(Color.black, 1)) ;
        SpringLayout lm = new SpringLayout() ;
        JPanel pnl = new JPanel(lm);
        fldMessage.setEditable(false);
        fldMessage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        fldMessage.setHorizontalAlignment(SwingConstants.LEFT);
        fldMessage.setDocument(SudokuUIModel.SUMO.getMessageDoc());
        
        fldInputType.setEditable(false);
        fldInputType.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        fldInputType.setHorizontalAlignment(SwingConstants.CENTER);
        fldInputType.setDocument(SudokuUIModel.SUMO.getInputTypeDoc()) ;
        
        // start is the gap in pixels at the panel edges and between the two fields, barHeight the
        // gap kept below both fields, and secLen the fixed width of the input-type field.
        int start = 2 ;
        int barHeight = start ;
        int secLen = 120 ;

        pnl.add(fldMessage) ;
        pnl.add(fldInputType) ;
        
        lm.putConstraint(SpringLayout.NORTH, fldMessage, 0, SpringLayout.NORTH, pnl) ;
        lm.putConstraint(SpringLayout.SOUTH, fldMessage, -barHeight, SpringLayout.SOUTH, pnl) ;
        lm.putConstraint(SpringLayout.NORTH, fldInputType, 0, SpringLayout.NORTH, pnl) ;
        lm.putConstraint(SpringLayout.SOUTH, fldInputType, -barHeight, SpringLayout.SOUTH, pnl) ;
        // Horizontal springs anchor the input-type field to the right edge and let the message
        // field take the remaining width. For a 600 pixel wide panel the input field spans x 478
        // to 598 (600-120-2 to 600-2) and the message field x 2 to 476, so only the message field
        // shrinks or grows with the window.
        lm.putConstraint(SpringLayout.EAST, fldInputType, -start, SpringLayout.EAST, pnl) ;
        lm.putConstraint(SpringLayout.WEST, fldInputType, -secLen-start, SpringLayout.EAST, pnl) ;
        lm.putConstraint(SpringLayout.EAST, fldMessage, -start, SpringLayout.WEST, fldInputType) ;
        lm.putConstraint(SpringLayout.WEST, fldMessage, start, SpringLayout.WEST, pnl) ;
        
        barProgress.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        barProgress.setStringPainted(true);
        barProgress.setModel(SudokuUIModel.SUMO.getProgressModel());

        this.setLayout(cards);
        this.setPreferredSize(new Dimension(600, 26));

        // CardLayout shows the first card added, so the progress bar is visible until the message
        // document changes.
        this.add(barProgress, PROGRESS);
        this.add(pnl, MESSAGE);

        // Registration for progress changes
        SudokuUIModel.SUMO.getProgressModel().addChangeListener(this);
        // All three document callbacks do the same thing, so clearing the message also switches to
        // the message card.
        SudokuUIModel.SUMO.getMessageDoc().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                cards.show(SudokuStatusPanel.this, MESSAGE);
            }
            public void insertUpdate(DocumentEvent e) {
                cards.show(SudokuStatusPanel.this, MESSAGE);
            }
            public void removeUpdate(DocumentEvent e) {
                cards.show(SudokuStatusPanel.this, MESSAGE);
            }});
    }

    public JProgressBar getBarProgress() {
        return this.barProgress;
    }

    /**
     * Paint Progressbar on every ChangeEvent. Show the ProgressBar, if its
     * value is zero.
     */
    public void stateChanged(ChangeEvent e) {
        // The event source must be a DefaultBoundedRangeModel, or this cast throws
        // ClassCastException.
        final DefaultBoundedRangeModel brm = (DefaultBoundedRangeModel) e
                .getSource();
        // Paints the bar directly on its current Graphics instead of scheduling a repaint, so each
        // value change is drawn at once rather than when queued repaints are processed.
        this.barProgress.paint(this.barProgress.getGraphics());

        // Only a value of exactly zero switches to the progress card; later non-zero values leave
        // whichever card is showing.
        if (brm.getValue() == 0)
            cards.show(this, PROGRESS);
    }
}
