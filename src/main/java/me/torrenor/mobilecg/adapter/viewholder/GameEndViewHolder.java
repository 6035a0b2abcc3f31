/*
 * Shows a chat message that reports a finished game as a list row, with the message time, the
 * game's icon and name, the current user's avatar beside the contact's, and a win or lose badge
 * for each side. The subclass constructor fills the fields before bind is first called. bind then
 * reads the game extra carried by the message and draws every game view from it.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewHolder
public class GameEndViewHolder extends RecyclerView.ViewHolder {

    @App
    MainApp app;

    @RootContext
    Context context;

    @Pref
    UserInfoSP_ userInfoSp;

    @Bean
    CommViewHolderUtils chatListAdapterUtils;

    @ViewById(R.id.img_result_my)
    ImageView imgResultMy;

    @ViewById(R.id.img_avatar_my)
    ImageView imgAvatarMy;

    @ViewById(R.id.txt_time)
    TextView txtTime;

    @ViewById(R.id.txt_game_name)
    TextView txtGameName;

    @ViewById(R.id.img_game_ic)
    ImageView imgGameIc;

    @ViewById(R.id.img_result_other)
    ImageView imgResultOther;

    @ViewById(R.id.img_avatar_other)
    ImageView imgAvatarOther;

    @ViewById(R.id.relative_game)
    RelativeLayout relativeGame;

    public GameEndViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * contactNow supplies the other player's avatar and display name. isTransparent set to true
     * leaves the row without a long-click handler.
     */
    public void bind(final DuduMessage data, DuduContact contactNow, boolean isTransparent) {
        chatListAdapterUtils.setTimeText(txtTime, data);

        GameInfoExtra gameInfoExtra = data.getGameInfoExtra();
        // With no game extra, only the time text is set and the game views are not touched.
        if (null != gameInfoExtra) {
            int wid = context.getResources().getDimensionPixelSize(R.dimen.item_chat_game_icon_w);
            app.imageLoader.loadThumbFromWeb(imgGameIc, gameInfoExtra.getLogo_url(), wid, wid);
            txtGameName.setText(gameInfoExtra.getName());

            // The same pixel value serves as both width and height, so each thumbnail is requested
            // as a square.
            wid = context.getResources().getDimensionPixelSize(R.dimen.item_chat_game_avatar_w);
            app.imageLoader.loadThumbFromWeb(imgAvatarMy, userInfoSp.avatarUrl().get(), wid, wid);
            app.imageLoader.loadThumbFromWeb(imgAvatarOther, contactNow.getAvatarUrl(), wid, wid);

            // Only GameStatus.WIN counts as a win, so any other status value shows the current
            // user losing.
            boolean isWin = gameInfoExtra.getStatus() == GameStatus.WIN;

            imgResultMy.setBackgroundResource(isWin ? R.drawable.ic_game_end_win : R.drawable.ic_game_end_lose);
            // The other side's badge is always the opposite of the current user's, so exactly one
            // win badge is shown.
            imgResultOther.setBackgroundResource(!isWin ? R.drawable.ic_game_end_win : R.drawable.ic_game_end_lose);

            // The long-click handler goes on the game block only, and the contact's display name
            // is passed along with the message.
            if (!isTransparent) {
                chatListAdapterUtils.viewLongClick(relativeGame, data, contactNow.getShowName());
            }
        }
    }
}
