/*
 * Renders one cell of a face picker grid. bind() reads the item's type and switches which child
 * views are visible; it loads a square thumbnail only when showImage has been set, and it shows a
 * selection mask when the item's directory equals the configured avatar path. Add-album and
 * add-camera cells show an icon instead of an image. Library cells also reflect the need to
 * download and the download progress, and TAB_IDLE hides the whole cell. The delete badge's colour
 * is also stored as its tag, and the click handler reads that tag back to decide whether to notify
 * the listener and delete the item's folder.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.DownloadProgressBar;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.item_face_figure)
public class FaceFigureItem extends RelativeLayout {

    @ViewById(R.id.item_image)
    CGImageView       itemImage;
    @ViewById(R.id.face_add)
    IconFontTextView  addIcon;
    @ViewById(R.id.ic_download_arrow)
    IconFontTextView  tvDownloadArrow;
    @ViewById(R.id.face_download_progress)
    DownloadProgressBar downloadProgress;
    @ViewById(R.id.face_delete)
    IconFontTextView  deleteIcon;
    @ViewById(R.id.id_face_avatar_mask)
    RelativeLayout layoutSelectMask;

    @App
    MainApp     app;
    @Bean(ConfigHandler.class)
    IConfig    configHandler;
    @Bean(FileUtils.class)
    IFile      fileUtils;

    /**
     * Colour given to the delete badge, and stored as its tag, when deleting is allowed. The click
     * handler compares the tag against this value to let a delete through.
     */
    @ColorRes(R.color.bg_new_dot_red)
    int enableDelete;
    /**
     * Colour and tag for the badge when the item's folder is the current avatar path; a badge
     * tagged with this value ignores clicks.
     */
    @ColorRes(R.color.A2)
    int unableDelete;

    private onDeleteListener deleteListener;
    /**
     * Thumbnail edge in pixels. It stays 0 until afterViews runs, which happens once the child
     * views have been injected.
     */
    private int imageWidth = 0;
    /**
     * While this is false, bind() never calls itemImage.load in any branch, so callers must opt in
     * through setShowImage before calling bind.
     */
    private boolean showImage = false;

    public void setShowImage(boolean showImage)
    {
        this.showImage = showImage;
    }

    @AfterViews
    void afterViews() {
        // 从资源中获取图片的尺寸, 由于itemImage的尺寸过小，如果加载全图会导致内存耗费，这里设置为缩略图显示
        imageWidth = app.getPxFromDp(R.dimen.dimen_75);
    }

    public interface onDeleteListener {
        void onDeleteClicked(int position);
    }

    public FaceFigureItem(Context context) {
        super(context);
    }

    public FaceFigureItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDeleteListener(onDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Updates the child views from output. position is captured by the click listener and handed
     * back to onDeleteListener unchanged. A type not listed in the switch changes no visibility
     * inside it.
     */
    public void bind(final FaceItemData output, final int position) {

        int itemType = output.getType();

        switch (itemType) {
            case FaceItemData.TYPE_ADD_ALBUM:
            case FaceItemData.TYPE_ADD_CAMERA:
                setVisibility(View.VISIBLE);
                itemImage.setVisibility(INVISIBLE);
                addIcon.setVisibility(View.VISIBLE);
                // The glyph is chosen by type: TYPE_ADD_ALBUM takes font_img_ppt_start and
                // TYPE_ADD_CAMERA takes font_img_camera_add.
                addIcon.setText(itemType == FaceItemData.TYPE_ADD_ALBUM ? R.string.font_img_ppt_start : R.string.font_img_camera_add);
                layoutSelectMask.setVisibility(INVISIBLE);
                downloadProgress.setVisibility(INVISIBLE);
                tvDownloadArrow.setVisibility(INVISIBLE);
                break;

            case FaceItemData.TYPE_CAMERA:
            case FaceItemData.TYPE_ALBUM:
            case FaceItemData.TYPE_FAVORITE:

                setVisibility(View.VISIBLE);
                itemImage.setVisibility(VISIBLE);
                addIcon.setVisibility(INVISIBLE);
                downloadProgress.setVisibility(INVISIBLE);
                tvDownloadArrow.setVisibility(INVISIBLE);

                //fit more scene, if need show all image, can be set showImage to be true
                if (showImage)
                {
                    // Local items load only the thumbnail, resized to an imageWidth square; for
                    // example, 75dp on a 2x screen gives a 150 by 150 request.
                    itemImage.load(output.getThumbPath(), ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(imageWidth, imageWidth));
                }

                // Marks the item as selected when its folder is the one saved as the face avatar
                // path. TextUtils.equals also counts two nulls as equal.
                if (TextUtils.equals(output.getDirPath(), configHandler.getFaceAvatarPath())) {
                    layoutSelectMask.setVisibility(VISIBLE);
                } else {
                    layoutSelectMask.setVisibility(INVISIBLE);
                }
                break;

            case FaceItemData.TYPE_LIBRARY:
                setVisibility(View.VISIBLE);
                itemImage.setVisibility(VISIBLE);
                addIcon.setVisibility(INVISIBLE);
                tvDownloadArrow.setVisibility(output.isNeedDownload() ? VISIBLE : INVISIBLE);
                String thumbPath = output.getThumbPath();
                // Status 1 shows the progress bar in its running state; every other status resets
                // the bar to 0 and hides it.
                switch (output.getDownloadStatus()) {
                    case 1:
                        downloadProgress.setVisibility(VISIBLE);
                        downloadProgress.setStatus(1);
                        break;

                    default:
                        downloadProgress.setStatus(0);
                        downloadProgress.setVisibility(INVISIBLE);
                }

                if (showImage)
                {
                    // Uses the local thumbnail path once one exists and otherwise falls back to
                    // the remote thumbnail URL, loading it with ImageLoadType.ORIGINAL at the same
                    // square size.
                    itemImage.load(thumbPath != null ? thumbPath : output.getThumbUrl(), ImageLoadType.ORIGINAL, 0, new ResizeOptions(imageWidth, imageWidth));
                }

                if (TextUtils.equals(output.getDirPath(), configHandler.getFaceAvatarPath())) {
                    layoutSelectMask.setVisibility(VISIBLE);
                } else {
                    // Unlike the local-item branch, a library cell that is not selected hides the
                    // mask with GONE rather than INVISIBLE.
                    layoutSelectMask.setVisibility(View.GONE);
                }
                break;

            case FaceItemData.TAB_IDLE:
                // Only the root is hidden; the child views keep whatever state the previous bind
                // left them in.
                setVisibility(View.INVISIBLE);
                break;
        }
        // The delete icon is shown only for album and favourite items that are marked for deletion.
        if (output.isPrepareDelete() && (output.getType() == FaceItemData.TYPE_ALBUM || output.getType() == FaceItemData.TYPE_FAVORITE)) {
            deleteIcon.setVisibility(VISIBLE);
            // The cast requires face_delete to have a GradientDrawable background, and recolouring
            // that background is how the badge changes colour.
            GradientDrawable drawable = (GradientDrawable) deleteIcon.getBackground();
            // The current avatar folder gets the disabled colour so it cannot be removed. If
            // either path is null, the condition fails and the badge is enabled.
            if (configHandler.getFaceAvatarPath() != null && output.getDirPath() != null && configHandler.getFaceAvatarPath().equals(output.getDirPath())) {
                drawable.setColor(unableDelete);
                deleteIcon.setTag(unableDelete);
            } else {
                drawable.setColor(enableDelete);
                deleteIcon.setTag(enableDelete);
            }

        } else {
            deleteIcon.setVisibility(INVISIBLE);
        }
        // 处理删除事件
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The tag holds the colour from the last bind that showed the badge, and only
                    // the enabled colour passes. The listener is notified before the folder at
                    // getDirPath() is deleted.
                    boolean allowDeleted = (Integer) deleteIcon.getTag() == enableDelete;
                    if (allowDeleted) {
                        deleteListener.onDeleteClicked(position);
                        fileUtils.deleteFolder(output.getDirPath(), true);
                    }
                }
            }
        });
    }
}
