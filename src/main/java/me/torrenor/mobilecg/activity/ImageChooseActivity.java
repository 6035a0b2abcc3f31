/*
 * Lets the user pick one or several images from the device's media store, or take a new photo with
 * the camera, and returns the chosen paths to the caller as an activity result. After the views
 * are injected, the intent action sets single or multi mode, an all-images fragment is added, and
 * a background load fills the gallery and folder lists, which the UI thread then hands to that
 * fragment. The album button lays a folder-list fragment over it on the back stack; picking a
 * folder filters the gallery into imagesInFolder and pops that fragment. Results leave only
 * through sendImageFiles, and the camera's temporary file path is kept in saved state so it
 * survives recreation.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.constant.ImageCellType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.events.CallCloseEvent;
import me.torrenor.mobilecg.events.CallSceneInfo;
import me.torrenor.mobilecg.fragment.ImageAllFragment_;
import me.torrenor.mobilecg.fragment.ImageListFragment_;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.FolderClickListener;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ISDCard;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.activity_image_choose)
public class ImageChooseActivity extends BaseActivity {

    /**
     * Label for the send button and the fragment's action_text; when Utils.isNull reports it
     * empty, the image_title_send string is used instead.
     */
    @Extra("action_text")
    String actionText;

    /**
     * When true, the all-images fragment is told to show a camera cell, and afterViewsInjected
     * calls cameraHandler.stopCamera(null).
     */
    @Extra("need_camera")
    boolean needCameraButton = true;

    /**
     * isGroup and roomId decide whether a call-close event closes this screen: in group mode it
     * closes only when the event's room id equals roomId.
     */
    @Extra("is_group")
    boolean isGroup;
    @Extra("room_id")
    String roomId;

    // 显示数字
    @Extra("is_show_select_order")
    boolean isShowSelectOrder;

    @Extra("face_migration")
    boolean isFaceMigration = false;

    @Extra("front_camera")
    boolean frontCamera = false;

    /**
     * Copied into the fragment's arguments as max_image_number; it stays 6 when the caller leaves
     * the extra out.
     */
    @Extra("max_image_number")
    int maxImageNumber = 6;

    /**
     * Also gates onReceiveCallHangup: while false, call-close events leave this screen open.
     */
    @Extra("need_selected_preview")
    boolean needSelectedPreview = false;

    @App
    MainApp app;
    @ViewById(R.id.imgNoMedia)
    ImageView imgNoMedia;
    @Bean(SystemActions.class)
    ISystemActions systemActions;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(SDCard.class)
    ISDCard sdCard;

    @ViewById(R.id.relative_title_right)
    RelativeLayout relativeTitleRight;
    @ViewById(R.id.txt_title_right)
    TextView txtTitleRight;
    @ViewById(R.id.progress_bar)
    ProgressBar progressBar;
    @ViewById(R.id.view_cover)
    View viewCover;

    private String action;
    /**
     * galleryList and folderList are only assigned on the UI thread in loadImagesResult;
     * imagesInFolder is the subset for the chosen folder, which onNormalCallback shows again.
     */
    private List<ImageCell> galleryList, folderList, imagesInFolder;
    /**
     * Written by the background load, then published into galleryList and folderList on the UI
     * thread.
     */
    private List<ImageCell> loadedGallery, loadedFolders;

    private String tmpFilePath;
    private FragmentManager fm;
    private Fragment currentFragment;
    private ImageAllFragment_ imageAllFragment;
    private ImageListFragment_ imageListFragment;
    /**
     * Decides the result shape: true returns every path under all_path, false returns only the
     * first path under pic_path.
     */
    private boolean isMulti = false;
    private FolderClickListener folderListener = (position, path, text) -> onFolderSelected(position, path, text);
    /**
     * Orders folder paths by their last segment, ignoring case; the substring keeps the leading
     * slash, so "/b/apple" sorts before "/a/Zoo" because "/apple" comes before "/Zoo".
     */
    private Comparator<String> strComparator = (String lhs, String rhs) -> {
        String lhsName = lhs.substring(lhs.lastIndexOf("/"));
        String rhsName = rhs.substring(rhs.lastIndexOf("/"));
        return lhsName.compareToIgnoreCase(rhsName);
    };

    @Click(R.id.btnActionBack)
    void btnActionBackClick() {
        onBackPressed();
    }

    @Click(R.id.relative_title_right)
    void btnActionSendClick() {
        // Returns the fragment's selected paths, then clears every selection flag;
        // resetChoosedItems still runs because finish only schedules closing.
        if (imageAllFragment != null) {
            String[] paths = imageAllFragment.getSelectedImagePaths();
            sendImageFiles(paths, false);
            resetChoosedItems();
        }
    }

    private void sendImageFiles(String[] paths, boolean isFromCamera) {
        // With null paths nothing is returned and the activity stays open.
        if (paths != null) {
            Intent data = new Intent();
            if (isMulti) {
                data.putExtra("all_path", paths);
            } else {
                data.putExtra("pic_path", paths[0]);
            }
            data.putExtra("is_from_camera", isFromCamera);
            setResult(RESULT_OK, data);
            finish();
            System.gc();
        }
    }

    /**
     * Registers for events first so the call-close and scene handlers work for the whole life of
     * the screen, paired with the unregister in onDestroy.
     */
    @AfterViews
    void afterViewsInjected() {
        eventSender.register(this);
        showOrHideSendButton(false);
        txtTitleRight.setVisibility(View.VISIBLE);

        String text = Utils.isNull(actionText) ? getString(R.string.image_title_send) : actionText;
        txtTitleRight.setText(text);
        txtTitleRight.setTextColor(getResources().getColorStateList(R.color.selector_color_next));
        // The send button stays disabled until onSelectCallback reports at least one selected
        // image.
        txtTitleRight.setEnabled(false);
        relativeTitleRight.setEnabled(false);
        setTitleText(R.string.image_folder_all);

        action = getIntent().getAction();
        // Without an action there is no mode to pick, so the screen closes at once.
        if (action == null) {
            finish();
            return;
        } else {
            // Actions are compared ignoring case; any other action leaves isMulti false, which is
            // single mode.
            if (action.equalsIgnoreCase("me.torrenor.mobilecg_ACTION_PICK_MULTI")) {
                isMulti = true;
            } else if (action.equalsIgnoreCase("me.torrenor.mobilecg_ACTION_PICK_ONE")) {
                isMulti = false;
            }
        }

        progressBar.setVisibility(View.VISIBLE);
        fm = getSupportFragmentManager();
        // Must run after isMulti is set, because the fragment's arguments copy it.
        initImageAllFragment();
        currentFragment = imageAllFragment;
        addNewFragment(imageAllFragment, R.id.frame_container, "image_all");

        // Loading is asynchronous; the progress bar stays visible until loadImagesResult hides it.
        loadImagesInBackground();
        if (needCameraButton) {
            cameraHandler.stopCamera(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.eventSender.unregister(this);
    }

    private void initImageAllFragment() {
        // Starts empty so onNormalCallback shows an empty list, not null, before any folder is
        // chosen.
        if (imagesInFolder == null) {
            imagesInFolder = new ArrayList<>();
        }
        imageAllFragment = new ImageAllFragment_();

        imageAllFragment.setNeedCamera(needCameraButton);
        imageAllFragment.setNeedSelectedPreview(needSelectedPreview);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multi", isMulti);
        bundle.putInt("max_image_number", maxImageNumber);
        bundle.putBoolean("is_show_select_order", isShowSelectOrder);
        bundle.putBoolean("is_group", isGroup);
        bundle.putString("room_id", roomId);
        bundle.putString("action_text", Utils.isNull(actionText) ? getString(R.string.image_title_send) : actionText);
        imageAllFragment.setArguments(bundle);
        // These callbacks wire the fragment's redraw, selection count, camera cell and album
        // button back into this activity.
        imageAllFragment.setNormalCallback(() -> onNormalCallback());
        imageAllFragment.setSelectCallback((count) -> onSelectCallback(count));
        imageAllFragment.setCameraClickCallback((v) -> onCameraClick(v));
        imageAllFragment.setAlbumClickCallback((v) -> onAlbumClick(v));
    }

    final void onNormalCallback() {
        if (imageAllFragment != null) {
            imageAllFragment.showAllImages(imagesInFolder);
        }
    }

    final void onSelectCallback(int count) {
        // A count of 0 disables the send button; any other count enables it.
        boolean isSelected = count != 0;
        txtTitleRight.setEnabled(isSelected);
        relativeTitleRight.setEnabled(isSelected);
    }

    final void onCameraClick(View v) {
        // Utils.isFastDoubleClick filters out rapid repeated taps so only one capture starts.
        if (!Utils.isFastDoubleClick()) {
            if (isFaceMigration) {
                // The face photo is taken with the system camera, like any other picture here.
                captureImageFromCamera();
            } else {
                captureImageFromCamera();
            }
        }
    }

    final void onAlbumClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            showAllFolders();
        }
    }

    /**
     * The capture path is unique per millisecond and is kept in tmpFilePath. It is saved across
     * recreation because the camera app may outlive this activity.
     */
    private void captureImageFromCamera() {
        tmpFilePath = fileHandler.getCameraAlbumFolder() + File.separator + "cg_pic_"
                + System.currentTimeMillis() + ".jpg";
        File tmpFile = new File(tmpFilePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The front-camera extras are added only when the caller asked for the front camera.
        if (frontCamera) {
            intent.putExtra("camerasensortype", 2); // 调用前置摄像头
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        // EXTRA_OUTPUT makes the camera app write the full image to tmpFile, which
        // onResultOfCamera checks before returning it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tmpFile));
        startActivityForResult(intent, ReqCode.CAMERA);
    }

    /**
     * The button ends up visible only when show is true and the screen is in multi mode; single
     * mode always hides it.
     */
    private void showOrHideSendButton(boolean show) {
        relativeTitleRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            if (!isMulti) {
                relativeTitleRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    final void onFolderSelected(int position, String path, String name) {
        switchToAllImages(position, path, name);
    }

    private void switchToAllImages(int position, String path, String name) {
        // Reaches the send button through its show rule, so it stays hidden in single mode.
        showOrHideSendButton(true);

        List<ImageCell> tmps = new ArrayList<ImageCell>();
        for (ImageCell cell : galleryList) {
            String cellPath = cell.getPath();
            if (Utils.isNull(cellPath)) {
                continue;
            }
            // A cell is kept when its path contains the folder path as a substring, or when the
            // folder is the SD_CARD entry, which keeps every image.
            if (cellPath.contains(path) || path.equals(Constant.SD_CARD)) {
                tmps.add(cell);
            }
        }

        imagesInFolder = tmps;
        // Pops the folder list first so the all-images fragment is on top when it redraws.
        removeFolderList();
        imageAllFragment.showAllImages(imagesInFolder);
        setTitleText(name);
    }

    private void addNewFragment(Fragment fragment, int parentId, String tag) {
        // Does nothing if a fragment with this tag is already there; the back-stack entry is what
        // lets removeFolderList pop the folder list later.
        if (fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(null);
            try {
                if (!fragment.isAdded()) {
                    ft.add(parentId, fragment, tag);
                }
                // commitAllowingStateLoss commits even after state was saved; any exception is
                // only logged and the fragment is not shown.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                Utils.debugFormat("ImageChooseActivity addNewFragment exception %s", e.getMessage());
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePPTMessage(CallSceneInfo callSceneInfo) {
        // Only command type 1 closes the picker.
        if (callSceneInfo.getCommandType() == 1) {
            ImageChooseActivity.this.finish();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCallHangup(CallCloseEvent callCloseEvent) {
        if (needSelectedPreview) {
            if (isGroup) {
                if (isSameRoomId(callCloseEvent.getRoomId(), roomId)) {
                    ImageChooseActivity.this.finish();
                } else {
                    Utils.debug("RoomId is not match");
                }
            } else {
                ImageChooseActivity.this.finish();
            }
        }
    }

    private boolean isSameRoomId(String roomIdA, String roomIdB) {
        // A null first id always gives false, even when both ids are null.
        return roomIdA != null ? roomIdA.equals(roomIdB) : false;
    }

    /**
     * Runs the media query off the main thread, then hands the list to the UI thread. galleryList
     * and folderList are set on the UI thread once loading ends.
     */
    @Background
    void loadImagesInBackground() {
        List<ImageCell> result = doLoadImages();
        loadImagesResult(result);
    }

    private List<ImageCell> doLoadImages() {
        return getGalleryPhotos();
    }

    @UiThread
    void loadImagesResult(List<ImageCell> result) {
        galleryList = result;
        // Taking folderList here keeps it from the same load as galleryList.
        folderList = loadedFolders;
        progressBar.setVisibility(View.GONE);
        imgNoMedia.setVisibility(View.GONE);
        // An empty result shows the no-media image; any image hides it.
        checkImageStatus(result.size());
        showAllImages(result);
        showOrHideSendButton(true);
    }

    private void showAllImages(List<ImageCell> result) {
        if (imageAllFragment != null) {
            imageAllFragment.showAllImages(result);
        }
    }

    private void showAllFolders() {
        // Showing the cover first gives a tap-outside area that closes the folder list.
        showOrHideCover(true);
        // The folder fragment is created once and reused; its redraw callback always shows the
        // latest folderList.
        if (imageListFragment == null) {
            imageListFragment = new ImageListFragment_();
            imageListFragment.setListener(folderListener);
            imageListFragment.setNormalCallback(() -> {
                if (imageListFragment != null) {
                    imageListFragment.showAllFolders(folderList);
                }
            });
        }
        addNewFragment(imageListFragment, R.id.frame_folder, "image_list");
        // Marks the folder list as the top fragment so onBackPressed pops it instead of finishing.
        currentFragment = imageListFragment;
    }

    private void showOrHideCover(boolean show) {
        viewCover.setVisibility(show ? View.VISIBLE : View.GONE);
        // The click listener is removed whenever the cover is hidden.
        viewCover.setOnClickListener(show ? (v) -> {
            removeFolderList();
        } : null);
    }

    private void checkImageStatus(int size) {
        if (size < 1) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a new gallery list newest first (by _ID descending), skipping zero-size rows. It falls back
     * to internal storage when no SD card is available. A query failure keeps whatever rows were
     * read before it. It also builds a new folder list: an SD_CARD entry for all images, then one entry
     * per distinct parent directory.
     */
    private List<ImageCell> getGalleryPhotos() {
        // New lists each load, so galleryList keeps the previous list until the UI thread swaps
        // it.
        loadedGallery = new ArrayList<>();
        try {
            String[] columns = { MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID };
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (!sdCard.isSdcardAvaliable()) {
                uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            String sortOrder = MediaStore.Images.Media._ID + " desc";
            String selection = MediaStore.Images.Media.SIZE + " > 0";
            Cursor imagecursor = getContentResolver().query(uri, columns, selection, null,
                    sortOrder);
            if (imagecursor != null) {
                // Column indexes are looked up on each row; they are the same for every row of one
                // query.
                while (imagecursor.moveToNext()) {
                    int dataColumnIndex = imagecursor
                            .getColumnIndex(columns[0]);
                    int dataId = imagecursor.getColumnIndex(columns[1]);
                    ImageCell cell = new ImageCell(imagecursor
                            .getString(dataColumnIndex), null, null,
                            ImageCellType.IMAGE, false, 0, imagecursor.getLong(dataId), 0, 0);
                    loadedGallery.add(cell);
                }
                imagecursor.close();
            }
        } catch (Exception e) {
            Utils.debug("getGalleryPhotos : " + e.toString());
            e.printStackTrace();
        }

        loadedFolders = new ArrayList<>();

        List<String> paths = new ArrayList<>();
        for (ImageCell cell : loadedGallery) {
            String path = cell.getPath();
            if (!Utils.isNull(path) && path.contains("/")) {
                // Keeps the parent directory, e.g. "/sdcard/DCIM/a.jpg" becomes "/sdcard/DCIM".
                String item = path.substring(0, path.lastIndexOf("/"));
                paths.add(item);
            }
        }
        // The HashSet removes duplicate directories; the sort then gives them a fixed order.
        HashSet<String> hs = new HashSet<>();
        hs.addAll(paths);
        paths.clear();
        paths.addAll(hs);
        Collections.sort(paths, strComparator);

        StringBuilder thumbsBuffer = new StringBuilder();
        StringBuilder thumbIdsBuffer = new StringBuilder();
        int size = loadedGallery.size();
        // Takes at most the first three images, each followed by a comma: 5 images give
        // "p1,p2,p3,", and 0 images give empty strings.
        for (int i = 0; i < (size < 3 ? size : 3); i++) {
            ImageCell cell = loadedGallery.get(i);
            thumbsBuffer.append(cell.getPath()).append(",");
            thumbIdsBuffer.append(cell.getId()).append(",");
        }

        String thumbs = thumbsBuffer.toString();
        String thumbIds = thumbIdsBuffer.toString();
        loadedFolders.add(new ImageCell(Constant.SD_CARD, thumbs, thumbIds,
                ImageCellType.FOLDER, false, 0, 0, 0, size));

        for (String data : paths) {
            loadedFolders.add(getFolderImageCell(data));
        }
        return loadedGallery;
    }

    private ImageCell getFolderImageCell(String path) {
        StringBuilder thumbsBuffer = new StringBuilder();
        StringBuilder thumbIdsBuffer = new StringBuilder();

        String cpath;
        int count = 0;
        // The gallery is newest first, so the first three substring matches are the folder's
        // newest images.
        for (int i = 0; i < loadedGallery.size(); i++) {
            ImageCell cell = loadedGallery.get(i);
            cpath = cell.getPath();
            if (Utils.isNull(cpath)) {
                continue;
            }

            if (cpath.contains(path)) {
                thumbsBuffer.append(cpath).append(",");
                thumbIdsBuffer.append(cell.getId()).append(",");
                count++;
                if (count == 3) {
                    break;
                }
            }
        }
        String thumbs = thumbsBuffer.toString();
        String thumbIds = thumbIdsBuffer.toString();
        long modify = 0;
        int size = 0;
        File file = new File(path);
        // The count comes from the file system, not the media store; a missing directory leaves
        // the modified time and count at 0.
        if (file != null && file.exists()) {
            modify = file.lastModified();
            File[] files = file.listFiles();
            size = filterImageSize(files);
        }

        return new ImageCell(path, thumbs, thumbIds, ImageCellType.FOLDER, false, 0, 0, modify,
                size);
    }

    /**
     * Counts plain files whose names end in lowercase .jpg, .jpeg or .png, so "A.JPG" is not
     * counted; a null listing gives 0.
     */
    private int filterImageSize(File[] files) {
        int size = 0;
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    String name = file.getName();
                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    /**
     * When the preview returns OK, the current selection is sent.
     */
    @OnActivityResult(ReqCode.PREVIEW)
    void onResultOfImageSend(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            btnActionSendClick();
        }
    }

    @OnActivityResult(ReqCode.CAMERA)
    void onResultOfCamera(int resultCode) {
        languageUtils.initContextLocale(true);
        switch (resultCode) {
            case RESULT_OK:
                // Returns the photo only when the file exists; otherwise a toast is shown and the
                // picker stays open.
                if (!Utils.isNull(tmpFilePath) && new File(tmpFilePath).exists()) {
                    sendImageFiles(new String[] { tmpFilePath }, true);
                } else {
                    app.toast(R.string.tips_image_load_fail);
                }
                break;
            default:
                // Any result other than OK deletes the temporary file through systemActions and
                // clears its path.
                deleteFileInbackground();
                break;
        }
    }

    private void deleteFileInbackground() {
        systemActions.deleteFile(tmpFilePath);
        tmpFilePath = "";
    }

    private void resetChoosedItems() {
        // Needs galleryList, which is only set after loading ends.
        int size = galleryList.size();
        for (int i = 0; i < size; i++) {
            ImageCell data = galleryList.get(i);
            data.setSeleted(false);
            galleryList.set(i, data);
        }

        if (imageAllFragment != null) {
            imageAllFragment.changeChoosedCount(0);
        }
    }

    private void removeFolderList() {
        showOrHideCover(false);
        // Pops the folder-list transaction that addNewFragment put on the back stack.
        fm.popBackStack();
        currentFragment = imageAllFragment;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list; otherwise every branch finishes the activity.
        if (currentFragment instanceof ImageListFragment_) {
            removeFolderList();
        } else if (galleryList == null) {
            finishThem();
        } else if (galleryList.size() < 1) {
            finishThem();
        } else {
            finishThem();
        }
    }

    private void finishThem() {
        imageListFragment = null;
        System.gc();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the pending capture path so a result that arrives after recreation can still find
        // the file.
        outState.putString("pic_temp_path", tmpFilePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        tmpFilePath = savedInstanceState.getString("pic_temp_path");
    }

    @Override
    public boolean needLogin() {
        return false;
    }
}
