/*
 * Declares the tip text and its fixed and clearTip flags sent with the tip broadcast.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@EIntent("live.tip")
public class TipInfo {
    @IntentExtra
    String tip;
    @IntentExtra
    boolean fixed;
    @IntentExtra
    boolean clearTip;

}
