/*
 * Runs a platform login from an Activity and reports through the callback; the returned Object is
 * untyped, so callers must cast it.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.app.Activity;

import me.torrenor.mobilecg.listener.PlatformLgoinResultCallback;

public interface ILoginHandler {

    Object login(Activity activity, PlatformLgoinResultCallback callback);

}
