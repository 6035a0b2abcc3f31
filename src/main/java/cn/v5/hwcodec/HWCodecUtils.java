/*
 * Reads /proc/cpuinfo to find the CPU feature line, then chooses between two caller-supplied
 * strings depending on whether that line mentions neon.
 */
package cn.v5.hwcodec;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HWCodecUtils {
    /*
     * 检查cpu是否支持neon
     */
    public static String checkNeonSupport(String notSupport, String supported) {
        String feature = getCpuFeature();
        if (feature != null && feature.contains("neon")) {
            return supported;
        }

        return notSupport;
    }

    /**
     * Returns the first line containing "Features", or null if no line does. If the file cannot be
     * opened, the result is the empty string; a read failure part way returns the last line read.
     */
    public static String getCpuFeature() {
        String feature = "";

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new FileReader("/proc/cpuinfo"), 8192);

            while ((feature = reader.readLine()) != null) {
                if (feature.contains("Features")) {
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            // ignore exception
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignores exception
                }
            }
        }

        return feature;
    }
}
