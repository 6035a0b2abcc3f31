/*
 * Extends FeedbackListFragment to carry out the wiring its annotations declare. onCreate injects
 * the action, animation and adapter beans and the host callback, and registers the local refresh
 * receiver. onViewCreated finds the views, attaches the notification click handler and then calls
 * afterViews. onActivityResult sends request codes 603 and 604 to their handlers, and the show*
 * overrides repost their calls to the main looper so the parent methods run on the UI thread.
 */
package me.torrenor.mobilecg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions_;
import me.torrenor.mobilecg.adapter.FeedbackListAdapter_;
import me.torrenor.mobilecg.listener.FeedbackListFragemtCallback;
import me.torrenor.mobilecg.net.protocol.FeedbackOneResult;
import me.torrenor.mobilecg.net.protocol.FeedbackResult;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FeedbackListFragment_
    extends FeedbackListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this fragment's own notifier is installed so the view-changed listener
        // registers with it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so refresh broadcasts reach the
        // fragment for its whole lifetime, including while its view is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiverReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no view hierarchy is
        // held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container, since the fragment's view is attached
            // after onCreateView returns.
            contentView_ = inflater.inflate(R.layout.fragment_feedback_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        feedbackAction = FeedbackActions_.getInstance_(getActivity(), this);
        animUtils = AnimUtils_.getInstance_(getActivity(), this);
        adapter = FeedbackListAdapter_.getInstance_(getActivity(), this);
        // This action must match the string sent by FeedbackLoadingFragment's refresh button and
        // the @Receiver action.
        intentFilter1_.addAction("me.torrenor.mobilecg_refresh_feedback");
        feedbackListFragemtCallback = ReflectInterfaceProxy.newInstance(FeedbackListFragemtCallback.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying triggers onViewChanged, which binds the views and runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FeedbackListFragment_ .FragmentBuilder_ builder() {
        return new FeedbackListFragment_ .FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // The views are assigned before afterViews runs, and this happens again each time the view
        // is recreated.
        listFeedback = ((XListView) hasViews.findViewById(R.id.list_feedback));
        txtNotification = ((TextView) hasViews.findViewById(R.id.txt_notification));
        if (txtNotification!= null) {
            txtNotification.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackListFragment_ .this.newCommentNumberClick();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * Instance initializers run at construction, so the filter and receiver exist before onCreate
     * adds the action and registers them.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver refreshReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FeedbackListFragment_ .this.refreshReceiver(intent);
        }

    }
    ;

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiverReceiver_);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first, then known request codes are forwarded; any other
        // code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  603 :
                onResultOfFeedbackDetail(resultCode, data);
                break;
            case  604 :
                onResultOfFeedbackNotify(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void showAllCommentsNumber(final int number, final boolean isSucc) {
        // Posting always queues the call, even from the main thread, so the update runs after the
        // current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackListFragment_.super.showAllCommentsNumber(number, isSucc);
            }

        }
        );
    }

    public void showFeedbackResult(final FeedbackResult[] results, final int invokeType) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackListFragment_.super.showFeedbackResult(results, invokeType);
            }

        }
        );
    }

    public void showLoadAllFeedbackFail() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackListFragment_.super.showLoadAllFeedbackFail();
            }

        }
        );
    }

    public void showFeedback(final FeedbackOneResult result, final int position, final int invokeType) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackListFragment_.super.showFeedback(result, position, invokeType);
            }

        }
        );
    }

    /**
     * build creates a FeedbackListFragment_ and attaches the builder's accumulated arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FeedbackListFragment_ .FragmentBuilder_, FeedbackListFragment>
    {


        @Override
        public FeedbackListFragment build() {
            FeedbackListFragment_ fragment_ = new FeedbackListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
