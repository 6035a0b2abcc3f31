// Stand-in for the Xiaomi push SDK's PushMessageReceiver. No Xiaomi push service runs here; a
// broadcast that reaches the receiver is handed to its callbacks the way the service's delivery
// would be: the action "com.xiaomi.mipush.COMMAND_RESULT" is the result of a command, named by its
// "command" extra with the "command_arguments" string list (for "register", the token), the action
// "com.xiaomi.mipush.RECEIVE_MESSAGE" a pushed message whose "content" extra is its payload.
// Anything else is ignored.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS)));
        } else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceiveMessage(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
