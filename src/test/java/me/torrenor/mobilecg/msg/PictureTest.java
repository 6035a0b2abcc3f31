package me.torrenor.mobilecg.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.activity.ImageAllActivity_;
import me.torrenor.mobilecg.activity.ImageCropActivity_;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.activity.VideoPlayActivity_;
import me.torrenor.mobilecg.adapter.ImageGridAdapter_;
import me.torrenor.mobilecg.constant.ImageCellType;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.views.ScaleImageView;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture and video screens: the chat's preview and its grid of all pictures, cropping, playing a video. */
@RunWith(AppRunner.class)
public class PictureTest {


    private static byte[] jpeg(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A picture in a chat loads its thumbnail and opens in the preview; its "all" grid lists the
     * chat's pictures and picks one. (Fresco decodes only with the native graphics.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatPictureOpensPreviewAndAllPictures() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost host = Chats.start(alice);
        String first = bob.sendPicture(alice.uid, jpeg(40, 30));
        String second = bob.sendPicture(alice.uid, jpeg(50, 30));
        Chats.waitFor(host, () -> bob.messages.stream().filter(e -> e.contains("PEER_RECEIVED")).count() == 2);
        Chats.openChat(host, "Bob");
        // The thumbnails load from the file server before the tap opens the preview.
        Chats.waitFor(host, () -> host.find("linear_upload").getVisibility() == View.GONE);

        host.find("img_picture").performClick();
        host.settle(800);
        assertEquals(ImagePreviewActivity_.class, host.activity().getClass());
        assertEquals("2/2", ((TextView) host.find("txt_title")).getText().toString());

        ActivityController<? extends Activity> preview = host.controller;
        // The shown page loads its large picture once drawn (the host draws the screen as it
        // reports it); a tap on the picture shows its bar, whose "all" key takes taps once loaded.
        host.report("preview");
        host.settleUntil(() -> host.find("relative_btn_all").isEnabled());
        View screen = host.activity().getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        }
        host.settle(800);
        host.tap("relative_btn_all");
        assertEquals(ImageAllActivity_.class, host.activity().getClass());
        GridView grid = host.find("grid_images");
        assertEquals(2, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.returnTo(preview, 508);
        assertEquals("1/2", ((TextView) host.find("txt_title")).getText().toString());
        assertTrue(first.startsWith("http://files.example/file/") && !first.equals(second));
    }

