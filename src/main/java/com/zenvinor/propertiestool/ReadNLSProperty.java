package com.zenvinor.propertiestool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;


/**
 * Reads, merges and writes ini files held as lists of IniItem sections.
 */
public class ReadNLSProperty {

    /**
     * Writes the sections to FileName in list order, replacing any existing file. A section whose
     * name equals the one written just before, ignoring case, is skipped with all its keys. A
     * section with an empty name writes no header line, only its keys. If the file cannot be
     * opened, the exception is thrown before the try, so there is no writer to close.
     */
    public void writeINIfile(ArrayList parsedINIFile, String FileName)
            throws Exception {

        File iniFile = null;
        BufferedWriter outputWriter = null;
        iniFile = new File(FileName);
        outputWriter = new BufferedWriter(new FileWriter(iniFile));

        // Sentinel so the first section is never taken for a repeat, unless its name matches this
        // text.
        String lastSection = "xxxxxxx--xxxxxx";

        Iterator list = parsedINIFile.iterator();
        try {
            while(list.hasNext()) {
                IniItem item = (IniItem)list.next();

                // Only adjacent duplicates are caught: [A] then [a] writes one header and drops
                // the keys of the second, while [A], [B], [A] writes all three.
                if (!item.getName().equalsIgnoreCase(lastSection)) {
                    if (!"".equals(item.getName())) {
                        outputWriter.write(item.getName() + "\r\n");
                    }

                    // Each key's toString puts its collected comment lines before key=value, so
                    // comments come back out above their key.
                    for (int i = 0; i < item.getChildren().size(); i++) {
                        outputWriter.write(item.getChildren().get(i).toString());
                    }
                    lastSection = item.getName();
                }
            }
            outputWriter.flush();
        } finally {
            if(outputWriter != null)
                outputWriter.close();
        }

    }

    /**
     * Builds the same text writeINIfile would write, skipping adjacent duplicate section names in
     * the same way.
     */
    public String toString(ArrayList parsedINIFile) {

        String lastSection = "xxxxxxx--xxxxxx";
        Iterator list = parsedINIFile.iterator();

        StringBuffer buffer = new StringBuffer();
        while(list.hasNext()) {
            IniItem item = (IniItem)list.next();

            if(!item.getName().equalsIgnoreCase(lastSection)) {
                if(!"".equals(item.getName())) {
                    buffer.append(item.getName() + "\r\n");
                }

                for(int i = 0; i < item.getChildren().size(); i++) {
                    buffer.append(item.getChildren().get(i).toString());
                }
                lastSection = item.getName();
            }
        }

        return buffer.toString();
    }

    /**
     * Reads in a ini file and creates an internal representation of the file.
     *
     * The parser handles the following main cases:
     *
     * <dl>
     * <dt>Comment Line: </dt><dd>a line that begins with ';' or '#'</dd>
     * <dt>Empty Line: </dt><dd>a line that is empty or only contains whitespace chars</dd>
     * <dt>a section head line: </dt><dd>a line with square brackets "[SectionName]"</dd>
     * <dt>a key-value pair: </dt><dd>key is before '=' and the value is after</dd>
     * </dl>
     *
     * The parser collects the comments contained in a ini file with the value/key pairs
     * in a string member of the represention.
     *
     * @param reader reader for iterating over the lines of the ini file
     *
     * @return ArrayList of INIItems
     */
    public ArrayList parseItem(BufferedReader reader) {

        ArrayList parsed = new ArrayList();
        IniItem section = null;

        // The reader is not closed here; the caller owns it.
        try {

            String key = "";
            String key_comments = "";

            String line = "";

            while(((line = reader.readLine()) != null)) {
                String tmpLine = line.trim();

                int equalsPos = tmpLine.indexOf("=");

                // Blank and comment lines pile up and are attached to the next key. Those just
                // before a section header carry over to the first key after it, and those after
                // the last key are dropped.
                if(tmpLine.startsWith(";")
                    || "".equals(tmpLine)
                    || tmpLine.startsWith("#")) {

                    key_comments += tmpLine + "\r\n";
                } else if(tmpLine.startsWith("[")
                    && tmpLine.endsWith("]")) {

                    // The name keeps its brackets, for example "[Main]", so it is written back
                    // unchanged. A line like "[a=b]" is a header, because this test comes before
                    // the '=' test.
                    section = new IniItem("", tmpLine, "");
                    parsed.add(section);
                } else if(equalsPos != -1) {
                    if(section == null){
                      // The section leader was not found, add a dummy section so we don't lose this key.
                      section = new IniItem("", "", ""); 
                      parsed.add(section);
                    }

                    // Split at the first '=' of the trimmed line: "a = b=c" gives key "a " and
                    // value " b=c", with inner spaces kept.
                    key = tmpLine.substring(0, equalsPos);
                    String tvalue = tmpLine.substring(equalsPos + 1);
                    IniItem sectionItem = new IniItem(key_comments, key, tvalue);
                    section.addChild(sectionItem);
                    key_comments = "";
                }
            }
        } catch(Exception ex) {
            // On a failure return what was parsed so far.
        }

        return(parsed);
    }

