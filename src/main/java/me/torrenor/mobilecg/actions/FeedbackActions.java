/*
 * Feedback screen actions: each method reads the current user from the preference bean, calls the
 * network handler on a background thread, and reports the outcome to one of four view interfaces
 * (list, post, detail, comments). Most methods count a result as a success only when it is
 * non-null and its result code is 2000, and then pass a true/false flag or data to the view. A few
 * pass the handler's result straight to the view without checking it here. Image uploads are
 * different: they report through the caller's listener. The injected fields are the only shared
 * state, and no method depends on another having run first.
 */
package me.torrenor.mobilecg.actions;

import android.annotation.SuppressLint;

import com.solrofen.im.HttpUploadListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.actions.interfaces.IFeedbackActions;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.AddNewCommentResult;
import me.torrenor.mobilecg.net.protocol.AllFeedbackResult;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.CommentNumberResult;
import me.torrenor.mobilecg.net.protocol.CommentsWithFeedbackResult;
import me.torrenor.mobilecg.net.protocol.FeedbackComment;
import me.torrenor.mobilecg.net.protocol.FeedbackCommentsResult;
import me.torrenor.mobilecg.net.protocol.FeedbackOneResult;
import me.torrenor.mobilecg.net.protocol.IsHasFollowResult;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackCommentsView;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackDetailView;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackListView;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackPostView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
@SuppressLint("SimpleDateFormat")
public class FeedbackActions implements IFeedbackActions {

    /**
     * Calls pass through the invocation handler named in the annotation, so every handler call
     * below goes through that wrapper, not straight to NetHandler.
     */
    @Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
    public INetHandler netHandler;

    /**
     * Preference values are read at call time, so each request uses the user id, avatar and
     * nickname stored at that moment.
     */
    @Pref
    public UserInfoSP_ userInfoSP;

    @Bean(Device.class)
    public IDevice device;

    @ViewInterface
    public IFeedbackListView listView;

    @ViewInterface
    public IFeedbackPostView postView;

    @ViewInterface
    public IFeedbackDetailView detailView;

    @ViewInterface
    public IFeedbackCommentsView commentsView;

    //上传图片到服务器
    @Background
    @Override
    public void uploadImage(final String path, boolean isAva, HttpUploadListener listener) {
        // No view is notified here; progress and the result go only to the listener.
        netHandler.upload(path, isAva, listener);
    }

    //提交反馈
    @SuppressLint("SimpleDateFormat")
    @Background
    @Override
    public void postFeedbackContent(String content, boolean isPublic, String picUrl) {
        String versionName = device.getVersionName();
        String userPic = userInfoSP.avatarUrl().get();
        String countryCode = userInfoSP.phoneCode().get();
        // The language code and country are joined with an underscore, so an English/United States
        // default locale gives "en_US".
        String language = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
        String phoneNum = userInfoSP.mobile().get();
        String userId = userInfoSP.uid().get();

        Date date = new Date();
        // The time uses the device's default time zone and a 24-hour clock, so 2 pm is formatted
        // as "14".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String oldatetime = sdf.format(date);
        String ts = oldatetime;

        String nickName = userInfoSP.nickname().get();

        // The flag is inverted on the wire: a public post sends "0" and a private one sends "1".
        String publicString = "";
        if(isPublic){
            publicString = "0";
        }else{
            publicString = "1";
        }
        Utils.debug("debug:postFeedbackContent...content = "+content+",isPublish = "+isPublic+",picUrl = "+picUrl+",avatarUrl = "+userPic+",countryCode = "+countryCode);
        // All arguments are strings in positional order, so this order must match the handler
        // method's parameter list exactly.
        BaseResult bResult = netHandler.postForFeedbackUploadResult(versionName,userPic,content,countryCode,language,phoneNum,ts,userId,picUrl,publicString,nickName);

        // A null result and any code other than 2000 are both reported to the post view as
        // failure.
        if(bResult != null && bResult.getResultCode() == 2000){
            postView.showPostFeedbackResult(true);
        }else{
            postView.showPostFeedbackResult(false);
        }
    }

    //获取所有反馈
    @Background
    @Override
    public void getAllFeedback(int page, int number, boolean isRefresh, int pullToRefreshId) {
        AllFeedbackResult feedbackResult = null;
        // A refresh fetches only the current user's own feedback; otherwise all feedback is
        // requested. Both calls send the user id.
        if (isRefresh) {
            feedbackResult = netHandler.getMyFeedback(page, number, userInfoSP.uid().get());
        } else {
            feedbackResult = netHandler.getAllFeedback(page, number, userInfoSP.uid().get());
        }

        if (feedbackResult != null && feedbackResult.getResultCode() == 2000) {
            listView.showFeedbackResult(feedbackResult.getFeedbacks(), pullToRefreshId);
        } else {
            listView.showLoadAllFeedbackFail();
        }
    }

    //获取一条反馈
    @Background
    @Override
    public void getOneFeedback(long orderId, int number, int pullToRefreshId) {
        FeedbackOneResult result = netHandler.getOneFeedBackById(orderId);
        // The result goes to the list view as returned, with no result-code check here, together
        // with the caller's number and refresh id.
        listView.showFeedback(result, number, pullToRefreshId);
    }

