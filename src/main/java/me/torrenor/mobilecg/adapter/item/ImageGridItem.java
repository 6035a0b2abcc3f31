/*
 * Renders one cell of an image picker grid, either as a folder tile or as a single image. A folder
 * tile shows its name and up to three preview thumbnails, and an image can carry a selection
 * marker with an order number. A caller sets the scrolling flag with setIsScrolling and then calls
 * bind. bind stores the mode flags and the listener, then dispatches on the cell type.
 * PreviewOnClick later reads the stored isLocal and listener when the image or the count button is
 * tapped, and a state callback on the single preview keeps imageLoadState current for
 * getImageLoadState.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageCellType;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.ImageStateCallback;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/** gridView Item: */
@EViewGroup(R.layout.item_images)
public class ImageGridItem extends RelativeLayout {


	/**
	 * Every view field below starts null and is assigned by ImageGridItem_ after its layout is
	 * inflated, so bind must not run before that.
	 */
	@ViewById(R.id.txt_folder)
	protected TextView txtFolder;

	@ViewById
	protected CGImageView imgPreview;

	@ViewById
	protected ImageView imgCover;

	@ViewById
	protected CGImageView imgPreview1;

	@ViewById
	protected CGImageView imgPreview2;


	@App
	protected MainApp app;

	/** 选中指示标示 */
	@ViewById
	protected Button btnCount;

	@Bean(ImageUtils.class)
	protected
	IImageUtils imageUtils;

	@ViewById
	protected CGImageView imgPreviewSingle;

	/**
	 * Chooses between sized local loading and web thumbnail loading, and also makes PreviewOnClick
	 * check that the file exists on disk.
	 */
	private boolean isLocal;

	private boolean isActionMultiplePick;

	private boolean isShowSelectOrder;

	private AdapterView.OnItemClickListener itemClickListener;


	public static final int LOADING = 0;
	public static final int FAILED  = 1;
	public static final int SUCCESS = 2;

	/**
	 * Starts at LOADING (0) and changes only through the state callback attached in
	 * buildImageView, so binding a folder cell never updates it.
	 */
	private int imageLoadState = 0;
	/**
	 * Read by buildImageView at bind time, so setIsScrolling must be called before bind to affect
	 * that cell.
	 */
	private boolean isScrolling = false;

	public ImageGridItem(Context context) {
		super(context);
	}

	public void bind(ImageCell data, int position, boolean isLocal, boolean isActionMultiplePick,
					 boolean isShowSelectOrder,AdapterView.OnItemClickListener listener) {
		this.isLocal = isLocal;
		this.isActionMultiplePick = isActionMultiplePick;
		this.isShowSelectOrder = isShowSelectOrder;
		this.itemClickListener = listener;

		// Any type other than FOLDER is rendered as a single image.
		boolean isDir = data.getType().equals(ImageCellType.FOLDER);
		if(isDir){       //显示文件夹
            buildFolderView(data);
		}else{
			buildImageView(position,data);
		}
	}

