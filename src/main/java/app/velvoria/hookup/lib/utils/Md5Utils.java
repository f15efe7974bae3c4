/*
 * Hashes the bytes with MD5 and writes each digest byte as two lower-case hex digits, 32
 * characters in all. Any failure is rethrown unchecked.
 */
package app.velvoria.hookup.lib.utils;

import java.security.MessageDigest;

/** MD5 digests as hex text. */
public class Md5Utils {

    public static String getMD5ByStream(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
