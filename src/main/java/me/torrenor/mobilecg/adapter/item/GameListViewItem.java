/*
 * Row of the game list. bind() shows a game's name, avatar, description banner and online count,
 * plus a horizontal strip of contacts fed by GameListContactsAdapter. Taps on the avatar or
 * banner, and on the play button, are forwarded to the GameListAdapterListener set through its
 * setter. Each tap carries the GameInfoResult stored by the last bind().
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.GameListContactsAdapter;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.listener.GameListAdapterListener;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.RoundedImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_game_list)
public class GameListViewItem extends RelativeLayout {

    @ViewById(R.id.iv_game_avatar) RoundedImageView ivGameAvatar;
    @ViewById(R.id.iv_game_desc) ImageView ivGameDesc;
    @ViewById(R.id.tv_game_name) TextView tvGameName;
    @ViewById(R.id.tv_game_online) TextView tvGameOnline;
    @ViewById(R.id.btn_play) TextView btnPlay;
    @ViewById(R.id.rv_contacts) RecyclerView rvContacts;

    @Bean GameListContactsAdapter adapter;

    @Bean(ImageUtils.class) IImageUtils imageUtils;

    @App MainApp app;

    @Pref ScreenSP_ screenSp;

    private RecyclerView.LayoutManager mLayoutManager;
    // 游戏头像宽度
    private int avatarWith = 0;
    // 在线人数格式
    private String gameOnline;
    /**
     * Stored by bind() so the click handlers report the game currently shown in this row.
     */
    private GameInfoResult gameInfo;

    private GameListAdapterListener gameListAdapterListener;

    public void setGameListAdapterListener(GameListAdapterListener gameListAdapterListener) {
        this.gameListAdapterListener = gameListAdapterListener;
    }

    public GameListViewItem(Context context) {
        super(context);
        // Read once here and kept for the view's life: the avatar width in pixels and the format
        // string for the online count.
        avatarWith = context.getResources().getDimensionPixelSize(R.dimen.iv_game_avatar_w);
        gameOnline = context.getResources().getString(R.string.game_online_num);
    }

    @Click({R.id.iv_game_avatar,R.id.iv_game_desc})
    void gameClicked() {
        if(gameListAdapterListener != null) {
            gameListAdapterListener.onItemClick(gameInfo);
        }
        Utils.debug("debug:game click..." + gameInfo.toString());
    }

    public void bind(final GameInfoResult gameInfo) {
        this.gameInfo = gameInfo;
        tvGameName.setText(gameInfo.getGameName());
        // The avatar is loaded at its dimension width, while the banner below uses the screen
        // width stored in preferences.
        app.imageLoader.load(gameInfo.getGameAvatarUrl(), ivGameAvatar, avatarWith, null);
        int w = screenSp.width().get();
        app.imageLoader.load(gameInfo.getGameDescImageUrl(), ivGameDesc, w, null);
        // The same adapter is initialised, reattached and then refilled with this game's contact
        // items on every bind.
        adapter.init();
        showOnlineNum(gameInfo);
        // Fixed size tells RecyclerView that adapter changes won't alter its own size; the
        // horizontal layout manager and animator are recreated each bind.
        rvContacts.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
        rvContacts.setLayoutManager(mLayoutManager);
        rvContacts.setItemAnimator(new DefaultItemAnimator());
        rvContacts.setAdapter(adapter);
        adapter.addAll(gameInfo.getGameContactItem());
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                processPlayGameClicked(gameInfo);
            }
        });
    }

    /**
     * A null count is formatted as "0". If String.format throws for this format string, the label
     * falls back to the bare text "0" and the format is logged.
     */
    private void showOnlineNum(GameInfoResult gameInfo) {
        String online = gameInfo.getOnline();
        if(online == null){
            online = "0";
        }
        try {
            tvGameOnline.setText(String.format(gameOnline, online));
        } catch (Exception e) {
            tvGameOnline.setText("0");
            Utils.debug("debug:string format error ..." + gameOnline);
        }
    }

    /**
     * Protected so a subclass can change what the play button does; by default it forwards the
     * game to the listener when one is set.
     */
    protected void processPlayGameClicked(GameInfoResult gameInfo) {
        if(this.gameListAdapterListener != null) {
            this.gameListAdapterListener.onPlayBtnClick(gameInfo);
        }
    }
}
