package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions_;
import me.torrenor.mobilecg.adapter.FeedbackCommentsAdapter_;
import me.torrenor.mobilecg.net.protocol.CommentsWithFeedbackResult;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans, list and item clicks of FeedbackCommentsFragment and posts the comment replies
 * to the main looper.
 */
public class FeedbackCommentsFragment_
    extends FeedbackCommentsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ registers this fragment, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_feedback_comments, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        adapter = FeedbackCommentsAdapter_.getInstance_(getActivity(), this);
        animUtils = AnimUtils_.getInstance_(getActivity(), this);
        feedbackAction = FeedbackActions_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FeedbackCommentsFragment_.FragmentBuilder_ builder() {
        return new FeedbackCommentsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listComments = ((XListView) hasViews.findViewById(R.id.list_comments));
        if (listComments != null) {
            listComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FeedbackCommentsFragment_.this.commentsItemClicked(position);
                }
            });
        }
        afterViews();
    }

    @Override
    public void showUnreadComments(final CommentsWithFeedbackResult feedbackUnreadCommentsResult) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FeedbackCommentsFragment_.super.showUnreadComments(feedbackUnreadCommentsResult);
            }
        });
    }

    @Override
    public void showReadComments(final CommentsWithFeedbackResult feedbackReadCommentsResult) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FeedbackCommentsFragment_.super.showReadComments(feedbackReadCommentsResult);
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FeedbackCommentsFragment_.FragmentBuilder_, FeedbackCommentsFragment>
    {

        @Override
        public FeedbackCommentsFragment build() {
            FeedbackCommentsFragment_ fragment_ = new FeedbackCommentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
