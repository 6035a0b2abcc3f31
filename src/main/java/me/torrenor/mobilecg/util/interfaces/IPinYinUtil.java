/*
 * Declares two pinyin-named string conversions: to first letters and to full spelling.
 */
package me.torrenor.mobilecg.util.interfaces;

public interface IPinYinUtil {
    String converterToFirstSpell(final String str);

    String getPingYin(final String inputString);
}
