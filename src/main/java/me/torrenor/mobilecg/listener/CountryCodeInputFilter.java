package me.torrenor.mobilecg.listener;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter for a country code field that reads "+" followed by digits. Only digits get in; a "+"
 * is kept only when it lands at the very start of the field. An edit that would remove the
 * leading "+" is refused and reported to onDeletePlus with the text as it was, so the field can
 * put it back.
 */
public abstract class CountryCodeInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean destHasPlus = dest.length() > 0 && dest.charAt(0) == '+';
        boolean sourceHasPlus = end > start && source.charAt(start) == '+';
        // The range [dstart, dend) covers the plus and the new text does not bring its own.
        if (destHasPlus && dstart == 0 && dend > 0 && !sourceHasPlus) {
            onDeletePlus(dest);
            // Keeping the replaced range as it was leaves the text unchanged.
            return dest.subSequence(dstart, dend);
        }

        StringBuilder filtered = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean keep = (c >= '0' && c <= '9')
                    || (c == '+' && i == start && dstart == 0 && (!destHasPlus || dend > 0));
            if (!keep) {
                if (filtered == null) {
                    filtered = new StringBuilder(source.subSequence(start, i));
                }
            } else if (filtered != null) {
                filtered.append(c);
            }
        }
        // null keeps the source as typed.
        return filtered;
    }

    /**
     * Called instead of the edit that would have removed the leading "+"; dest is the text before
     * that edit.
     */
    public abstract void onDeletePlus(Spanned dest);
}
