/*
 * Renders one chat row whose text is always the localized bubble_reply string plus a GIF named
 * reply_bubble loaded from the app's GIF directory, whatever the message body holds. The injected
 * fields (preferences, the view-holder utility bean, the file handler and the views) are filled by
 * the subclass's constructor, so bind only works on instances of that subclass. For messages the
 * current user sent, the stored status sets the fail and loading indicators and whether a tap
 * resends.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvanix.gifview.GifView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewHolder
public class BubbleViewHolder extends RecyclerView.ViewHolder {

    @RootContext Context context;

    @Pref
    UserInfoSP_ userInfoSp;

    @Bean
    CommViewHolderUtils chatListAdapterUtils;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @ViewById(R.id.txt_content) TextView txtContent;
    @ViewById(R.id.img_loading) ProgressBar img_loading;
    @ViewById(R.id.txt_time) TextView txtTime;
    @ViewById(R.id.img_fail) ImageView imgFail;
    @ViewById(R.id.gif) GifView gif;

    public BubbleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The lint suppression covers the hardcoded LEFT gravity used below instead of START.
     */
    @SuppressLint("RtlHardcoded")
    public void bind(final DuduMessage data, int position, DuduContact contactNow) {
        // 处理时间显示显示
        chatListAdapterUtils.setTimeText(txtTime, data);

        String msgText = context.getString(R.string.bubble_reply);

        chatListAdapterUtils.setTextViewText(txtContent, msgText, false, true);
        gif.setGif(fileHandler.getFileDirByType(IFileHandler.DataDir.GIF), "reply_bubble");
        // Texts of up to three characters are centered; a four-character text falls to the else
        // branch and is left aligned and vertically centered.
        if(msgText.length() <= 3){
            txtContent.setGravity(Gravity.CENTER);
        }else{
            txtContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // 添加文本框长按事件
        chatListAdapterUtils.txtLongClick(txtContent,msgText,data,contactNow == null ? null : contactNow.getShowName());

        // Ownership compares the message sender with the uid saved in preferences, so the sender
        // must be non-null here.
        boolean mine = data.getSender().equals(userInfoSp.uid().get());
        if (mine) {
            // Clearing the listener first drops a resend handler left by an earlier bind of this
            // reused holder; only status 4 sets one again.
            txtContent.setOnClickListener(null);
            // Statuses other than -1, 1 and 4 leave both indicators as the last bind left them.
            switch (data.getMsgStatus()) {
                case -1:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, img_loading, -1);
                    break;
                case 1:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, img_loading, 1);
                    break;
                case 4:
                    chatListAdapterUtils.clickToReSend(txtContent, data);
                    chatListAdapterUtils.clickToReSend(imgFail, data);
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, img_loading, 4);
                    break;
            }
        }
    }
}
