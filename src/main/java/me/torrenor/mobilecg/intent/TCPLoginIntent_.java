/*
 * Carries a TCP login outcome, a success flag and an int error code, in an Intent with the login
 * action. Setters chain, getIntent_ builds the Intent and fills both extras, and build reads them
 * back into a new instance.
 */
package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class TCPLoginIntent_
    extends TCPLoginIntent
{


    public TCPLoginIntent_() {
        super();
    }

    public Intent getIntent_() {
        Intent intent_ = new Intent("me.torrenor.mobilecg_login_tcp");
        putIntent_(intent_);
        return intent_;
    }

    public void putIntent_(Intent intent_) {
        intent_.putExtra("success", success);
        intent_.putExtra("errorCode", errorCode);
    }

    public static TCPLoginIntent_ build(Intent intent_) {
        TCPLoginIntent_ options_ = new TCPLoginIntent_();
        options_.parseIntent_(intent_);
        return options_;
    }

    /**
     * An absent extra leaves its field untouched, so it keeps the value the new instance started
     * with. A present errorCode that is not an int reads as 0.
     */
    private void parseIntent_(Intent intent_) {
        if (intent_.hasExtra("success")) {
            this.success = intent_.getBooleanExtra("success", false);
        }
        if (intent_.hasExtra("errorCode")) {
            this.errorCode = intent_.getIntExtra("errorCode", 0);
        }
    }

    public TCPLoginIntent_ setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public TCPLoginIntent_ setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

}
