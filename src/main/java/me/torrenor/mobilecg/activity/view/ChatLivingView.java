/*
 * A call control bar shown inside the chat screen while a call is live. It lets the user turn
 * their own camera on or off during a video call, switch cameras, return to the full call screen
 * and hang up. The camera button text and whether the switch button is enabled follow the camera
 * state. They are updated after each camera tap and from CameraStatusEvent messages. Those
 * messages arrive only between show(), which registers with the event sender, and hide(), which
 * unregisters.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.events.CameraStatusEvent;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_chat_living)
public class ChatLivingView extends BaseChatLiveView {

    @ViewById(R.id.chat_living_camera_btn)
    TextView cameraBtn;
    @ViewById(R.id.chat_living_camera_switch_btn)
    TextView cameraSwitchBtn;

    @Bean(EventSender.class)
    IEventSender eventSender;

    public ChatLivingView(Context context) {
        super(context);
    }

    public ChatLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Click(R.id.chat_living_camera_btn)
    void cameraBtnClick() {
        // Taps that come too quickly after the previous one, tracked under the "cameraBtnClick"
        // key, are dropped so a double tap cannot toggle the camera twice.
        if (Utils.isFastDoubleClick("cameraBtnClick")) {
            return;
        }

        // On a voice call the camera button does nothing.
        if (!CallState.getInstance().isVideoCall()) {
            return;
        }

        if (CallState.getInstance().isMyCameraOpen()) {
            CallService.getInstance().closeCamera();
        } else {
            CallService.getInstance().openCamera();
        }
        // Reads the camera state again after the open or close call instead of assuming the toggle
        // worked. A later CameraStatusEvent runs the same update.
        handleCameraStatusChanged(CallState.getInstance().isMyCameraOpen());

    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the views can be changed here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCameraStatus(CameraStatusEvent event) {
        boolean cameraEnable = event.getData();
        handleCameraStatusChanged(cameraEnable);
    }

    /**
     * Shows the camera_off string while the camera is on and the camera_on string while it is off.
     * The switch button is enabled only while the camera is on.
     */
    private void handleCameraStatusChanged(boolean cameraEnable) {
        cameraBtn.setText(getResources()
                .getString(
                        cameraEnable ? R.string.font_img_camera_off : R.string.font_img_camera_on)
        );
        cameraSwitchBtn.setEnabled(cameraEnable);
    }

    @Click(R.id.chat_living_camera_switch_btn)
    void cameraSwitchClick() {
        // Does nothing while cameraHandler reports that it is not active.
        if (cameraHandler.isActive()) {
            callService.rotateCamera(false);
        }
    }

    @Click(R.id.chat_living_fullscreen_btn)
    void fullScreenClick() {
        // Goes back to the call screen first, then logs the analytics event. A second event is
        // logged only when the call is muted.
        liveActivity.back2live();
        analyticsUtils.addSingleEvent("call_in_chat_back_to_call");
        if (CallState.getInstance().isMute()) {
            analyticsUtils.addSingleEvent("call_in_chat_back_to_call_mute");
        }
    }

    @Click(R.id.chat_living_hangup_btn)
    void hangupClick() {
        // Tells the call service the call has hung up, marks the call state Idle and then closes
        // the live UI.
        callService.onReceiveHungup();
        CallState.getInstance().setStatus(CallState.Status.Idle);
        liveActivity.closeLive();
    }

    @Override
    public void show() {
        super.show();
        // The button text is set only for video calls, but the switch button's enabled state is
        // set on every show.
        if (CallState.getInstance().isVideoCall()) {
            cameraBtn.setText(
                    getResources().getString(
                            CallState.getInstance().isMyCameraOpen() ? R.string.font_img_camera_off : R.string.font_img_camera_on
                    )
            );
        }
        cameraSwitchBtn.setEnabled(CallState.getInstance().isMyCameraOpen());
        // Registering here is what lets onReceiveCameraStatus receive events while the bar is
        // visible. hide() undoes it.
        eventSender.register(this);
    }

    @Override
    public void hide() {
        super.hide();
        eventSender.unregister(this);
    }
}
