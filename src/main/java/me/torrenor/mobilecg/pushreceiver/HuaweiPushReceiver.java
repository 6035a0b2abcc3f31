/*
 * Passes Huawei push callbacks into the app. A delivered token is logged and handed to the push
 * handler, and any incoming push starts the message service without reading its byte payload or
 * bundle.
 */
package me.torrenor.mobilecg.pushreceiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.api.PushEventReceiver;

import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.util.Utils;

public class HuaweiPushReceiver extends PushEventReceiver {

    @Override
    public void onToken(Context context, String token, final Bundle bundle) {
        IPushHandler pushHandler = PushHandler_.getInstance_(context);
        Utils.debug("Huawei Token:" + token);
        // Null or empty tokens are skipped, so the handler never receives a blank token; "6" is
        // the type code this receiver passes along with it.
        if (!TextUtils.isEmpty(token))
            pushHandler.updateToken("6", token);
    }

    @Override
    public boolean onPushMsg(final Context context, byte[] bytes, final Bundle bundle) {
        Utils.debug("Push huawei push received");
        MessageService_.intent(context).start();
        // Returning true reports the push as handled.
        return true;
    }
}
