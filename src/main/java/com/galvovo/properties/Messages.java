/*
 * Reads localized strings from one resource bundle, falling back to the key wrapped in exclamation
 * marks when a lookup fails. getString resolves the bundle per call, using either the application
 * locale from SUMO or a given one, while getKeys lists keys from the default-locale bundle.
 * getHtml wraps a message in an aligned HTML paragraph for Swing labels.
 */
package com.galvovo.properties;

import com.galvovo.uimodel.SudokuUIModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;

public class Messages
{
    private static final String BUNDLE_NAME = "com.galvovo.properties.messages"; //$NON-NLS-1$

    private Messages()
    {
    }

    public static String getString( String key )
    {
        try
        {
            // The bundle is fetched on each call, so a change of the application locale takes
            // effect at once.
            return ResourceBundle.getBundle( BUNDLE_NAME, SudokuUIModel.SUMO.getSumoLocale() ).getString( key );
        }
        catch( MissingResourceException e )
        {
            // A missing key, e.g. "Foo", yields "!Foo!" instead of throwing.
            return '!' + key + '!';
        }
    }

    public static String getString( String key, Locale aLocale )
    {
        try
        {
            return ResourceBundle.getBundle( BUNDLE_NAME, aLocale ).getString( key );
        }
        catch( MissingResourceException e )
        {
            return '!' + key + '!';
        }
    }

    public static ArrayList<String> getKeys( String prefix )
    {
        ArrayList<String> result = new ArrayList<String>();
        // Uses the default locale, not the application locale, to decide which keys exist.
        ResourceBundle rb = ResourceBundle.getBundle( BUNDLE_NAME );
        Enumeration<String> keys = rb.getKeys();
        while( keys.hasMoreElements() )
        {
            String key = keys.nextElement();
            if( key.startsWith( prefix ) )
                result.add( key );
        }
        return result;
    }

    public static String getHtml( String key, int alignment )
    {
        String align = "left";
        // Any alignment other than CENTER or RIGHT, including LEFT, gives "left".
        if( alignment == JLabel.CENTER )
            align = "center";
        else if( alignment == JLabel.RIGHT )
            align = "right";
        StringBuffer result = new StringBuffer( "<html>" );
        result.append( "<p align='" ).append( align ).append( "'>" ).append( getString( key ) );
        int i;
        // Each newline becomes a line break, e.g. "a\nb" turns into "a<br>b".
        while( (i = result.indexOf( "\n" )) >= 0 )
            result.replace( i, i + 1, "<br>" );
        result.append( "</p></html>" );
        return result.toString();
    }
}
