/*
 * On each broadcast it receives, logs the action and calls resetCachedFileDir on the file
 * utilities.
 */
package me.torrenor.mobilecg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.Utils;

public class SdcardMountReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.debugFormat("[SdcardMountReceiver] action: %s",
                intent.getAction());
        FileUtils_.getInstance_(context).resetCachedFileDir();
    }

}
