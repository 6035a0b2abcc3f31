/*
 * Incoming video-call panel that shows the caller's avatar and name over looping pulse circles,
 * with answer and hang-up buttons. Each button sends a local broadcast. hasResponsed acts as a
 * one-shot latch, so only the first accepted tap per showing takes effect; hide and detach clear
 * it. showContactInfo starts a looping AnimatorSet that keeps restarting itself while isAnimating
 * is true, and detaching clears that flag and cancels the set. showOrHideResponsePannel either
 * slides the whole response layout or fades the individual buttons.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.MessagePannel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class AbstractLiveResponseView extends RelativeLayout implements IView {

    @ViewById(R.id.layout_response_root)
    RelativeLayout layoutResponseRoot;
    @ViewById(R.id.layout_response)
    RelativeLayout layoutResponse;
    @ViewById(R.id.layout_answer)
    View layoutAnswer;
    @ViewById(R.id.img_circle_1)
    View imgCircle1;
    @ViewById(R.id.img_circle_2)
    View imgCircle2;
    @ViewById(R.id.txt_calling_name)
    TextView txtCallingName;
    @ViewById(R.id.img_avatar)
    CGImageView imgAvatar;

    @ViewById(R.id.view_hangup)
    View viewHangup;
    @ViewById(R.id.view_switch2voice)
    View viewSwitch2Voice;

    @ViewById(R.id.rl_answer)
    RelativeLayout rlAnswer;
    @ViewById(R.id.rl_hangup)
    RelativeLayout rlHangup;
    @ViewById(R.id.rl_switch2voice)
    RelativeLayout rlSwitch2voice;

    @ViewById(R.id.txt_calling)
    TextView txtCalling;
    @ViewById(R.id.txt_answer)
    TextView txtAnswer;

    @App
    MainApp app;

    /**
     * The hosting context seen as ILiveActivity; used for the switch event, costume-click
     * cancelling and the fallback message recipient.
     */
    @ContextEvent
    ILiveActivity liveActivity;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(ContactsActions.class)
    IContactsActions contactsAction;
    @Bean(MessagePannel.class)
    IMessagePannel messagePannel;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;

    /**
     * Caller captured by showContactInfo; when null, quick-reply messages go to
     * liveActivity.getFrom() instead.
     */
    private DuduContact contact;

    /**
     * Pulse animation, created only on API 16 and above, so it can be null in
     * onDetachedFromWindow.
     */
    private AnimatorSet set;

    /**
     * While true, the set's end listener restarts it, making the pulse loop.
     */
    boolean isAnimating;

    /**
     * Latch against a second answer or reject in one showing; cleared by hide and
     * onDetachedFromWindow.
     */
    protected boolean hasResponsed = false;

    public AbstractLiveResponseView(Context context) {
        super(context);
    }

    public AbstractLiveResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLiveResponseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the caller first, then asks the activity to set its switch event; taps on the panel
     * itself cancel a costume click.
     */
    public void afterView() {
        showContactInfo();
        liveActivity.setSwitchEvent();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liveActivity.cancelCostumeClick();
            }
        });
    }

    @UiThread
    public void showContactInfo() {
        // When CallState has no contact, nothing is loaded and the pulse never starts.
        contact = CallState.getInstance().getContactInfo();
        if (contact != null) {
            // Square resize target: the avatar dimension in pixels, used for both width and
            // height.
            int w = app.getPxFromDp(R.dimen.call_dialog_img_avatar_w);
            imgAvatar.load(contact.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(w, w));

            // faceUtils gets the name and the target TextView, and its result becomes the
            // displayed text.
            txtCallingName.setText(faceUtils.getFaceTextImage(contact.getShowName(), txtCallingName));
            playCircleAnimation();
        }
    }

    @Override
    public void showCameraStatus(boolean cameraOpen) {

    }

    @Click(R.id.rl_answer)
    void answerClick() {
        // Ignored once a response was made or when Utils reports a fast double tap, so one tap
        // sends one accept.
        if (hasResponsed || Utils.isFastDoubleClick()) {
            return;
        }
        hasResponsed = true;
        // Receivers must register the exact action string "live_accpet" to get the accept.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("live_accpet"));
        analyticsUtils.addSingleEvent("av_callin_video_accept");
    }

    @Click(R.id.rl_hangup)
    public void rejectCall() {
        if (hasResponsed || Utils.isFastDoubleClick()) {
            return;
        }
        hasResponsed = true;
        // The panel starts sliding away before the reject broadcast, the reject event and the
        // onRejectCall hook, in that order.
        showOrHideResponsePannel(false);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("live_reject"));
        eventSender.sendRejectEvent();
        onRejectCall();
    }

    /**
     * 子类需要实现该回调方法
     */
    protected void onRejectCall() {

    }

    /**
     * Reject options come from the call_reject string array resource.
     */
    private void onRejectTipsShow(OnClickListener listener) {
        String[] arrays = app.getResources().getStringArray(R.array.call_reject);
        showRejectMessagePanel(arrays, listener);
    }

    /**
     * One colour per option, all white, so the colour array length always matches the option
     * array.
     */
    private void showRejectMessagePanel(String[] arrays, final OnClickListener listener) {
        int length = arrays.length;
        int[] colors = new int[length];
        int white = getResources().getColor(android.R.color.white);
        for (int i = 0; i < length; i++) {
            colors[i] = white;
        }
        messagePannel.showMessagePannel(layoutResponseRoot, arrays, colors, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The tapped row's tag text is sent as the message, then the caller's listener is
                // run with the same view.
                sendMessageFromMessagePannel(view.getTag().toString());
                listener.onClick(view);
            }
        },
                listener, null, null, IMessagePannel.Style.Black, false);
    }

    /**
     * Below API 16 there is no pulse, and set stays null.
     */
    private void playCircleAnimation() {
        if (Build.VERSION.SDK_INT < 16) {
            return;
        }
        set = new AnimatorSet();

        // The circle1* animators drive imgCircle2, growing 1 to 1.3 over 0 to 1000 ms, then
        // shrinking back over 1000 to 1600 ms.
        ObjectAnimator circle1Scale1X = ObjectAnimator.ofFloat(imgCircle2, ViewGroup.SCALE_X, 1f, 1.3f);
        circle1Scale1X.setDuration(1000);
        circle1Scale1X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator circle1Scale1Y = ObjectAnimator.ofFloat(imgCircle2, ViewGroup.SCALE_Y, 1f, 1.3f);
        circle1Scale1Y.setDuration(1000);
        circle1Scale1Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator circle1Scale2X = ObjectAnimator.ofFloat(imgCircle2, ViewGroup.SCALE_X, 1.3f, 1f);
        circle1Scale2X.setStartDelay(1000);
        circle1Scale2X.setDuration(600);
        circle1Scale2X.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator circle1Scale2Y = ObjectAnimator.ofFloat(imgCircle2, ViewGroup.SCALE_Y, 1.3f, 1f);
        circle1Scale2Y.setStartDelay(1000);
        circle1Scale2Y.setDuration(600);
        circle1Scale2Y.setInterpolator(new AccelerateInterpolator());


        // The circle2* animators drive imgCircle1: it fades in while growing 1.04 to 1.3 over 800
        // to 1000 ms, then fades out while growing to 1.5 by 1600 ms.
        ObjectAnimator circle2Scale1X = ObjectAnimator.ofFloat(imgCircle1, ViewGroup.SCALE_X, 1.04f, 1.3f);
        circle2Scale1X.setStartDelay(800);
        circle2Scale1X.setDuration(200);
        circle2Scale1X.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator circle2Scale1Y = ObjectAnimator.ofFloat(imgCircle1, ViewGroup.SCALE_Y, 1.04f, 1.3f);
        circle2Scale1Y.setStartDelay(800);
        circle2Scale1Y.setDuration(200);
        circle2Scale1Y.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator circle2Scale1ALPHA = ObjectAnimator.ofFloat(imgCircle1, ViewGroup.ALPHA, 0, 1f);
        circle2Scale1ALPHA.setStartDelay(800);
        circle2Scale1ALPHA.setDuration(200);
        circle2Scale1ALPHA.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator circle2Scale2X = ObjectAnimator.ofFloat(imgCircle1, ViewGroup.SCALE_X, 1.3f, 1.5f);
        circle2Scale2X.setStartDelay(1000);
        circle2Scale2X.setDuration(600);
        circle2Scale2X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator circle2Scale2Y = ObjectAnimator.ofFloat(imgCircle1, ViewGroup.SCALE_Y, 1.3f, 1.5f);
        circle2Scale2Y.setStartDelay(1000);
        circle2Scale2Y.setDuration(600);
        circle2Scale2Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator circle2Scale2ALPHA = ObjectAnimator.ofFloat(imgCircle1, ViewGroup.ALPHA, 1, 0);
        circle2Scale2ALPHA.setStartDelay(1000);
        circle2Scale2ALPHA.setDuration(600);
        circle2Scale2ALPHA.setInterpolator(new DecelerateInterpolator());

        set.playTogether(circle1Scale1X, circle1Scale1Y, circle1Scale2X, circle1Scale2Y, circle2Scale1X, circle2Scale1Y,
                circle2Scale1ALPHA, circle2Scale2X, circle2Scale2Y, circle2Scale2ALPHA);

        // cancel also ends the set, so isAnimating must already be false when cancelling, or this
        // listener would start it again.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAnimating) {
                    set.start();
                } else {
                    Utils.debug("CallService animator stop");
                }
            }
        });

        // Keeps imgCircle1 invisible until its fade-in starts at 800 ms.
        imgCircle1.setAlpha(0);

        isAnimating = true;
        // Both circles use a hardware layer while animating; onDetachedFromWindow sets them back
        // to LAYER_TYPE_NONE.
        setAnimatingViewLayerType(LAYER_TYPE_HARDWARE);
        set.start();
    }

    private void setAnimatingViewLayerType(int layerType) {
        imgCircle1.setLayerType(layerType, null);
        imgCircle2.setLayerType(layerType, null);

    }

    /**
     * Builds the alias, a space, the content and a trailing space; for example, content "Busy"
     * becomes alias + " Busy ".
     */
    private void sendMessageFromMessagePannel(String content) {

        String ignoreAlias = app.getString(R.string.alias_gif_ignore);
        String message = ignoreAlias + " " + content + " ";
        if (contact != null) {
            duduMessageActions.sendMessage(message, contact, "text");
        } else {
            duduMessageActions.sendMessage(message, liveActivity.getFrom(), "text");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before cancel so the end listener does not restart the pulse; hasResponsed is
        // reset for the next attach.
        isAnimating = false;
        hasResponsed = false;
        if (set != null) {
            set.cancel();
            setAnimatingViewLayerType(View.LAYER_TYPE_NONE);
        }
    }

    /**
     * With layoutResponse bound, the whole layout slides over 500 ms: showing moves it from height
     * down to 0 offset, and hiding moves it from 0 to height and leaves it VISIBLE but shifted
     * down.
     */
    public void showOrHideResponsePannel(boolean show) {
        if (layoutResponse != null) {
            int height = app.getPxFromDp(R.dimen.response_pannel_h_1);
            float y1;
            float y2;
            if (show) {
                y1 = height;
                y2 = 0;
            } else {
                y1 = 0;
                y2 = height;
            }
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(layoutResponse, View.TRANSLATION_Y, y1, y2);
            hideAnim.setDuration(500);
            hideAnim.setInterpolator(new DecelerateInterpolator());

            layoutResponse.setVisibility(View.VISIBLE);
            hideAnim.start();
        } else {
            // Without layoutResponse, the answer, hang-up and switch-to-voice rows are faded one
            // by one.
            animateToShowOrHideView(show, rlAnswer);
            animateToShowOrHideView(show, rlHangup);
            animateToShowOrHideView(show, rlSwitch2voice);
        }
    }

    /**
     * Fades from 0 to 1 to show or 1 to 0 to hide; a null view is skipped.
     */
    private void animateToShowOrHideView(final boolean show, final View view) {
        float alpha1 = show ? 0f : 1f;
        float alpha2 = show ? 1f : 0f;

        if (view != null) {
            view.setAlpha(alpha1);
            view.setVisibility(View.VISIBLE);
            // setListener replaces any listener left from an earlier fade on the same view; after
            // a fade-out the view becomes GONE so it no longer takes touches.
            view.animate().alpha(alpha2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
        }


    }

    @Override
    public String toString() {
        // Fixed label, independent of state.
        return "LiveResponseView";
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

    }

    @Override
    public void waitClose() {

    }

    /**
     * Clearing the latch lets the next showing accept one new answer or reject.
     */
    @Override
    public void hide() {
        setVisibility(View.GONE);
        hasResponsed = false;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }
}
