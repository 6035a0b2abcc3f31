package me.torrenor.mobilecg;

import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.util.ContactCacheManager_;

public  class NotifyReceiver_
    extends NotifyReceiver
{

    /**
     * Set on each onReceive, since a receiver gets its Context only there.
     */
    private Context context_;

    private void init_() {
        app = MainApp_.getInstance();
        systemStatus = SystemStatus_.getInstance_(context_, this);
        contactCacheManager = ContactCacheManager_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fields are injected again on each broadcast, before the handling in the superclass.
        this.context_ = context;
        init_();
        super.onReceive(context, intent);
    }

}
