/*
 * Writes a small INI file to a temp file, loads it with NConfig.init and reads it back through the
 * static getters, which only see what init loaded.
 */
package vn.brisarex.lib.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class NConfigTest {

    @Test
    public void readsSectionsCommentsAndQuotes() throws Exception {
        File ini = File.createTempFile("nconfig", ".ini");
        ini.deleteOnExit();
        // The ";" starts a comment at the start of a line and after a value, but not inside double
        // quotes; keys before any section are read with an empty section name, hence ".top".
        Files.write(ini.toPath(), ("top = 1\n; note = 2\n[db]\nhost = localhost ; the host\n"
                + "pass = \"a;b\"\nport = 3306\nname = x\n").getBytes());
        NConfig.init(ini.getPath());

        assertEquals("1", NConfig.getString(".top"));
        assertNull(NConfig.getString(".note"));
        assertEquals("localhost", NConfig.getString("db.host"));
        assertEquals("a;b", NConfig.getString("db.pass"));
        assertEquals(Integer.valueOf(3306), NConfig.getInt("db.port"));
        assertEquals(Long.valueOf(3306), NConfig.getLong("db.port"));
        // A value that does not parse as a number gives 0 from getInt, not null.
        assertEquals(Integer.valueOf(0), NConfig.getInt("db.name"));
        assertEquals("x", NConfig.getSection("db").get("name"));
        // The four keys are host, pass, port and name; the commented-out note is not counted.
        assertEquals(4, NConfig.getSection("db").size());
    }
}
