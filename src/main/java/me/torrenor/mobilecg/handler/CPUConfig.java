package me.torrenor.mobilecg.handler;

import java.util.Locale;

/**
 * One known CPU: the words its "Hardware" line in /proc/cpuinfo contains, and the capacity level
 * given to it.
 */
public class CPUConfig {

    private final String[] keywords;

    private final int cpuLevel;

    public CPUConfig(String[] keywords, int cpuLevel) {
        this.keywords = keywords;
        this.cpuLevel = cpuLevel;
    }

    /**
     * True when the hardware string contains every keyword, ignoring case.
     */
    public boolean is(String hardware) {
        if (hardware == null || keywords == null || keywords.length == 0) {
            return false;
        }
        String lower = hardware.toLowerCase(Locale.ENGLISH);
        for (String keyword : keywords) {
            if (!lower.contains(keyword.toLowerCase(Locale.ENGLISH))) {
                return false;
            }
        }
        return true;
    }

    public int getCpuLevel() {
        return cpuLevel;
    }
}
