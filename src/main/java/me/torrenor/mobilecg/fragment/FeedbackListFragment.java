/*
 * Shows a paged, pull-to-refresh list of feedback, holding either everyone's feedback or only the
 * user's own depending on setIsMine, plus a banner with the number of new comments. Refresh resets
 * page to 1 and load-more increments it. The isRefresh flag set before each request then decides
 * in fillDatas whether the adapter is trimmed to its first page and whether the list stops
 * refreshing or stops loading more. Replies come back through the show* methods, which drop any
 * reply whose invokeType differs from the current one. Returning from a detail screen re-fetches
 * that single item and the comment count, and a local refresh broadcast reloads page 1.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions;
import me.torrenor.mobilecg.actions.interfaces.IFeedbackActions;
import me.torrenor.mobilecg.activity.FeedbackCommentsActivity_;
import me.torrenor.mobilecg.activity.FeedbackDetailActivity_;
import me.torrenor.mobilecg.adapter.FeedbackListAdapter;
import me.torrenor.mobilecg.listener.FeedbackListFragemtCallback;
import me.torrenor.mobilecg.model.FeedbackData;
import me.torrenor.mobilecg.net.protocol.FeedbackOneResult;
import me.torrenor.mobilecg.net.protocol.FeedbackResult;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_feedback_list)
public class FeedbackListFragment extends BaseFragment {

    /**
     * Page size for list requests and the number of items kept by retainFirstPage on refresh.
     */
    private static final int SIZE = 20;

    @ViewById(R.id.list_feedback)
    XListView listFeedback;
    @ViewById(R.id.txt_notification)
    TextView txtNotification;
    @Bean
    FeedbackListAdapter adapter;
    /**
     * 1 when showing the user's own feedback, 0 otherwise. It is sent with every request and
     * echoed back, so replies meant for the other list type are ignored.
     */
    private int invokeType = 0;
    private int page = 1;
    private boolean isMine = false;
    /**
     * Starts true so the very first load is handled as a refresh.
     */
    private boolean isRefresh = true;
    @Bean(FeedbackActions.class)
    IFeedbackActions feedbackAction;
    /**
     * Adapter position of the tapped item, kept until the detail screen returns; -1 means no tap
     * is pending.
     */
    private int positionClick = -1;
    /**
     * Host callback for load start, success, failure and scrolling; it may be null and is checked
     * before each use.
     */
    @ContextEvent
    FeedbackListFragemtCallback feedbackListFragemtCallback;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    @AfterViews
    void afterViews() {
        adapter.init(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The tap position is used directly as the adapter index and remembered for the
                // result handler.
                positionClick = position;
                FeedbackData data = adapter.getItem(positionClick);
                Intent intent = new Intent(getActivity(),
                        FeedbackDetailActivity_.class);
                intent.putExtra("feedback_data", data);
                // Request code 603 routes the returning result to onResultOfFeedbackDetail.
                animUtils.openActivityFromFragment(FeedbackListFragment.this,
                        intent, 603);
            }
        });
        listFeedback.hideHeadText();
        listFeedback.setPullRefreshEnable(true);
        listFeedback.setPullLoadEnable(true);
        listFeedback.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and marks the reply as a refresh so fillDatas trims
                // the adapter before adding.
                page = 1;
                isRefresh = true;
                getDatasFromServer();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page and marks the reply as an append.
                page++;
                isRefresh = false;
                getDatasFromServer();
            }
        });
        listFeedback.setAdapter(adapter, true);
        listFeedback.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a touch-driven scroll is reported to the host; other scroll
                // states are ignored.
                if (feedbackListFragemtCallback != null
                        && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    feedbackListFragemtCallback.onScrollStateChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // The first request uses page 1 with isRefresh true, and the comment count is fetched
        // alongside it.
        getDatasFromServer();
        getNewNotificationNumber();
    }

    @Click(R.id.txt_notification)
    void newCommentNumberClick() {
        Intent intent = new Intent(getActivity(),
                FeedbackCommentsActivity_.class);
        // Request code 604 routes the returning result to onResultOfFeedbackNotify.
        animUtils.openActivityFromFragment(this, intent,
                604);
    }

    private void getNewNotificationNumber() {
        feedbackAction.getAllCommentNumber();
    }

    @OnActivityResult(603)
    void onResultOfFeedbackDetail(int resultCode, Intent data) {
        // Acts only when the return follows a tap. The result code is not checked, and
        // positionClick is reset to -1 so later results do not fetch the same row again.
        if (positionClick != -1) {
            getNewNotificationNumber();// 重新获取新回复条数
            // 从服务器刷新条目数据
            FeedbackData fbData = adapter.getItem(positionClick);
            refreshOneItem(fbData.getId(), positionClick);
            positionClick = -1;
        }
    }

    private void refreshOneItem(long id, int position) {
        // The position and invokeType travel with the request and come back in showFeedback, which
        // uses them to find the row and to drop stale replies.
        feedbackAction.getOneFeedback(id, position, invokeType);
    }

    @OnActivityResult(604)
    void onResultOfFeedbackNotify(int resultCode) {
        getNewNotificationNumber();
    }

    /**
     * 设置loadAllFeedback的类型。 true表示获取我发表的所有反馈，false表示获取社区所有的留言反馈
     */
    public void setIsMine(boolean isMine) {
        // Takes effect on the next request; replies still in flight for the previous type are then
        // discarded by the invokeType check.
        this.isMine = isMine;
        invokeType = isMine ? 1 : 0;
    }

    private void fillDatas(List<FeedbackData> datas) {
        boolean isNoMore = false;
        // An empty page tells stopLoadMore that there is nothing further to load.
        if (datas.size() == 0) {
            isNoMore = true;
        }

        if (isRefresh) { // 如果是pull refresh
            // On refresh the adapter is first cut back to its first SIZE items, and addAll is told
            // it is a refresh.
            adapter.retainFirstPage(SIZE);
        }
        adapter.addAll(datas, isRefresh);
        if (isRefresh) {
            listFeedback.stopRefresh();
        } else {
            listFeedback.stopLoadMore(isNoMore);
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_refresh_feedback", local = true)
    void refreshReceiver(Intent intent) {
        // The local broadcast reloads the first page and the comment count.
        page = 1;
        isRefresh = true;
        getDatasFromServer();
        getNewNotificationNumber();
    }

    private void getDatasFromServer() {
        // The host is told a load has started before the request is sent.
        if (feedbackListFragemtCallback != null) {
            feedbackListFragemtCallback.loadStart();
        }
        feedbackAction.getAllFeedback(page, SIZE, isMine, invokeType);
    }

    @UiThread
    @ViewInterfaceMethod
    public void showFeedbackResult(FeedbackResult[] results, int invokeType) {
        // A reply for a different list type is dropped entirely, without touching the list or the
        // host callback.
        if (this.invokeType == invokeType) {
            List<FeedbackData> datas = new ArrayList<FeedbackData>();
            if (results != null) {
                for (int i = 0; i < results.length; i++) {
                    // Null conversions are skipped and only items with status 0 are kept. If all
                    // 20 results of a page are filtered out, the empty list also ends load-more as
                    // "no more".
                    FeedbackData data = results[i].toFeedbackData();
                    if (data == null) {
                        continue;
                    }
                    if (data.getStatus() == 0) {
                        datas.add(data);
                    }
                }
            }
            if (feedbackListFragemtCallback != null) {
                feedbackListFragemtCallback.loadSucess();
            }
            // The host hears of success before the list is updated.
            fillDatas(datas);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void showLoadAllFeedbackFail() {
        if (feedbackListFragemtCallback != null) {
            feedbackListFragemtCallback.loadFail();
        }
        // On failure, an empty list still goes through fillDatas so the refresh or load-more
        // spinner stops; during load-more this also marks the list as having no more items.
        fillDatas(new ArrayList<FeedbackData>());
    }

    @UiThread
    @ViewInterfaceMethod
    public void showFeedback(FeedbackOneResult result, int position,
                             int invokeType) {
        if (this.invokeType == invokeType) {
            // The row is updated only for a non-null reply with result code 2000 whose feedback
            // converts to non-null data.
            if (result != null && result.getResultCode() == 2000) {
                FeedbackResult fbResult = result.getFeedbackResult();
                if (fbResult != null) {
                    FeedbackData data = fbResult.toFeedbackData();
                    if (data != null) {
                        adapter.refreshOneItem(position, listFeedback, data);
                    }
                }
            }
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void showAllCommentsNumber(int number, boolean isSucc) {
        // The banner is hidden when the request failed or the count is below 1.
        if (!isSucc) {
            txtNotification.setVisibility(View.GONE);
        } else {
            if (number < 1) {
                txtNotification.setVisibility(View.GONE);
            } else {
                // The singular string is used for exactly 1 comment, and both strings receive the
                // number through String.format.
                int stringId = (number == 1 ? R.string.fb_comment_notification_single
                        : R.string.fb_comment_notification);
                txtNotification.setVisibility(View.VISIBLE);
                txtNotification.setText(String.format(getString(stringId),
                        number));
            }
        }
    }
}
