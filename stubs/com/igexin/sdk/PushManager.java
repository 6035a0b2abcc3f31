// Stand-in for the Getui push SDK's PushManager. No Getui service can be reached: initialising
// registers nothing outside and no client id arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }
}
