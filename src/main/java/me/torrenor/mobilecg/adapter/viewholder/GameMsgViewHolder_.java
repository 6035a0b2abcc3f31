/*
 * Subclass that assigns every field the base holder only declares. Its constructor calls init_,
 * which finds each view by id inside the item view, takes the MainApp_ instance and the item's
 * context, and gets the five helper beans from their getInstance_ factories with this holder
 * passed along. bind and the click listeners read these fields, so the holder only works when
 * built as this subclass.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;

public class GameMsgViewHolder_
        extends GameMsgViewHolder {

  public GameMsgViewHolder_(View viewItem) {
    super(viewItem);
    // init_ runs right after super, so every field is assigned before any bind call.
    init_(viewItem);
  }

  private void init_(View viewItem) {
    imgGameIc = (ImageView) viewItem.findViewById(R.id.img_game_ic);
    txtGameMsg = (TextView) viewItem.findViewById(R.id.txt_game_msg);
    txtStatus = (TextView) viewItem.findViewById(R.id.txt_status);
    imgExpand = (ImageView) viewItem.findViewById(R.id.img_expand);
    txtTime = (TextView) viewItem.findViewById(R.id.txt_time);
    txtGameName = ((TextView) viewItem.findViewById(R.id.txt_game_name));
    relativeGame = ((RelativeLayout) viewItem.findViewById(R.id.relative_game));
    imgGameEntry = ((ImageView) viewItem.findViewById(R.id.img_game_entry));
    app = MainApp_.getInstance();
    context = viewItem.getContext();
    chatListAdapterUtils = CommViewHolderUtils_.getInstance_(viewItem.getContext(), this);
    dbHandler = DBHandler_.getInstance_(viewItem.getContext(), this);
    gameAction = GameActions_.getInstance_(viewItem.getContext(), this);
    jsonUtils = JsonUtils_.getInstance_(viewItem.getContext(), this);
    faceUtils = FaceUtils_.getInstance_(viewItem.getContext(), this);
  }
}
