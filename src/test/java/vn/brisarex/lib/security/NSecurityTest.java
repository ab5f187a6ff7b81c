/*
 * Checks that encrypt with a key and a number gives text unlike the input and unlike the result
 * with another key, and that decrypt with the same key and number gives the input back.
 */
package vn.brisarex.lib.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class NSecurityTest {

    @Test
    public void decryptGivesTheTextBack() {
        String enc = NSecurity.encrypt("Hello world!", "key", 5);
        assertNotEquals("Hello world!", enc);
        assertNotEquals(enc, NSecurity.encrypt("Hello world!", "other", 5));
        assertEquals("Hello world!", NSecurity.decrypt(enc, "key", 5));
    }
}
