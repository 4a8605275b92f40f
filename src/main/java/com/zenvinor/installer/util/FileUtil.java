package com.zenvinor.installer.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.Vector;

/************************************************
 *
 *   This class performs many different
 *   IO-routines.
 *
 *
 *************************************************/
public class FileUtil
{
	/****************************************
	 *
	 *   loads a file into a string
	 *   reads line by line and adds a '\n' link break
	 *
	 ***************************************/
	public static String loadFileToString(String filename) throws java.io.FileNotFoundException, java.io.IOException
	{
		// Read characters from the file
		BufferedReader br = new BufferedReader(new FileReader(filename) );
		// Lines are joined with "\n" whatever terminator the file used, and a trailing "\n" always
		// follows the last line. For example, "a\r\nb" becomes "a\nb\n", and an empty file gives
		// "".
		String line = "";
		String xml = "";
		try
		{
			// Reading ends at end of stream, when readLine returns null. FileReader decodes with
			// the platform default charset.
			while ( line != null )
			{
				line = br.readLine();
				if ( line != "" && line != null)
				{
					xml += line + "\n";
				}
				else
				{
					line = null;
				}
			}
		}
		finally
		{
			if ( br != null )
			{
				br.close();
			}
		}
		return xml;
	}

	/**
	 * Creates the file or truncates an existing one, then writes with the platform default
	 * charset.
	 */
	public static void writeFile(String filename,String xml) throws java.io.FileNotFoundException, java.io.IOException
	{

		// Writes characters to the file
		FileOutputStream fos = new FileOutputStream(filename);
		Writer w = new OutputStreamWriter(fos);
		try
		{
			w.write(xml);
			w.flush();

		} finally
		{
			if(fos != null)
				fos.close();
			if(w != null)
				w.close();
		}

	}


	/****************************************
	 *
	 *   loads a file into a vector
	 *   reads line by line and each line is
	 *   one element in the vector
	 *
	 ***************************************/
	public static Vector loadFileToVector(String filename) throws java.io.FileNotFoundException, java.io.IOException
	{
	  // Read characters from the file
	  BufferedReader rbs = new BufferedReader(new FileReader(filename) );
	  // Each vector element is one line without its terminator, decoded with the platform default
	  // charset. An empty file gives an empty vector.
	  String line  = "";
	  Vector vect = new Vector();
	  try
	  {
  	  while ( line != null )
  	  {
  	    line = rbs.readLine();
  	    if ( line!="" && line != null)
  	    {
  	      vect.addElement(line);
  	    }
  	    else
  	    {
  	    	line = null;
  	    }
    	}
	  }
	  finally
	  {
	    if (rbs != null)
	    {
	      rbs.close();
	    }
	  }
	  return vect;
	}

	/***************************************
	 *
	 *   Reading a file into a Vector.
	 *
	 **************************************/
	public static Vector loadFileToVector(File input) throws java.io.FileNotFoundException, java.io.IOException
	{
	  // Read characters from the file
	  BufferedReader rbs = new BufferedReader(new FileReader(input));
	  // Same as the String overload, but takes the File directly.
	  String line  = "";
	  Vector vect = new Vector();
	  try
	  {
  	  while ( line != null )
  	  {
  	    line = rbs.readLine();
  	    if ( line!="" && line != null)
  	    {
  	      vect.addElement(line);
  	    }
  	    else
  	    {
  	    	line = null;
  	    }
    	}
	  }
	  finally
	  {
	    if (rbs != null)
	    {
	      rbs.close();
	    }
	  }
	  return vect;
	}

	/****************************************
	 *
	 *   loads a file into a string
	 *   reads line by line and adds a '\n' link break
	 *
	 ***************************************/
	public static String loadFileToString(String filename, String encoding) throws java.io.FileNotFoundException, java.io.IOException
	{
		// Read characters from the file
		FileInputStream prestream = new FileInputStream(filename);
		// An unknown charset name raises UnsupportedEncodingException, which is an IOException, so
		// the declared throws clause covers it.
		BufferedReader br = new BufferedReader( new InputStreamReader(prestream,encoding) );
		String line = "";
		String xml = "";
		try
		{
			while ( line != null )
			{
				line = br.readLine();
				if ( line != "" && line != null)
				{
					xml += line + "\n";
				}
				else
				{
					line = null;
				}
			}
		}
		finally
		{
			if ( br != null )
			{
				br.close();
			}
		}
		return xml;
	}

