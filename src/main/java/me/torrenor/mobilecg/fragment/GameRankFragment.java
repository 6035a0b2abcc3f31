/*
 * Shows a game leaderboard and lets the user challenge a listed player to a game. The board is
 * fetched on a background thread and bound on the UI thread, and an empty view replaces the list
 * when no boards come back. A challenge looks up the locally known games: exactly one starts at
 * once, and otherwise a selection panel is shown. handleStartGame stores the rival and the game in
 * fields and calls sponsorGame, and sponsorGameResp later reads those fields to place the call for
 * codes 10004 and 10005. beginDownload is registered with eventSender in afterViews and
 * unregistered in onDestroy, and it leaves for the game list when a download task is added
 * successfully.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.activity.GameListActivity_;
import me.torrenor.mobilecg.adapter.GameRankAdapter;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.events.GameDownloadTaskAddEvent;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.GameDownloadDialogHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGameDownloadDialogHandler;
import me.torrenor.mobilecg.model.GameRankBoard;
import me.torrenor.mobilecg.net.protocol.GameRankListResult;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.MessagePannel;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.layout_game_rank)
public class GameRankFragment extends BaseFragment implements GameRankAdapter.RlPkClickListener {

    @ViewById(R.id.lv_game_rank)
    XListView lvGameRank;

    @ViewById(R.id.empty_layout)
    RelativeLayout rlEmpty;

    @ViewById(R.id.rl_game_select)
    RelativeLayout rlGameSelect;

    @App
    MainApp app;

    @Bean
    GameRankAdapter adapter;

    @Bean(GameActions.class)
    IGameActions gameActions;

    @Bean(CallUtils.class)
    ICallUtils callUtils;

    @Bean
    MessagePannel messagePannel;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(GameDownloadDialogHandler.class)
    IGameDownloadDialogHandler gameDialogHandler;

    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * Written by handleStartGame and read by doStartGame; they hold the most recent challenge.
     */
    private String rivalId = null;
    private GameInfoResult gameInfo = null;

    @AfterViews
    void afterViews() {
        lvGameRank.setPullRefreshEnable(false);
        lvGameRank.setClickLoadMore(false);
        lvGameRank.setPullLoadEnable(true);
        lvGameRank.setAdapter(adapter, false);
        // The spacer header is added before any data arrives.
        addHeadSpace();
        getGameRankInfo();
        eventSender.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSender.unregister(this);
    }

    @Background
    void getGameRankInfo() {
        dialogHandle.showProgressDialog(getContext(), R.string.tip_dialog_loading);
        List<GameRankBoard> list = new ArrayList<>();
        GameRankListResult result = gameActions.getGameRankResult();
        if (result != null) {
            GameRankBoard[] boards = result.getGameRankBoards();
            // A null result leaves the list empty, and bindToAdapter then shows the empty view.
            list = FuncList.from(boards).getResult();
        }
        bindToAdapter(list);
    }

    @UiThread
    void bindToAdapter(List<GameRankBoard> list) {
        dialogHandle.closeProgressDialog();
        if (list.size() == 0) {
            showEmptyView(true);
        } else {
            // The PK click listener is attached only when there are rows to click.
            adapter.setListener(this);
            adapter.addAll(list);
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean show) {
        rlEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        lvGameRank.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRlPkClicked(String playerId) {
        getAllGameInfo(playerId);
    }

    @Background
    void getAllGameInfo(String playerId) {
        // Exactly one local game skips the panel and starts directly. An empty list goes to the
        // selection panel just as a longer one does, and a null result is only logged.
        List<GameInfoResult> results = gameActions.getAllGamesFromLocal();
        if (results == null) {
            Utils.debug("GameRankFragment getAllGameInfo: results == null");
        } else if (results.size() == 1) {
            handleStartGame(playerId, results.get(0));
        } else {
            showGameSelectPanel(results, playerId);
        }
    }

    @UiThread
    void showGameSelectPanel(List<GameInfoResult> results, String playerId) {
        // The first callback handles a game tap, and the second cancels the panel, as the
        // rl_game_select click handler also does.
        messagePannel.showGamePkPanel(
                rlGameSelect,
                results,
                (parent, view, position, id) -> {
                        // Taps on games that are not available to play are ignored and leave the
                        // panel open.
                        GameInfoResult gameInfoResult = results.get(position);
                        if (gameInfoResult.isAvailableToPlay()) {
                            messagePannel.cancelMessagePannel(true, null);
                            handleStartGame(playerId, results.get(position));
                        }
                    },
                (v) ->
                        messagePannel.cancelMessagePannel(true, null));
    }

    @Click(R.id.rl_game_select)
    void rlGameSelectClicked() {
        messagePannel.cancelMessagePannel(true, null);
    }

    @Background
    void handleStartGame(String playerId, GameInfoResult infoResult) {
        rivalId = playerId;
        gameInfo = infoResult;
        gameActions.sponsorGame(getContext(), infoResult);
        // The click event is logged with the chosen game's app id.
        analyticsUtils.addSingleEvent("game_rank_call_click", String.valueOf(gameInfo.getAppId()));
    }

    private void addHeadSpace() {
        lvGameRank.removeInnerHeaderView();
        View view = new View(getContext());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spacer's height is dimen_15 converted to pixels by app.getPxFromDp, and it uses the
        // main background colour.
        lp.height = app.getPxFromDp(R.dimen.dimen_15);
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.color.bg_main);
        lvGameRank.addHeaderView(view);
    }

    private void doStartGame() {
        // G is passed as the game mode, together with the stored rival id and the stored game's
        // app id.
        String gameMode = "G";
        callUtils.requestCallFromOtherActivity(rivalId, gameMode, String.valueOf(gameInfo.getAppId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void beginDownload(GameDownloadTaskAddEvent event) {
        Utils.debug("GameRankFragment beginDownload " + event.toString());
        // On success the game list opens with FLAG_ACTIVITY_CLEAR_TOP and the hosting activity
        // finishes; a failed event does nothing.
        if (event.isSuccess()) {
            GameListActivity_.intent(getContext())
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
            getActivity().finish();
        }
    }

    @ViewInterfaceMethod
    @UiThread
    public void sponsorGameResp(int errorCode, @NonNull GameInfoResult infoResult) {
        Utils.debug("GameRankFragment sponsorGameResp >> errorCode: " + errorCode + " GameInfoResult: " + infoResult.toString());
        // Each code picks one UI reaction. 10000 and 10001 show game dialogs, 10002 shows an
        // update-check progress dialog that 10003 closes, 10004 and 10005 both place the call, and
        // any other code is ignored.
        switch (errorCode) {
            case 10000:
                gameDialogHandler.showGameNotExistDialog(getContext(), infoResult);
                break;
            case 10001:
                gameDialogHandler.showNeedUpdateDialog(getContext(), infoResult);
                break;
            case 10002:
                dialogHandle.showProgressDialog(getContext(), R.string.tip_check_game_update);
                break;
            case 10003:
                dialogHandle.closeProgressDialog();
                break;
            case 10004:
            case 10005:
                doStartGame();
                break;
            default:
                break;
        }
    }
}