    /**
     * Reads in a ini file and creates an internal representation of the file.
     *
     * The parser handles the following main cases:
     *
     * <dl>
     * <dt>Comment Line: </dt><dd>a line that begins with ';' or '#'</dd>
     * <dt>Empty Line: </dt><dd>a line that is empty or only contains whitespace chars</dd>
     * <dt>a section head line: </dt><dd>a line with square brackets "[SectionName]"</dd>
     * <dt>a key-value pair: </dt><dd>key is before '=' and the value is after</dd>
     * </dl>
     *
     * The parser collects the comments contained in a ini file with the value/key pairs
     * in a string member of the represention.
     *
     * @param inputFile file name to read and parse into a representation
     *
     * @return ArrayList of INIItems
     */
    public ArrayList parseItem(String inputFile) {

        // Null only when the file cannot be opened. A read error after that still yields the keys
        // parsed so far, since the other parseItem catches it.
        ArrayList parsed = new ArrayList();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(inputFile));

            parsed = parseItem(reader);
        } catch(Exception ex) {
            // On a failure return null.
            parsed = null;
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception ex) {
                    // Nothing more to do.
                }
            }
        }

        return(parsed);
    }

    /**
     * Adds to iniTarget each section and key of iniSource that it lacks. Keys already in the
     * target keep their target values. Names must match exactly, case included, unlike the
     * case-insensitive check in writeINIfile.
     */
    public void mergeIniItem(ArrayList iniTarget, ArrayList iniSource) {
        IniItem item = null;
        IniItem targetItem = null;
        IniItem sourceItem = null;
        boolean bExists = false;
        Iterator list = iniSource.iterator();

        while(list.hasNext()) {
            sourceItem = (IniItem)list.next();
            targetItem = this.findSection(sourceItem, iniTarget);

            if (targetItem == null) {
                // A new section gets no comments of its own; its keys keep theirs.
                item = new IniItem("", sourceItem.getName(), "");
                for (int n = 0; n < sourceItem.getChildren().size(); n++) {
                    IniItem myChildItem = (IniItem)sourceItem.getChildren().get(n);
                    item.addChild(new IniItem(myChildItem.getComments(), myChildItem.getName(), myChildItem.getValue()));
                }
                // Keys without a header must come first, or on re-read they join the section above.
                if ("".equals(sourceItem.getName())) {
                    iniTarget.add(0, item);
                } else {
                    iniTarget.add(item);
                }
            } else {
                for (int n = 0; n < sourceItem.getChildren().size(); n++) {
                    item = (IniItem)sourceItem.getChildren().get(n);
                    // Checks the target as it grows, so a key repeated in one source section is
                    // added only once.
                    bExists = this.findItem(item, targetItem);

                    if (!bExists) {
                        IniItem myChildItem = (IniItem)item;
                        targetItem.addChild(new IniItem(myChildItem.getComments(), myChildItem.getName(), myChildItem.getValue()));
                    }
                }
            }
        }
    }

    /**
     * True if parent has a direct child with exactly the same name; false when it has no children.
     */
    public boolean findItem(IniItem child, IniItem parent) {
        boolean found = false;

        IniItem item = null;
        for (int n = 0; n < parent.getChildren().size(); n++) {
            item = (IniItem)parent.getChildren().get(n);

            if (item.getName().equals(child.getName())) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Returns the first section with exactly the same name, or null, so keys are merged into that
     * one only.
     */
    public IniItem findSection(IniItem child, ArrayList parent) {
        boolean bFound = false;
        IniItem item = null;
        Iterator list = parent.iterator();

        while(list.hasNext()) {
            item = (IniItem)list.next();

            if (item.getName().equals(child.getName())) {
                bFound = true;
                break;
            }
        }

        if (bFound)
            return (item);
        else
            return null;
    }

    /**
     * One class serves both levels. A section has its bracketed header as name and its keys as
     * children. A key has a name, a value and the comment lines that came before it.
     */
    class IniItem {

        private String name;
        private String value;
        private String comments;
        private ArrayList sectionChildren;

        public IniItem(String argcomments, String argname, String argvalue) {
            this.sectionChildren = new ArrayList();
            this.comments = argcomments;
            this.name = argname;
            this.value = argvalue;
        }

        public String getName() {
            return name;
        }

        public String getComments() {
            return comments;
        }

        public String getValue() {
            return value;
        }

        /**
         * Comments already end in CRLF. For example, comments "; c" plus CRLF, name "a" and value
         * "1" give the two lines "; c" and "a=1".
         */
        public String toString() {
            return comments + name + "=" + value + "\r\n";
        }

        public void addChild(IniItem child) {
            this.sectionChildren.add(child);
        }

        public ArrayList getChildren() {
            return this.sectionChildren;
        }
    }
}
