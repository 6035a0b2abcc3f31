/*
 * Orders contacts for a list: entries with null pinyin come first, then those whose pinyin initial
 * starts with a letter, then the rest ordered by full pinyin. Letter-initial entries are ordered
 * by initial and, within one initial, by the first character of the display name.
 */
package me.torrenor.mobilecg.util;

import android.text.TextUtils;

import java.util.Comparator;

import me.torrenor.mobilecg.database.entity.interfaces.ShowName;

public class TotalContactsComparator implements Comparator<ShowName> {

    @Override
    public int compare(ShowName lhs, ShowName rhs) {
        int ret = 0;
        // Both null returns 0, so such entries keep no defined order among themselves.
        if (lhs.getPinyin() == null || rhs.getPinyin() == null) {
            if (lhs.getPinyin() == null && rhs.getPinyin() != null) {
                ret = -1;
            } else if (lhs.getPinyin() != null) {
                ret = 1;
            }
        } else {
            boolean lhsInited = false;
            boolean rhsInited = false;
            if (!TextUtils.isEmpty(lhs.getPinyinInitial()) && Utils.isLetter(lhs.getPinyinInitial().charAt(0))) {
                lhsInited = true;
            }

            if (!TextUtils.isEmpty(rhs.getPinyinInitial()) && Utils.isLetter(rhs.getPinyinInitial().charAt(0))) {
                rhsInited = true;
            }

            if (lhsInited && !rhsInited) {
                ret = -1;         //#字符排在后面
            } else if (!lhsInited && rhsInited) {
                ret = 1;
            } else if (lhsInited && rhsInited) {

                // Initials are matched ignoring case here but ordered case-sensitively below, so
                // "a" and "A" tie while "a" still sorts after "B".
                if (lhs.getPinyinInitial().equalsIgnoreCase(rhs.getPinyinInitial())) {

                    // Empty display names sort ahead of non-empty ones that share the same
                    // initial.
                    if (lhs.getShowName().length() == 0 && rhs.getShowName().length() != 0) {
                        ret = -1;
                    } else if (lhs.getShowName().length() != 0 && rhs.getShowName().length() == 0) {
                        ret = 1;
                    } else if (lhs.getShowName().length() == 0 && rhs.getShowName().length() == 0) {
                        // 两者均为空名，视为相等
                    } else {
                        // Only first characters are compared as UTF-16 code values, so 'B' minus
                        // 'A' gives 1, and names sharing a first character tie.
                        int lc = lhs.getShowName().charAt(0);
                        int rc = rhs.getShowName().charAt(0);
                        ret = lc - rc;
                    }


                } else {
                    ret = lhs.getPinyinInitial().compareTo(rhs.getPinyinInitial());
                }
            } else {
                // Neither side has a letter initial, so the full pinyin decides.
                ret = lhs.getPinyin().compareTo(rhs.getPinyin());
            }
        }
        return ret;
    }
}
