// Stand-in for the Facebook Android SDK's LoginManager. Facebook sign-in cannot happen here:
// every login attempt ends at once as cancelled, reported to the callbacks registered for it.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private final List<FacebookCallback<LoginResult>> callbacks = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Reports onCancel to the registered callbacks; no login screen opens.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        List<FacebookCallback<LoginResult>> current;
        synchronized (this) {
            current = new ArrayList<>(callbacks);
        }
        for (FacebookCallback<LoginResult> callback : current) {
            callback.onCancel();
        }
    }
}
