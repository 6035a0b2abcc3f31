/*
 * Shows a system-style chat row: the message text with inline faces, plus its time. Messages whose
 * type is not in a fixed allow-list show a generic unknown-message notice instead of their raw
 * body.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class SystemViewHolder extends RecyclerView.ViewHolder {

    @ViewById(R.id.txt_content)
    TextView txtContent;
    @ViewById(R.id.txt_time)
    TextView txtTime;
    @RootContext
    Context context;
    @Bean
    CommViewHolderUtils chatListAdapterUtils;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    public SystemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(DuduMessage data) {
        String content = data.getMsgRaw();
        // A type outside the list replaces the raw text; for example, type "text" gives the
        // chat_unknow_tips string filled with this_message.
        if (isUnknowMessage(data.getMsgType())) {
            content = context.getString(R.string.chat_unknow_tips, context.getString(R.string.this_message));
        }
        txtContent.setText(faceUtils.getFaceTextImage(content,
                                                      txtContent));
        chatListAdapterUtils.setTimeText(txtTime, data);
    }

    /**
     * Returns true unless type exactly matches one of the listed strings. A null type matches
     * none, because equals is called on the list entries, so it counts as unknown.
     */
    private boolean isUnknowMessage(String type) {
        String[] supported = new String[]{
                "system_notify",
                "group_add",
                "group_del",
                "group_mem_add",
                "group_mem_exit",
                "group_msg",
        };
        for (String s : supported) {
            if (s.equals(type)) {
                return false;
            }
        }
        return true;
    }
}
