// Stand-in for the Xiaomi push SDK's MiPushClient. No Xiaomi push service can be reached:
// registering registers nothing outside and yields no token, and there are no push
// notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
