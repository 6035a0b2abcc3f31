package me.torrenor.mobilecg.util;

/**
 * Upper-case hexadecimal forms of bytes and chars.
 */
public class HexUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Two digits per byte: {0x0f, 0xa0} gives "0FA0". Null gives null.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0f]);
            sb.append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Four digits per UTF-16 code unit, the form of the emoji keys: {0xD83D, 0xDE00} gives
     * "D83DDE00". Null gives null.
     */
    public static String charArrayToHexString(char[] chars) {
        if (chars == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(chars.length * 4);
        for (char c : chars) {
            sb.append(HEX[(c >> 12) & 0x0f]);
            sb.append(HEX[(c >> 8) & 0x0f]);
            sb.append(HEX[(c >> 4) & 0x0f]);
            sb.append(HEX[c & 0x0f]);
        }
        return sb.toString();
    }
}
