/*
 * Converts call status flags to and from an Intent that carries the call status action. Setters
 * chain on one instance, getIntent_ builds the Intent, and putIntent_ writes all three flags under
 * keys equal to the field names. build reads an incoming Intent back into a fresh instance, so
 * sender and receiver must agree on these keys.
 */
package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class CallStatus_
    extends CallStatus
{


    public CallStatus_() {
        super();
    }

    public Intent getIntent_() {
        Intent intent_ = new Intent("live.call.status");
        putIntent_(intent_);
        return intent_;
    }

    public void putIntent_(Intent intent_) {
        intent_.putExtra("systemCall", systemCall);
        intent_.putExtra("forground", forground);
        intent_.putExtra("pickup", pickup);
    }

    public static CallStatus_ build(Intent intent_) {
        CallStatus_ options_ = new CallStatus_();
        options_.parseIntent_(intent_);
        return options_;
    }

    /**
     * A missing extra leaves its field at false, so build on an Intent with no extras yields all
     * three flags false.
     */
    private void parseIntent_(Intent intent_) {
        if (intent_.hasExtra("systemCall")) {
            this.systemCall = intent_.getBooleanExtra("systemCall", false);
        }
        if (intent_.hasExtra("forground")) {
            this.forground = intent_.getBooleanExtra("forground", false);
        }
        if (intent_.hasExtra("pickup")) {
            this.pickup = intent_.getBooleanExtra("pickup", false);
        }
    }

    public CallStatus_ setSystemCall(boolean systemCall) {
        this.systemCall = systemCall;
        return this;
    }

    public boolean isSystemCall() {
        return this.systemCall;
    }

    public CallStatus_ setForground(boolean forground) {
        this.forground = forground;
        return this;
    }

    public boolean isForground() {
        return this.forground;
    }

    public CallStatus_ setPickup(boolean pickup) {
        this.pickup = pickup;
        return this;
    }

    public boolean isPickup() {
        return this.pickup;
    }

}
