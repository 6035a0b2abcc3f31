/*
 * Supplies an IPayHandler; setActivity passes in the Activity to use.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.app.Activity;

public interface IPayFactory {
    IPayHandler getPayHandler();

    void setActivity(Activity activity);
}
