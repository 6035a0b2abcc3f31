package me.torrenor.mobilecg.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.BugReportActivity_;
import stubserver.ApiServer;
import stubserver.SettingsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BugReportTest {


    /** The description and an attached picture go up zipped; the screen closes on success. */
    @Test
    public void uploadsDescriptionAndPictureZipped() throws Exception {
        List<String> entries = report("The call drops after a minute");
        assertTrue(entries.toString(), entries.contains("bug_desc.txt"));
        assertTrue(entries.toString(), entries.stream().anyMatch(name -> name.endsWith(".jpg") || name.endsWith(".png")));
        assertEquals("The call drops after a minute",
                java.net.URLDecoder.decode(SettingsApi.get().bugReports.get(SettingsApi.get().bugReports.size() - 1).desc, "UTF-8"));
    }

    /** An empty description writes no description file: the zip holds the picture only. */
    @Test
    public void emptyDescriptionUploadsWithoutDescriptionFile() throws Exception {
        List<String> entries = report("");
        assertFalse(entries.toString(), entries.contains("bug_desc.txt"));
        assertEquals(entries.toString(), 1, entries.size());
    }

    private static List<String> report(String description) throws Exception {
        ApiServer server = AppHost.prepare();
        Phones.signedIn(server, "Rita");
        int before = SettingsApi.get().bugReports.size();
        AppHost host = new AppHost();
        Activity screen = host.open(new Intent(RuntimeEnvironment.getApplication(), BugReportActivity_.class));
        host.type("edit_content", description);

        ViewGroup attachments = host.find("list_attach");
        attachments.getChildAt(0).findViewById(R.id.img_attach).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals("me.torrenor.mobilecg_ACTION_PICK_MULTI", pick.intent.getAction());
        // the test answers for the picker
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{photo()}));
        host.settle(1000);
        assertEquals(2, attachments.getChildCount());

        host.tap("txt_title_right");
        host.settleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(before + 1, SettingsApi.get().bugReports.size());
        return SettingsApi.get().bugReports.get(before).entries;
    }

    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(220, 80, 60));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
