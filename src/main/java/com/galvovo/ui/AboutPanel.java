/*
 * Shows the about screen as a transparent vertical stack of centred labels separated by fixed
 * spacers, with the last label pushed to the bottom by glue. Each label takes its text from the
 * messages bundle and registers a LabelDocListener on the document SUMO returns for the same key.
 * Clicking anywhere on the panel hides it.
 */
package com.galvovo.ui;

import static com.galvovo.ui.UIProperties.UIProps;
import static com.galvovo.uimodel.SudokuUIModel.SUMO;

import com.galvovo.properties.Messages;
import com.galvovo.ui.UIProperties.FONTS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutPanel extends DecoratedPanel
{

    private static final long serialVersionUID = 1L;

    public AboutPanel()
    {
        super();
        init();
    }

    private void init()
    {
        // Spacer heights: 20 between related lines, 40 before the first and after the contact
        // block.
        Dimension smallRig = new Dimension( 30, 20 );
        Dimension bigRig = new Dimension( 30, 40 );
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
        add( Box.createRigidArea( bigRig ) );
        addLabel( "Sudoku.VERSION", 40f, FONTS.fat );
        add( Box.createRigidArea( smallRig ) );
        addLabel( "AboutPanel.developed", 20f, FONTS.normal );
        add( Box.createRigidArea( smallRig ) );
        addLabel( "AboutPanel.author", 30f, FONTS.fat );
        add( Box.createRigidArea( smallRig ) );
        add( Box.createRigidArea( smallRig ) );
        addLabel( "AboutPanel.email", 20f, FONTS.normal );
        add( Box.createRigidArea( smallRig ) );
        addLabel( "AboutPanel.home", 30f, FONTS.normal );
        add( Box.createRigidArea( bigRig ) );
        addLabel( "AboutPanel.iText", 10f, FONTS.normal );
        // Glue absorbs spare height so the "go back" hint sits at the bottom.
        add( Box.createGlue() );
        addLabel( "AboutPanel.goback", 10f, FONTS.normal );
        // Non-opaque so whatever is behind the panel shows through.
        setOpaque( false );
        addMouseListener( new MouseAdapter()
        {
            @Override
			public void mouseClicked( MouseEvent e )
            {
                // Only hides the panel; it stays in its parent and can be shown again.
                setVisible( false );
            };

        } );

    }

    private JLabel addLabel( String messageCode, float fontSize, UIProperties.FONTS flavor )
    {
        JLabel label = new JLabel( Messages.getString( messageCode ) );
        // Registers a LabelDocListener for this label on the document SUMO returns for the same
        // message code.
        SUMO.getDocument( messageCode ).addDocumentListener( new LabelDocListener( label ) );
        label.setFont( UIProps.getFont( flavor ).deriveFont( fontSize ) );
        label.setHorizontalAlignment( SwingConstants.CENTER );
        // CENTER_ALIGNMENT centres the label within the BoxLayout column; horizontal alignment
        // centres the text inside the label.
        label.setAlignmentX( Component.CENTER_ALIGNMENT );
        add( label );
        return label;
    }
}
