/*
 * Shows a grid of local images for picking one or several, with an optional horizontal strip of
 * picked images that can be reordered, swiped away or tapped to crop. The host configures it
 * through the setters and must do so before the views are bound, because viewCreated reads
 * cameraClickCallback and needSelectedPreview at that point; images arrive later through
 * showAllImages. Picks flow from ImageGridAdapter into changeChoosedCount and, when the strip is
 * on, into SelectedImageAdapter, while removals and moves in the strip are pushed back to the grid
 * adapter. A single pick returns the path as the activity result, and a multi pick opens the
 * preview screen.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.adapter.ImageGridAdapter;
import me.torrenor.mobilecg.adapter.SelectedImageAdapter;
import me.torrenor.mobilecg.constant.ImageCellType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.helper.SelectedImageItemTouchHelperCallBack;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_image_all)
public class ImageAllFragment extends BaseFragment {
    /**
     * Single-pick mode returns the tapped image at once; multi-pick shows the counter and preview
     * button.
     */
    @FragmentArg("is_multi")
    boolean isMulti = false;

    /**
     * Passed to the grid adapter and shown as the counter's denominator, e.g. "2/9".
     */
    @FragmentArg("max_image_number")
    int maxImageNumber;

    @FragmentArg("is_show_select_order")
    boolean isShowSelectOrder;

    @FragmentArg("action_text")
    String actionText;

    @FragmentArg("is_group")
    boolean isGroup;

    @FragmentArg("room_id")
    String roomId;

    @App
    MainApp app;

    @Bean(SDCard.class)
    ISDCard sdCard;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    @ViewById(R.id.txt_choosed)
    TextView txtChoosed;

    @ViewById(R.id.btn_album)
    Button btnAlbum;

    @ViewById(R.id.btn_preview)
    Button btnPreview;

    @ViewById(R.id.gridGallery)
    GridView gridGallery;

    @ViewById(R.id.recycler_selected_images)
    RecyclerView selectedImageRecyclerView;

    @ViewById(R.id.shadow_selected_images)
    View selectedImageShadow;

    @Bean
    ImageGridAdapter adapter;

    @Bean
    SelectedImageAdapter selectedImageAdapter;

    private View.OnClickListener albumClickCallback;

    private View.OnClickListener cameraClickCallback;
    private NormalCallback normalCallback;
    private SelectStatusCallback selectCallback;

    /**
     * When true, showAllImages puts a CAMERA cell at index 0 of the list.
     */
    private boolean needCamera = false;

    /**
     * Chooses whether the strip is set up and which adapter getSelectedImagePaths reads from.
     */
    private boolean needSelectedPreview = false;

    @AfterViews
    void viewCreated() {
        showOrHideBottom();
        // The count lambda keeps the counter text and preview button in step with the grid's
        // selection.
        adapter.init(gridGallery, count -> changeChoosedCount(count), cameraClickCallback, true);
        adapter.setMultiplePick(isMulti, isShowSelectOrder, maxImageNumber);
        if (needSelectedPreview) {
            initSelectedImageRecyclerView();
        }
        gridGallery.setAdapter(adapter);
        gridGallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a fling marks the adapter as scrolling; a touch-drag falls through to the
                // idle case, so both clear the flag and redraw the grid.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        adapter.setScrolling(false);
                        // fall through
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        adapter.setScrolling(false);
                        adapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        adapter.setScrolling(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Fired last, so the host knows the grid and adapter are ready to receive images.
        if (normalCallback != null) {
            normalCallback.onCallback();
        }
    }

    /**
     * Links the two adapters: a grid pick adds the cell to the strip, an unpick deletes it, and
     * strip swipes and drags call back into the grid adapter so both stay in the same order.
     */
    void initSelectedImageRecyclerView() {
        adapter.setImageItemClickListener((cell, selected) -> {
            if (selected) {
                selectedImageAdapter.addData(cell);
                if (selectedImageRecyclerView != null) {
                    selectedImageRecyclerView.setVisibility(View.VISIBLE);
                    selectedImageShadow.setVisibility(View.VISIBLE);
                    selectedImageRecyclerView.bringToFront();
                    // Scrolls to the last item so the most recent pick is visible.
                    selectedImageRecyclerView.scrollToPosition(selectedImageAdapter.getItemCount() - 1);
                }
            } else {
                selectedImageAdapter.deleteData(cell);
            }
        });
        ItemTouchHelper.Callback callback = new SelectedImageItemTouchHelperCallBack(selectedImageAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(selectedImageRecyclerView);
        selectedImageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping an item in the strip starts a crop of that image's file.
        selectedImageAdapter.init(selectedImageRecyclerView, data -> cropImage(data.getPath()));
        selectedImageAdapter.setOnItemDismissListener(position -> {
            adapter.dismissSelect(position);
        });
        selectedImageAdapter.setOnItemMoveListener((fromPosition, toPosition) -> {
            adapter.moveSelected(fromPosition, toPosition);
        });
        // After a removal animation, an empty strip and its shadow are hidden, and the grid is
        // laid out again to fill the freed space.
        selectedImageAdapter.setOnItemAnimationListener(() -> {
            if (selectedImageAdapter.getItemCount() == 0) {
                if (selectedImageRecyclerView != null) {
                    selectedImageRecyclerView.setVisibility(View.GONE);
                    selectedImageShadow.setVisibility(View.GONE);
                    gridGallery.requestLayout();
                }
            }
        });
        selectedImageRecyclerView.setAdapter(selectedImageAdapter);
    }


    /**
     * Refuses to crop unless there is free space for at least the source file's size. The output
     * goes to the image cache dir as a PNG named with the current milliseconds, and the crop
     * result comes back to onActivityCropResult because this fragment is passed as the caller.
     */
    private void cropImage(String filePath) {
        File f = new File(filePath);
        if (!sdCard.isAvaiableSpace(f.length())) {
            app.toast(R.string.need_more_space);
        } else {
            Uri srcUri = Uri.fromFile(new File(filePath));
            String dstPath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE) + "presentation_image_" + System
                    .currentTimeMillis()
                    + ".png";
            Uri dstUri = Uri.fromFile(new File(dstPath));
            Crop.of(srcUri, dstUri).slideCropStart(getActivity(), this);
        }
    }

    public void setNeedCamera(boolean needCamera) {
        this.needCamera = needCamera;
    }

    public void setAlbumClickCallback(View.OnClickListener callback) {
        this.albumClickCallback = callback;
    }

    public void setCameraClickCallback(View.OnClickListener callback) {
        this.cameraClickCallback = callback;
    }

    public void setNormalCallback(NormalCallback callback) {
        this.normalCallback = callback;
    }

    public void setSelectCallback(SelectStatusCallback callback) {
        this.selectCallback = callback;
    }

    /**
     * Changes the caller's list when needCamera is set, and does nothing if the adapter is not yet
     * injected.
     */
    public void showAllImages(List<ImageCell> result) {
        if (adapter != null) {
            if (needCamera) {
                result.add(0, new ImageCell(null, null, null, ImageCellType.CAMERA, false, 0, 0L, 0L, 0));
            }
            adapter.addAll(result);
        }
    }

    public void clearAllImages() {
        adapter.clearAll();
        System.gc();
    }

    private void showOrHideBottom() {
        txtChoosed.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        btnPreview.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        if (isMulti) {
            changeChoosedCount(0);
        }
    }

    /**
     * With count 0 the preview button is disabled, and any other count enables it.
     */
    public void changeChoosedCount(int count) {
        txtChoosed.setText(count + "/" + maxImageNumber);
        btnPreview.setEnabled(count != 0);
        if (selectCallback != null) {
            selectCallback.onSelectChange(count);
        }
    }

    /**
     * Joins the paths with a trailing ";" after each, e.g. two files give "a.jpg;b.jpg;", and
     * sends them with the room and action extras to the preview screen. Nothing opens when no
     * image is picked.
     */
    @Click(R.id.btn_preview)
    void btnPreviewClick() {
        String[] paths = getSelectedImagePaths();
        if (paths == null) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        for (String p : paths) {
            buffer.append(p).append(";");
        }
        String str = buffer.toString();
        Intent intent = new Intent(getActivity(), ImagePreviewActivity_.class);
        intent.putExtra("preview_type", PreviewType.LOCAL);
        intent.putExtra("pic_url", str);
        intent.putExtra("action_text", actionText);
        intent.putExtra("need_selected_preview", needSelectedPreview);
        intent.putExtra("room_id", roomId);
        intent.putExtra("is_group", isGroup);
        animUtils.openActivity(intent, ReqCode.PREVIEW);
    }


    @Click(R.id.btn_album)
    void btnAlbumClick() {
        if (albumClickCallback != null) {
            albumClickCallback.onClick(btnAlbum);
        }
    }


    /**
     * Returns null, not an empty array, when nothing is selected, after showing a toast; callers
     * must check for null.
     */
    public String[] getSelectedImagePaths() {
        List<String> list;
        if (needSelectedPreview) {
            list = selectedImageAdapter.getAllChoosedImage();
        } else {
            list = adapter.getAllChoosedImage();
        }
        String[] allPath = null;
        if (list.size() < 1) {
            app.toast(R.string.need_at_least_one);
        } else {
            allPath = new String[list.size()];
            for (int i = 0; i < allPath.length; i++) {
                allPath[i] = list.get(i);
            }
        }
        return allPath;
    }

    /**
     * Only single-pick mode acts here, and only when the tapped cell has a path to an existing,
     * non-empty file; the camera cell has a null path, so it is skipped. The path is set as
     * RESULT_OK data and the host activity is finished.
     */
    @ItemClick
    void gridGallery(int position) {
        ImageCell item = adapter.getItem(position);
        if (!TextUtils.isEmpty(item.getPath())) {
            File f = new File(item.getPath());
            if (f.exists() && f.length() >= 1L) {
                if (!isMulti) {
                    Intent data = new Intent().putExtra("pic_path", f.getAbsolutePath());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    System.gc();
                }
            }
        }
    }

    public boolean isNeedSelectedPreviewRecyclerView() {
        return needSelectedPreview;
    }

    public void setNeedSelectedPreview(boolean needSelectedPreview) {
        this.needSelectedPreview = needSelectedPreview;
    }

    public void refreshSelectedPreview(String filePath) {
        selectedImageAdapter.updateData(filePath);
    }

    /**
     * A successful crop replaces the strip entry with the cropped file's path. A cancel whose data
     * carries is_file_delete removes the image being cropped from the strip, cancels it in the
     * grid using its position in both of the grid adapter's lists (found by id), and resets the
     * counter to the strip's size.
     */
    @OnActivityResult(Crop.REQUEST_CROP)
    void onActivityCropResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri uri = Crop.getOutput(data);
                String filePath = uri.getPath();
                refreshSelectedPreview(filePath);
                break;
            case Activity.RESULT_CANCELED:
                // A cancel with no data, such as backing out, leaves the selection unchanged.
                if (data == null) {
                    return;
                }
                boolean isDelete = data.getBooleanExtra("is_file_delete", false);
                if (isDelete) {
                    ImageCell image = selectedImageAdapter.getCropImage();
                    if (image != null) {
                        selectedImageAdapter.deleteData(image);
                        int selectedPos = adapter.getItemPositionInFinalDatas(image.getId());
                        int dataPos = adapter.getItemPositionInDatas(image.getId());
                        adapter.doItemCancel(dataPos, selectedPos);
                        changeChoosedCount(selectedImageAdapter.getItemCount());
                    }
                }
                break;
        }
    }

    /**
     * Evicts each chosen image URI from Fresco's bitmap memory cache, stopping at the first empty
     * entry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (imagePipeline != null) {
                for (String uriStr : adapter.getAllChoosedImage()) {
                    if (!TextUtils.isEmpty(uriStr)) {
                        Uri uri = Uri.parse(uriStr);
                        if (imagePipeline.isInBitmapMemoryCache(uri)) {
                            imagePipeline.evictFromMemoryCache(uri);
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public interface SelectStatusCallback {
        void onSelectChange(int count);
    }
}
