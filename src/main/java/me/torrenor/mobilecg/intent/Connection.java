/*
 * Declares an AndroidAnnotations intent with action live.connection.status that carries one
 * boolean extra, bad.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@SuppressWarnings("unused")
@EIntent("live.connection.status")
public class Connection {
    @IntentExtra
    boolean bad;
}
