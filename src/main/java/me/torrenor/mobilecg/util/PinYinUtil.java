package me.torrenor.mobilecg.util;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.Locale;

import me.torrenor.mobilecg.util.interfaces.IPinYinUtil;

import org.androidannotations.annotations.EBean;

/**
 * Pinyin of Chinese names, for sorting and searching contacts. Initials come from a plain table of
 * GB2312 positions: the first-level characters of GB2312 are ordered by pinyin, so each initial
 * covers one range. Full pinyin uses the platform's Han-Latin transliterator where the system has
 * one (API 29 and later); below that a Chinese character stands for its initial.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PinYinUtil implements IPinYinUtil {

    /**
     * First position (area * 100 + position) of each initial in GB2312 level one; the last entry
     * is the end of level one.
     */
    private static final int[] SECTION_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    private static final char[] SECTION_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static final Charset GB2312 = lookupCharset();

    private static Object transliterator;

    private static boolean transliteratorChecked;

    /**
     * One letter per character: the pinyin initial of a Chinese character, other characters
     * lower-cased as they are. "张三" gives "zs".
     */
    @Override
    public String converterToFirstSpell(final String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (isHan(c)) {
                char initial = getInitial(c);
                if (initial != 0) {
                    sb.append(initial);
                }
            } else if (!Character.isWhitespace(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Full pinyin without tones or spaces, lower case: "张三" gives "zhangsan". Other characters
     * are kept, lower-cased.
     */
    @Override
    public String getPingYin(final String inputString) {
        if (inputString == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inputString.length(); i++) {
            char c = inputString.charAt(i);
            if (isHan(c)) {
                String pinyin = transliterate(String.valueOf(c));
                if (pinyin != null) {
                    sb.append(pinyin);
                } else {
                    char initial = getInitial(c);
                    if (initial != 0) {
                        sb.append(initial);
                    }
                }
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    private static boolean isHan(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * Initial from the GB2312 table; characters outside level one take the first letter of their
     * transliteration. 0 when neither gives one.
     */
    private static char getInitial(char c) {
        if (GB2312 != null) {
            byte[] bytes = String.valueOf(c).getBytes(GB2312);
            if (bytes.length == 2) {
                int area = (bytes[0] & 0xff) - 160;
                int pos = (bytes[1] & 0xff) - 160;
                int code = area * 100 + pos;
                for (int i = 0; i < SECTION_LETTER.length; i++) {
                    if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                        return SECTION_LETTER[i];
                    }
                }
            }
        }
        String pinyin = transliterate(String.valueOf(c));
        if (pinyin != null && pinyin.length() > 0) {
            return pinyin.charAt(0);
        }
        return 0;
    }

    private static String transliterate(String han) {
        Object t = getTransliterator();
        if (t == null) {
            return null;
        }
        String latin = ((android.icu.text.Transliterator) t).transliterate(han);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < latin.length(); i++) {
            char l = latin.charAt(i);
            if (l >= 'a' && l <= 'z' || l >= 'A' && l <= 'Z') {
                sb.append(Character.toLowerCase(l));
            }
        }
        // A character the transliterator does not know comes back unchanged.
        return sb.length() == 0 ? null : sb.toString().toLowerCase(Locale.ENGLISH);
    }

    private static synchronized Object getTransliterator() {
        if (!transliteratorChecked) {
            transliteratorChecked = true;
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } catch (RuntimeException e) {
                    Utils.debug("PinYinUtil no transliterator: " + e.getMessage());
                }
            }
        }
        return transliterator;
    }

    private static Charset lookupCharset() {
        try {
            return Charset.forName("GB2312");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