    /** Two pictures picked from the gallery in a chat are both sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoGalleryPicturesAreSent() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost.gallery(2);
        AppHost host = Chats.start(alice);
        bob.sendText(alice.uid, "hi");
        Chats.waitFor(host, () -> bob.saw("PEER_RECEIVED"));
        Chats.openChat(host, "Bob");
        ActivityController<? extends Activity> main = host.controller;
        Chats.openInput(host);
        host.tap("btn_chat_image");
        host.settle(1000);
        GridView gallery = host.find("gridGallery");
        gallery.getChildAt(1).findViewById(R.id.imgPreviewSingle).performClick();
        gallery.getChildAt(2).findViewById(R.id.imgPreviewSingle).performClick();
        host.tap("relative_title_right");
        host.returnTo(main, 505);
        Chats.waitFor(host, () -> bob.messages.stream().filter(e -> e.contains("imageReceive")).count() == 2);
    }

    /** Two pictures sent to a friend in one call are stored as two messages, each with its own id. */
    @Test
    public void twoPicturesInOneCallAreStoredApart() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        AppHost host = Chats.start(alice);
        String[] paths = new String[2];
        for (int i = 0; i < paths.length; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(jpeg(40 + i, 30));
            }
            paths[i] = picture.getPath();
        }
        DuduMessageActions_.getInstance_(RuntimeEnvironment.getApplication()).sendImageMessage(paths, bob.user.uid, false, 0);
        Chats.waitFor(host, () -> bob.messages.stream().filter(e -> e.contains("imageReceive")).count() == 2);
        List<DuduMessage> stored = DBHandler_.getInstance_(RuntimeEnvironment.getApplication())
                .getDuduMessages(bob.user.uid, Long.MAX_VALUE, 100);
        assertEquals(2, stored.stream().map(DuduMessage::getMsgId).distinct().count());
    }

    /** The picker's album button lists the folders; choosing one shows its pictures again. */
    @Test
    public void pickerListsFolders() throws Exception {
        Chats.server();
        AppHost host = new AppHost();
        host.open(new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI")
                .setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg.activity.ImageChooseActivity_"));
        host.settle(500);
        host.tap("btn_album");
        ListView folders = host.find("list_images");
        assertEquals(View.VISIBLE, host.find("view_cover").getVisibility());
        assertEquals(host.activity().getString(R.string.image_folder_all),
                ((TextView) folders.getChildAt(0).findViewById(R.id.txt_folder)).getText().toString());
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        host.settle(300);
        assertEquals(View.GONE, host.find("view_cover").getVisibility());
        assertEquals(host.activity().getString(R.string.image_folder_all),
                ((TextView) host.find("txt_title")).getText().toString());
    }

    /** A phone without pictures: the picker says it has none once it has looked. */
    @Test
    public void pickerShowsNoPictures() throws Exception {
        Chats.server();
        AppHost.gallery(0);
        AppHost host = new AppHost();
        host.open(new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI")
                .setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg.activity.ImageChooseActivity_"));
        host.settleUntil(() -> host.find("progress_bar").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, host.find("imgNoMedia").getVisibility());
    }

    /** The crop screen gives back a file of exactly the size asked for. */
    @Test
    public void cropGivesThePictureAtTheAskedSize() throws Exception {
        Chats.server();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg(300, 200));
        }
        AppHost host = new AppHost();
        host.open(new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity_.class)
                .putExtra("pic_path", picture.getPath()).putExtra("image_w", 120).putExtra("image_h", 80));
        host.settle(800);
        host.tap("relative_title_right");
        host.settle(500);
        assertTrue(host.activity().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host.activity()).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(host.activity()).getResultIntent().getStringExtra("pic_path"));
        assertEquals(120, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }

    /** A picture already in the loader's file cache shows at the asked size, as a downloaded one does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cachedPictureShowsAtTheAskedSize() throws Exception {
        Chats.server();
        AppHost host = new AppHost();
        host.open(new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI")
                .setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg.activity.ImageChooseActivity_"));
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        String url = "http://files.example/file/cached.jpg";
        byte[] picture = jpeg(300, 200);
        app.imageLoader.saveBitmap(url, BitmapFactory.decodeByteArray(picture, 0, picture.length));
        ImageView view = new ImageView(host.activity());
        app.imageLoader.load(url, view, 60, 60, true, null);
        host.settle(300);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(60, shown.getHeight());
    }

    /** Select all in a picker of at most two pictures picks the first two, in grid order. */
    @Test
    public void selectAllPicksUpToTheMaximum() throws Exception {
        Chats.server();
        AppHost.gallery(0);
        AppHost host = new AppHost();
        Activity picker = host.open(new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI")
                .setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg.activity.ImageChooseActivity_"));
        ImageGridAdapter_ adapter = ImageGridAdapter_.getInstance_(picker);
        adapter.init(new GridView(picker), null, null, true);
        adapter.setMultiplePick(true, true, 2);
        adapter.addAll(Arrays.asList(new ImageCell("file:///a.jpg", "file:///a.jpg", null, ImageCellType.IMAGE, false, 0, 1, 0, 0),
                new ImageCell("file:///b.jpg", "file:///b.jpg", null, ImageCellType.IMAGE, false, 0, 2, 0, 0),
                new ImageCell("file:///c.jpg", "file:///c.jpg", null, ImageCellType.IMAGE, false, 0, 3, 0, 0)));
        adapter.selectAll(true);
        assertEquals(Arrays.asList("file:///a.jpg", "file:///b.jpg"), adapter.getAllChoosedImage());
    }

    /** The large picture view, given no address, drops the picture it had. */
    @Test
    public void largePictureClears() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg(40, 30));
        }
        ScaleImageView view = new ScaleImageView(RuntimeEnvironment.getApplication());
        view.load("file://" + picture.getPath());
        view.load("");
        assertFalse(view.hasImage());
    }

    /** A large picture taken off the screen while it downloads keeps no decoded picture in use. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largePictureLeftWhileLoadingHoldsNothing() throws Exception {
        ApiServer server = Chats.server();
        AppHost.gallery(0);
        AppHost host = new AppHost();
        Activity picker = host.open(new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI")
                .setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg.activity.ImageChooseActivity_"));
        ViewGroup content = picker.findViewById(android.R.id.content);
        ScaleImageView view = new ScaleImageView(picker);
        content.addView(view);
        view.load(server.storeFile(jpeg(40, 30)));
        content.removeView(view);
        host.settle(2000);
        assertEquals(0, ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache().getInUseCount());
    }

    /** The video screen plays the address it is given and drops its loading note once the video is ready. */
    @Test
    public void videoPlays() throws Exception {
        ApiServer server = Chats.server();
        String url = server.storeFile(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        AppHost host = new AppHost();
        host.open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity_.class).putExtra("url", url));
        VideoView video = host.find("video_game");
        assertEquals(Uri.parse(url).toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, host.find("txt_loading").getVisibility());
    }
}
