/*
 * Wraps the peer costume open flag in an Intent whose action string equals ACTION, with the flag
 * under key open. That is the same key CostumeStatus_ uses, so receivers can tell the two apart
 * only by action. build reads the flag back; a missing extra leaves it false.
 */
package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class PeerCostumeStatus_
    extends PeerCostumeStatus
{


    public PeerCostumeStatus_() {
        super();
    }

    public Intent getIntent_() {
        Intent intent_ = new Intent("live.peer.costume.status");
        putIntent_(intent_);
        return intent_;
    }

    public void putIntent_(Intent intent_) {
        intent_.putExtra("open", open);
    }

    public static PeerCostumeStatus_ build(Intent intent_) {
        PeerCostumeStatus_ options_ = new PeerCostumeStatus_();
        options_.parseIntent_(intent_);
        return options_;
    }

    private void parseIntent_(Intent intent_) {
        if (intent_.hasExtra("open")) {
            this.open = intent_.getBooleanExtra("open", false);
        }
    }

    public PeerCostumeStatus_ setOpen(boolean open) {
        this.open = open;
        return this;
    }

    public boolean isOpen() {
        return this.open;
    }

}
