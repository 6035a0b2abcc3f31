/*
 * Declares the open flag sent with the peer costume status broadcast, named by ACTION.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@EIntent(PeerCostumeStatus.ACTION)
public class PeerCostumeStatus {
    public static final String ACTION="live.peer.costume.status";
    @IntentExtra
    boolean open;


}
