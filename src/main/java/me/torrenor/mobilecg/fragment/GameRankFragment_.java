package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.adapter.GameRankAdapter_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GameDownloadDialogHandler_;
import me.torrenor.mobilecg.model.GameRankBoard;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.MessagePannel_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans, views and clicks of GameRankFragment, runs the server calls on background tasks
 * and posts their results to the main looper.
 */
public class GameRankFragment_
    extends GameRankFragment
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
            contentView_ = inflater.inflate(R.layout.layout_game_rank, container, false);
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
        adapter = GameRankAdapter_.getInstance_(getActivity(), this);
        gameActions = GameActions_.getInstance_(getActivity(), this);
        callUtils = CallUtils_.getInstance_(getActivity(), this);
        messagePannel = MessagePannel_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        gameDialogHandler = GameDownloadDialogHandler_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameRankFragment_.FragmentBuilder_ builder() {
        return new GameRankFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvGameRank = ((XListView) hasViews.findViewById(R.id.lv_game_rank));
        rlEmpty = ((RelativeLayout) hasViews.findViewById(R.id.empty_layout));
        rlGameSelect = ((RelativeLayout) hasViews.findViewById(R.id.rl_game_select));
        if (rlGameSelect != null) {
            rlGameSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GameRankFragment_.this.rlGameSelectClicked();
                }
            });
        }
        afterViews();
    }

    @Override
    void bindToAdapter(final List<GameRankBoard> list) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GameRankFragment_.super.bindToAdapter(list);
            }
        });
    }

    @Override
    void showGameSelectPanel(final List<GameInfoResult> results, final String playerId) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GameRankFragment_.super.showGameSelectPanel(results, playerId);
            }
        });
    }

    @Override
    public void sponsorGameResp(final int errorCode, final GameInfoResult infoResult) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GameRankFragment_.super.sponsorGameResp(errorCode, infoResult);
            }
        });
    }

    @Override
    void getGameRankInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GameRankFragment_.super.getGameRankInfo();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getAllGameInfo(final String playerId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GameRankFragment_.super.getAllGameInfo(playerId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleStartGame(final String playerId, final GameInfoResult infoResult) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GameRankFragment_.super.handleStartGame(playerId, infoResult);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GameRankFragment_.FragmentBuilder_, GameRankFragment>
    {

        @Override
        public GameRankFragment build() {
            GameRankFragment_ fragment_ = new GameRankFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
