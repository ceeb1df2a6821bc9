/*
 * Hashes the UTF-8 bytes of a string with SHA-1 or MD5 and writes each digest byte as two hex
 * digits.
 */
package nl.nl112.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of strings as lower-case hexadecimal text.
 */
public final class Crypto {

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Passes its checked exceptions on to the caller, unlike hashMd5, which turns them into an
        // empty string.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        return toHex(md.digest(text.getBytes("UTF-8")));
    }

    /**
     * Returns an empty string when MD5 is not available.
     */
    public static String hashMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes exactly two digits, negative ones included: 10 gives 0a and -1
            // gives ff, so a SHA-1 digest yields 40 characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
