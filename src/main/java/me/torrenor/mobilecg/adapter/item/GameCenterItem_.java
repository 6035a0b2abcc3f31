/*
 * Extends GameCenterItem so that it inflates the game-center row layout, looks up its views, fills
 * its helper fields and moves several inherited methods onto the right thread. Construction runs
 * init_, which sets the pay-tip size and the helper instances. onFinishInflate then inflates the
 * layout once and fires the notifier, which calls onViewChanged to assign view fields and click
 * listeners before afterViews runs. updatePrice, handleCreatePreOrderStatus and sponsorGameResp
 * are posted to the main thread, while loadGamePrice, clickStartGame and clickBuyGame run their
 * inherited bodies on a background executor, so each returns to its caller before the work is
 * done.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.actions.PayActions_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GameDownloadDialogHandler_;
import me.torrenor.mobilecg.handler.PayFactory_;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.DownloadProgressButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameCenterItem_ extends GameCenterItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so repeated calls inflate the layout and bind views only
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread whichever
     * thread posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GameCenterItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory for rows created in code: the constructor alone leaves the view empty, so
     * onFinishInflate is called here to inflate and bind before the instance is returned.
     */
    public static GameCenterItem build(Context context) {
        GameCenterItem_ instance = new GameCenterItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflating into this and then notifying makes onViewChanged run before
        // super.onFinishInflate, so view fields are already set when the parent hook runs.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_game_center, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made the current one while helpers are created, so
        // registerOnViewChangedListener adds this view to it and the later notifyViewChanged
        // reaches onViewChanged; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        imgPayTipH = resources_.getDimensionPixelOffset(R.dimen.game_center_item_pay_tip_height);
        imgPayTipW = resources_.getDimensionPixelOffset(R.dimen.game_center_item_pay_tip_width);
        app = MainApp_.getInstance();
        eventSender = EventSender_.getInstance_(getContext(), this);
        payActions = PayActions_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        payFactory = PayFactory_.getInstance_(getContext(), this);
        gameActions = GameActions_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        gameDialogHandler = GameDownloadDialogHandler_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Fields are assigned by id from the inflated layout; an id missing from the layout leaves
     * that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvMoreGames = ((TextView) hasViews.findViewById(R.id.tv_more_games));
        imgGameIcon = ((CGImageView) hasViews.findViewById(R.id.img_game_icon));
        btnGameBuy = ((TextView) hasViews.findViewById(R.id.txt_btn_buy));
        txtGameName = ((TextView) hasViews.findViewById(R.id.txt_game_name));
        imgPayTip = ((ImageView) hasViews.findViewById(R.id.img_game_pay_tip));
        txtBtnGameTry = ((TextView) hasViews.findViewById(R.id.txt_btn_game_try));
        btnGameDownload = ((DownloadProgressButton) hasViews.findViewById(R.id.btn_game_download));
        txtGameDesc = ((TextView) hasViews.findViewById(R.id.txt_game_desc));
        txtBtnGameStart = ((TextView) hasViews.findViewById(R.id.txt_btn_game_start));
        // Listeners go only on views that were found, and each one forwards the tap to an
        // inherited handler on the UI thread.
        if (btnGameBuy!= null) {
            btnGameBuy.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameCenterItem_.this.buyClick();
                }

            }
            );
        }
        if (txtBtnGameStart!= null) {
            txtBtnGameStart.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameCenterItem_.this.linearGameStartClick();
                }

            }
            );
        }
        if (txtBtnGameTry!= null) {
            txtBtnGameTry.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameCenterItem_.this.linearGameTryClick();
                }

            }
            );
        }
        // Runs last so the inherited afterViews sees every view field and listener already set.
        afterViews();
    }

    /**
     * The inherited body is queued on the main thread rather than run inline, so a background
     * caller can update the row; the call returns before the update happens.
     */
    @Override
    public void updatePrice(final String price) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameCenterItem_.super.updatePrice(price);
            }
        });
    }

    @Override
    public void handleCreatePreOrderStatus(final PayOrderResult payOrderResult) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameCenterItem_.super.handleCreatePreOrderStatus(payOrderResult);
            }
        });
    }

    @Override
    public void sponsorGameResp(final int status, @NonNull final GameInfoResult gameInfo) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameCenterItem_.super.sponsorGameResp(status, gameInfo);
            }
        });
    }

    /**
     * The inherited price load runs on a BackgroundExecutor thread, and this method returns at
     * once.
     */
    @Override
    public void loadGamePrice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GameCenterItem_.super.loadGamePrice();
                } catch (Throwable e) {
                    // A Throwable from the inherited body is passed to the default uncaught
                    // exception handler together with the worker thread, so it is reported rather
                    // than dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Same hand-off as loadGamePrice: the inherited body runs off the UI thread, and errors take
     * the same route.
     */
    @Override
    public void clickStartGame() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GameCenterItem_.super.clickStartGame();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void clickBuyGame() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GameCenterItem_.super.clickBuyGame();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
