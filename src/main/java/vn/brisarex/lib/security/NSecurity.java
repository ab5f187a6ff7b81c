/*
 * Shifts the bytes of a string by a repeating key, in a reversible way. encrypt adds key bytes to
 * text bytes loop times, with byte wraparound, and then Base64-encodes the result. decrypt decodes
 * and subtracts in the same pattern. Both use the platform default charset.
 */
package vn.brisarex.lib.security;

import javax.xml.bind.DatatypeConverter;

public class NSecurity {

    public static String encrypt(String text, String key, int loop) {
        byte[] byteText = text.getBytes();
        byte[] byteKey = key.getBytes();
        for (int l = 0; l < loop; l++) {
            for (int i = 0; i < byteText.length; i++) {
                // The key cycles by index, so with a 3-byte key, text byte 4 gets key byte 1. With
                // an empty key and non-empty text, this line throws ArithmeticException.
                int j = i % byteKey.length;
                byteText[i] += byteKey[j];
            }
        }
        return DatatypeConverter.printBase64Binary(byteText);
    }

    public static String decrypt(String text, String key, int loop) {
        byte[] byteText = DatatypeConverter.parseBase64Binary(text);
        byte[] byteKey = key.getBytes();
        for (int l = 0; l < loop; l++) {
            for (int i = 0; i < byteText.length; i++) {
                int j = i % byteKey.length;
                byteText[i] -= byteKey[j];
            }
        }
        return new String(byteText);
    }

    public static void main(String[] args) {
        String key = "This is a strong key!";
        String enc = NSecurity.encrypt("Hello world!", key, 5);
        System.out.println(enc);
        System.out.println(NSecurity.decrypt(enc, key, 5));
    }
}
