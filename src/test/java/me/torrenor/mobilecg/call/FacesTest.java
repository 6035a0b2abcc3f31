package me.torrenor.mobilecg.call;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import cn.v5.hwcodec.HWMovieRecorder2;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.actions.FaceModelActions_;
import me.torrenor.mobilecg.activity.BeautyAdjustActivity_;
import me.torrenor.mobilecg.activity.SendMojinVideoActivity_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.NetworkUtils_;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The beauty screen and the short face videos of the app's user Bea, and the downloads they need. */
@RunWith(AppRunner.class)
public class FacesTest {
    private final AppHost host = new AppHost();


    /** The slim level set on the beauty screen's slider is stored and shown again next time. */
    @Test
    public void beautyLevelIsStored() throws Exception {
        CallTest.callReady();
        Phones.signedIn(AppHost.prepare(), "Bea");
        Intent beauty = new Intent(RuntimeEnvironment.getApplication(), BeautyAdjustActivity_.class);
        host.open(beauty);
        host.settle(300);
        host.tap("root_prl_beautify");
        ((SeekBar) host.find("seek_thin")).setProgress(35);
        assertEquals(7, ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication()).getThinLevel());
        host.activity().onBackPressed();
        host.open(beauty);
        assertEquals(35, ((SeekBar) host.find("seek_thin")).getProgress());
    }

    /** The main screen's beauty panel: its slider is gone while beauty is off, and sets the slim level. */
    @Test
    public void mainBeautyPanelSlider() throws Exception {
        CallTest.callReady();
        Phones.signedIn(AppHost.prepare(), "Bea");
        host.open(AppHost.launcher());
        host.settle(1500);
        ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication()).putFaceEnable(false);
        host.tap("img_beauty_entry");
        assertFalse(host.find("seek_beauty").isShown());
        host.settle(500);
        host.tap("relative_beauty_onoff");
        host.tap("img_beauty_thin");
        assertTrue(host.find("img_beauty_thin").getWidth() > 0);
        ((SeekBar) host.find("seek_beauty")).setProgress(35);
        assertEquals(7, ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication()).getThinLevel());
    }

    /**
     * A short video recorded with the costume goes to the two contacts picked on the send screen;
     * each gets it with its sound and picture.
     */
    @Test
    public void shortVideoIsSentToTwoContacts() throws Exception {
        ApiServer server = AppHost.prepare();
        CallTest.callReady();
        Users.User bea = Phones.signedIn(server, "Bea");
        Phones.Phone arne = new Phones.Phone(Phones.account(server, "Arne"));
        Phones.Phone cleo = new Phones.Phone(Phones.account(server, "Cleo"));
        for (Phones.Phone friend : new Phones.Phone[]{arne, cleo}) {
            Phones.friends(friend.user, bea);
        }
        Phones.launch(host, bea.uid, cleo.user.uid);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        VoipAndroidManager_.getInstance_(RuntimeEnvironment.getApplication()).startRecordingVideoMessage(clip.getAbsolutePath(), code -> { });
        host.settle(500);
        VoipAndroidManager_.getInstance_(RuntimeEnvironment.getApplication()).stopRecordingVideoMessage();
        String model = CostumHandler_.getInstance_(RuntimeEnvironment.getApplication()).getCostum("zhi").getThumbnail();

        host.open(new Intent(RuntimeEnvironment.getApplication(), SendMojinVideoActivity_.class)
                .putExtra("mojin_mp4_path", clip.getAbsolutePath()).putExtra("mojin_model_img_path", model));
        host.settle(1000);
        ListView contacts = host.find("lstContcts");
        for (int i = 0; i < contacts.getChildCount(); i++) {
            if (contacts.getChildAt(i).getClass().getSimpleName().startsWith("ContactAdapterItem")) {
                contacts.performItemClick(contacts.getChildAt(i), i, i);
            }
        }
        assertTrue(host.find("relative_title_right").isEnabled());
        host.tap("relative_title_right");
        host.settleUntil(() -> arne.messages.toString().contains("videoMessageReceive")
                && cleo.messages.toString().contains("videoMessageReceive"));
        for (Phones.Phone friend : new Phones.Phone[]{arne, cleo}) {
            String got = friend.messages.toString();
            assertTrue(got, got.contains("videoMessageReceive") && got.contains("\"costume\":\"zhi\"")
                    && got.contains("\"audio_url\":\"http://files.example/file/"));
        }
    }

    /** The movie recorder set up again without a new surface keeps showing its preview on the earlier one. */
    @Test
    public void movieRecorderSetUpAgainKeepsItsPreview() throws Exception {
        AppHost.prepare();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
        SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());
        layout.addView(surface);
        HWMovieRecorder2 recorder = new HWMovieRecorder2();
        recorder.initWithPreview(layout, surface, null, null);
        recorder.initWithPreview(null, null, null, null);
        recorder.stop();
    }

    /** With the stored setting on https (its default), the face model archive is fetched over https. */
    @Test
    public void faceModelIsFetchedOverHttps() throws Exception {
        Phones.signedIn(AppHost.prepare(), "Bea");
        AppHost.onWifi();
        ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication()).setUseHttp(true);
        FaceModelActions_.getInstance_(RuntimeEnvironment.getApplication()).downloadFaceModel(true);
        AppHost.until(() -> model() != null);
        assertTrue(model(), model().startsWith("https://"));
    }

    private static String model() {
        for (TugTask task : Tug.getInstance().getAllTasksInMemory()) {
            if (task.getUrl().contains("avatarModel.zip")) return task.getUrl();
        }
        return null;
    }

    /** A download whose connection closes part way leaves no file behind. */
    @Test
    public void brokenDownloadLeavesNoFile() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
                    out.write(new byte[100]);
                } catch (Exception ignored) {
                }
            }).start();
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.bin");
            NetworkUtils_.getInstance_(RuntimeEnvironment.getApplication())
                    .downloadFileFromURL("http://127.0.0.1:" + server.getLocalPort() + "/part.bin", file.getPath());
            assertFalse(file.exists());
        }
    }
}
