/*
 * Declares the open flag sent with the costume status broadcast; ACTION names that broadcast.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@EIntent(CostumeStatus.ACTION)
public class CostumeStatus {
    public static final String ACTION="live.costume.status";
    @IntentExtra
    boolean open;

}
