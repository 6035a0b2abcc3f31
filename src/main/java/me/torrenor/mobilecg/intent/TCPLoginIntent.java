/*
 * Declares the login-over-TCP broadcast's action and its two extras, a success flag and an int
 * errorCode.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@EIntent("me.torrenor.mobilecg_login_tcp")
public class TCPLoginIntent {

    @IntentExtra
    public boolean success;

    @IntentExtra
    public int     errorCode;
}
