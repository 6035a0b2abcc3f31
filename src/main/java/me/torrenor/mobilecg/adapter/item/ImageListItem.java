/*
 * Renders a folder row in a folder list with its display name, item count and up to three preview
 * thumbnails. bind updates this row only for folder cells. For any other cell it returns the view
 * the caller passed in, untouched. ImageListItem_ fills in the views and helper beans before bind
 * is used.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.constant.ImageCellType;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/** listView中的文件夹Item项 */
@EViewGroup(R.layout.item_images_list)
public class ImageListItem extends RelativeLayout {


	@App
	protected
	MainApp app;

	@Bean(FileUtils.class)
	protected
	IFile  fileUtils;

	@Bean(ImageUtils.class)
	protected
	IImageUtils imageUtils;

	@ViewById
	protected CGImageView imgPreview;

	@ViewById
	protected CGImageView imgPreview1;

	@ViewById
	protected CGImageView imgPreview2;

	@ViewById(R.id.txt_folder)
	protected TextView txtFolder;

	@ViewById(R.id.txt_sum)
	protected TextView txtSum;

	public ImageListItem(Context context) {
		super(context);
	}

	public View bind(ImageCell data,View v) {

		// Stays this row unless the cell is not a folder, in which case the caller's own view is
		// returned.
		View view  = this;
		boolean isDir = data.getType().equals(ImageCellType.FOLDER);

		if(isDir){
			updateView(data);
		}else{
			view = v;
		}
		return view;
	}

	private void updateView(ImageCell data) {
		txtFolder.setVisibility(View.VISIBLE);
		String path = data.getPath();
		// A path equal to Constant.SD_CARD gets the image_folder_all string as its label instead
		// of a folder name.
		boolean isAll = path.equals(Constant.SD_CARD);
		// The count is shown as plain decimal text, e.g. 12 becomes "12".
		txtSum.setText("" + data.getCount());
		String folderName;
		if (isAll) {
			folderName = getResources().getString(R.string.image_folder_all);
		} else {
			// Other folders show their file name with the suffix removed by fileUtils.
			folderName = fileUtils.getFileNameWithoutSuffix(path);
		}
		txtFolder.setText(folderName);
		// Comma-separated thumbnail paths, where a string of only commas gives zero entries
		// because split drops trailing empty strings.
		String[] thumbs = data.getThumbs().split(",");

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
				// Three or more paths fill exactly three previews, and any extra entries are
				// ignored.
				default:
					loadImage(thumbs[0], imgPreview);
					loadImage(thumbs[1], imgPreview1);
					loadImage(thumbs[2], imgPreview2);
					imgPreview1.setVisibility(View.VISIBLE);
					imgPreview2.setVisibility(View.VISIBLE);
					break;
			}
		} catch (Exception e) {
			Utils.debug("ImageListAdapter getView : " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same square image_choose_w decode size as the grid item, but passes no
	 * OptionParams.
	 */
	private void loadImage(String path, CGImageView img) {
		int w = getContext().getResources().getDimensionPixelSize(R.dimen.image_choose_w);
		img.load(path, ImageLoadType.ORIGINAL, 0, new ResizeOptions(w, w));
	}
}