    //通过反馈id，获取评论
    @Background
    @Override
    public void getAllCommentsByFeedbackId(int[] pages, int number, long feedbackId, boolean isManPage, boolean isRefresh, boolean needInsert) {
        // Comments from every requested page are gathered into one list, in the order the pages
        // array gives them.
        List<FeedbackComment> feedbackCommentList = new ArrayList<FeedbackComment>();
        for(int page:pages){
            FeedbackCommentsResult result = netHandler.getAllCommentsByFeedbackId(page, number, feedbackId);

            if(result != null && result.getResultCode() == 2000){
                FeedbackComment[] feedbackComments = result.getComments();
                // A page with no comments array is skipped, and the remaining pages are still
                // fetched.
                if(feedbackComments==null){
                    continue;
                }
                for (int i = 0; i < feedbackComments.length; i++) {
                    FeedbackComment data = feedbackComments[i];
                    data.setPage(page);
                    // The floor uses a fixed page size of 20, not the number argument. For
                    // example, page 3 at index 4 gives (3-1)*20+4+1 = 45.
                    data.setFloor((page - 1)*20 + i + 1);
                }
                if(feedbackComments!=null){
                    feedbackCommentList.addAll(Arrays.asList(feedbackComments));
                }
            }
        }
        // This call runs even when every page failed or came back empty, and then the view gets an
        // empty array.
        detailView.showFeedbackComments(feedbackCommentList.toArray(new FeedbackComment[0]), isManPage, isRefresh, needInsert);
    }

    //获取未读评论
    @Background
    @Override
    public void getUnreadComments(int page, int number) {

        CommentsWithFeedbackResult commentsResult = netHandler.getUnreadComments(page, number, userInfoSP.uid().get());

        // The result, which may be null, goes to the view unchecked.
        commentsView.showUnreadComments(commentsResult);
    }

    //获取已读评论
    @Background
    @Override
    public void getReadComments(int page, int number) {

        CommentsWithFeedbackResult commentsResult = netHandler.getReadComments(page, number, userInfoSP.uid().get());
        Utils.debug("debug:getReadComments = page = "+page+",pageSize = "+number+","+commentsResult);
        // As with unread comments, the read-comments result is passed on unchecked.
        commentsView.showReadComments(commentsResult);

    }

    //清除未读消息数量
    @Background
    @Override
    public void removeFeedbackNotice() {

        // This clears the server-side unread notice count for the current user. Only code 2000
        // reports success.
        BaseResult bResult = netHandler.removeFeedbackNotice(userInfoSP.uid().get());

        if (bResult != null && bResult.getResultCode() == 2000) {
            commentsView.showRemoveFeedbackNoticeResult(true);
        } else {
            commentsView.showRemoveFeedbackNoticeResult(false);
        }
    }

    //请求是否已经关注
    @Background
    @Override
    public void postIsHasFollow(long feedbackId) {

        IsHasFollowResult isFollow = netHandler.postHasFollow(userInfoSP.uid().get(), feedbackId);

        // Only an isFollow value of 1 means followed. A null result or any other value shows the
        // feedback as not followed.
        if (isFollow != null && isFollow.getIsFollow() == 1) {
            detailView.showPostIsHasFollow(true);
        } else {
            detailView.showPostIsHasFollow(false);
        }
    }

    //关注一条反馈
    @Background
    @Override
    public void postFollow(long orderNo) {

        // The feedback is identified by its order number, sent together with the current user id.
        BaseResult bResult = netHandler.postFollow(userInfoSP.uid().get(), orderNo);

        if (bResult != null && bResult.getResultCode() == 2000) {
            detailView.showPostFollowResult(true);
        } else {
            detailView.showPostFollowResult(false);
        }

    }

    //发布评论
    @Background
    @Override
    public void postNewComment(long orderNo, String commentsContent, String replyUserId) {

        // The avatar and nickname sent with the comment are read from preferences now, not passed
        // in by the caller.
        AddNewCommentResult addNewCommentResult = netHandler.postNewComment(userInfoSP.uid().get(), orderNo, userInfoSP.avatarUrl().get(), userInfoSP.nickname().get(), commentsContent, replyUserId);

        if (addNewCommentResult != null && addNewCommentResult.getResultCode() == 2000) {
            // On success the server's updated comment count goes to the view. On failure -1 is
            // sent as the count.
            detailView.showPostNewCommentResult(true, addNewCommentResult.getCommentNum());
        } else {
            detailView.showPostNewCommentResult(false, -1);
        }
    }

    //获得总的评论数量
    @Background
    @Override
    public void getAllCommentNumber() {

        CommentNumberResult numberResult = netHandler.getAllCommentNumber(userInfoSP.uid().get());

        if (numberResult != null && numberResult.getResultCode() == 2000) {
            // On failure the list view gets 0 along with a false flag, so the count shown is zero
            // rather than left unchanged.
            listView.showAllCommentsNumber(numberResult.number, true);
        } else {
            listView.showAllCommentsNumber(0, false);
        }
    }

}
