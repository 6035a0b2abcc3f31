/*
 * Declares the bind-result broadcast: its action string and the three extras, status, success and
 * userInfo, that BindResult_ writes and reads.
 */
package me.torrenor.mobilecg.intent;

import com.solrofen.im.UserInfo;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@EIntent("me.torrenor.mobilecg_bind_result")
public class BindResult {

    @IntentExtra
    int status;

    @IntentExtra
    boolean success;

    @IntentExtra
    UserInfo userInfo;
}
