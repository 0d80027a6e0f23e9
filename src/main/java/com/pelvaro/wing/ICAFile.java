/*
 * Parses, merges and writes INI-style launch files, keeping sections and keys in first-seen order.
 * The text constructor fills the map through set, setAll lays another file over this one section
 * by section, and toString writes it back with CRLF line ends. ExampleSite reads default.ica and
 * any template file through it.
 */
package com.pelvaro.wing;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file of [Section] headers, each followed by key=value lines.
 */
public class ICAFile {

    /**
     * Section name to a LinkedHashMap of key to value; a key set again keeps its first position
     * and takes the new value.
     */
    private Map sections = new LinkedHashMap();

    public ICAFile() {
    }

    /**
     * Reads the text; blank lines, ';' comments and lines before the first section are skipped.
     */
    public ICAFile(String text) {
        String section = null;
        // Splits on LF or CRLF; a lone CR does not end a line.
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // The line is trimmed before splitting at the first '=', so "a=b=c" gives key "a" and
            // value "b=c", while "a = b" gives key "a " and value " b"; eq > 0 drops lines with an
            // empty key such as "=x".
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1);
                // Registers the section even when no entries follow, so an empty section is still
                // written back; a repeated header reopens the existing section instead of adding
                // another.
                getSection(section);
            } else if (section != null && eq > 0 && !line.startsWith(";")) {
                set(section, line.substring(0, eq), line.substring(eq + 1));
            }
        }
    }

    private Map getSection(String section) {
        Map entries = (Map) sections.get(section);
        if (entries == null) {
            entries = new LinkedHashMap();
            sections.put(section, entries);
        }
        return entries;
    }

    public void set(String section, String key, String value) {
        getSection(section).put(key, value);
    }

    public String get(String section, String key) {
        Map entries = (Map) sections.get(section);
        // Null for a missing section or a missing key.
        return entries == null ? null : (String) entries.get(key);
    }

    /**
     * Copies every entry of the other file into this one, over any entry of the same key.
     */
    public void setAll(ICAFile other) {
        for (Iterator it = other.sections.entrySet().iterator(); it.hasNext();) {
            Map.Entry section = (Map.Entry) it.next();
            // A section that exists only in the other file is appended at the end of this file's
            // order.
            getSection((String) section.getKey()).putAll((Map) section.getValue());
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = sections.entrySet().iterator(); it.hasNext();) {
            Map.Entry section = (Map.Entry) it.next();
            // An instance from the no-argument constructor has no sections and writes as an empty
            // string.
            sb.append('[').append(section.getKey()).append("]\r\n");
            for (Iterator e = ((Map) section.getValue()).entrySet().iterator(); e.hasNext();) {
                Map.Entry entry = (Map.Entry) e.next();
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append("\r\n");
            }
        }
        return sb.toString();
    }
}
