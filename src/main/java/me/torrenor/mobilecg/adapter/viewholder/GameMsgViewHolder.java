/*
 * Renders one chat row that carries a game message and routes taps on it to game screens. bind
 * parses the message's raw JSON into a GameCommandExtra, reads a title and content from the nested
 * JSON inside its content, and fills the name, icon, status and a collapsible message text.
 * Tapping the entry image stores a GameInfo in tmpGameInfo and asks gameAction for an update
 * check. responseOfGameUpdate later reads that stored value to open either the game or its detail
 * screen. Tapping the icon skips the check and opens the detail screen at once.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.activity.GameActivity;
import me.torrenor.mobilecg.activity.GameDetailActivity_;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.model.GameCommandExtra;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotated fields stay unset in this class's own constructor; the GameMsgViewHolder_ subclass
 * assigns them, so bind and the listeners need an instance built through that subclass.
 */
@EViewHolder
public class GameMsgViewHolder extends RecyclerView.ViewHolder {
    @ViewById(R.id.txt_game_name)
    TextView txtGameName;
    @ViewById(R.id.img_expand)
    ImageView imgExpand;
    @ViewById(R.id.txt_game_msg)
    TextView txtGameMsg;
    @ViewById(R.id.txt_status)
    TextView txtStatus;
    @ViewById(R.id.txt_time)
    TextView txtTime;
    @ViewById(R.id.img_game_ic)
    ImageView imgGameIc;
    @ViewById(R.id.relative_game)
    RelativeLayout relativeGame;
    @ViewById(R.id.img_game_entry)
    ImageView imgGameEntry;
    @App
    MainApp app;

    @Bean(GameActions.class)
    IGameActions gameAction;
    @Bean
    CommViewHolderUtils chatListAdapterUtils;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @RootContext
    Context context;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;

    /**
     * Game picked by the latest entry tap; responseOfGameUpdate reads it, so it has to be set
     * before the update check that leads to that response.
     */
    private GameInfo tmpGameInfo;

    public GameMsgViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressLint("RtlHardcoded")
    public void bind(DuduMessage data,int position, DuduContact contactNow, ChatListEventListener listener) {
        chatListAdapterUtils.setTimeText(txtTime, data);
        String text = data.getMsgRaw();
        // When this is null, only the time text is updated, and the other views keep whatever a
        // reused holder last showed.
        final GameCommandExtra extra = JsonProxy.fromJson(text, GameCommandExtra.class);
        if (extra != null) {
            // extra.getContent() is itself JSON; if it fails to parse, obj stays null and is still
            // passed to getString below.
            JSONObject obj = null;
            try {
                obj = new JSONObject(extra.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String title = jsonUtils.getString(obj,"title");
            String content = jsonUtils.getString(obj,"content");

            // Falls back to the whole raw content string when no content field comes out, for
            // example when parsing failed or the field is empty.
            if (TextUtils.isEmpty(content)) {
                content = extra.getContent();
            }

            txtStatus.setText(faceUtils.getFaceTextImage(title,txtStatus));
            txtGameMsg.setText(faceUtils.getFaceTextImage(content,txtGameMsg));
            // Each bind starts collapsed with the arrow turned 180 degrees, so a reused holder
            // does not carry over the previous row's expanded state.
            txtGameMsg.setVisibility(View.GONE);

            app.imageLoader.loadThumbFromWeb(imgGameIc, extra.getLogo_url());
            txtGameName.setText(extra.getName());
            imgExpand.setRotation(180);
            imgExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text's visibility is the toggle state: GONE means collapsed, so one tap
                    // shows the text and sets rotation 0, and the next tap hides it and sets 180.
                    boolean open = txtGameMsg.getVisibility() == View.GONE;
                    txtGameMsg.setVisibility(open ? View.VISIBLE : View.GONE);
                    imgExpand.setRotation(open ? 0 : 180);
                }
            });

            imgGameEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept in a field rather than passed on, because the answer to the check
                    // arrives separately in responseOfGameUpdate.
                    tmpGameInfo = new GameInfo(extra);
                    checkGameUpdate(tmpGameInfo);
                }
            });

            imgGameIc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterGameDetail(new GameInfo(extra));
                }
            });

            chatListAdapterUtils.viewLongClick(relativeGame, data, contactNow == null ? null : contactNow.getShowName());
        }
    }

    private void checkGameUpdate(GameInfo gameInfo) {
        // Sends 0 as the action type together with the locally stored game looked up by id.
        gameAction.checkGameUpdate(0, getGameInfoResult(gameInfo));
    }

    @ViewInterfaceMethod
    public void responseOfGameUpdate(int actionType, GameUpdateType type, GameInfoResult data) {
        // GAME_HOLD opens the game itself; every other type, install and update included, opens
        // the detail screen instead.
        if (type == GameUpdateType.GAME_HOLD) {
            enterGameActivity(tmpGameInfo);
        } else {
            enterGameDetail(tmpGameInfo);
        }
    }

    private void enterGameDetail(GameInfo gameInfo) {
        Intent intent = new Intent(context, GameDetailActivity_.class);
        // The detail screen gets a GameInfoResult under game_info, whereas enterGameActivity puts
        // a GameInfo under the same key.
        intent.putExtra("game_info", getGameInfoResult(gameInfo));
        context.startActivity(intent);
    }

    private GameInfoResult getGameInfoResult(GameInfo gameInfo) {
        return dbHandler.getCGGame(gameInfo.getId());
    }

    private void enterGameActivity(GameInfo gameInfo) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("game_info", gameInfo);
        intent.putExtra("is_mailbox", true);
        context.startActivity(intent);
    }
}
