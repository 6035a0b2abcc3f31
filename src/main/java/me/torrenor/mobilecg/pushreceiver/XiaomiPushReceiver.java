/*
 * Handles Xiaomi push SDK callbacks. A "register" command result passes its first argument to the
 * push handler as the token for channel code "7". Any incoming pushed message starts the message
 * service and the call service, and the message content itself is not read.
 */
package me.torrenor.mobilecg.pushreceiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.call.CallService_;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.util.Utils;

/**
 * Xiaomi push
 *
 */
public class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        IPushHandler pushHandler = PushHandler_.getInstance_(context);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments may be null or shorter than expected, so a missing entry becomes null instead
        // of throwing; a register result with no arguments therefore passes a null token to
        // updateToken.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            Utils.debug("XiaomiPush token " + cmdArg1);
            pushHandler.updateToken("7", cmdArg1);
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        Utils.debug("Push receive xiaomi push");
        // Both services are started on every push, whatever the payload.
        MessageService_.intent(context).start();
        CallService_.intent(context).start();
    }
}
