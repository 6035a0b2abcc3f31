/*
 * Fills PraiseVideoViewHolder's txt_time view, context, database handler and face utility from the
 * item view and its context.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;

public class PraiseVideoViewHolder_
        extends PraiseVideoViewHolder {


    public PraiseVideoViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View viewItem) {
        this.txtTime = (TextView) viewItem.findViewById(R.id.txt_time);
        this.context = viewItem.getContext();
        this.dbHandler = DBHandler_.getInstance_(viewItem.getContext(), this);
        this.faceUtils = FaceUtils_.getInstance_(viewItem.getContext(), this);
    }

}
