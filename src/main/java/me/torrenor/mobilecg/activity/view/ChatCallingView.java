/*
 * Call-in-progress panel inflated from view_chat_calling, with a camera toggle and a hang-up
 * button. show uses the CallEventInfo set beforehand to choose between two paths: for an audio
 * call it sets the camera button's label, and for a video call it starts the camera. Hang-up work
 * runs on a background thread through doHangup.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_calling)
public class ChatCallingView extends BaseChatLiveView {

    /**
     * Must be set through setCallEventInfo before show; when it is null, show does only the base
     * work.
     */
    private CallEventInfo callEventInfo;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @ViewById(R.id.chat_calling_title)
    TextView titleTv;

    @ViewById(R.id.chat_calling_camera_btn)
    TextView cameraBtn;


    public ChatCallingView(Context context) {
        super(context);
    }

    public ChatCallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatCallingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Click(R.id.chat_calling_camera_btn)
    void cameraBtnClick() {
        // Clicks that Utils.isFastDoubleClick rejects under this key are dropped.
        if (Utils.isFastDoubleClick("cameraBtnClick")) {
            return;
        }
        // The branch depends on CallState's camera flag at click time, not on the button text, so
        // the toggle follows the shared call state. The label is changed before the service call.
        if (CallState.getInstance().isMyCameraOpen()) {
            cameraBtn.setText(R.string.font_img_camera_on);
            callService.closeCamera();
        } else {
            cameraBtn.setText(R.string.font_img_camera_off);
            callService.openCamera();
        }
    }

    @Click(R.id.chat_calling_hangup_btn)
    void hangupClick() {
        if (Utils.isFastDoubleClick("hangupClick")) {
            return;
        }
        doHangup();
    }

    /**
     * The serial key call queues this behind other call tasks. The status becomes Idle before the
     * service and the event bus learn of the hangup, and analytics are recorded last.
     */
    @Background(serial = "call")
    void doHangup() {
        CallState.getInstance().setStatus(CallState.Status.Idle);
        callService.onUserHangup();
        eventSender.sendUserHangupEvent();
        app.sendOneGAEvent("Call", "call_out_hangup");
        analyticsUtils.addSingleEvent("av_callout_hangup");
    }

    public void setCallEventInfo(CallEventInfo callEventInfo) {
        this.callEventInfo = callEventInfo;
    }

    @Override
    public void show() {
        super.show();
        if (callEventInfo != null) {
            if (callEventInfo.isAudioCall()) {
                cameraBtn.setText(R.string.font_img_camera_on);
            } else {
                cameraHandler.startCamera(null, false, true);
            }
        }
    }
}
