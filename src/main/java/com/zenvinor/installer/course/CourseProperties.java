/*
 * Reads key/value text lines into this `Properties` map. The stream is decoded with a given
 * charset, ISO-8859-1 by default. Lines ending in an odd number of backslashes are joined with the
 * following line. Each logical line is then split into a key and a value, and backslash escapes in
 * both are expanded by `loadConvert` before `put`.
 */
package com.zenvinor.installer.course;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class CourseProperties extends java.util.Properties {

	  /**
	   * Characters skipped before a key, around the separator, and at the start of a continuation
	   * line.
	   */
	  private static final String whiteSpaceChars = " \t\r\n\f";  
	  /**
	   * Any of these ends a key, so whitespace alone can separate key from value, as in "name
	   * value".
	   */
	  private static final String keyValueSeparators = "=: \t\r\n\f";
	  /**
	   * At most one of these is consumed between key and value. A second '=' becomes part of the
	   * value.
	   */
	  private static final String strictKeyValueSeparators = "=:";
	  
	  
	  /**
	   * Delegates with the "8859_1" charset name, so bytes map one-to-one to characters.
	   */
	  public synchronized void load(InputStream inStream) throws IOException {
	     load(inStream, "8859_1");
	  }
	  
	  public synchronized void load(InputStream inStream, String encoding)
	      throws IOException {
	    BufferedReader in =
	      new BufferedReader(new InputStreamReader(inStream, encoding));
	    while (true) { 
	      String line = in.readLine();
	      //if line==null, we are done with EOF
	      if (line == null) return;
	      //ignore empty lines and comments
	      if (line.length() > 0) {
			char firstChar = line.charAt(0);
	        // A line is a comment only when '#' or '!' is its very first character. After leading
	        // spaces such a character starts a key instead.
	        if (firstChar != '#' && firstChar != '!') {
	          //check to see if the line is broken into two
	          while (continueLine(line)) {
	            // At end of stream the continuation joins an empty string, so a trailing backslash
	            // on the last line is simply dropped.
	            String nextLine = in.readLine();
	            if (nextLine == null)
	              nextLine = "";
	            String loppedLine =
	              line.substring(0, line.length() - 1);
	            //Advance beyond whitespace on new line
	            int startIndex = 0;
		    // Leading whitespace of the continuation line is removed before joining. For example,
		    // "a=1\" followed by "   2" gives "a=12".
		    for (startIndex = 0; startIndex < nextLine.length(); startIndex++)
			if (whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) == -1)
			    break;
	            nextLine = nextLine.substring(startIndex, nextLine.length());
	            line = new String(loppedLine+nextLine);
	          }     
	          int len = line.length();          
	          int startIndex = 0;       
	          int separatorIndex = 0;   
	          int valueIndex = 0;   
	          char currentChar;      
	          //Rid initial whitespaces
	          while ( (startIndex < len) &&
	                   (whiteSpaceChars.indexOf(currentChar = line.charAt(startIndex))
	                        != -1) ) 
	             startIndex++;        
	          //if all whitespace, skip the line
	          if (startIndex == len)
	             continue;
	          //Locate the end of the key
	          separatorIndex = startIndex; 
	          // A backslash skips the character after it, so "a\=b=c" gives key "a\=b", which
	          // `loadConvert` turns into "a=b".
	          while (separatorIndex < len) {       
	            currentChar = line.charAt(separatorIndex);
	            if (currentChar == '\\')    
	               separatorIndex++;           
	            else if (keyValueSeparators.indexOf(currentChar) != -1)
	                 break;
	            separatorIndex++;
	          }         
	          /*Advance beyond whitespace between key and value.
		   Should either meet a non-whitespace, key-value separator or the end-of-line 
		   to find the start of the value. 
		   */
	          valueIndex = separatorIndex;
	          while ( (valueIndex < len) &&
	                   (whiteSpaceChars.indexOf(currentChar = line.charAt(valueIndex))
	                         != -1) )
	                valueIndex++;
	                // Skip one '=' or ':' separator if present
	          if ( (valueIndex < len) &&
	               (strictKeyValueSeparators.indexOf(currentChar = line.charAt(valueIndex)) != -1) )
	               valueIndex++;
	          // Whitespace after the separator is skipped too, so "k = v" yields value "v".
	          while ( (valueIndex < len) &&
	                  (whiteSpaceChars.indexOf(currentChar = line.charAt(valueIndex))
	                   		!= -1) )
	               valueIndex++;
	          String key = line.substring(startIndex, separatorIndex);
	          // When no separator was found, the whole line is the key and the value is empty.
	          String value = (separatorIndex < len) ?
	              line.substring(valueIndex, len) : "";
	          key = loadConvert(key);
	          value = loadConvert(value);
	          put(key, value);
	        }
	      }
	    }
	  }

	  /**
	   * Counts consecutive backslashes at the end of the line. "x\" (one) continues, but "x\\"
	   * (two, an escaped backslash) does not.
	   */
	  private boolean continueLine(String line) {
	    int slashCount = 0;
	    int index;
	    index = line.length() - 1;
	    while ((index >= 0) && (line.charAt(index--) == '\\'))
	        slashCount++;
	    return (slashCount % 2 == 1);
	  }
	    /* 
	     * Methods for converting loading properties from either character or from unicode.
	     */
	 
	  private String loadConvert (String theString) {
	    char aChar;
	    int len = theString.length();
	    StringBuffer outBuffer = new StringBuffer(len);
	    // Walks the string once, copying plain characters and replacing each backslash escape with
	    // the character it stands for.
	    for (int x = 0; x < len; ) {
	      aChar = theString.charAt(x++);
	      if (aChar == '\\') {
		aChar = theString.charAt(x++);
		if (aChar == 'u') {
		                  int value=0;
		  for (int i=0; i<4; i++) {
		    aChar = theString.charAt(x++);
		    switch (aChar) {
		      case '0': case '1': case '2': case '3': case '4':
		      case '5': case '6': case '7': case '8': case '9':
		         value = (value << 4) + aChar - '0';
		     break;
		   case 'a': case 'b': case 'c':
		           case 'd': case 'e': case 'f':
		    value = (value << 4) + 10 + aChar - 'a';
		         break;
		      case 'A': case 'B': case 'C':
		           case 'D': case 'E': case 'F':
		         value = (value << 4) + 10 + aChar - 'A';
		     break;
		          default:
		              throw new IllegalArgumentException(
		                           "Malformed \\uxxxx encoding.");
		        }
		     }
		    outBuffer.append((char)value);
		} else {
		    // Only t, r, n and f get special meaning. Any other escaped character is kept
		    // literally without its backslash, so "\:" becomes ":".
		    if (aChar == 't') aChar = '\t';
		    else if (aChar == 'r') aChar = '\r';
		    else if (aChar == 'n') aChar = '\n';
		    else if (aChar == 'f') aChar = '\f';
		    outBuffer.append(aChar);
		}
	      } else
	              outBuffer.append(aChar);
		  }
	    return outBuffer.toString();
	  }
	 
	}
