/*
 * Sizes the thumbnail panel for a selected image so it keeps the screen's aspect ratio, then
 * places the image and its border inside it, using top and bottom margins scaled down from
 * full-screen offsets. It then loads the picture at a resolution tied to the panel size. bind must
 * run initPanel before initImageBorder, because the margin calculation reads the panel height that
 * initPanel writes into the panel's layout params. While the item is dragged, setDrag lifts and
 * enlarges it.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.SelectedImageAdapter;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class SelectedImageViewHolder extends BaseItemTouchViewHolder{

	@RootContext
	Context context;
	@App
	MainApp app;

	@ViewById(R.id.rl_selected_img)
	RelativeLayout panelLayout;
	@ViewById(R.id.rl_selected_image_root)
	RelativeLayout rootLayout;
	@ViewById(R.id.img_selected)
	CGImageView imageViewSelected;
	@ViewById(R.id.img_selected_border)
	ImageView imageBorder;

	@Bean(UtilsImpl.class)
	IUtils utils;
	@Bean(ConfigHandler.class)
    IConfig config;


	public SelectedImageViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * A click on the image reports this data through the listener; with a null listener the click
	 * does nothing.
	 */
	public void bind(final ImageCell data, final SelectedImageAdapter.OnItemClickListener onItemClickListener) {

		initPanel();
		initImageBorder(data, onItemClickListener);

	}


	/**
	 * 初始化预览图，
	 * 被选择之后的预览图最顶部不是0，所以做了判断
	 * @param data
	 */
	private void initImageBorder(final ImageCell data, final SelectedImageAdapter.OnItemClickListener onItemClickListener) {
		// The Point holds the top margin in x and the bottom margin in y, not a coordinate.
		Point param = calculateImageBorderHeight();
		initView(imageViewSelected, param);
		initView(imageBorder, param);


		CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
		optionParams.autoPlayAnimation = false;
		ViewGroup.LayoutParams panelParams = panelLayout.getLayoutParams();
		// Decodes at three times the panel width and three times the height left after both
		// margins; a 112 by 200 panel with margins 50 and 20 asks for 336 by 390.
		imageViewSelected.load(data.getPath(), ImageLoadType.ORIGINAL, 0, new ResizeOptions(panelParams.width*3, (panelParams.height - param.x - param.y)*3), optionParams);
		imageViewSelected.setOnClickListener(v -> {
            if (onItemClickListener != null){
                onItemClickListener.onItemClicked(data);
            }
        });
	}

	/**
	 * 为视图设置位置参数
	 * @param view
	 * @param param
	 */
	private void initView(View view, Point param) {
		ViewGroup.LayoutParams imageParams = view.getLayoutParams();
		// Margins are set only when the view sits in a RelativeLayout; other layout params stay
		// unchanged.
		if (imageParams instanceof RelativeLayout.LayoutParams){
			((RelativeLayout.LayoutParams) imageParams).topMargin = param.x;
			((RelativeLayout.LayoutParams) imageParams).bottomMargin = param.y;
		}
	}


	private void initPanel() {

		Point panelWH = calculatePanelHeight();
        ViewGroup.LayoutParams panelParams = panelLayout.getLayoutParams();
		panelParams.height = panelWH.y;
		panelParams.width = panelWH.x;
	}


	/**
	 * Keeps the screen aspect ratio at a fixed height: a 200 px height on a 1080 by 1920 screen
	 * gives 200 * 1080 / 1920 = 112 with integer division.
	 */
	private Point calculatePanelHeight(){
		int screenWidth = config.getScreenWidth();
		int screenHeight = config.getScreenHeight();

		int panelHeight = app.getPxFromDp(R.dimen.img_selected_height);
		int panelWidth = panelHeight * screenWidth / screenHeight;

		return new Point(panelWidth, panelHeight);
	}

	/**
	 * Scales the preview and bottom bar heights by panel height over screen height: a 200 px
	 * panel, 1920 px screen, 480 px preview and 192 px bar give 50 and 20.
	 */
	private Point calculateImageBorderHeight(){

		int bottomHeight = app.getPxFromDp(R.dimen.ppt_bottom_height);
		int panelHeight = panelLayout.getLayoutParams().height;
        int screenHeight = config.getScreenHeight();
		int top = panelHeight * utils.getVideoPreviewHeight() / screenHeight;
		int bottom = panelHeight * bottomHeight / screenHeight;
		return new Point(top, bottom);
	}



	@Override
	public void setDrag(boolean isDrag) {
		// Dragging lifts the panel to four times the one_dp size and scales the root up by 5
		// percent; ending the drag restores zero elevation and scale 1.
		ViewCompat.setElevation(panelLayout, isDrag ? app.getPxFromDp(R.dimen.one_dp) * 4 : 0);
		rootLayout.setScaleX(isDrag ? 1.05f : 1f);
		rootLayout.setScaleY(isDrag ? 1.05f : 1f);

	}

}
