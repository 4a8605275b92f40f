package com.zenvinor.installer.util;

import java.util.Arrays;
import java.util.Vector;

/************************************************
 *
 *   This class contains a list of the
 *   languages.
 *
 *
 *************************************************/
public class LanguageList
{
    /**
     * The vector and the two arrays are parallel. Entry i of each describes the same language,
     * because addLanguageEntry always adds to all three.
     */
    private Vector languagesVector;
    private String[] languagesString;
    private String[] languagesInitials;

    private boolean DEBUG;

    private int counter;
    private int counterInitials;
		
    public LanguageList()
    {
           languagesVector = new Vector();
           // Fixed capacity of 100. The 101st addLanguageEntry throws
           // ArrayIndexOutOfBoundsException from the array store, after the vector has already
           // grown.
           languagesString = new String[100];
           languagesInitials = new String[100];

           DEBUG = false;

           counter = 0;
           counterInitials = 0;
    }


    /**
    *  Gets language-entry.
    *  @return The language.
    */
    public String getLanguages(int arg)
    {
      // Throws ArrayIndexOutOfBoundsException if arg is outside 0..size()-1.
      return (String)languagesVector.elementAt(arg);
    }

    /**
     *  Get status of Vector languagesVector.
     *  @return True = it is empty else false.
     */
    public boolean isLanguagesVectorEmpty()
    {
      return languagesVector.isEmpty();
    }

    /**
     *  Setting the language-entry.<br>
     *  For example: en-US.
     *  @param l The language-entry.
     *  @param init The initials of the language.
     */
    public void addLanguageEntry(String l, String init)
    {
      languagesVector.addElement(new String(l));
      setLanguageStringArray(l);
      setLanguageInitialsStringArray(init);
    }

    /*
    *   Setting the languages to a String-array
    */
    private void setLanguageStringArray(String l)
    {
      if(DEBUG)
      {
  	    Logger.logln("Langauge: " + l + " number: " + counter);
      }
      // counter is the next free slot and the count of entries stored.
      languagesString[counter] = l;
      counter++;
    }

    /**
    *  Returns the size of the String-array,
    *  which contains the languages.
    *  @return The size of the language-String array
    */
    public int getLanguageStringArraySize()
    {
      return counter;
    }

    /**
    *  Returns an item from the language-String array.
    *  @param arg The position inside the String-array
    *  @return The item at the position arg.
    */
    public String getItemInLanguageStringArray(int arg)
    {
      // Slots at or above getLanguageStringArraySize() are null.
      return languagesString[arg];
    }

    /*
    *   Setting the initials to a String-array
    */
    private void setLanguageInitialsStringArray(String l)
    {
      if(DEBUG)
      {
  	    Logger.logln("Langauge Initial: " + l + " number: " + counterInitials);
      }
      languagesInitials[counterInitials] = l;
      counterInitials++;
    }


    /**
    *  Gets the languages.
    *  @return The language-String array.
    */
    public String[] getLanguageStringArray()
    {

      // Returns the internal array itself, always 100 long, with unused slots at the end.
      String tmp[] = languagesString;

      return tmp;
    }

    /**
    *  Returns the language to the 'language-initial'
    *  @param l The 'language-initials'
    *  @return The language
    */
    public String getLanguage(String l)
    {
      String langString = null;
      // Scans all 100 slots and skips nulls. If initials repeat, the last matching slot wins.
      for ( int i = 0; i < languagesInitials.length; i++ )
      {
        if ( languagesInitials[i] != null )
        {
          if( languagesInitials[i].equals(l) )
          {
            langString = languagesString[i];
          }
        }
      }

      return langString;
    }

    /**
    *   Returns the language-initials as stringarray.
    *   @return The initials
    */
    public String[] getLanguagesInitials()
    {
      return languagesInitials;
    }

    /**
    *  Gets the language-initials.
    *  @return The initials of the language.
    */
    public String getLanguageInitials(int arg)
    {
      return languagesInitials[arg];
    }

    /**
    *  Returns the 'initial' from the language (param 'l'),
    *  which was submitted as parameter.
    *  @return The initials
    */
    public String getLanguageInitials(String l)
    {
      String initial = null;
      // Reverse of getLanguage. If a language repeats, the initials of the last match are
      // returned.
      for (int i = 0; i < languagesString.length; i++)
      {
        if( languagesString[i] != null )
        {
          if(languagesString[i].equals(l))
          {
            initial = languagesInitials[i];
          }
        }
      }
      return initial;
    }

    /**
     *  Following method gets the size of the vector, in which
     *  all languages are stored.
     *  @return The size of languages stored in Vector languagesVector.
     */
    public int size()
    {
      return languagesVector.size();
    }

    /**
     * This method removes all languages.
     */
    public void removeAll()
    {
      languagesVector.removeAllElements();
	    // Array slots are cleared, so new entries fill them from index 0 and the lookup
	    // methods see no older slots beyond the new count.
	    Arrays.fill(languagesString, null);
	    Arrays.fill(languagesInitials, null);
	    counter = 0;
	    counterInitials = 0;
    }

}
