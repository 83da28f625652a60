/*
 * Builds the singleton list of puzzle levels from the "level" keys in the messages bundle and
 * serves it to a combo box as localized names. setupLevels groups keys by level code, createLevel
 * turns each code's settings into a Level, and the codes are then ordered by the Levels' own sort
 * order into levelCodes, which maps combo indexes to codes. Selection is stored on the Level
 * objects themselves, so setSelectedItem and getSelectedLevel both work by scanning all levels.
 * Lookups that fail fall back to the first sorted level rather than returning null.
 */
package com.galvovo.model;

import com.galvovo.properties.Messages;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;

public class Levels extends DefaultComboBoxModel
{

    /**
     * Created at class load, so the message bundle must be available before this class is first
     * touched.
     */
    public static Levels TheLevels = new Levels();

    /**
     * Codes in sorted Level order; index i of the combo box is levelCodes[i].
     */
    private String[] levelCodes;

    private Hashtable<String,Level> levels;

    private Levels()
    {
        setupLevels();
    }

    @Override
	public void addElement( Object o )
    {
        // Stores the Level for the given code in the superclass list, not the code itself.
        super.addElement( levels.get( o ) );
    }

    @Override
	public Object getElementAt( int i )
    {
        // Returns the localized display name, not the Level; an out-of-range index gives the first
        // level's name.
        return getLevelString( i );
    }

    @Override
	public int getIndexOf( Object anObject )
    {
        return super.getIndexOf( anObject );
    }

    public Level getLevel( int levelIndex )
    {
        Level result = null;
        // Out-of-range indexes are clamped to 0, e.g. -1 or levelCodes.length both give the first
        // level.
        if( levelIndex < 0 || levelIndex >= levelCodes.length ) levelIndex = 0;
        result = getLevel( levelCodes[ levelIndex ] );
        return result;
    }

    public Level getLevel( String aLevelCode )
    {
        Level result = null;
        // Tries the code first, then treats the argument as a display name, and finally falls back
        // to the first level.
        if( levels.containsKey( aLevelCode ) ) result = levels.get( aLevelCode );
        else result = getLevelForEntry( aLevelCode );
        if( result == null ) result = levels.get( levelCodes[ 0 ] );
        return result;
    }

    public String[] getLevelCodes()
    {
        // The internal array is returned directly, so changing it changes the index-to-code
        // mapping of this model.
        return levelCodes;
    }

    @Override
	public Object getSelectedItem()
    {
        // Shown text is the localized name of the selected level, keyed by its code plus ".Name".
        return Messages.getString( getSelectedLevel().getName() + ".Name" );
    }

    public Level getSelectedLevel()
    {
        Level result = getLevel( 0 );
        // Starts from the first level; if several are flagged, the last one found in Hashtable
        // order wins.
        for( Level level : levels.values() )
            if( level.isSelected() ) result = level;
        return result;
    }

    @Override
	public int getSize()
    {
        return size();
    }

    @Override
	public void setSelectedItem( Object anObject )
    {
        // Accepts either a Level or its display text or code; exactly one level ends up selected.
        Level levelToSelect = (Level.class.isInstance( anObject ) ? (Level) anObject : getLevelForEntry( anObject
                .toString() ));
        for( Level level : levels.values() )
            level.setSelected( level.equals( levelToSelect ) );
    }

    public int size()
    {
        return levels.size();
    }

    private Level createLevel( String aLevelCode )
    {
        Level result = null;
        Hashtable<String,String> params = new Hashtable<String,String>();
        // Prefix match can also pull keys of longer codes sharing the prefix, but only exact
        // code-plus-suffix keys are read below.
        for( String key : Messages.getKeys( aLevelCode ) )
            params.put( key, Messages.getString( key ) );
        // Without ".Lower" a default Level is made; with it, ".Upper", ".Multiples", ".LowRoutes"
        // and ".UpRoutes" must all exist or parsing throws.
        if( !params.containsKey( aLevelCode + ".Lower" ) )
        {
            result = new Level();
        }
        else
        {
            result = new Level(
                    Integer.valueOf( params.get( aLevelCode + ".Lower" ) ).intValue(), Integer.valueOf(
                            params.get( aLevelCode + ".Upper" ) ).intValue(),
                    params.get( aLevelCode + ".Multiples" ).equals( "1" ), Integer.valueOf(
                            params.get( aLevelCode + ".LowRoutes" ) ).intValue(), Integer.valueOf(
                            params.get( aLevelCode + ".UpRoutes" ) ).intValue() );
        }
        result.setName( aLevelCode );
        return result;
    }

    private Level getLevelForEntry( String entry )
    {
        Level result = null;
        // Matches by display name first so combo text can be passed back in.
        for( String key : levelCodes )
            if( getLevelString( key ).equals( entry ) )
            {
                result = levels.get( key );
                break;
            }
        if( result == null ) result = levels.get( entry );
        if( result == null ) result = levels.get( levelCodes[ 0 ] );
        return result;
    }

    private String getLevelString( int levelIndex )
    {
        if( levelIndex < 0 || levelIndex >= size() ) levelIndex = 0;
        return getLevelString( levelCodes[ levelIndex ] );
    }

    private String getLevelString( String aLevelKey )
    {
        return Messages.getString( getMessageKey( aLevelKey ) );
    }

    private String getMessageKey( String code )
    {
        return code + ".Name";
    }

    private void setupLevels()
    {
        levels = new Hashtable<String,Level>();
        Hashtable<String,String> levelCodesHash = new Hashtable<String,String>();
        for( String s : Messages.getKeys( "level" ) )
        {
            // Strips from the first dot to the end, e.g. "level3.Lower" becomes "level3"; the
            // Hashtable removes duplicates.
            String levelCode = s.replaceAll( "\\..*$", "" );
            levelCodesHash.put( levelCode, "1" );
        }
        for( String key : levelCodesHash.keySet() )
            levels.put( key, createLevel( key ) );
        // Relies on Level's natural ordering; levels comparing equal would collapse into one entry
        // here.
        SortedSet<Level> sortedLevels = new TreeSet<Level>( levels.values() );
        levelCodes = new String[ sortedLevels.size() ];
        Iterator<Level> it = sortedLevels.iterator();
        int i = 0;
        while( it.hasNext() )
        {
            levelCodes[ i ] = it.next().getName();
            i++;
        }
    }

}
