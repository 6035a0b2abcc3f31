package me.torrenor.mobilecg.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.activity.DialogActivity;
import me.torrenor.mobilecg.activity.DialogActivity_;
import me.torrenor.mobilecg.constant.DialogType;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class DialogActivityTest {


    /**
     * A camera that can't start asks the server for the device's permission advice; the camera
     * handler opens the permission dialog screen, whose button closes it and marks the camera
     * forbidden.
     */
    @Test
    public void cameraFailureShowsPermissionDialog() throws Exception {
        AppHost.prepare();
        SystemActions_.getInstance_(RuntimeEnvironment.getApplication(),
                CameraHandler_.getInstance_(RuntimeEnvironment.getApplication())).getSettingConfig(1);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(DialogActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(DialogType.PERMISSION_CAMERA, started.getSerializableExtra("dialog_type"));
        assertTrue(DialogActivity.showCameraPermission);

        AppHost host = new AppHost();
        Activity screen = host.open(started);
        host.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(DialogActivity.showCameraPermission);
        assertTrue(SystemStatus_.getInstance_(screen).isCameraForbidden());
    }
}
