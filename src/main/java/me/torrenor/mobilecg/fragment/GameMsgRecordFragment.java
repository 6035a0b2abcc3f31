/*
 * Shows a paged list of game call messages, each followed by the game results stored in its raw
 * call data. A background load fetches a page from conversationActions, using messageId as a
 * cursor, then hands it to bindToAdapter on the UI thread. bindToAdapter flattens the page and
 * either replaces or appends the adapter's rows. The first page loads from afterViews, and later
 * pages load when the list's load-more trigger fires, with isLoading blocking a second request
 * until the current page has been bound.
 */
package me.torrenor.mobilecg.fragment;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ConversationActions;
import me.torrenor.mobilecg.actions.interfaces.IConversationActions;
import me.torrenor.mobilecg.adapter.GameMsgRecordAdapter;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.CallMessageRaw;
import me.torrenor.mobilecg.model.GameResult;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_game_msg_record)
public class GameMsgRecordFragment extends BaseFragment {

    @ViewById(R.id.lv_game_record)
    XListView gameRecordListView;

    @Bean
    GameMsgRecordAdapter adapter;

    @Bean(ConversationActions.class)
    IConversationActions conversationActions;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    /**
     * Cursor for the next page; it starts at Long.MAX_VALUE and is set to the pid of the last
     * message bound.
     */
    private long messageId = Long.MAX_VALUE;
    private boolean isLoading = false;

    private List<GameResult> gameResultList = new ArrayList<>();

    /**
     * Flattened rows mixing DuduMessage and GameResult objects, rebuilt from scratch for each
     * page.
     */
    private List<Object> datas = new ArrayList<>();

    @AfterViews
    void afterViews() {
        gameRecordListView.hideHeadText();
        gameRecordListView.setPullRefreshEnable(false);
        gameRecordListView.setClickLoadMore(false);
        // Only load-more is enabled; the refresh callback below is left empty.
        gameRecordListView.setPullLoadEnable(true);
        gameRecordListView.setBottomGone();
        gameRecordListView.setAdapter(adapter, true);
        gameRecordListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    isLoading = true;
                    loadMoreGameCallRecord(true);
                }
            }
        });
        // The first page passes more=false, so its rows replace the adapter's contents and
        // isLoading stays false.
        loadMoreGameCallRecord(false);
    }

    @Background
    void loadMoreGameCallRecord(boolean more) {
        dialogHandle.showProgressDialog(getContext(), R.string.tip_dialog_loading);
        DuduMessage[] messages = conversationActions.getAllGameCallMessage(more, messageId);
        Utils.debug("GameMsgRecordFragment getAllGameCallRecord message.length" + messages.length);
        bindToAdapter(messages, more);
    }

    @UiThread
    void bindToAdapter(DuduMessage[] messages, boolean more) {
        dialogHandle.closeProgressDialog();
        gameResultList.clear();
        datas.clear();
        for (DuduMessage message : messages) {
            // Example: a page of two messages, where the second holds three game results, gives
            // five rows in the order message, message, result, result, result, and messageId ends
            // as the second message's pid.
            messageId = message.getPid();
            datas.add(message);
            CallMessageRaw rawData = message.getCallMessageRaw();
            if (rawData != null) {
                gameResultList = rawData.getGameResults();
                for (GameResult result : gameResultList) {
                    datas.add(result);
                }
            }
        }
        Utils.debug("GameMsgRecordFragment datas.size " + datas.size());
        // An empty page tells the list there is nothing more. stopLoadMore runs only for loads
        // started by onLoadMore, because only they set isLoading.
        boolean isNoMore = (messages.length == 0);
        if (isLoading) {
            gameRecordListView.stopLoadMore(isNoMore);
        }
        if (!more) {
            adapter.addAll(datas);
        } else {
            adapter.addMore(datas);
        }
        isLoading = false;
    }

}