	/**
	 * Same as the two-argument writeFile, but the text is encoded with the named charset.
	 */
	public static void writeFile(String filename,String xml, String encoding) throws java.io.FileNotFoundException, java.io.IOException
	{
		// Writes characters to the file
		FileOutputStream fos = new FileOutputStream(filename);
		Writer w = new OutputStreamWriter(fos, encoding);
		try
		{
			w.write(xml);
			w.flush();

		} finally
		{
			if(fos != null)
				fos.close();
			if(w != null)
				w.close();
		}
	}

	/**
	 * When append is true, bytes go after the existing content. When it is false, the file is
	 * truncated first.
	 */
	public static void writeFile(String filename,String xml, String encoding, boolean append) throws java.io.FileNotFoundException, java.io.IOException
	{
		// Writes characters to the file
		FileOutputStream fos = new FileOutputStream(filename, append);
		Writer w = new OutputStreamWriter(fos, encoding);
		try
		{
			w.write(xml);
			w.flush();

		} finally
		{
			if(fos != null)
				fos.close();
			if(w != null)
				w.close();
		}
	}

	/****************************************
	 *
	 *   loads a file into a vector
	 *   reads line by line and each line is
	 *   one element in the vector
	 *
	 ***************************************/
	public static Vector loadFileToVector(String filename, String encoding) throws java.io.FileNotFoundException, java.io.IOException
	{
	  // Read characters from the file
	  FileInputStream prestream = new FileInputStream(filename);
	  // Decodes with the named charset. Otherwise the lines are collected as in the
	  // default-charset version.
	  BufferedReader rbs = new BufferedReader( new InputStreamReader(prestream,encoding) );
	  String line  = "";
	  Vector vect = new Vector();
	  try
	  {
  	  while ( line != null )
  	  {
  	    line = rbs.readLine();
  	    if ( line!="" && line != null)
  	    {
  	      vect.addElement(line);
  	    }
  	    else
  	    {
  	    	line = null;
  	    }
    	}
	  }
	  finally
	  {
	    if (rbs != null)
	    {
	      rbs.close();
	    }
	  }
	  return vect;
	}

	/**
	 * Copies in.size() bytes from position 0 of src into dest, creating dest or truncating it
	 * first.
	 */
	public static void copyFile(File src, File dest)
 	throws Exception {

	    	//Copies file to another calling the method transferTo.
	    	FileChannel in = null, out = null;
	      try {
	      	//get Channels
        	in = new FileInputStream(src).getChannel();
        	out = new FileOutputStream(dest).getChannel();

              	//copy file
              	long size = in.size();
              	long pos = 0;
              	while (pos < size) {
              		long count = in.transferTo(pos, size - pos, out);
              		if (count <= 0) {
              			break;
              		}
              		pos += count;
              	}
      	}
      	finally{
              	// The null checks let the finally block close only the channels that were opened,
              	// such as when opening dest throws after src is open.
              	if (in != null) {
                      in.close();
              	}
              	if (out != null) {
                      out.close();
              	}
            }
    } // end copyFile


    	public static Vector loadFileToVector(File input, String encoding) throws java.io.FileNotFoundException, java.io.IOException
	{
	  // Read characters from the file
	  FileInputStream prestream = new FileInputStream(input);
	  // Same as the String-and-encoding overload, but takes the File directly.
	  BufferedReader rbs = new BufferedReader( new InputStreamReader(prestream,encoding) );
	  String line  = "";
	  Vector vect = new Vector();
	  try
	  {
  	  while ( line != null )
  	  {
  	    line = rbs.readLine();
  	    if ( line!="" && line != null)
  	    {
  	      vect.addElement(line);
  	    }
  	    else
  	    {
  	    	line = null;
  	    }
    	}
	  }
	  finally
	  {
	    if (rbs != null)
	    {
	      rbs.close();
	    }
	  }
	  return vect;
	}

	/**
	 * Deletes depth-first, because a directory can only be deleted once it is empty. A plain file
	 * is deleted directly.
	 */
	static public boolean deleteDir(File dir) {
	      if (dir.isDirectory()) {
	          String[] children = dir.list();
	          if (children == null) {
	              return false;
	          }
	          for (int i=0; i<children.length; i++) {
	              boolean success = deleteDir(new File(dir, children[i]));
	              // The first failed child stops the walk and returns false, so entries already
	              // deleted stay deleted.
	              if (!success) {
	                  return false;
	              }
	          }
	      }
	      // The directory is now empty so delete it
	      return dir.delete();
	  }


}//end of class
