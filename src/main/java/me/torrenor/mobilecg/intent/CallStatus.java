/*
 * Declares the three boolean extras carried by the call status broadcast action.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@EIntent("live.call.status")
public class CallStatus {
    @IntentExtra
    boolean systemCall;
    @IntentExtra
    boolean forground;
    @IntentExtra
    boolean pickup;
}
