package com.zenvinor.util.aicc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * <br>This object used to represent an AiccFile converted into a Hashtable implementation
 * The hashtable implementation will contain a vector of fieldnames containing the headder stuff
 * of the file and a vector of records
 * </p>
 *
 */
public class AiccCsvFile extends AiccFile
{

	/**
	 * fieldnames holds the header names in file order. records holds one Hashtable per non-blank
	 * data line, keyed by the header name as read.
	 */
	Vector fieldnames;
	Vector records;
	String filename;
	String filetype;

	/**
	 * Constructor for the AiccCsvFile object
	 *
	 */
	public AiccCsvFile()
	{
	}

	/**
	 * Constructor for the AiccCsvFile object
	 *
	 * @param filename  *
	 * @param p         *
	 * @exception java.io.IOException
	 * @exception ConversionException
	 */
	public AiccCsvFile(String filename, InputParser p) throws java.io.IOException, ConversionException
	{
		this.filename = filename;
		fieldnames = new Vector();
		records = new Vector();
		try
		{
			parseAiccCsvFile(filename, false, p);
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
            InputParser.error("Could not parse: " + filename + ". Cannot continue");
			throw e;
		}
		catch (ConversionException e)
		{
			e.printStackTrace();
            InputParser.error("Could not parse: " + filename + ". Cannot continue");
			throw e;
		}
	}

	/**
	 * parseAiccCsvFile
	 *
	 * @param filename  
	 * @param isQuoted  
	 * @param p         
	 * @exception java.io.IOException
	 * @exception ConversionException
	 */
	protected void parseAiccCsvFile(String filename, boolean isQuoted, InputParser p) throws java.io.IOException, ConversionException
	{
		InputStreamReader fileReader = p.openInputFile(filename, ClassicE3AiccPP.getInputEncoding());
		
		BufferedReader br = new BufferedReader(fileReader);
		String line = br.readLine();
		int lineCount = 1;  // start with 1 since first line already done
		// An empty file fails before any parsing is done.
		if (line == null)
		{
			br.close();
			throw new ConversionException(filename, "File is empty");
		}
		// This local shadows the field, so the field keeps its old value until the whole file has
		// parsed.
		Vector fieldnames = null;
		try
		{
			// Only the header honours isQuoted; data lines are always parsed with quoting off.
			fieldnames = p.parseCSVRecord(line, false, isQuoted);

			line = br.readLine();
			lineCount++;
			while (line != null)
			{
				Vector values = p.parseCSVRecord(line, false, false);
				if (values.size() > 0)
				{
					// Fields past the end of a short row get no key in the record.
					if (values.size() < fieldnames.size())
					{
                        p.info(filename + ": [" + lineCount + "] has fewer values than field names. Missing values will be defaulted.");
					}
					Hashtable ht = new Hashtable();
					// loop through all fields
					for (int i = 0; i < values.size(); i++)
					{
						if (i < fieldnames.size())
						{
							// If a header name appears twice, only the later column's value is
							// kept.
							ht.put(fieldnames.elementAt(i), values.elementAt(i));
						}
						else
						{
							// This is caught below and wrapped again with the line count.
							throw new ConversionException(filename, "[" + lineCount + "] has more values than field names");
						}
					}
					// add the record; blank lines are skipped
					records.addElement(ht);
				}
				line = br.readLine();
				lineCount++;
			}
			// set fieldnames at the end in case exception is thrown
			this.fieldnames = fieldnames;
			br.close();
			fileReader.close();
		}
		catch (Exception e)
		{
			// Any failure, including an IOException, becomes a ConversionException tagged with the
			// line count reached.
			throw new ConversionException(filename, "[" + lineCount + "] " + e.getLocalizedMessage());
		}
		finally
		{
			br.close();
		}
	}

	/**
	 * dump
	 *
	 */
	@Override
	public void dump()
	{
		System.out.println("filename:" + filename);
		System.out.println("fieldnames" + fieldnames.toString());
		System.out.println("records" + records.toString());
	}

	/**
	 * size
	 *
	 * @return int - size
	 */
	@Override
	public int size()
	{
		return records.size();
	}

	/**
	 * getMaxWidth
	 *
	 * @return int - maximum field width
	 */
	public int getMaxWidth()
	{
		return fieldnames.size();
	}

	/**
	 * sets all fields the same
	 *
	 * @param fieldname  * @param value
	 */
	public void setAllFields(String fieldname, String value)
	{
		// fieldname must match a header, ignoring case. Otherwise the lookup gives null and
		// Hashtable.put throws NullPointerException.
		fieldname = getExactFieldName(fieldname);
		int index = 0;
		for (Enumeration e = records.elements(); e.hasMoreElements(); )
		{
			Hashtable record = (Hashtable) e.nextElement();
			String v = (String) record.put(fieldname, value);
			records.setElementAt(record, index);
			index++;
		}
	}

	/**
	 * getDataField
	 *
	 * @param fieldname  * @return String
	 */
	public String getDataField(String fieldname)
	{
		fieldname = getExactFieldName(fieldname);
		Hashtable record;
		String value = null;
		// Records are scanned in file order, and the first non-empty value wins; the result is
		// null when none has a value.
		for (Enumeration e = records.elements(); e.hasMoreElements(); )
		{
			record = (Hashtable) e.nextElement();
			value = (String) record.get(fieldname);
			if (value != null && !value.equals(""))
			{
				return value;
			}
		}
		return null;
	}

