/*
 * Moves a tip message in an Intent with the tip action. Setters chain, getIntent_ writes the tip
 * string and both flags, and build reads them back into a new instance, each key matching its
 * field name.
 */
package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class TipInfo_
    extends TipInfo
{


    public TipInfo_() {
        super();
    }

    public Intent getIntent_() {
        Intent intent_ = new Intent("live.tip");
        putIntent_(intent_);
        return intent_;
    }

    public void putIntent_(Intent intent_) {
        // A null tip is still written, so the key exists on the receiving side and getTip there
        // returns null.
        intent_.putExtra("tip", tip);
        intent_.putExtra("fixed", fixed);
        intent_.putExtra("clearTip", clearTip);
    }

    public static TipInfo_ build(Intent intent_) {
        TipInfo_ options_ = new TipInfo_();
        options_.parseIntent_(intent_);
        return options_;
    }

    /**
     * Unlike the two flags, which default to false, a missing tip leaves the field null.
     */
    private void parseIntent_(Intent intent_) {
        if (intent_.hasExtra("tip")) {
            this.tip = intent_.getStringExtra("tip");
        }
        if (intent_.hasExtra("fixed")) {
            this.fixed = intent_.getBooleanExtra("fixed", false);
        }
        if (intent_.hasExtra("clearTip")) {
            this.clearTip = intent_.getBooleanExtra("clearTip", false);
        }
    }

    public TipInfo_ setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public String getTip() {
        return this.tip;
    }

    public TipInfo_ setFixed(boolean fixed) {
        this.fixed = fixed;
        return this;
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public TipInfo_ setClearTip(boolean clearTip) {
        this.clearTip = clearTip;
        return this;
    }

    public boolean isClearTip() {
        return this.clearTip;
    }

}
