/*
 * Row view for a game record. It shows the game's icon, found by looking up the record's game id
 * through gameActions.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.model.GameResult;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_game_msg_record)
public class GameMsgRecordView extends RelativeLayout {

    @ViewById(R.id.img_game_icon)
    CGImageView imgGameIcon;
    @ViewById(R.id.txt_win_count)
    TextView tvWinCount;

    @ViewById(R.id.txt_lose_count)
    TextView tvLoseCount;

    @Bean(GameActions.class)
    IGameActions gameActions;

    public GameMsgRecordView(Context context) {
        super(context);
    }

    public GameMsgRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The game id goes through Integer.valueOf before the lookup; when gameActions returns no
     * info, the icon keeps its previous image.
     */
    public void bind(GameResult record) {
        GameInfoResult gameInfoResult = gameActions.getGameInfo(Integer.valueOf(record.getGameId()));
        if (gameInfoResult != null) {
            imgGameIcon.loadThumb(gameInfoResult.getGameAvatarUrl());
        }
    }
}
