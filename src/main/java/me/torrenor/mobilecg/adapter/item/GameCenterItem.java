/*
 * Shows one row of a game list. bind() fills in the icon, name and description, attaches the
 * download button to the game, and shows either a start button or a buy button whose price is
 * fetched in the background. Try and start clicks record the entry used in gameStartEntry, so
 * doStartGame, whether called directly or from sponsorGameResp, reports the matching action to the
 * listener. Buying creates a prepay order on a background thread and passes a successful result on
 * as a buy event. The row subscribes to events in afterViews and unsubscribes in onDestroy;
 * download and status events for its own app id lock or unlock the try and start buttons.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.UUID;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.PayActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.actions.interfaces.IPayActions;
import me.torrenor.mobilecg.activity.view.BaseRelativeLayout;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.events.GameDownloadCallbackEvent;
import me.torrenor.mobilecg.events.GameDownloadTaskAddEvent;
import me.torrenor.mobilecg.events.GameUpdateStatusEvent;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.GameDownloadDialogHandler;
import me.torrenor.mobilecg.handler.PayFactory;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGameDownloadDialogHandler;
import me.torrenor.mobilecg.handler.interfaces.IPayHandler;
import me.torrenor.mobilecg.listener.GameCenterActionListener;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.DownloadProgressButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.item_game_center)
public class GameCenterItem extends BaseRelativeLayout {
    /**
     * Values for gameStartEntry: INVALID until a click sets it, TRY from the try button and
     * SPONSOR from the start button.
     */
    private static final int INVALID = -1;
    private static final int TRY = 0;
    private static final int SPONSOR = 1;

    @DimensionPixelOffsetRes(R.dimen.game_center_item_pay_tip_height)   int imgPayTipH;
    @DimensionPixelOffsetRes(R.dimen.game_center_item_pay_tip_width)    int imgPayTipW;
    @ViewById(R.id.img_game_icon)             CGImageView   imgGameIcon;
    @ViewById(R.id.txt_game_name)             TextView      txtGameName;
    @ViewById(R.id.txt_game_desc)             TextView      txtGameDesc;
    @ViewById(R.id.btn_game_download)         DownloadProgressButton btnGameDownload;
    @ViewById(R.id.txt_btn_game_start)        TextView      txtBtnGameStart;
    @ViewById(R.id.txt_btn_game_try)          TextView      txtBtnGameTry;
    @ViewById(R.id.txt_btn_buy)               TextView      btnGameBuy;
    @ViewById(R.id.img_game_pay_tip)          ImageView     imgPayTip;
    @ViewById(R.id.tv_more_games)             TextView      tvMoreGames;

    @App                                          MainApp          app;
    @Bean(GameActions.class)                      IGameActions     gameActions;
    @Bean(GameDownloadDialogHandler.class)        IGameDownloadDialogHandler gameDialogHandler;
    @Bean(FaceUtils.class)                        IFaceUtils       faceUtils;
    @Bean(AnalyticsUtils.class)                   IAnalyticsUtils  analyticsUtils;
    @Bean(DialogHandle.class)                     IDialogHandle    dialogHandle;
    @Bean(EventSender.class)                      IEventSender     eventSender;
    @Bean(PayFactory.class)                       PayFactory payFactory;
    @Bean(PayActions.class)                       IPayActions payActions;

    private float scale = 0.194f; //角标显示的scale
    private int gameStartEntry = INVALID;
    private GameInfoResult gameInfoResult;
    private GameCenterActionListener listener;
    private IPayHandler payHandler;


    public GameCenterItem(Context context) {
        super(context);
    }

    @AfterViews
    void afterViews() {
        //将角标向上、向左偏移
        int marginTop = -imgPayTipH / 2;
        // Rounds to the nearest pixel. With imgPayTipW at 100 px, 100 * 0.194 + 0.5 = 19.9, which
        // truncates to 19, giving a left margin of -19; an imgPayTipH of 40 gives a top margin of
        // -20.
        int marginLeft = -(int) (imgPayTipW * scale + 0.5f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgPayTip.getLayoutParams();
        lp.setMargins(marginLeft, marginTop, 0, 0);
        imgPayTip.setLayoutParams(lp);
        registerLifeCycle();
        // Registers the @Subscribe handlers below; onDestroy balances this with unregister.
        eventSender.register(this);
    }

    @Override
    public void onDestroy() {
        eventSender.unregister(this);
    }

    public void bind(GameInfoResult data, boolean isLastOne, GameCenterActionListener listener) {
        this.gameInfoResult = data;
        this.listener = listener;
        // The pay handler is fetched again on each bind, so it is set before any buy click or
        // price load uses it.
        payHandler = payFactory.getPayHandler();
        tvMoreGames.setVisibility(isLastOne ? View.VISIBLE : View.GONE);//更多好玩游戏
        imgGameIcon.loadThumb(data.getGameAvatarUrl());
        txtGameName.setText(faceUtils.getFaceTextImage(data.getGameName(), txtGameName));
        txtGameDesc.setText(faceUtils.getFaceTextImage(data.getGameDesc(), txtGameDesc));

        btnGameDownload.bindGame(data.getAppId(), data.getDownloadUrl());
        // A missing map entry counts as enabled. The null check must come first, because
        // buttonStatus != 5 unboxes the Integer.
        Integer buttonStatus = GameActions.buttonStatusMap.get(data.getAppId());  //按钮状态为5时禁用试玩与开始按钮
        enablePlayGameBtns(buttonStatus == null || buttonStatus != 5);

        initView();
    }

    private void initView() {
        Utils.debugFormat("GameCenterItemDebug init View googsId %s,  " + gameInfoResult.isAvailableToPlay(), gameInfoResult.getGoodsId());
        if (gameInfoResult.isAvailableToPlay()) {//已经买了，可玩耍
            btnGameBuy.setVisibility(View.GONE);
            txtBtnGameStart.setVisibility(View.VISIBLE);
        } else {
            btnGameBuy.setVisibility(View.VISIBLE);
            txtBtnGameStart.setVisibility(View.GONE);
            // Only games that are not yet playable need a price, and it is fetched off the UI
            // thread.
            loadGamePrice();
        }
        //免费或购买角标
        imgPayTip.setImageResource(gameInfoResult.isFreeGame() ? R.drawable.game_free : R.drawable.game_buy);

    }

    @Click(R.id.txt_btn_game_try)
    void linearGameTryClick() {
        clickTryGame();
    }

    @Click(R.id.txt_btn_game_start)
    void linearGameStartClick() {
        clickStartGame();
    }

    @Click(R.id.txt_btn_buy)
    void buyClick() {
        if (!Utils.isFastDoubleClick())//抗快速点击
        {
            if (payHandler.isSupport()) //判断支付渠道是否支持
            {
                // The progress dialog opened here is closed in handleCreatePreOrderStatus whatever
                // the order result is.
                dialogHandle.showProgressDialog(getContext(), R.string.tip_dialog_waiting, false);
                clickBuyGame();
            } else {
                app.toast(payHandler.getNotSupportString());
            }
        }
    }

    private void clickTryGame() {
        if (gameInfoResult == null) {
            Utils.debug("linearGameTryClick >> gameInfoResult is null");
        } else {
            // The entry is set before the existence check, so doStartGame reports a try when the
            // game is present.
            gameStartEntry = TRY;

            boolean isGameExist = gameActions.checkGameExist(gameInfoResult.getAppId());
            if (isGameExist) {
                doStartGame();
            } else {
                // When the game is absent, only the dialog appears and nothing is reported to the
                // listener.
                gameDialogHandler.showGameNotExistDialog(getContext(), gameInfoResult);
            }
            // The try click is logged whether or not the game exists.
            analyticsUtils.addSingleEvent("game_center_try_click", String.valueOf(gameInfoResult.getAppId()));
        }
    }

    /**
     * 邀请朋友，在后台发起游戏
     */
    @Background
    void clickStartGame() {
        if (gameInfoResult == null) {
            Utils.debug("clickStartGame >> gameInfoResult is null");
        } else {
            // Recorded so that a later sponsorGameResp with 10004 or 10005 reports onGameStart
            // instead of onGameTry.
            gameStartEntry = SPONSOR;

            // sponsorGame runs on the background thread, because this method is @Background.
            gameActions.sponsorGame(getContext(), gameInfoResult);
            analyticsUtils.addSingleEvent("game_center_call_click", String.valueOf(gameInfoResult.getAppId()));
        }
    }

    /**
     * 购买游戏,在后台创建订单
     */
    @Background
    void clickBuyGame() {
        Utils.debugFormat("PayDebug tradeNo %s", gameInfoResult.getGoodsId());
        // A fresh random UUID is generated for each attempt and passed as the third argument.
        PayOrderResult payOrderResult = payHandler.createPrepayOrder(gameInfoResult.getGoodsId(), 1, UUID.randomUUID().toString()); //数量固定为1

        // handleCreatePreOrderStatus is @UiThread, so the result is posted back to the main
        // thread, a null result included.
        handleCreatePreOrderStatus(payOrderResult);
    }

    /**
     * 提前获取商品价格
     */
    @Background
    void loadGamePrice() {
        String price = payHandler.getGoodsPrice(gameInfoResult);
        // The price is computed off the main thread and handed to updatePrice, which touches the
        // button on the UI thread.
        updatePrice(price);

    }

    @UiThread
    void updatePrice(String price) {
        // A null or empty price leaves the button's existing text in place.
        if (!TextUtils.isEmpty(price)) {
            btnGameBuy.setText(String.format(app.getString(R.string.game_buy_tip_with_price), price));
        }
    }

    private void doStartGame() {
        // INVALID, the initial value, matches neither case, so nothing is reported until a try or
        // start click has set the entry.
        switch (gameStartEntry) {
            case TRY:
                if (listener != null) {
                    listener.onGameTry(gameInfoResult.getAppId());
                }
                break;

            case SPONSOR:
                if (listener != null) {
                    listener.onGameStart(gameInfoResult.getAppId());
                }
                break;
        }

    }

    /**
     * 游戏状态变化通知,这里只做 将按钮释放使用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gameUpdateStatus(GameUpdateStatusEvent event) {
        Utils.debugFormat("gameUpdateStatus : %s", event.toString());
        // Only a status event for this row's game re-enables its buttons, as in the download
        // handlers, which filter by app id.
        if (gameInfoResult != null && gameInfoResult.getAppId() == event.getGameId()) {
            enablePlayGameBtns(true);
        }
    }

    /**
     * 添加下载到任务列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTaskSuccess(GameDownloadTaskAddEvent event) {
        Utils.debugFormat("addTaskSuccess : %s", event.toString());
        // Only a successful task add for this game locks the buttons; a failed add leaves them as
        // they were.
        if (gameInfoResult != null && gameInfoResult.getAppId() == event.getGameId() && event.isSuccess()) {
            enablePlayGameBtns(false);
        }


    }

    /**
     * 启用或禁用试玩与开始按钮
     */
    private void enablePlayGameBtns(boolean enable) {
        txtBtnGameTry.setEnabled(enable);
        txtBtnGameStart.setEnabled(enable);
    }

    /**
     * 下载中需要屏蔽试玩与开始按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDownloadCallback(GameDownloadCallbackEvent event) {
        Utils.debugFormat("pauseTask : %s", event.toString());
        // Status 6 locks the buttons, status 1 unlocks them, and any other status leaves them
        // unchanged.
        if (gameInfoResult != null && gameInfoResult.getAppId() == event.getGameId()) {
            if (event.getStatus() == 6) {
                enablePlayGameBtns(false);   //如果为开始下载从事件，那么按钮全部锁定
            }
            if (event.getStatus() == 1) {
                enablePlayGameBtns(true);  //如果为完成，那么按钮全部打开
            }
        }
    }


    /**
     * 处理发起游戏的结果
     */
    @UiThread
    @ViewInterfaceMethod
    public void sponsorGameResp(int errorCode, @NonNull GameInfoResult infoResult) {
        Utils.debug("GameCenterItem sponsorGameResp >> errorCode: " + errorCode
                + " GameInfoResult: " + infoResult.toString());
        // 10000 and 10001 show dialogs, 10002 opens the update-check progress dialog and 10003
        // closes it, and 10004 and 10005 start the game through doStartGame using the stored
        // entry. Any other code is ignored.
        switch (errorCode) {
            case 10000://游戏未下载
                gameDialogHandler.showGameNotExistDialog(getContext(), infoResult);
                break;

            case 10001://游戏需更新
                gameDialogHandler.showNeedUpdateDialog(getContext(), infoResult);
                break;

            case 10002:
                dialogHandle.showProgressDialog(getContext(), R.string.tip_check_game_update);
                break;

            case 10003:
                dialogHandle.closeProgressDialog();
                break;

            case 10004:
            case 10005:
                doStartGame();
                break;

            default:
                break;
        }
    }

    /**
     * 处理创建订单结果
     */
    @UiThread
    void handleCreatePreOrderStatus(PayOrderResult result) {
        dialogHandle.closeProgressDialog();
        Utils.debugFormat("GooglePay handleCreatePreOrderStatus %s", result);
        // 2000 is the only result code treated as success; a null result or any other code shows a
        // server error toast.
        if (result != null && result.getResultCode() == 2000) {
            processBuyClick(result);
        } else {
            app.toast(R.string.server_error);
        }
    }

    private void processBuyClick(PayOrderResult result) {
        // Copies this row's goods id onto the order before it is broadcast as a buy event.
        result.setGoodsId(gameInfoResult.getGoodsId());
        eventSender.sendBuyEvent(result);
    }



}
