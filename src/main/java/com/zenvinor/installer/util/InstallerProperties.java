package com.zenvinor.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Encapsulates the handling of the properties file.  Keys are stored
 * lower case and trimmed when loaded, and lookups are case blind.
 */
public class InstallerProperties
{
    /**
     * Keys put by load are lower-cased and trimmed. Keys from addProperty and addProperties are
     * stored as given.
     */
    Map properties = new HashMap();

    /**
     * Loads properties from an input stream
     * @param propertiesFileStream
     */
    public void load(InputStream propertiesFileStream)
        throws IOException
        {
           Properties oldProperties = new Properties();
           oldProperties.load(propertiesFileStream);
           Iterator iter = oldProperties.keySet().iterator();
           while(iter.hasNext())
           {
               String key = iter.next().toString();
               String value = oldProperties.getProperty(key);
               // Keys that differ only in case or surrounding spaces collapse to one entry. Which
               // value survives follows Properties iteration order.
               this.properties.put(key.toLowerCase().trim(),value);
           }
        }

    public Set keySet()
    {
        return properties.keySet();
    }

    public String getProperty(String key)
    {
        // The key is lower-cased but not trimmed. A null key throws NullPointerException.
        return (String)properties.get(key.toLowerCase());
    }

    public boolean contains(String key)
    {
        return properties.containsKey(key.toLowerCase());
    }

    public Map toMap()
    {
        // Returns the live map, so changes made through it change this object.
        return properties;
    }

    public void addProperties(Map newProps)
    {
        properties.putAll(newProps);
    }

    public void addProperty(String key, String value)
    {
        // The key is not lower-cased, so a mixed-case key here is never found by getProperty or
        // contains.
        properties.put(key,value);
    }
}
