/*
 * Shows one feedback entry as a header above a paged list of its comments, and lets the user
 * follow the entry and post new comments. Requests go out through the feedback actions bean, and
 * results come back on the UI thread through the show methods at the end. Those methods update the
 * state shared with the request side: page, isFollowing, tempPages and isInserting. Comments load
 * twenty per page, and scrolling to the bottom loads the next page. After a post,
 * jumpToLatestComment either reloads the current page or jumps to the last page, then inserts any
 * skipped pages one at a time when the user scrolls back up to the insertion point.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions;
import me.torrenor.mobilecg.actions.interfaces.IFeedbackActions;
import me.torrenor.mobilecg.adapter.FbCommentListAdapter;
import me.torrenor.mobilecg.adapter.item.FeedbackItem;
import me.torrenor.mobilecg.adapter.item.FeedbackItem_;
import me.torrenor.mobilecg.model.FeedbackData;
import me.torrenor.mobilecg.net.protocol.FeedbackComment;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_feedback_detail)
public class FeedbackDetailActivity extends BaseActivity {

    @App
    MainApp app;

    @Bean
    FbCommentListAdapter adapter;
    @Bean(FeedbackActions.class)
    IFeedbackActions feedbackAction;
    @Bean(NetworkUtils.class)
    INetwork networkUtils;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    /**
     * Page size sent with every comment request; jumpToLatestComment also uses it to work out the
     * last page and how many comments that page holds.
     */
    public static final int SIZE = 20;

    /**
     * Highest page requested so far, counting from 1; fillCommentDatas steps it back by one when a
     * page comes back empty, but never below 1.
     */
    private int page = 1;
    /**
     * Adapter index where queued earlier pages are inserted; it stays -1 until the first jump to a
     * later page, and onScroll does nothing while it is -1.
     */
    private int tempFirstPosition = -1;

    private XListView listComment;
    private ProgressBar pBarLoading;

    private TextView txt_follow;

    private TextView txt_num_comment;

    private ImageView img_hook;

    private ImageView imgUp;

    @Extra("feedback_data")
    FeedbackData feedbackData;

    @ViewById(R.id.relative_detail)
    RelativeLayout relativeDetail;
    @ViewById(R.id.btn_send)
    Button btnSend;
    @ViewById(R.id.edit_comment)
    EditText editComment;
    @ViewById(R.id.linear_follow_btn)
    LinearLayout linearFollowBtn;

    private boolean isFollowing = false;
    private List<Integer> tempPages = new ArrayList<Integer>(); // pages still to be inserted, the one nearest the end page first
    private boolean isInserting = false; // true while a queued page request is outstanding

    @AfterViews
    void afterViews(){
        setTitleText(R.string.title_feedback_detail);
        // The list must exist before addDetailView runs, because that method adds the header to
        // listComment.
        addCommentList();
        addDetailView();
        // Caps typed input at 500 characters, the same limit getNewCommentContent enforces.
        faceUtils.filterEditTextWithLength(editComment, 500);
    }

    @Click(R.id.title_back)
    void titleBackClick(){
       handleBackpress();
    }

    private void addDetailView(){
        FeedbackItem detail = FeedbackItem_.build(context);
        detail.bind(feedbackData, null, 0);
        View view = detail;
        view.setBackgroundColor(getResources().getColor(R.color.bg_feedback));

        // Looks the follow button up inside the header item and assigns it over the injected
        // field, so the listener and setFollowButtonStyle act on the header's copy.
        linearFollowBtn = (LinearLayout)view.findViewById(R.id.linear_follow_btn);
        linearFollowBtn.setVisibility(View.VISIBLE);
        txt_follow = (TextView)view.findViewById(R.id.txt_follow);
        img_hook = (ImageView)view.findViewById(R.id.img_hook);
        txt_num_comment = (TextView)view.findViewById(R.id.txt_num_comment);
        linearFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFollowStatus();
            }
        });
        int padL = getResources().getDimensionPixelSize(R.dimen.fb_item_padding);
        int padT = getResources().getDimensionPixelSize(R.dimen.fb_item_padding);
        int padR = getResources().getDimensionPixelSize(R.dimen.fb_item_padding);
        int padB = getResources().getDimensionPixelSize(R.dimen.fb_item_padding_b);
        ((RelativeLayout)view).getChildAt(0).setPadding(padL, padT, padR, padB);
        listComment.addHeaderView(view);
        addArrowToHeadView(view);

        // The follow button is styled only once showPostIsHasFollow answers this request.
        getFollowStatus();
    }

    private void addArrowToHeadView(View view){
        imgUp = new ImageView(context);
        imgUp.setImageResource(R.drawable.ic_triangle_up);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.fb_triangle_w),
                getResources().getDimensionPixelSize(R.dimen.fb_triangle_h));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.leftMargin = getResources().getDimensionPixelSize(R.dimen.fb_triangle_l);
        ((RelativeLayout)view).addView(imgUp, param);

        // The arrow stays hidden until fillCommentDatas finds at least one comment in the adapter.
        imgUp.setVisibility(View.GONE);
    }

    private void getFollowStatus(){
        feedbackAction.postIsHasFollow(feedbackData.getId());
    }

    private void setFollowButtonStyle(){
        img_hook.setVisibility(isFollowing?View.VISIBLE: View.GONE);
        // The hook image shows only while following, and the following text then gets a leading
        // space.
        String followStr = isFollowing?(" " + getString(R.string.fb_comment_following)):getString(R.string.fb_comment_follow);
        txt_follow.setText(followStr);
        int color = getResources().getColor(isFollowing?R.color.bg_fb_select:R.color.txt_fb_item_top);
        txt_follow.setTextColor(color);
        int btnBgRes = isFollowing?R.drawable.shape_btn_following:R.drawable.shape_btn_follow;
        linearFollowBtn.setBackgroundResource(btnBgRes);
    }

    private void setFollowStatus(){
        // The style is applied with the old isFollowing value; the state flips only in
        // showPostFollowResult, and only on success.
        feedbackAction.postFollow(feedbackData.getId());
        setFollowButtonStyle();
    }

    @SuppressLint("InflateParams")
    private void addCommentList(){
        listComment = new XListView(context);
        listComment.setDivider(null);
        listComment.setBackgroundColor(Color.TRANSPARENT);
        listComment.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter.init();
        listComment.setPullRefreshEnable(false);
        listComment.setPullLoadEnable(true);
        listComment.setTopGone();
        listComment.setBottomGone();
        listComment.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, and the auto-refresh flag makes fillCommentDatas
                // clear the adapter before adding.
                page = 1;
                pBarLoading.setVisibility(View.VISIBLE);
                getCommentsByOnePage(false, true, false);
            }

            @Override
            public void onLoadMore() {
                // The request reads the page field just incremented; if that page comes back
                // empty, fillCommentDatas steps it back.
                page++;
                loadMoreDataOnePage(page, false);
            }
        });
        listComment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing to do until a jump has queued earlier pages and set the insertion index.
                if(tempPages.size() == 0 || tempFirstPosition == -1)
                    return;
                // When the insertion point becomes the first visible row, the head of the queue is
                // fetched; isInserting blocks further fetches until fillCommentDatas has inserted
                // that page.
                if(firstVisibleItem == tempFirstPosition && !isInserting){
                    isInserting = true;
                    int tempPage = tempPages.get(0);
                    pBarLoading.setVisibility(View.VISIBLE);
                    loadDataToInsert(tempPage);
                }
            }
        });
        listComment.setAdapter(adapter, true);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The list fills the space between the title bar and the comment edit bar.
        param.addRule(RelativeLayout.BELOW, R.id.layout_title);
        param.addRule(RelativeLayout.ABOVE, R.id.relative_edit_comment);
        relativeDetail.addView(listComment, param);

        pBarLoading = new ProgressBar(context);
        pBarLoading.setVisibility(View.GONE);
        RelativeLayout.LayoutParams prParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        prParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeDetail.addView(pBarLoading, prParam);
        // Shown for the first page load; fillCommentDatas hides it when the data arrives.
        pBarLoading.setVisibility(View.VISIBLE);

        getCommentsByOnePage(false, true, false);
    }

    private void loadMoreDataOnePage(int pageIndex, boolean needScrollBottom){
        getCommentsByOnePage(needScrollBottom, false, false);
    }

    private void loadMoreDatasByPages(int[] pages, boolean needScrollBottom){
        getCommentsByPages(pages, needScrollBottom, false, false);
    }

    private void loadDataToInsert(int page){
        getCommentsByPages(new int[]{page}, false, false, true);
    }

    @Click(R.id.btn_send)
    void btnSendClick(){
        // Checks run in this order, so a fast double tap is dropped silently before the empty-text
        // or network toasts can appear.
        if (Utils.isFastDoubleClick()) return;
        String comment = getNewCommentContent();
        if (Utils.isNull(comment)) {app.toast(R.string.need_content); return;}
        if (!networkUtils.isNetworkAvailable()) {app.toast(R.string.need_network); return;}

        feedbackAction.postNewComment(feedbackData.getId(), comment, "");
    }

    private String getNewCommentContent(){
        String str = editComment.getText().toString();
        final int maxLen = 500;
        // Writing the cut text back fires editCommentTextChange again, but the second pass is
        // already within the limit, so it does not repeat.
        if(str.length() > maxLen){
            str = str.substring(0, maxLen);
            editComment.setText(str);
        }
        return str;
    }

    @AfterTextChange(R.id.edit_comment)
    void editCommentTextChange(){
        int len = getNewCommentContent().length();
        // The send button stays disabled while the box is empty.
        btnSend.setEnabled(len != 0);
    }

    private void updateDetailCommentNumber(int number){
        txt_num_comment.setText(number + "");
    }

    // call this when have send a new comment
    private void jumpToLatestComment(int commentNum){
        // For commentNum 45: 45 % 20 is 5, so the end page holds 5 comments and endPage is 45 / 20
        // + 1 = 3; for 40 the end page is 2 with 20 comments.
        int endPageSum = commentNum % SIZE == 0 ? SIZE : commentNum % SIZE;
        int endPage = commentNum % SIZE == 0 ? commentNum / SIZE : commentNum / SIZE + 1;
        // If the last page is already loaded, reloading it is enough.
        if(endPage <= page){ // update the current page
            refreshCurrentPage();
        }
        else{ // jump to the end page
            // Queues the pages from endPage - 1 down to page, nearest the end first; with endPage
            // 3 and page 1 the queue becomes [2, 1].
            for(int i = 0; i < endPage - page; i++){
                tempPages.add(endPage - (i + 1));
            }
            page = endPage;
            // The end page is appended at the current adapter count; the queued earlier pages are
            // later inserted at this same index, above it.
            tempFirstPosition = adapter.getCount();
            pBarLoading.setVisibility(View.VISIBLE);
            // With fewer than 10 comments on the end page, the page before it is fetched in the
            // same request and removed from the queue; for 45 comments this requests {2, 3} and
            // leaves [1] queued.
            if(endPageSum < 10){
                tempPages.remove(0);
                int[] pages = {endPage - 1, endPage};
                loadMoreDatasByPages(pages, true);
            }
            else{
                loadMoreDataOnePage(page, true);
            }
        }
    }

    private void refreshCurrentPage(){
        // Re-requests the current page without the refresh flag, so its comments are appended
        // through addAll and the list scrolls to the last row.
        getCommentsByOnePage(true, false, false);
    }

    private void getCommentsByOnePage(boolean needScrollBottom, boolean needAutoRefresh, boolean needInsert){
        int[] pages = {page};
        getCommentsByPages(pages, needScrollBottom, needAutoRefresh, needInsert);
    }

    private void getCommentsByPages(int[] pages,  boolean needScrollBottom, boolean needAutoRefresh, boolean needInsert){
        for(int i = 0; i < pages.length; i++)
            Utils.debug("Get comments page : " + pages[i]);
        // The three flags travel with the request; fillCommentDatas later acts on flags of the
        // same meaning.
        feedbackAction.getAllCommentsByFeedbackId(pages, SIZE, feedbackData.getId(), needScrollBottom, needAutoRefresh, needInsert);
    }

    private void fillCommentDatas(List<FeedbackComment> datas, boolean needScrollBottom, boolean needRefresh, boolean needInsert){
        boolean isEmpty = datas.size() == 0;
        if(isEmpty){
            // An empty page means the last request went past the end, so page returns to the last
            // page that had data.
            page = page != 1 ? page - 1 : 1;
        }
        if(needRefresh)
            adapter.removeAll();
        if(needInsert){
            // Every queued page is inserted at the same index, so a page inserted later lands
            // above the pages inserted before it, which keeps older comments higher up.
            adapter.addIntoList(datas, tempFirstPosition);
            tempPages.remove(0);
            isInserting = false;
        }
        else
            adapter.addAll(datas);
        pBarLoading.setVisibility(View.GONE);
        if(needRefresh){
            listComment.stopRefresh();
        }
        else{
            listComment.stopLoadMore(isEmpty);
        }

        // With no comments, the arrow and the list bottom are hidden; otherwise they are shown.
        if(adapter.getCount() == 0){
            imgUp.setVisibility(View.GONE);
            listComment.setBottomGone();
        }
        else {
            imgUp.setVisibility(View.VISIBLE);
            listComment.setBottomVisible();
            if(needScrollBottom){
                // Selects the last row so a newly posted comment is in view.
                listComment.setSelection(adapter.getCount() - 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }


    private void handleBackpress(){
        this.finish();
    }

    //////////////////////////// response ////////////////////
    @ViewInterfaceMethod @UiThread
    public void showFeedbackComments(FeedbackComment[] feedbackCommentDatas, boolean needScrollBottom, boolean needRefresh, boolean needInsert){
        // Wraps the array as a list for fillCommentDatas; the three flags are passed through
        // unchanged.
        fillCommentDatas(Arrays.asList(feedbackCommentDatas), needScrollBottom, needRefresh, needInsert);
    }

    @ViewInterfaceMethod @UiThread
    public void showPostIsHasFollow(boolean isHas){
       // Sets the initial follow state from the server answer and restyles the button to match.
       isFollowing = isHas;
       setFollowButtonStyle();
    }

    @ViewInterfaceMethod @UiThread
    public void showPostFollowResult(boolean isSuccess){
        if(isSuccess){
            // The follow request toggles the state, so success flips the local flag; on failure
            // the button is restyled with the unchanged state.
            isFollowing = !isFollowing;
            app.toast(isFollowing ? R.string.fb_follow_set: R.string.fb_follow_unset);
        }
        setFollowButtonStyle();
    }

    @ViewInterfaceMethod @UiThread
    public void showPostNewCommentResult(boolean isSuccess, int commentNum){
        if(isSuccess){
            // On success the keyboard closes, the box is cleared, which also disables send, and
            // the header count and list move to the new total.
            Utils.autoCloseKeyboard(FeedbackDetailActivity.this, editComment);
            editComment.setText("");
            updateDetailCommentNumber(commentNum);
            jumpToLatestComment(commentNum);
        } else {
            app.toast(R.string.fb_comment_send_fail);
        }
    }
}
