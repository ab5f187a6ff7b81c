/*
 * Reads an INI-style file into two maps: one keyed "section.name" and one of per-section maps.
 * init builds the static instance that every static getter reads, so it must run before any
 * getter.
 */
package vn.brisarex.lib.config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class NConfig {

    private final Map<String, String> configStock;
    private final Map<String, Map<String, String>> section;
    private final Logger log;
    private static NConfig instance;

    public static void init(String pathname) {
        instance = new NConfig(pathname);
    }

    public NConfig(String path) {
        log = Logger.getLogger(NConfig.class.toString());
        configStock = new HashMap<String, String>();
        section = new HashMap<String, Map<String, String>>();
        importConfig(path);
    }

    private void importConfig(String path) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line;
            String parent = "";
            while ((line = in.readLine()) != null) {
                int i;
                // A semicolon starts a comment. A line that begins with one is skipped.
                if ((i = line.indexOf(";")) >= 0) {
                    if (i == 0) {
                        continue;
                    } else {
                        int j = line.indexOf("\"");
                        // The semicolon is kept when a quote comes before it and another quote
                        // comes after it. For example, a = "x;y" stays whole, while a = 5 ; note
                        // is cut to a = 5.
                        if (!(line.lastIndexOf("\"") > i && j >= 0 && j < i)) {
                            line = line.substring(0, i);
                        }
                    }

                }
                if (line.length() > 0) {
                    // Splits on the first '=' only, so a value may itself contain '='.
                    String[] split = line.split("\\=", 2);
                    if (split.length == 2) {
                        split[0] = split[0].trim();
                        split[1] = split[1].trim();
                        // Removes one pair of surrounding quotes, so "abc" becomes abc.
                        if (split[1].startsWith("\"") && split[1].endsWith("\"")) {
                            split[1] = split[1].substring(1, split[1].length() - 1);
                        }
                        // Keys seen before any [section] header have the empty parent, so they are
                        // stored as ".name".
                        configStock.put(parent + "." + split[0], split[1]);
                        Map<String, String> sect = section.get(parent);
                        if (sect == null) {
                            sect = new HashMap<String, String>();
                            section.put(parent, sect);
                        }
                        sect.put(split[0], split[1]);
                    } else {
                        // A header is recognised only on a line without '='. The brackets must sit
                        // at both ends after comment stripping.
                        if (line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']') {
                            parent = line.substring(1, line.length() - 1);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An I/O or parse failure, such as a missing file, is logged. Whatever was read before
            // it is kept.
            log.error(ex.getMessage(),ex);
        }
    }

    public static String getString(String key) {
        try {
            return instance.configStock.get(key);
        } catch (Exception ex) {
            instance.log.error(ex.getMessage(), ex);
        }
        // A missing key returns null from the map. The empty string is returned only when an
        // exception is caught.
        return "";
    }

    public static Integer getInt(String key) {
        try {
            // A missing key passes null to parseInt, which throws NumberFormatException. The
            // exception is logged and 0 is returned.
            return Integer.parseInt(instance.configStock.get(key));
        } catch (Exception ex) {
            instance.log.error(ex.getMessage(), ex);
        }
        return 0;
    }

    public static Long getLong(String key) {
        try {
            return Long.parseLong(instance.configStock.get(key));
        } catch (Exception ex) {
            instance.log.error(ex.getMessage(), ex);
        }
        return 0L;
    }

    public static Map<String, String> getSection(String sectName) {
        // Returns null for an unknown section. Keys from before any header are under "".
        return instance.section.get(sectName);
    }
}
