/*
 * Shows a chat "poke" message as one row in a RecyclerView list. bind fills the time label, builds
 * a tip sentence that names the contact, adds the raw message text, and passes the result through
 * the face helper before showing it. It also hands the row container to the shared helper for
 * long-press handling. Every annotated field must be set before bind runs, and the subclass sets
 * them in its constructor.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewHolder
public class PokeViewHolder extends RecyclerView.ViewHolder {

    @ViewById(R.id.relative_poke)
    RelativeLayout relativePoke;
    @ViewById(R.id.txt_time)
    TextView txtTime;
    @ViewById(R.id.txt_content)
    TextView txtContent;

    @Pref
    UserInfoSP_ userInfoSp;
    @RootContext
    Context context;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean
    CommViewHolderUtils chatListAdapterUtils;

    public PokeViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(DuduMessage data, DuduContact contact) {
        chatListAdapterUtils.setTimeText(txtTime, data);


        // Picks the tip wording by comparing the message sender with the user id stored in
        // preferences; a null sender throws here.
        boolean isMine = data.getSender().equals(userInfoSp.uid().get());
        String name = contact.getShowName();
        String tipStr = context.getString(isMine ? R.string.poke_tips_from_my : R.string.poke_tips_from_other);
        // If the chosen tip string holds one %s, the contact name fills it, then a space and the
        // raw message text follow.
        String content = String.format(tipStr, name) + " " + data.getMsgRaw();
        txtContent.setText(faceUtils.getFaceTextImage(content, txtContent));

        // The same display name is passed to the long-press helper.
        chatListAdapterUtils.viewLongClick(relativePoke, data, name);
    }
}
