/*
 * Converts between 16-bit PCM samples and little-endian byte pairs, and computes a loudness figure
 * for a block of samples.
 */
package cn.v5.hwcodec;

/**
 * 音频工具
 */
public class HWAudioUtils {

    public static final int dataLen = 160 * 2;

    /**
     * 将采样出来的16位数据变成8位
     */
    public static byte[] shortToByteArray(short[] data) {
        int len = data.length;

        byte[] dest = new byte[len << 1];

        for (int i = 0; i < len; i++) {
            // Low byte first, e.g. 0x1234 becomes 34 12.
            dest[i << 1] = (byte) (data[i] & 0xFF);
            dest[(i << 1) + 1] = (byte) ((data[i] & 0xFF00) >> 8);
        }

        return dest;
    }

    /**
     * 将8位数据转换为16位的音频数据
     */
    public static short[] byteToShortArray(byte[] data) {
        // Always returns 160 samples from the first 320 bytes, whatever the input length; the high
        // byte keeps its sign.
        short[] dest = new short[dataLen >> 1];

        for (int i = 0; i < dest.length; i++) {
            dest[i] = (short) ((data[i << 1] & 0xFF) | data[(i << 1) + 1] << 8);
        }

        return (dest);
    }

    public static void shortToByteArray(short[] data, byte[] dest) {

        for (int i = 0; i < data.length; i++) {
            dest[i << 1] = (byte) (data[i] & 0xFF);
            dest[(i << 1) + 1] = (byte) ((data[i] & 0xFF00) >> 8);
        }
    }

    public static void byteToShortArray(byte[] data, short[] dest) {

        for (int i = 0; i < dest.length; i++) {
            dest[i] = (short) ((data[i << 1] & 0xFF) | data[(i << 1) + 1] << 8);
        }
    }

    /**
     * 计算音量
     */
    public static int calculateVolume(short[] val) {
        double sum = 0;
        double finalVolume;

        // Sums the magnitude of every second sample but divides by the full length. For example,
        // 160 samples all of magnitude 1000 give 80000 / 160 = 500, and 10 · log10(1 + 500²) ≈
        // 53.98, which is truncated to 53.
        for (int i = 0; i < val.length; i = i + 2) {
            double v = Math.abs(val[i]);
            sum += v;
        }

        finalVolume = (10.0 * Math.log10(1.0 + (sum / val.length)
                * (sum / val.length)));

        return (int) finalVolume;
    }
}
