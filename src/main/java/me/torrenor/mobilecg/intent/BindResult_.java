/*
 * Builds and parses the bind-result intent. The setters fill the fields and return this for
 * chaining, getIntent_ packs them into a new intent with the bind-result action, and build turns a
 * received intent back into an object.
 */
package me.torrenor.mobilecg.intent;

import android.content.Intent;

import com.solrofen.im.UserInfo;

public class BindResult_
    extends BindResult
{


    public Intent getIntent_() {
        Intent intent_ = new Intent("me.torrenor.mobilecg_bind_result");
        putIntent_(intent_);
        return intent_;
    }

    public void putIntent_(Intent intent_) {
        // The key names must match the ones read in parseIntent_, or a renamed key arrives as its
        // default value.
        intent_.putExtra("status", status);
        intent_.putExtra("success", success);
        intent_.putExtra("userInfo", userInfo);
    }

    public static BindResult_ build(Intent intent) {
        BindResult_ bindResult_ = new BindResult_();
        bindResult_.parseIntent_(intent);
        return bindResult_;
    }

    private void parseIntent_(Intent intent) {
        // Missing extras fall back to defaults, so build on an intent with no extras gives status
        // 0, success false and userInfo null.
        status = intent.getIntExtra("status", 0);
        success = intent.getBooleanExtra("success", false);
        // An extra that is present but is not a UserInfo makes the cast throw ClassCastException.
        userInfo = ((UserInfo) intent.getSerializableExtra("userInfo"));
    }

    /**
     * Chaining example: new BindResult_().setStatus(3).setSuccess(true).getIntent_() carries
     * status 3, success true and a null userInfo.
     */
    public BindResult_ setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public BindResult_ setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public BindResult_ setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

}
