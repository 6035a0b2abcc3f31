/*
 * Wraps the costume status open flag in an Intent. setOpen chains, getIntent_ builds an Intent
 * whose action string equals ACTION and writes the flag under key open, and build parses one back
 * into a new instance.
 */
package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class CostumeStatus_
    extends CostumeStatus
{


    public CostumeStatus_() {
        super();
    }

    public Intent getIntent_() {
        Intent intent_ = new Intent("live.costume.status");
        putIntent_(intent_);
        return intent_;
    }

    public void putIntent_(Intent intent_) {
        intent_.putExtra("open", open);
    }

    public static CostumeStatus_ build(Intent intent_) {
        CostumeStatus_ options_ = new CostumeStatus_();
        options_.parseIntent_(intent_);
        return options_;
    }

    /**
     * Without an open extra, the flag stays false.
     */
    private void parseIntent_(Intent intent_) {
        if (intent_.hasExtra("open")) {
            this.open = intent_.getBooleanExtra("open", false);
        }
    }

    public CostumeStatus_ setOpen(boolean open) {
        this.open = open;
        return this;
    }

    public boolean isOpen() {
        return this.open;
    }

}
