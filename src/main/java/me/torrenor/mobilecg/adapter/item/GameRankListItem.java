/*
 * Leaderboard row. bind shows a medal for the first three positions or a 1-based rank number
 * otherwise, shows the capped score and the nickname through faceUtils, and enables the PK button
 * unless the row is the local user. It keeps the listener and the board, so a PK tap can pass the
 * board's id to the listener.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.GameRankAdapter;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.model.GameRankBoard;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_game_rank_list)
public class GameRankListItem extends RelativeLayout {

    @ViewById(R.id.txt_rank_name)
    TextView nickName;
    @ViewById(R.id.img_icon_gold)
    ImageView imgIconGold;
    @ViewById(R.id.txt_rank_num)
    TextView tvRankNum;
    @ViewById(R.id.txt_rank_score)
    TextView tvRankScore;
    @ViewById(R.id.txt_pk_right)
    TextView tvPkRight;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(ConfigHandler.class)
    IConfig config;

    /**
     * Both are set by bind; rlPKClicked does nothing while either one is null.
     */
    private GameRankAdapter.RlPkClickListener listener;
    private GameRankBoard board;

    public GameRankListItem(Context context) {
        super(context);
    }

    public GameRankListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces only the listener; the next bind overwrites it again.
     */
    public void setListener(GameRankAdapter.RlPkClickListener listener) {
        this.listener = listener;
    }

    public void bind(GameRankBoard gameRank, int position, GameRankAdapter.RlPkClickListener listener) {
        // position is 0-based: 0, 1 and 2 get gold, silver and copper; position 3, for example,
        // hides the medal and shows "4".
        switch (position) {
            case 0:
                showImgIcon(true);
                imgIconGold.setBackgroundResource(R.drawable.gold);
                break;
            case 1:
                showImgIcon(true);
                imgIconGold.setBackgroundResource(R.drawable.silver);
                break;
            case 2:
                showImgIcon(true);
                imgIconGold.setBackgroundResource(R.drawable.copper);
                break;
            default:
                showImgIcon(false);
                tvRankNum.setText(String.valueOf(position + 1));
                break;
        }

        // With a null board, the score, name and PK state keep their old values, but board is
        // still set to null below, so taps are ignored.
        if (gameRank != null) {
            int score = gameRank.getScore();
            // The score text is capped: 1000 shows as 999+, 999 as 999.
            tvRankScore.setText(faceUtils.getFaceTextImage(score > 999 ? "999+" : String.valueOf(score), tvRankScore));
            nickName.setText(faceUtils.getFaceTextImage(gameRank.getNickName(), nickName));
            // PK is disabled on the local user's own row, found by comparing the local uid with
            // the board id.
            tvPkRight.setEnabled(!config.getUid().equals(gameRank.getId()));
        }

        this.listener = listener;
        this.board = gameRank;
    }


    /**
     * Medal and rank number are exclusive: one is visible and the other is GONE.
     */
    private void showImgIcon(boolean show) {
        imgIconGold.setVisibility(show ? View.VISIBLE : View.GONE);
        tvRankNum.setVisibility((!show) ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.txt_pk_right)
    void rlPKClicked() {
        // Rapid repeat taps are dropped before the listener is reached.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        if (listener != null && board != null) {
            listener.onRlPkClicked(board.getId());
        }
    }
}
