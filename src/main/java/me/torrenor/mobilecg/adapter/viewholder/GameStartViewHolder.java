/*
 * Renders a chat row for a game invite and moves it from waiting to accepted, cancelled or timed
 * out. bind reads the GameInfoExtra from the message, styles the row by sender and transparency,
 * then shows either a one-line status tip or a countdown wheel with a cancel button for the sender
 * or a join button for the receiver. A join tap asks gameAction for an update check;
 * responseOfGameUpdate then uses the invite kept in tmpData and tmpGameInfo to accept and launch
 * the game or to offer a download. Status changes are written back into the message's raw JSON,
 * saved through dbHandler and broadcast.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.HttpDownloadListener;
import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.activity.GameActivity;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.GameUtils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IGameUtils;
import me.torrenor.mobilecg.views.ProgressWheel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewHolder
public class GameStartViewHolder extends RecyclerView.ViewHolder {
    @App
    MainApp app;

    @Bean(GameActions.class)
    GameActions gameAction;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageAction;

    @Bean
    CommViewHolderUtils chatListAdapterUtils;

    @Bean(invocationHandler = BeanLogger.class, value = DBHandler.class)
    IDBHandler dbHandler;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;

    @Bean(GameUtils.class)
    IGameUtils gameUtils;

    @RootContext
    Context context;

    @Pref
    UserInfoSP_ userInfoSp;
    @ViewById(R.id.txt_join)
    TextView txtJoin;
    @ViewById(R.id.txt_time)
    TextView txtTime;
    @ViewById(R.id.img_avatar)
    ImageView imgAvatar;
    @ViewById(R.id.img_avatar_other)
    ImageView imgAvatarOther;
    @ViewById(R.id.img_game_ic)
    ImageView imgGameIc;
    @ViewById(R.id.txt_game_name)
    TextView txtGameName;
    @ViewById(R.id.progress_count)
    ProgressWheel progressCount;
    @ViewById(R.id.img_game_sign)
    ImageView imgGameSign;
    @ViewById(R.id.img_cancel)
    ImageView imgCancel;
    @ViewById(R.id.txt_status)
    TextView txtStatus;
    @ViewById(R.id.relative_game_wait)
    RelativeLayout relativeGameWait;
    @ViewById(R.id.relative_game)
    RelativeLayout relativeGame;
    /**
     * Invite from the last bind that reached the countdown; the join and cancel listeners and
     * responseOfGameUpdate read these instead of the bind arguments, so they refer to whichever
     * row was most recently bound with time left.
     */
    private DuduMessage tmpData;
    private GameInfoExtra tmpGameInfo;


    public GameStartViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final DuduMessage data, int position, final DuduContact contactNow, final boolean isTransparent,
                     final ChatListEventListener chatListEventListener) {

        chatListAdapterUtils.setTimeText(txtTime, data);

        final GameInfoExtra gameInfo = data.getGameInfoExtra();
        if (gameInfo != null) {
            // True when the current user sent the invite; it decides the sign, colours, avatars
            // and whether the cancel or the join button is wired.
            final boolean mine = data.getSender().equals(userInfoSp.uid().get());

            int wG = context.getResources().getDimensionPixelSize(R.dimen.item_chat_game_icon_w);

            app.imageLoader.loadThumbFromWeb(imgGameIc, gameInfo.getLogo_url(), wG, wG);
            txtGameName.setText(gameInfo.getName());

            // Every bind first restores the wait area and full height, because showSingleTips
            // hides and shrinks them and holders are reused.
            relativeGameWait.setVisibility(View.VISIBLE);
            int height = context.getResources().getDimensionPixelSize(R.dimen.item_chat_game_h);
            setGameOutHeight(height);

            // Not transparent gives the normal sign; transparent gives blue for the user's own
            // invites and white for received ones.
            int signResId = R.drawable.ic_game_sign_normal;
            if (isTransparent) {
                if (mine) {
                    signResId = R.drawable.ic_game_sign_blue;
                } else {
                    signResId = R.drawable.ic_game_sign_white;
                }
            }
            imgGameSign.setBackgroundResource(signResId);

            // Same three-way choice for the status colour: wait-video colour for own transparent
            // rows, white for other transparent rows, the game-name colour otherwise.
            int txtColor = context.getResources().getColor(isTransparent ? (mine
                    ? R.color.bg_chat_wait_video : R.color.bg_white) : R.color.txt_chat_game_name);
            txtStatus.setTextColor(txtColor);
            txtStatus.setText(R.string.game_invite);

            // Long press is wired only on non-transparent rows; its callback checks the status
            // when it runs and sends a cancel message only while the invite is still WAITING.
            if (!isTransparent) {
                chatListAdapterUtils.viewLongClick(relativeGame, data, new NormalCallback() {
                    @Override
                    public void onCallback() {
                        if (gameInfo.getStatus() == GameStatus.WAITING) {
                            sendCancelMessage(data);
                        }
                    }
                }, contactNow == null ? null : contactNow.getShowName());
            }

            // Cancelled, timed-out and accepted invites show a single tip and stop here; any other
            // status, WAITING included, goes on to the countdown.
            if (gameInfo.getStatus() == GameStatus.CANCEL) {
                showCancelView();
            } else if (gameInfo.getStatus() == GameStatus.TIMEOUT) {
                showTimeOutView();
            } else if (gameInfo.getStatus() == GameStatus.ACCEPT) {
                showAcceptingView();
            } else {
                int w = context.getResources().getDimensionPixelSize(R.dimen.item_chat_game_avatar_w);
                // Own invites show the user's avatar and, when a contact is known, the contact's
                // in the second slot; received invites show only the sender's avatar.
                String avatar = mine ? userInfoSp.avatarUrl().get() : data.getAvatarUrl();
                app.imageLoader.loadThumbFromWeb(imgAvatar, avatar, w, w);
                if (mine && contactNow != null) {
                    app.imageLoader.loadThumbFromWeb(imgAvatarOther, contactNow.getAvatarUrl(), w, w);
                }

                // Milliseconds left before expiry; an invite past its expiry is shown as timed out
                // even if its stored status is still waiting.
                long time = gameInfo.getTime_expire() - System.currentTimeMillis();
                if (time <= 0) {
                    showTimeOutView();
                } else {
                    if (chatListEventListener != null)
                        chatListEventListener.addGameStartMsg(data.getMsgUUID(), gameInfo.getTime_expire());
                    tmpGameInfo = gameInfo;
                    tmpData = data;

                    // remaining share of the 120 s invite window, as degrees of the wheel
                    int progress = (int) (time * 1.0f / 120000.0f * 100.0f * 3.6);
                    // Example: 60000 ms left gives 60000 / 120000 * 100 * 3.6 = 180, and 30000 ms
                    // left gives 90; the cast drops any fraction.
                    progressCount.setProgress(progress);
                    if (mine) {
                        imgCancel.setVisibility(View.VISIBLE);
                        imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A cancel tap does nothing on transparent rows; otherwise it
                                // saves CANCEL, switches to the cancelled tip and sends the cancel
                                // message, in that order.
                                if (!isTransparent) {
                                    changeGameStatus(data, tmpGameInfo, GameStatus.CANCEL);
                                    showCancelView();
                                    sendCancelMessage(data);
                                }
                            }
                        });
                    } else {
                        txtJoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Nothing happens if the game is not stored locally or if
                                // GameActivity.isInGameActivity is already true.
                                GameInfoResult game = dbHandler.getCGGame(tmpGameInfo.getId());
                                if (game != null) {

                                    if (!GameActivity.isInGameActivity) {
                                        analyticsUtils.addSingleEvent("chat_game_invite_accept_count");
                                        gameAction.checkGameUpdate(0, game);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @ViewInterfaceMethod
    public void responseOfGameUpdate(int actionType, GameUpdateType type, GameInfoResult data) {
        // The message updated is the invite kept from the last countdown bind, not anything
        // carried in the response.
        handleGameUpdateCheck(type, tmpData, tmpGameInfo, data);
    }

    private void handleGameUpdateCheck(GameUpdateType type, DuduMessage data, GameInfoExtra tmpGameInfo, GameInfoResult game) {
        switch (type) {
            // The status is saved as ACCEPT before the game launches, so the row shows as
            // accepted.
            case GAME_HOLD:
                changeGameStatus(data, tmpGameInfo, GameStatus.ACCEPT);
                acceptGame(data, tmpGameInfo);
                break;
            // Install and update both open the download dialog; any other type is ignored.
            case GAME_INSTALL:
            case GAME_UPDATE:
                showDownloadDialog(type, game);
                break;
            default:
                break;
        }
    }

    @UiThread
    void showDownloadDialog(GameUpdateType type, final GameInfoResult game) {
        dialogHandle.downloadGameDialog(context, game, type, null, new HttpDownloadListener() {
            // Download progress is ignored; only success and error give a toast, each formatted
            // with the game's name.
            @Override
            public void downloadProgress(int requestId, long progress, long total, int tag) {
            }

            @Override
            public void success(int requestId, Object data, int tag) {
                String str = context.getString(R.string.game_download_succ);
                str = String.format(str, game.getGameName());
                app.toast(str);
            }

            @Override
            public void error(int requestId, int code, String msg, int tag) {
                String str = context.getString(R.string.game_download_fail);
                str = String.format(str, game.getGameName());
                app.toast(str);
            }
        });
    }

    private void acceptGame(DuduMessage joined, GameInfoExtra gameInfo) {
        // The invite's GameInfoExtra is wrapped in a GameInfo for launching, and the sender of the
        // joined message is passed along with it.
        GameInfo gi = new GameInfo(gameInfo);

        gameUtils.launchGame(context, joined.getSender(), gi, false);
        // Runs after launching. It cancels the invite that dbHandler.getInviteGameNow returns,
        // unless that is the invite being joined.
        cancelAllExistGameInvite(joined);

        analyticsUtils.addSingleEvent("game_enter_friend_invite");
    }

    private void cancelAllExistGameInvite(DuduMessage joined) {
        DuduMessage data = dbHandler.getInviteGameNow();
        // The invite being joined is skipped by comparing message UUIDs; if the other invite's raw
        // body does not parse, it is left unchanged.
        if (data != null && !data.getMsgUUID().equals(joined.getMsgUUID())) {
            GameInfoExtra extra = JsonProxy.fromJson(data.getMsgRaw(), GameInfoExtra.class);
            if (extra != null) {
                extra.setStatus(GameStatus.CANCEL);
                data.setMsgRaw(extra.toJsonString());
                dbHandler.updateDuduMessage(data);
                // The local broadcast carries the invite's session_uuid so receivers in this
                // process can tell which session was cancelled; the cancel message follows.
                Intent intentCancel = new Intent("me.torrenor.mobilecg_game_cancel");
                intentCancel.putExtra("session_uuid", extra.getSession_uuid());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentCancel);
                sendCancelMessage(data);
            }
        }
    }


    private void sendCancelMessage(DuduMessage data) {
        duduMessageAction.sendGameCancelMessage(data);
    }

    private void changeGameStatus(DuduMessage data, GameInfoExtra info, GameStatus status) {
        // Changes the passed extra in place and writes it back into msgRaw before saving, so the
        // stored row and the update broadcast both carry the new status.
        info.setStatus(status);
        data.setMsgRaw(info.toJsonString());
        dbHandler.updateDuduMessage(data);
        chatListAdapterUtils.sendBroadcastToUpdate(data);
    }

    private void showAcceptingView() {
        showSingleTips(R.string.chat_game_accept);
    }

    private void showCancelView() {
        showSingleTips(R.string.chat_game_canceled);
    }

    private void showTimeOutView() {
        showSingleTips(R.string.chat_game_timeout);
    }


    /**
     * Collapses the row into a single tip with a red sign: hides the countdown area and the cancel
     * button and drops to the short height.
     */
    private void showSingleTips(int txtResId) {
        imgGameSign.setBackgroundResource(R.drawable.ic_game_sign_red);
        relativeGameWait.setVisibility(View.GONE);
        txtStatus.setText(context.getString(txtResId));
        txtStatus.setTextColor(context.getResources().getColor(R.color.txt_chat_game_status));
        if (imgCancel != null)
            imgCancel.setVisibility(View.GONE);
        int height = context.getResources().getDimensionPixelSize(R.dimen.item_chat_game_h_s);
        setGameOutHeight(height);
    }

    private void setGameOutHeight(int height) {
        // The cast needs relativeGame's parent to be a RelativeLayout, or a ClassCastException is
        // thrown; only the height of the existing params object is changed.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeGame.getLayoutParams();
        lp.height = height;
    }
}