	private void buildImageView(int position,ImageCell data) {
		// Hides every folder-only view so a recycled folder tile shows only the single image.
		imgPreviewSingle.setVisibility(View.VISIBLE);
		txtFolder.setVisibility(View.GONE);
		imgPreview.setVisibility(View.GONE);
		imgPreview1.setVisibility(View.GONE);
		imgPreview2.setVisibility(View.GONE);

		try {
			if (!isScrolling) {
				if (isLocal) {
					loadImage(data.getPath(), imgPreviewSingle);
				} else {
					loadImageFromWeb(data.getPath(), imgPreviewSingle);
				}
			} else {
				// While scrolling, a null path is loaded instead of the real one, and the real
				// path is loaded only when bind runs again with isScrolling false.
				imgPreviewSingle.load(null, ImageLoadType.THUMB_ONLY);
			}

			if(isActionMultiplePick)             //是否多选显示插入图标
			{
				//设置显示选中状态
				imgCover.setVisibility(data.isSeleted()
						? View.VISIBLE : View.INVISIBLE);
				// The cover and the count button are both shown only for a selected cell, and
				// INVISIBLE otherwise, so they keep their layout space.
				btnCount.setVisibility(!data.isSeleted()
						? View.INVISIBLE : View.VISIBLE);

				if(this.isShowSelectOrder){
					btnCount.setBackgroundResource(R.drawable.ic_image_order_background);
					// A selected cell shows its order as text, e.g. order 3 gives "3". Unselected
					// cells get empty text so a recycled view shows no stale number.
					btnCount.setText(data.isSeleted()? "" + data.getOrder() : "");
				}else{
					btnCount.setBackgroundResource(R.drawable.ic_image_choosed);
				}
				//点击放大后的图片
				imgPreviewSingle.setOnClickListener(new PreviewOnClick(position,data));
				// Both the image and the button report the position and data captured at this
				// bind.
				btnCount.setOnClickListener(new PreviewOnClick(position,data));
			}
		} catch (Exception e) {
			// Failures in loading or marker setup are only logged, and the state callback below is
			// still attached.
			e.printStackTrace();
			Utils.debug("ImageGridAdapter getView 2 : " + e.toString());
		}

		// Replaces the callback from any earlier bind, so imageLoadState follows only the latest
		// cell, and onRelease sets it back to LOADING.
		imgPreviewSingle.setImageStateCallback(new ImageStateCallback() {
			@Override
			public void onFailure() {
				imageLoadState = FAILED;
				Utils.debugFormat("Image : %s is load failure", data.getPath());
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onRelease() {
				imageLoadState = LOADING;
			}

			@Override
			public void onSuccess(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
				imageLoadState = SUCCESS;
			}
		});
	}

	/**
	 * Shows the folder name as the text after the last slash, e.g. /sdcard/DCIM gives DCIM.
	 */
	private void buildFolderView(ImageCell data) {
		imgPreviewSingle.setVisibility(View.GONE);
		imgCover.setVisibility(View.GONE);
		btnCount.setVisibility(View.GONE);
		txtFolder.setVisibility(View.VISIBLE);
		imgPreview.setVisibility(View.VISIBLE);
		String dirName = data.getPath();
		txtFolder.setText(dirName.substring(dirName.lastIndexOf("/") + 1));
		// Thumbs is a comma-separated list of paths. split drops trailing empty strings, so a
		// string of only commas gives zero entries and the placeholder branch.
		String[] thumbs = data.getThumbs().split(",");
		data.getThumbIds().split(",");

		try {
			switch (thumbs.length) {
				case 0:
					imgPreview.loadThumb(null);
					imgPreview1.setVisibility(View.GONE);
					imgPreview2.setVisibility(View.GONE);
					break;
				case 1:
					loadImage(thumbs[0], imgPreview);
					imgPreview1.setVisibility(View.GONE);
					imgPreview2.setVisibility(View.GONE);
					break;
				case 2:
					loadImage(thumbs[0], imgPreview);
					loadImage(thumbs[1], imgPreview1);
					imgPreview1.setVisibility(View.VISIBLE);
					imgPreview2.setVisibility(View.GONE);
					break;
				// Three or more entries fill exactly three previews, e.g. five thumbs still show
				// only the first three.
				default:
					loadImage(thumbs[0], imgPreview);
					loadImage(thumbs[1], imgPreview1);
					loadImage(thumbs[2], imgPreview2);
					imgPreview1.setVisibility(View.VISIBLE);
					imgPreview2.setVisibility(View.VISIBLE);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.debug("ImageGridAdapter getView : " + e.toString());
		}
	}

	/**
	 * Decodes the image at path down to a square of image_choose_w pixels per side, with animation
	 * autoplay turned off.
	 */
	private void loadImage(String path, CGImageView img) {
		int w = getContext().getResources().getDimensionPixelSize(R.dimen.image_choose_w);
		CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
		optionParams.autoPlayAnimation = false;
		img.load(path, ImageLoadType.ORIGINAL, 0, new ResizeOptions(w, w), optionParams);
	}

	private void loadImageFromWeb(String url, CGImageView img) {
		// Web images use the thumbnail-only mode with no resize options.
		img.load(url, ImageLoadType.THUMB_ONLY);
	}

	public void setIsScrolling(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}

	public int getImageLoadState() {
		return imageLoadState;
	}

	/** 放大预览点击事件 */
	private class PreviewOnClick implements OnClickListener
	{
		private int position = 0;
        private ImageCell data;

		/**
		 * Holds the position and cell that a tap on this listener will report.
		 */
		public PreviewOnClick(int position,ImageCell data)
		{
			this.position = position;
			this.data = data;
		}

		@Override
		public void onClick(View v)
		{
			String path = data.getPath();
			File f = new File(path);

			// For local images, a missing file or a zero-length file ignores the click.
			if(isLocal && (!f.exists() || f.length() < 1))
			{
				return;
			}

			if(itemClickListener != null){
				// Forwarded as an AdapterView item click with a null parent and id 0, so listeners
				// can rely only on the view and the position.
				itemClickListener.onItemClick(null, v, position, 0);
			}

		}

	}



}
