package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.adapter.GameDetailAdapter_;
import me.torrenor.mobilecg.adapter.GameDetailContactAdapter_;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.CallManager_;
import me.torrenor.mobilecg.sp.RealTimeBackgroundSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.GameDownloadHandler_;
import me.torrenor.mobilecg.util.GameDownloadManager_;
import me.torrenor.mobilecg.util.GameUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.CircleImageView;
import me.torrenor.mobilecg.views.DownloadProgressView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the game extras, fills the adapters, game, download and call helpers and preferences, binds
 * the detail views and runs the animations, rank reply and button updates on the main thread.
 */
public class GameDetailActivity_
    extends GameDetailActivity
    implements HasViews, OnViewChangedListener
{
    public static final String IS_LOADING_EXTRA = "is_loading";
    public static final String M_GAME_INFO_EXTRA = "game_info";
    public static final String NEED_ANIM_EXTRA = "need_anim";
    public static final String GAME_UPDATE_TYPE_EXTRA = "game_update";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_game_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        realTimeBackgroundSP = new RealTimeBackgroundSP_(this);
        screenSp = new ScreenSP_(this);
        mApp = MainApp_.getInstance();
        descriptionAdapter = GameDetailAdapter_.getInstance_(this, this);
        contactAdapter = GameDetailContactAdapter_.getInstance_(this, this);
        callManager = CallManager_.getInstance_(this, this);
        gameAction = GameActions_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        gameUtils = GameUtils_.getInstance_(this, this);
        downloadHandler = GameDownloadHandler_.getInstance_(this, this);
        gameUpdateAction = GameActions_.getInstance_(this, this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
        mDownloadManager = GameDownloadManager_.getInstance_(this, this);
    }

    /**
     * Activity.findViewById is generic on this platform. This plain override gives HasViews the
     * View-returning method it declares and only passes the call on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameDetailActivity_.IntentBuilder_ intent(Context context) {
        return new GameDetailActivity_.IntentBuilder_(context);
    }

    public static GameDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GameDetailActivity_.IntentBuilder_(fragment);
    }

    public static GameDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GameDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGameDescrip = ((TextView) hasViews.findViewById(R.id.tv_game_description));
        rvContacts = ((RecyclerView) hasViews.findViewById(R.id.rv_contacts));
        rvInformation = ((RecyclerView) hasViews.findViewById(R.id.rv_informations));
        mBtnPlay = ((TextView) hasViews.findViewById(R.id.game_play));
        downloadingView = ((CircleImageView) hasViews.findViewById(R.id.action_download_view));
        relativeRoot = ((RelativeLayout) hasViews.findViewById(R.id.relative_root));
        btnPlay = ((TextView) hasViews.findViewById(R.id.game_play));
        pauseDownloadingView = ((CircleImageView) hasViews.findViewById(R.id.action_pause_view));
        progressView = ((DownloadProgressView) hasViews.findViewById(R.id.progressView));
        progressLayout = ((RelativeLayout) hasViews.findViewById(R.id.progress_layout));
        playLayout = ((RelativeLayout) hasViews.findViewById(R.id.message_layout));
        if (btnPlay!= null) {
            btnPlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameDetailActivity_.this.playButtonClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.action_menu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GameDetailActivity_.this.titleBackClick();
                    }

                }
                );
            }
        }
        if (pauseDownloadingView!= null) {
            pauseDownloadingView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameDetailActivity_.this.pauseDownloading();
                }

            }
            );
        }
        if (downloadingView!= null) {
            downloadingView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameDetailActivity_.this.continueDownloading();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_LOADING_EXTRA)) {
                isLoading = extras_.getBoolean(IS_LOADING_EXTRA);
            }
            if (extras_.containsKey(M_GAME_INFO_EXTRA)) {
                mGameInfo = ((GameInfoResult) extras_.getSerializable(M_GAME_INFO_EXTRA));
            }
            if (extras_.containsKey(NEED_ANIM_EXTRA)) {
                needAnim = extras_.getBoolean(NEED_ANIM_EXTRA);
            }
            if (extras_.containsKey(GAME_UPDATE_TYPE_EXTRA)) {
                gameUpdateType = ((GameUpdateType) extras_.getSerializable(GAME_UPDATE_TYPE_EXTRA));
            }
        }
    }

    /**
     * A replaced intent brings new extras, so they are read into the fields again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void playAnimations() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                GameDetailActivity_.super.playAnimations();
            }

        }
        , 20);
    }

    @Override
    public void responseOfGameUpdate(final int actionType, final GameUpdateType type, final GameInfoResult data) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameDetailActivity_.super.responseOfGameUpdate(actionType, type, data);
            }

        }
        );
    }

    @Override
    public void setGameScoreRankResultResp(final int status, final DuduContact[] contacts) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameDetailActivity_.super.setGameScoreRankResultResp(status, contacts);
            }

        }
        );
    }

    @Override
    void showAlertToast() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameDetailActivity_.super.showAlertToast();
            }

        }
        );
    }

    @Override
    void showPlayButton(final boolean isShow) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameDetailActivity_.super.showPlayButton(isShow);
            }

        }
        );
    }

    @Override
    void updateFinishGameResource() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameDetailActivity_.super.updateFinishGameResource();
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameDetailActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GameDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GameDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started through the fragment when one was given, so the result goes back to it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public GameDetailActivity_.IntentBuilder_ isLoading(boolean isLoading) {
            return super.extra(IS_LOADING_EXTRA, isLoading);
        }

        public GameDetailActivity_.IntentBuilder_ mGameInfo(GameInfoResult mGameInfo) {
            return super.extra(M_GAME_INFO_EXTRA, mGameInfo);
        }

        public GameDetailActivity_.IntentBuilder_ needAnim(boolean needAnim) {
            return super.extra(NEED_ANIM_EXTRA, needAnim);
        }

        public GameDetailActivity_.IntentBuilder_ gameUpdateType(GameUpdateType gameUpdateType) {
            return super.extra(GAME_UPDATE_TYPE_EXTRA, gameUpdateType);
        }

    }

}
