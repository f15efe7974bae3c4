/*
 * Turns objects into Java-serialized bytes and lowercase hex strings, and back. getObject expects
 * text made by bytesToHexString(getBytes(obj)) and returns null instead of throwing.
 */
package app.velvoria.hookup.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectToSerializeUtil {
    private static final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Any failure while decoding hex, reading the stream or resolving the class is printed and
     * turned into a null, so null also covers a bad string.
     */
    public static Object getObject(String param) {

        if (param == null)
            return null;
        else {
            try {
                ByteArrayInputStream mem_in = new ByteArrayInputStream(
                        hexStringToBytes(param));
                ObjectInputStream in = new ObjectInputStream(mem_in);
                Object o = in.readObject();
                in.close();
                mem_in.close();
                return o;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns null after printing the stack trace when writing fails, for example for an object
     * that is not Serializable.
     */
    public static byte[] getBytes(Object obj) {

        try {
            ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(mem_out);
            out.writeObject(obj);
            byte b[] = mem_out.toByteArray();
            out.close();
            mem_out.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String bytesToHexString(byte[] inByteArray) {
        return bytesToHexString(inByteArray, 0, inByteArray.length);
    }

    public static String bytesToHexString(byte[] inByteArray, int offset,
                                          int len) {
        String rval = null;
        if (inByteArray == null) {
            rval = null;
        } else {
            StringBuffer returnBuffer = new StringBuffer();
            for (int position = offset; position < len; position++) {
                // Each byte yields two digits, high nibble first: 0xA7 (-89) shifts to 0xFA and
                // masks to 0xA for 'a', then 7 follows, giving "a7". The mask undoes sign
                // extension.
                returnBuffer.append(hexArray[inByteArray[position] >> 4 & 0x0f]);
                returnBuffer.append(hexArray[inByteArray[position] & 0x0f]);
            }
            rval = returnBuffer.toString();
        }
        return rval;
    }
    /**
     * Lookup tables: high[i] is i shifted into the upper nibble and low[i] is i, so a digit pair
     * combines with one OR.
     */
    private static final byte[] high = new byte[16];
    private static final byte[] low = new byte[16];

    static {
        for (int i = 0; i< low.length;i++) {
            low[i] = (byte) (i & 0x0f);
        }
        for (int i = 0; i< high.length;i++) {
            high[i] = (byte) ((i <<4) & 0xf0);
        }
    }
    public static byte [] hexStringToBytes(String hexString) {
        byte [] retval = new byte[hexString.length()/2];
        int i = 0,j=0;
        while(i<hexString.length()) {

            // Example: "a7" gives high[10] = 0xA0 OR low[7] = 0x07, so 0xA7. An odd length makes
            // charAt(i+1) throw, and a non-hex character's -1 index throws
            // ArrayIndexOutOfBoundsException.
            byte a = high[getIndex(hexString.charAt(i))];
            byte b = low[getIndex(hexString.charAt(i+1))];
            retval[j++] = (byte) (a | b);
            i+= 2;
        }
        return retval;
    }


    /**
     * Accepts digits and either case of a to f; anything else returns -1.
     */
    private static int getIndex(char c) {
        if ('0' <= c && c <= '9') {
            return (byte) c - '0';
        }
        if ('a' <= c && c <= 'f') {
            return ((byte) c - 'a')+10;
        }
        if ('A' <= c && c <= 'F') {
            return ((byte) c - 'A')+10;
        }
        return -1;
    }
}
