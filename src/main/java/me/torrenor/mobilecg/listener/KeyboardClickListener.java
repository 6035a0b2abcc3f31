/*
 * Reports a key press together with its item position and KeyInfo.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.adapter.item.KeyInfo;

/** the keyboard click listener */
public interface KeyboardClickListener {
    public void onKeyClick(int itemPosition, KeyInfo info);
}
