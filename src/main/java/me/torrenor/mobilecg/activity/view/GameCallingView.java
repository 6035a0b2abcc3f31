/*
 * Shows the waiting screen of a game call: a title with both avatars and the game logo, a GL
 * preview hosted in the container, and a slide-to-hang-up bar. afterViews registers with
 * eventSender, and exit unregisters it. A successful slide ends the call and sends a hangup event.
 * The game logo and the user's own avatar are fetched in the background. waitClose slides the
 * hang-up bar down out of view.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.activity.view.interfaces.IGameCallPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.AnimationBuilder;
import me.torrenor.mobilecg.views.SlidingBarRelativeLayout;
import me.torrenor.mobilecg.views.SlidingBarWithShimmerText;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_game_calling)
public class GameCallingView extends BasePreviewContainerView<IGameCallPreview> implements IView {

    /**
     * Returned by getSurfaceViewContainer as the holder for the preview surface.
     */
    @ViewById(R.id.relative_game_calling_container)
    RelativeLayout container;

    @ViewById(R.id.game_call_title)
    GameTitle gameTitle;

    @ViewById(R.id.slide_hangup)
    SlidingBarWithShimmerText slidingBarHangup;

    @App
    MainApp app;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(GameActions.class)
    IGameActions gameActions;

    @ContextEvent
    ILiveActivity liveActivity;

    /**
     * Returned as the OpenGL view manager, so the base class drives this preview.
     */
    @Bean(GameCallPreview.class)
    IGameCallPreview preview;

    /**
     * Must be set before afterViews runs, because afterViews reads its avatar URL directly.
     */
    private DuduContact contact;

    public GameCallingView(Context context) {
        super(context);
    }

    @Override
    protected IGameCallPreview createOpenGlViewManager() {
        return preview;
    }

    @Override
    protected ViewGroup getSurfaceViewContainer() {
        return container;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void showCameraStatus(boolean isFrontCamera) {

    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onCostumeCreated() {

    }

    @Override
    public void onPeerProximityChanged() {

    }

    @Override
    public void exit() {
        // Undoes the register call made in afterViews.
        eventSender.unregister(this);
    }

    public void setContact(DuduContact contact) {
        this.contact = contact;
    }

    public DuduContact getContact() {
        return contact;
    }

    public void afterViews() {
        eventSender.register(this);
        // Shows the waiting text and the peer avatar first. The user's own avatar then loads in
        // the background.
        gameTitle.setText(R.string.tip_wait_game_accept);
        gameTitle.showPeerAvatar(this.contact.getAvatarUrl());
        loadMyAvatar();
        initSlider();
    }

    @Background
    void loadGameLogo(String gameId) {
        // Skips an empty or null id. A non-numeric id makes Integer.valueOf throw. No logo is
        // shown when no info is returned.
        if (!TextUtils.isEmpty(gameId)) {
            GameInfoResult info = gameActions.getGameInfo(Integer.valueOf(gameId));
            if (info != null) {
                gameTitle.showGameLogo(info.getGameAvatarUrl());
            }
        }
    }
    @Background
    void loadMyAvatar() {
        String avatarUrl = configHandler.getAvatarUrl();
        gameTitle.showMyAvatar(avatarUrl);
    }

    private void initSlider() {
        slidingBarHangup.setOnDragSlidingBarListener(new SlidingBarRelativeLayout.OnDragSlidingBarListener() {
            @Override
            public void onDragSuccess() {
                // The analytics event name depends on whether the call is a video or a voice call.
                // After that the call service hangs up, the state goes to Idle, and the hangup
                // event is sent, in that order.
                MobclickAgent.onEvent(app, CallState.getInstance().isVideoCall() ? "video_call_hangup" : "voice_call_hangup");
                CallService.getInstance().onReceiveHungup();
                CallState.getInstance().setStatus(CallState.Status.Idle);
                eventSender.sendUserHangupEvent();
            }
        });
    }

    @UiThread
    void showVideoEndAnimation(final String txt, Animator.AnimatorListener listener) {
        // Translates the bar down by its bottom edge plus its height. For example, a bottom of
        // 1800 and a height of 120 move it 1920 px over 300 ms, which takes it below the screen.
        float yMarginBottom = slidingBarHangup.getBottom() + slidingBarHangup.getHeight();
        AnimationBuilder.newInstance().addAnimator(ObjectAnimator.ofFloat(slidingBarHangup, View.TRANSLATION_Y, 0, yMarginBottom))
                        .setDuration(300).addListener(listener).start();
    }

    @Override
    public void waitClose() {
        // The adapter overrides nothing, so nothing happens when the animation ends.
        showVideoEndAnimation(null, new AnimatorListenerAdapter() {

        });
    }

    @UiThread
    public void setGameId(String gameId) {
        // The call is posted to the UI thread and then handed on to a background thread for the
        // lookup.
        loadGameLogo(gameId);
    }
}
