package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ConversationActions_;
import me.torrenor.mobilecg.adapter.GameMsgRecordAdapter_;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans and list of GameMsgRecordFragment, loads records on a background task and posts
 * them back to the main looper.
 */
public class GameMsgRecordFragment_
    extends GameMsgRecordFragment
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
            contentView_ = inflater.inflate(R.layout.fragment_game_msg_record, container, false);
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
        adapter = GameMsgRecordAdapter_.getInstance_(getActivity(), this);
        conversationActions = ConversationActions_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameMsgRecordFragment_.FragmentBuilder_ builder() {
        return new GameMsgRecordFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gameRecordListView = ((XListView) hasViews.findViewById(R.id.lv_game_record));
        afterViews();
    }

    @Override
    void bindToAdapter(final DuduMessage[] messages, final boolean more) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GameMsgRecordFragment_.super.bindToAdapter(messages, more);
            }
        });
    }

    @Override
    void loadMoreGameCallRecord(final boolean more) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GameMsgRecordFragment_.super.loadMoreGameCallRecord(more);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GameMsgRecordFragment_.FragmentBuilder_, GameMsgRecordFragment>
    {

        @Override
        public GameMsgRecordFragment build() {
            GameMsgRecordFragment_ fragment_ = new GameMsgRecordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
