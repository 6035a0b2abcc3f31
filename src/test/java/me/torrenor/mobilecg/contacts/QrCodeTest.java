package me.torrenor.mobilecg.contacts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.activity.CaptureActivity_;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.activity.MyQRCodeActivity_;
import me.torrenor.mobilecg.activity.RemoteContactInfoActivity_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR code that carries a user, and finding the user by scanning a picture of it. */
@RunWith(AppRunner.class)
public class QrCodeTest {

    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void myCodeScannedFromAPictureFindsMe() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        Phones.signIn(a);
        AppHost host = new AppHost();
        host.open(new Intent(app, MyQRCodeActivity_.class));
        File images = new File(FileHandler_.getInstance_(app).getCacheDirByType(IFileHandler.CacheDir.IMAGE));
        AppHost.until(() -> savedCode(images) != null);
        File code = savedCode(images);
        assertTrue(code != null);
        Bitmap picture = BitmapFactory.decodeFile(code.getAbsolutePath());
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertEquals("https://api.service.example/qr/" + a.uid, new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText());

        Phones.signIn(b);
        host.open(new Intent(app, FindContactActivity_.class));
        ActivityController<? extends Activity> find = host.controller;
        host.tap("rl_find_qrcode");
        assertEquals(CaptureActivity_.class, host.activity().getClass());
        Activity capture = host.activity();
        host.find("relative_btn_album").performClick();
        // The album answers with the picture of the code, as the picture picker does.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals("me.torrenor.mobilecg_ACTION_PICK_ONE", pick.getAction());
        shadowOf(app).clearNextStartedActivities();
        shadowOf(capture).callOnActivityResult(505, Activity.RESULT_OK, new Intent().putExtra("pic_path", code.getAbsolutePath()));
        AppHost.until(capture::isFinishing);
        host.returnTo(find, 702);
        host.settleUntil(() -> host.activity() instanceof RemoteContactInfoActivity_);

        assertEquals(RemoteContactInfoActivity_.class, host.activity().getClass());
        assertEquals("Alice", ((TextView) host.find("txt_nickname")).getText().toString());
    }

    /** The picture of the code that the screen saved among the app's cached images. */
    private static File savedCode(File images) {
        File[] files = images.listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null || files.length == 0 ? null : files[0];
    }
}
