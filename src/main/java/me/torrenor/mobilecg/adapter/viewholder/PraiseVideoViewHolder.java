/*
 * Shows a like or dislike system notice in a chat list. bind parses the message's raw text as JSON
 * into a PraiseVideoExtra, shows its content with face images in txtTime, and chooses the
 * background from the action.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.model.PraiseVideoExtra;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class PraiseVideoViewHolder extends RecyclerView.ViewHolder{

    @ViewById(R.id.txt_time)
    TextView txtTime;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @RootContext
    Context context;

    public PraiseVideoViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(DuduMessage data){

        PraiseVideoExtra praiseVideoExtra = JsonProxy.fromJson(data.getMsgRaw(), PraiseVideoExtra.class);
        // If parsing yields null, the text and background are left as they were.
        if (praiseVideoExtra != null){
            String content = praiseVideoExtra.getContent();
            txtTime.setText(faceUtils.getFaceTextImage(content, txtTime));
            setTxtBackground(praiseVideoExtra.getAction());
        }
    }

    private void setTxtBackground(int action){

        // Action 1 gives the like background and 2 the dislike one; any other value leaves the
        // current background.
        switch (action){
            // like
            case 1 :
                txtTime.setBackgroundResource(R.drawable.shape_bg_system_like);
                break;

            // dislike
            case 2 :
                txtTime.setBackgroundResource(R.drawable.shape_bg_system_dislike);
                break;
        }


    }
}
