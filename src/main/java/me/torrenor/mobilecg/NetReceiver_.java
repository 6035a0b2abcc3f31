/*
 * Fills the receiver's fields on each broadcast, using that broadcast's context, then hands off to
 * the parent's onReceive. The application field comes from the MainApp_ singleton. The helpers are
 * fetched with the stored context.
 */
package me.torrenor.mobilecg;

import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.NetworkUtils_;

public  class NetReceiver_
    extends NetReceiver
{

    private Context context_;

    private void init_() {
        mApp = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(context_, this);
        hostAction = HostAction_.getInstance_(context_, this);
        imService = IMService_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        network = NetworkUtils_.getInstance_(context_, this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The context must be stored before init_, which passes it to every getInstance_ call.
        this.context_ = context;
        init_();
        super.onReceive(context, intent);
        intent.getAction();
        intent.getScheme();
    }

}
