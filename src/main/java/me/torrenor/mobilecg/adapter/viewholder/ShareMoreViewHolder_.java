/*
 * Subclass that wires the base holder as it is constructed: it finds the icon and name views and
 * routes a click on either one to shareMoreItemClick. It also fetches the clipboard service, the
 * app, the context and the helper singletons. Because this runs in the constructor, the listeners
 * and helpers are ready before bind.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.ShareMoreUtils_;

public class ShareMoreViewHolder_
    extends ShareMoreViewHolder
{


    public ShareMoreViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        // Either lookup can return null when the layout lacks that id; the null checks below and
        // in bind allow for that.
        imgShareApp = ((ImageView) view.findViewById(R.id.img_share_app));
        txtShareApp = ((TextView) view.findViewById(R.id.txt_share_app));
        // A missing view simply gets no listener, while the other view still forwards its taps.
        if (imgShareApp!= null) {
            imgShareApp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareMoreItemClick();
                }

            });
        }
        if (txtShareApp!= null) {
            txtShareApp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareMoreViewHolder_.this.shareMoreItemClick();
                }

            });
        }
        cmanager = ((ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE));
        app = MainApp_.getInstance();
        context = view.getContext();
        duduMessageActions = DuduMessageActions_.getInstance_(view.getContext(), this);
        dbhandler = DBHandler_.getInstance_(view.getContext(), this);
        shareMoreUtils = ShareMoreUtils_.getInstance_(view.getContext(), this);
    }

}
