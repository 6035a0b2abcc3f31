package me.torrenor.mobilecg.actions;

import android.content.Context;

import com.solrofen.im.HttpUploadListener;

import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackCommentsView;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackDetailView;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackListView;
import me.torrenor.mobilecg.viewinterfaces.IFeedbackPostView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

/**
 * Not a singleton: every getInstance_ call builds a fresh instance. The four view fields are
 * proxies over the same view_, so one screen can take the answers of any of them.
 */
public class FeedbackActions_
    extends FeedbackActions
{

    private Context context_;
    private Object view_;

    private FeedbackActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FeedbackActions_ getInstance_(Context context, Object view) {
        return new FeedbackActions_(context, view);
    }

    public static FeedbackActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        netHandler = NetHandler_.getInstance_(context_, this);
        // Wraps the NetHandler_ fetched on the line above, so it must stay after it.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        userInfoSP = new UserInfoSP_(context_);
        device = Device_.getInstance_(context_, this);
        listView = ReflectInterfaceProxy.newInstance(IFeedbackListView.class, view_);
        postView = ReflectInterfaceProxy.newInstance(IFeedbackPostView.class, view_);
        detailView = ReflectInterfaceProxy.newInstance(IFeedbackDetailView.class, view_);
        commentsView = ReflectInterfaceProxy.newInstance(IFeedbackCommentsView.class, view_);
    }

    /**
     * Replaces the context and reruns init_, so every dependency and the view proxies are
     * rebuilt. view_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void uploadImage(final String path, final boolean isAva, final HttpUploadListener listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.uploadImage(path, isAva, listener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postFeedbackContent(final String content, final boolean isPublic, final String picUrl) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.postFeedbackContent(content, isPublic, picUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getAllFeedback(final int page, final int number, final boolean isRefresh, final int pullToRefreshId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.getAllFeedback(page, number, isRefresh, pullToRefreshId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getOneFeedback(final long orderId, final int number, final int pullToRefreshId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.getOneFeedback(orderId, number, pullToRefreshId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getAllCommentsByFeedbackId(final int[] pages, final int number, final long feedbackId, final boolean isManPage, final boolean isRefresh, final boolean needInsert) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.getAllCommentsByFeedbackId(pages, number, feedbackId, isManPage, isRefresh, needInsert);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getUnreadComments(final int page, final int number) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.getUnreadComments(page, number);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getReadComments(final int page, final int number) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.getReadComments(page, number);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void removeFeedbackNotice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.removeFeedbackNotice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postIsHasFollow(final long feedbackId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.postIsHasFollow(feedbackId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postFollow(final long orderNo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.postFollow(orderNo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postNewComment(final long orderNo, final String commentsContent, final String replyUserId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.postNewComment(orderNo, commentsContent, replyUserId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getAllCommentNumber() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeedbackActions_.super.getAllCommentNumber();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
