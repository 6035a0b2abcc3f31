/*
 * Shows a paged list of comments on feedback, loading unread comments first and falling back to
 * already-read comments when the first unread page comes back empty. Load-more advances the unread
 * page counter, while a footer text view asks for read comments page by page through a separate
 * counter. Both server replies arrive through showUnreadComments or showReadComments on the UI
 * thread and pass through refreshListView, which pairs each comment with the feedback at the same
 * index and appends the pairs to the adapter. Tapping a row opens the detail screen for that
 * comment's feedback.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions;
import me.torrenor.mobilecg.actions.interfaces.IFeedbackActions;
import me.torrenor.mobilecg.activity.FeedbackDetailActivity_;
import me.torrenor.mobilecg.adapter.FeedbackCommentsAdapter;
import me.torrenor.mobilecg.model.FeedbackCommentData;
import me.torrenor.mobilecg.model.FeedbackData;
import me.torrenor.mobilecg.net.protocol.CommentsWithFeedbackResult;
import me.torrenor.mobilecg.net.protocol.FeedbackComment;
import me.torrenor.mobilecg.net.protocol.FeedbackResult;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_feedback_comments)
public class FeedbackCommentsFragment extends BaseFragment {

    @ViewById(R.id.list_comments)
    XListView listComments;
    @Bean
    FeedbackCommentsAdapter adapter;
    /**
     * Sent as the page size with both unread and read comment requests.
     */
    private static final int PAGE_SIZE = 20;
    private TextView txtFooter;
    /**
     * One-based page of unread comments; it is incremented before each load-more request, so the
     * first load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Next page of read comments; post-incremented in getReadedComments, so the first request
     * sends 1 and leaves the counter at 2.
     */
    private int readCommentPage = 1;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @App
    MainApp app;
    @Bean(FeedbackActions.class)
    IFeedbackActions feedbackAction;

    @AfterViews
    void afterViews() {
        adapter.init();
        listComments.hideHeadText();
        // Pull-to-refresh stays off because the listener's onRefresh does nothing.
        listComments.setPullRefreshEnable(false);
        listComments.setPullLoadEnable(true);
        // The footer content is built before the adapter is attached, so the "previous comments"
        // text is in place from the first layout.
        addViewInFooter();
        listComments.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 没有要support的refresh
            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request, so page always holds the page just
                // requested.
                page++;
                getCommentsFromServer();

            }
        });
        listComments.setAdapter(adapter, true);
        // The initial load uses page 1, which is the only case where an empty reply falls back to
        // read comments.
        getCommentsFromServer();
    }

    @ItemClick(R.id.list_comments)
    public void commentsItemClicked(int position) {
        // The clicked position is shifted down by one before indexing the adapter, so list
        // position 1 maps to adapter item 0.
        int realPosition = position - 1;
        FeedbackCommentData feedbackCommentData = adapter
                .getItem(realPosition);
        // The click is ignored unless both the row data and its attached feedback exist.
        if (feedbackCommentData != null
                && feedbackCommentData.getFeedback() != null) {
            FeedbackData data = feedbackCommentData.getFeedback()
                    .toFeedbackData();
            Intent intent = new Intent(getActivity(),
                    FeedbackDetailActivity_.class);
            intent.putExtra("feedback_data", data);
            // Request code 603 is passed when opening the detail screen.
            animUtils.openActivityFromFragment(
                    FeedbackCommentsFragment.this, intent,
                    603);
        }
    }

    /**
     * 在footer位置添加自定义view
     */
    @SuppressWarnings("deprecation")
    private void addViewInFooter() {
        RelativeLayout footerLayout = listComments.getFooterViewContent();
        // Clearing first leaves the footer holding only this one text view.
        footerLayout.removeAllViews();
        txtFooter = new TextView(getActivity());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txtFooter.setBackgroundColor(getResources().getColor(
                R.color.bg_prev_comments));
        txtFooter.setGravity(Gravity.CENTER);
        txtFooter.setText(R.string.fb_prev_comments);
        txtFooter.setTextColor(getResources().getColor(android.R.color.white));
        // getDimension already returns pixels, so the size is applied in pixel units to avoid
        // scaling it a second time.
        txtFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.font_size_11));
        int padding = getResources().getDimensionPixelSize(
                R.dimen.fb_comment_previous_p);
        txtFooter.setPadding(padding, padding, padding, padding);
        txtFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap on the footer requests the next page of read comments.
                getReadedComments();
            }
        });

        footerLayout.addView(txtFooter, lp);
    }

    /**
     * Empties the footer content, removing the read-comments button; called when no more read
     * comments are returned.
     */
    public void removeFooterView() {
        RelativeLayout footerLayout = listComments.getFooterViewContent();
        footerLayout.removeAllViews();
    }

    private void getCommentsFromServer() {
        feedbackAction.getUnreadComments(page, PAGE_SIZE);
    }

    /**
     * 获取己读留言
     */
    private void getReadedComments() {
        Utils.debug("debug:getreadcomments...");
        // Post-increment sends the current page and prepares the next one for the following tap.
        feedbackAction.getReadComments(readCommentPage++, PAGE_SIZE);
        // After the first tap, the footer switches to the "more" wording.
        txtFooter.setText(R.string.fb_prev_comments_more);
    }

    /**
     * The read flag tells which request produced the result. A null unread result does nothing,
     * while a null read result shows the no-comments toast.
     */
    private void refreshListView(CommentsWithFeedbackResult feedbackUnreadCommentsResult,
                                 boolean read) {
        List<FeedbackCommentData> datas = new ArrayList<FeedbackCommentData>();
        if (feedbackUnreadCommentsResult == null) {
            if (read) {
                app.toast(R.string.fb_no_comments_tips);
            }
        } else {
            FeedbackComment[] comments = feedbackUnreadCommentsResult
                    .getComments();
            FeedbackResult[] feedbacks = feedbackUnreadCommentsResult
                    .getFeedbacks();
            // The reply counts as empty when either array is missing, when their lengths differ,
            // or when there are no comments; for example, 3 comments with 2 feedbacks are treated
            // as none.
            if (comments == null || feedbacks == null
                    || comments.length != feedbacks.length
                    || comments.length == 0) { // if comments is empty
                if (read) { // 没有更多己读留言
                    removeFooterView();
                    app.toast(R.string.fb_no_comments_tips);
                } else { // 未读留言为0条，则查询己读留言
                    // Only the first unread page triggers the read-comment fallback. An empty
                    // load-more reply (page 2 or later) does not.
                    if(page==1) { // 防止在footer上拉加载时调用
                        getReadedComments();
                    }
                }
            } else { // has comments
                // Comments and feedbacks are paired by index, so comments[i] belongs to
                // feedbacks[i].
                for (int i = 0; i < comments.length; i++) {
                    datas.add(new FeedbackCommentData(comments[i], feedbacks[i]));
                }
                fillDatas(datas);
            }
        }
    }

    private void fillDatas(List<FeedbackCommentData> datas) {
        // Appends to what the adapter already holds; nothing is cleared.
        adapter.addAll(datas);
    }

    @UiThread
    @ViewInterfaceMethod
    public void showUnreadComments(
            CommentsWithFeedbackResult feedbackUnreadCommentsResult) {
        refreshListView(feedbackUnreadCommentsResult, false);
    }

    @UiThread
    @ViewInterfaceMethod
    public void showReadComments(
            CommentsWithFeedbackResult feedbackReadCommentsResult) {
        refreshListView(feedbackReadCommentsResult, true);
    }
}