    /**
     * Returns the first value associated wiht the field in the vector elements hashtable.
     * A value can not be returned unless the keyName field in the record is equal to the keyValue
     * passed in.  You can use this method to get another field in the vector that is associated with a choosen
     * key field.
     * @param fieldname
     * @param keyName
     * @param keyValue
     * @return the value found, or null
     */
    public String getDataField(String fieldname,String keyName, String keyValue)
    {
        fieldname = getExactFieldName(fieldname);
        keyName = getExactFieldName(keyName);
        String value = null;

        for (Enumeration e = records.elements(); e.hasMoreElements(); )
        {
            Hashtable record = (Hashtable) e.nextElement();
            // A record without a value for keyName does not match. The value match is
            // case-sensitive, and the first match wins even if its field is empty.
            if(keyValue.equals(record.get(keyName)))
            {
                value = (String) record.get(fieldname);
                break;
            }
        }

        return value;
    }
	/**
	 * removeRecords
	 *
	 * @param fieldname  * @param value
	 */
	public void removeRecords(String fieldname, String value)
	{
		fieldname = getExactFieldName(fieldname);
		int index = 0;
		Vector toDelete = new Vector();
		// Matches are collected first and removed afterwards, so the Vector is not changed while
		// it is being enumerated.
		for (Enumeration e = records.elements(); e.hasMoreElements(); )
		{
			Hashtable htElem = (Hashtable) e.nextElement();
			if (value.equals(htElem.get(fieldname)))
			{
				// this record matches the value and fieldname 
				toDelete.addElement(records.elementAt(index));
			}
			index++;
		}
		if (toDelete.size() > 0) // make sure our delete vector is not empty
		{
             records.removeAll(toDelete);
		}
	}


	/**
	 * removeRecords based on whether a field value matches
	 *
	 * @param fieldname  * @param value * @param removeEqual
	 */
	public void removeRecords(String fieldname, String value, boolean removeEqual)
	{
		// false removes the records equal to value. true keeps only the records equal to value and
		// removes all the rest.
		if (removeEqual == false)
		{
			removeRecords(fieldname, value);
			return;
		}
		fieldname = getExactFieldName(fieldname);
		int index = 0;
		Vector toDelete = new Vector();
		for (Enumeration e = records.elements(); e.hasMoreElements(); )
		{
			Hashtable htElem = (Hashtable) e.nextElement();
			if (htElem.get(fieldname) == null || !((String) htElem.get(fieldname)).equals(value))
			{
				// this record does not match the value and fieldname 
				toDelete.addElement(records.elementAt(index));
			}
			index++;
		}
		if (toDelete.size() > 0) // make sure our delete vector is not empty
		{
             records.removeAll(toDelete);
		}
	}


	/**
	 * removeFromRecord
	 *
	 * @param fieldname  
	 */
	public void removeFromRecord(String fieldname)
	{
	}


	/**
	 * convertToOneAU
	 *
	 * @param systemId
	 */
	public void convertToOneAU(String systemId)
	{
		// Keeps only the records whose System_ID equals systemId.
		removeRecords("System_ID", systemId, true);
	}


	/**
	 * getExactFieldName - match case
	 *
	 * @param fieldname  * @return String
	 */
	protected String getExactFieldName(String fieldname)
	{
		// The match ignores case and the first header found wins; null means no such header.
		for (Enumeration e = fieldnames.elements(); e.hasMoreElements(); )
		{
			String element = (String) e.nextElement();
			if (element.toLowerCase().equals(fieldname.toLowerCase()))
			{
				return element;
			}
		}
		return null;
	}


	/**
	 * getOutput
	 *
	 * @return String - Java String data
	 */
	@Override
	protected String getOutput()
	{
		StringBuffer output = new StringBuffer();
		output.append(getHeaderOutput());
		output.append(getRecordsOutput());
		return output.toString();
	}

	/**
	 * getHeaderOutput
	 *
	 * @return String - java string data
	 */
	protected String getHeaderOutput()
	{
		StringBuffer output = new StringBuffer();

		for (Enumeration e = fieldnames.elements(); e.hasMoreElements(); )
		{
			String fieldname = (String) e.nextElement();
			// Header names are always written quoted, whatever quoting the input used.
			output.append("\"" + fieldname + "\"");
			if (e.hasMoreElements())
			{
				output.append(",");
			}
		}
		output.append("\r\n");
		return output.toString();
	}

	/**
	 * getRecordsOutput
	 *
	 * @return String - java String data
	 */
	protected String getRecordsOutput()
	{
		StringBuffer output = new StringBuffer();

		Hashtable record;

		Object[] fields = fieldnames.toArray();
		String value = null;
		String key = null;
		Enumeration e = records.elements();
		while (e.hasMoreElements())
		{
			record = (Hashtable) e.nextElement();
				// Each record is written in header order. Records are separated by CRLF but none
				// follows the last one, while the header line always ends with CRLF.
				for (int i = 0; i < fieldnames.size(); i++)
				{
					key = (String) fields[i];
					value = (String) record.get(key);
					output.append("\"" + (value == null ? "" : value) + "\"");
					if (i < fieldnames.size() - 1)
					{
						output.append(",");
					}
				}
			if (e.hasMoreElements())
			{
				output.append("\r\n");
			}
		}
		return output.toString();
	}



}
