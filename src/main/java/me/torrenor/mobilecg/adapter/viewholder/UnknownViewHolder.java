/*
 * Shows a chat row for a message type the list cannot render. It shows the avatar and name through
 * AvatarViewHolder, the time, and a fixed unknown-message notice in place of the body, with a
 * long-press menu that has an empty title.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class UnknownViewHolder extends AvatarViewHolder {

    @ViewById(R.id.txt_time)
    TextView txtTime;

    @ViewById(R.id.txt_content)
    TextView txtContent;

    @RootContext
    Context context;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    public UnknownViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(DuduMessage msg) {
        super.bind(msg);

        chatListAdapterUtils.setTimeText(txtTime, msg);

        //获取内容
        String content = context.getString(R.string.chat_unknow_tips, context.getString(R.string.this_message));

        txtContent.setText(faceUtils.getFaceTextImage(content, txtContent));

        // An empty string, not null, is passed as the menu title.
        chatListAdapterUtils.viewLongClick(txtContent, msg, "");
    }
}
