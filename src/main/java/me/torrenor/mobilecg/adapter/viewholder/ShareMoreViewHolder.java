/*
 * Shows one share target's icon and name and handles a tap on either view. A tap takes one of two
 * paths. An interactive item with no URL is handed off as a local broadcast carrying the item. Any
 * other item is shared through the share utilities, and the caller's callback runs afterwards.
 * bind must have stored the item before a tap, because the click handler reads the stored data.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.util.ShareMoreUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IShareMoreUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class ShareMoreViewHolder
    extends RecyclerView.ViewHolder
{

    @RootContext
    Context context;
    @App
    MainApp app;
    @SystemService
    ClipboardManager cmanager;

    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;
    @Bean(DBHandler.class)
    IDBHandler dbhandler;
    @Bean(ShareMoreUtils.class)
    IShareMoreUtils shareMoreUtils;


    @ViewById(R.id.img_share_app)
    ImageView imgShareApp;
    @ViewById(R.id.txt_share_app)
    TextView txtShareApp;

    private ShareMoreData data;
    private NormalCallback callback;

    public ShareMoreViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final ShareMoreData data, NormalCallback callback) {
        // The item and callback are stored only when both views exist, so a holder missing either
        // view keeps whatever item it had before.
        if (imgShareApp != null && txtShareApp != null){
            this.callback = callback;
            this.data = data;
            imgShareApp.setImageResource(data.getResId());
            txtShareApp.setText(data.getAppName());
        }
    }


    /**
     * 点击分享按钮
     */
    @Click(value = {R.id.img_share_app, R.id.txt_share_app})
    void shareMoreItemClick() {
        // Interactive items without a URL are only broadcast: they are not shared here and the
        // callback never runs for them.
        if (data.isInteractive() && data.getUrl() == null){
            Utils.debug("ShareMore: data.getUrl()==null ");
            clickShareMoreItem(data);
        } else {
            Utils.debug("ShareMore: Normal Share");
            // Only non-interactive items pass their message to forwardToMyself before sharing.
            if (!data.isInteractive()){
                forwardToMyself(data.getMessage());
            }
            shareMoreUtils.share(data);
            if (callback != null){
                callback.onCallback();
            }
        }
    }

    private void forwardToMyself(DuduMessage message) {
    }

    /**
     * 点击分享(交互)
     */
    private void clickShareMoreItem(ShareMoreData data) {
        // The action string and the share_more_data extra key must match what the receiver of this
        // broadcast reads.
        Intent intent = new Intent("me.torrenor.mobilecg_share_more_item_click");
        intent.putExtra("share_more_data", data);

        // Goes through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(intent));
    }

}
