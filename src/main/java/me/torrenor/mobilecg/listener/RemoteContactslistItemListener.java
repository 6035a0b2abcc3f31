/*
 * A single callback that reports an accept tap at a list position.
 */
package me.torrenor.mobilecg.listener;

public interface RemoteContactslistItemListener {

    void onAcceptClick(int position);
}
