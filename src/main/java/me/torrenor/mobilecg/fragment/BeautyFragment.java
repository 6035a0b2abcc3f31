/*
 * Face-beauty control panel over the camera: an on/off switch plus four adjusters (template,
 * smooth, thin, bright) that share one seek bar. Each adjuster is an AdjustView. showAdjustView
 * closes the current one, records the new one as current and last, and calls show, which loads the
 * stored level from FaceBeautySP_ into the bar. Bar changes go to the current view's onProgress,
 * which saves the preference and pushes the value to the camera handler or to the IBeauty host.
 * Stored levels are bar progress divided by 5, and adjusters open only while beauty is enabled.
 */
package me.torrenor.mobilecg.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.TemplateListAdapter;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.model.TemplateData;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_beauty)
public class BeautyFragment extends BaseFragment {

	@Bean(CameraHandler.class)
	ICamera cameraHandler;

	@Bean
	TemplateListAdapter templateListAdapter;

	@Pref
	FaceBeautySP_ faceBeautySp;

	@ContextEvent
	IBeauty beauty;

	@ViewById(R.id.view_beauty_onoff)
	View viewBeautyOnoff;

	@ViewById(R.id.view_beauty_onoff_bg)
	View viewBeautyOnoffBg;

	@ViewById(R.id.img_beauty_template)
	ImageView imgBeautyTemplate;

	@ViewById(R.id.img_beauty_smooth)
	ImageView imgBeautySmooth;

	@ViewById(R.id.img_beauty_thin)
	ImageView imgBeautyThin;

	@ViewById(R.id.img_beauty_bright)
	ImageView imgBeautyBright;

	@ViewById(R.id.txt_beauty_template)
	TextView txtBeautyTemplate;

	@ViewById(R.id.txt_beauty_smooth)
	TextView txtBeautySmooth;

	@ViewById(R.id.txt_beauty_thin)
	TextView txtBeautyThin;

	@ViewById(R.id.txt_beauty_bright)
	TextView txtBeautyBright;

	@ViewById(R.id.relative_beauty_onoff)
	RelativeLayout relativeBeautyOnoff;

	@ViewById(R.id.recycle_templates)
	RecyclerView recycleTemplates;

	@ViewById(R.id.relative_seek_beauty)
	RelativeLayout relativeSeekBeauty;

	@ViewById(R.id.seek_beauty)
	SeekBar seekBeauty;

	@ViewById(R.id.view_splash)
	View viewSplash;

	/**
	 * adjustView receives seek bar changes; lastAdjustView is reopened when beauty is switched
	 * back on.
	 */
	private AdjustView adjustView;
	private AdjustView lastAdjustView;

	@AfterViews
	public void afterViews() {
		// Returning true consumes every touch on the root, so touches on the panel's empty area do
		// not fall through to views behind the fragment.
		getView().setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		initBeautySettings();
		initTemplate();
		// Opens the template adjuster at start, but showAdjustView ignores it when beauty is
		// stored as off.
		templateClick();
	}

	@Click(R.id.relative_main_beauty_blank)
	void clickOnBlank() {
		beauty.takePicture();
		// Fades the splash view from opaque to transparent over 1000 ms after requesting the
		// picture.
		ObjectAnimator.ofFloat(viewSplash, View.ALPHA, 1, 0).setDuration(1000).start();
	}

	private void initBeautySettings() {
		boolean isBeautyOn = faceBeautySp.enable().get();
		// The knob's travel is the outer width minus the outer height, for example 60 - 30 = 30
		// px. When beauty is on, the knob starts shifted to that right end without animation.
		int offsetX = getResources().getDimensionPixelSize(R.dimen.main_beauty_onoff_out_w) - getResources().getDimensionPixelSize(R.dimen.main_beauty_onoff_out_h);
		int resId = isBeautyOn ? R.drawable.shape_main_beauty_on : R.drawable.shape_main_beauty_off;

		viewBeautyOnoff.setTranslationX(isBeautyOn ? offsetX : 0);
		viewBeautyOnoffBg.setBackgroundResource(resId);
		relativeSeekBeauty.setVisibility(isBeautyOn ? View.VISIBLE : View.GONE);
	}

	private void initTemplate() {
		LinearLayoutManager templatesLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		recycleTemplates.setLayoutManager(templatesLayoutManager);
		templateListAdapter.init(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectOneTemplateByPosition(position);
			}
		});
		recycleTemplates.setAdapter(templateListAdapter);
		initBeautyTemplateDatas();
	}

	private void selectOneTemplateByPosition(int position) {
		TemplateData templateData = templateListAdapter.getOneData(position);
		int progress = faceBeautySp.colorLevel().get();
		// Template 1 maps the stored colorLevel to bar progress (10 -> 50). Any other template
		// shows its strength minus 50 (125 -> 75). TemplateView.onProgress reverses both mappings.
		if (templateData.getIndex() == 1) {
			progress *= 5;
		} else {
			progress = templateData.getStrength() - 50;
		}
		setProgress(progress);
		// Applies the value right away through the current adjuster, which writes it back to the
		// preferences and the camera.
		adjustView.onProgress(progress);
	}

	private void initBeautyTemplateDatas() {
		String[] templateNames = getResources().getStringArray(R.array.beauty_template_names);
		String[] templateAlias = getResources().getStringArray(R.array.beauty_template_alias);
		int[] templateIndexs = getResources().getIntArray(R.array.beauty_template_indexs);
		int templateIndex = faceBeautySp.templateIndex().get();
		List<TemplateData> templateDataList = new ArrayList<>();
		Map<String, Integer> templateStrengthMap = cameraHandler.getBeautyTemplateMap();
		// Fallback strength for aliases missing from the handler's map. The alias and index arrays
		// are read by the same position, so they must be at least as long as the names array.
		int strength = 125;
		for (int i = 0; i < templateNames.length; i++) {
			Integer templateStrength = templateStrengthMap.get(templateAlias[i]);
			if (templateStrength == null) {
				templateStrength = strength;
			}
			// The icon resource name is derived from the alias, and only the entry whose index
			// equals the stored templateIndex starts selected.
			templateDataList.add(new TemplateData(templateIndexs[i], templateNames[i], templateAlias[i], "ic_template_" + templateAlias[i], templateIndexs[i] == templateIndex, templateStrength));
		}
		templateListAdapter.addAll(templateDataList);
	}

	@Click(R.id.img_beauty_close)
	public void closeClick() {
		if (!Utils.isFastDoubleClick()) {
			// Clearing both means the next switch-on opens a fresh TemplateView.
			adjustView = null;
			lastAdjustView = null;
			beauty.beautyClose();
		}
	}

	@Click(R.id.txt_beauty_template)
	public void templateClick() {
		showAdjustView(new TemplateView());
	}

	/**
	 * Shows both the bar and the template list; close fades out only the list, leaving the bar for
	 * the next adjuster.
	 */
	public class TemplateView implements AdjustView {

		@Override
		public void show() {
			animateToShowSeekbar(true);
			animateToShowTemplates(true);
			imgBeautyTemplate.setEnabled(false);
			txtBeautyTemplate.setEnabled(false);
			int templateIndex = faceBeautySp.templateIndex().get();
			templateListAdapter.selectOneByIndex(templateIndex);
			int position = templateListAdapter.getPositionByTemplateIndex(templateIndex);
			selectOneTemplateByPosition(position);
		}

		@Override
		public void onProgress(int progress) {
			int templateIndex = templateListAdapter.getSelectIndex();
			if (templateIndex == 1) {
				// Integer division drops the remainder, so 54 and 50 both save 10. The template
				// strength is then (int)(10 * 7.5) = 75.
				int progressSave = progress / 5;
				faceBeautySp.colorLevel().put(progressSave);
				faceBeautySp.templateIndex().put(templateIndex);
				cameraHandler.setFaceBeautyColor(progressSave);
				int strength = (int) (progressSave * 7.5f);
				cameraHandler.setFaceBeautyTemplate(templateIndex, strength);
			} else {
				TemplateData templateData = templateListAdapter.getOneDataByIndex(templateIndex);
				// Bar 75 gives strength 125. The index and the updated strength map are saved in
				// one editor apply, and a colour of -1 is passed to the camera handler.
				int strength = progress + 50;
				faceBeautySp.edit().templateIndex().put(templateIndex).templateValue().put(setTemplateValue(templateData.getAlias(), strength)).apply();
				cameraHandler.setFaceBeautyColor(-1);
				cameraHandler.setFaceBeautyTemplate(templateIndex, strength);
				templateListAdapter.changeTemplateStrength(templateIndex, strength);
			}

		}

		@Override
		public void close() {
			animateToShowTemplates(false);
			imgBeautyTemplate.setEnabled(true);
			txtBeautyTemplate.setEnabled(true);
		}
	}

	@Click(R.id.txt_beauty_smooth)
	public void smoothClick() {
		showAdjustView(new SmoothView());
	}

	public class SmoothView implements AdjustView {

		@Override
		public void show() {
			animateToShowSeekbar(true);
			imgBeautySmooth.setEnabled(false);
			txtBeautySmooth.setEnabled(false);
			int smoothLevel = faceBeautySp.epoLevel().get();
			// Stored level 7 puts the bar at 35; onProgress divides by 5 again.
			setProgress(smoothLevel * 5);
		}

		@Override
		public void onProgress(int progress) {
			int smoothLevel = progress / 5;
			faceBeautySp.epoLevel().put(smoothLevel);
			cameraHandler.setFaceBeautySmooth(smoothLevel);
		}

		@Override
		public void close() {
			imgBeautySmooth.setEnabled(true);
			txtBeautySmooth.setEnabled(true);
		}
	}

	@Click(R.id.txt_beauty_thin)
	public void thinClick() {
		showAdjustView(new ThinView());
	}

	public class ThinView implements AdjustView {

		@Override
		public void show() {
			animateToShowSeekbar(true);
			imgBeautyThin.setEnabled(false);
			txtBeautyThin.setEnabled(false);
			int thinLevel = faceBeautySp.thinLevel().get();
			setProgress(thinLevel * 5);

		}

		@Override
		public void onProgress(int progress) {
			// Thin changes go to the IBeauty host rather than the camera handler.
			int thinLevel = progress / 5;
			faceBeautySp.thinLevel().put(thinLevel);
			beauty.beautyThinChange(thinLevel);
		}

		@Override
		public void close() {
			imgBeautyThin.setEnabled(true);
			txtBeautyThin.setEnabled(true);
		}

	}

	@Click(R.id.txt_beauty_bright)
	public void brightClick() {
		showAdjustView(new BrightView());
	}

	public class BrightView implements AdjustView {

		@Override
		public void show() {
			animateToShowSeekbar(true);
			imgBeautyBright.setEnabled(false);
			txtBeautyBright.setEnabled(false);
			int lightLevel = faceBeautySp.lightLevel().get();
			setProgress(lightLevel * 5);
		}

		@Override
		public void onProgress(int progress) {
			int lightLevel = progress / 5;
			faceBeautySp.lightLevel().put(lightLevel);
			cameraHandler.setFaceBeautyLight(lightLevel);
		}

		@Override
		public void close() {
			imgBeautyBright.setEnabled(true);
			txtBeautyBright.setEnabled(true);
		}

	}

	@Click(R.id.btn_beauty_onoff)
	void btnBeautyOnoffClick() {
		if (!Utils.isFastDoubleClick()) {
			analyticsUtils.addSingleEvent("face_turn_count");
			// Flips and saves the enabled flag before showing any adjuster, because showAdjustView
			// checks that flag.
			boolean isBeautyOn = !faceBeautySp.enable().get();
			faceBeautySp.enable().put(isBeautyOn);
			cameraHandler.switchFaceBeauty(isBeautyOn);

			if (isBeautyOn) {
				// Switching on reopens the last adjuster, or the template adjuster when there was
				// none.
				if (lastAdjustView == null) {
					lastAdjustView = new TemplateView();
				}
				showAdjustView(lastAdjustView);
			} else {
				// Switching off fades out the bar and closes the current adjuster; lastAdjustView
				// is kept for the next switch-on.
				animateToShowSeekbar(false);
				if (adjustView != null) {
					adjustView.close();
					adjustView = null;
				}
			}
			animateToShowBeautyOnoff(isBeautyOn);
		}
	}

	private void animateToShowBeautyOnoff(final boolean on) {
		// Uses measured widths here, unlike the dimension values used at start. For example, a 120
		// px track and a 60 px knob give 60 px of travel.
		int offsetX = relativeBeautyOnoff.getWidth() - viewBeautyOnoff.getWidth();
		int fromX = on ? 0 : offsetX;
		int toX = on ? offsetX : 0;
		ObjectAnimator onoffAnimator = ObjectAnimator.ofFloat(viewBeautyOnoff, View.TRANSLATION_X, fromX, toX);

		int onColor = getResources().getColor(R.color.bg_beauty_on);
		int offColor = getResources().getColor(R.color.bg_beauty_off);
		int fromColor = on ? offColor : onColor;
		int toColor = on ? onColor : offColor;
		// ArgbEvaluator blends each colour channel between off and on, and every frame recolours
		// the switch background.
		ValueAnimator colorChangeAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
		colorChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int color = (Integer) animation.getAnimatedValue();
				setBeautyOnoffBgShape(color);
			}
		});
		AnimatorSet onoffAnimatorSet = new AnimatorSet();
		// The duration set on the AnimatorSet applies to both children, so slide and colour finish
		// together after 300 ms.
		onoffAnimatorSet.setDuration(300);
		onoffAnimatorSet.playTogether(onoffAnimator, colorChangeAnimator);
		onoffAnimatorSet.start();
	}

	private void animateToShowSeekbar(final boolean show) {
		// Made visible first so a fade-in can be seen; on fade-out it becomes GONE only when the
		// animation ends.
		relativeSeekBeauty.setVisibility(View.VISIBLE);
		float alphaFrom = show ? 0 : 1;
		float alphaTo = show ? 1 : 0;
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(relativeSeekBeauty, View.ALPHA, alphaFrom, alphaTo);
		alphaAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!show) {
					relativeSeekBeauty.setVisibility(View.GONE);
				}
			}
		});
		alphaAnim.start();
	}

	private void animateToShowTemplates(final boolean show) {
		// Same visibility order as the seek bar fade: visible before animating, GONE only after a
		// fade-out ends.
		recycleTemplates.setVisibility(View.VISIBLE);
		float alphaFrom = show ? 0 : 1;
		float alphaTo = show ? 1 : 0;
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(recycleTemplates, View.ALPHA, alphaFrom, alphaTo);
		alphaAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!show) {
					recycleTemplates.setVisibility(View.GONE);
				}
			}
		});
		alphaAnim.start();
	}

	private void setBeautyOnoffBgShape(int color) {
		// The background must be a GradientDrawable, or the cast throws ClassCastException.
		GradientDrawable shape = (GradientDrawable) viewBeautyOnoffBg.getBackground();
		shape.setColor(color);
		viewBeautyOnoffBg.setBackgroundDrawable(shape);
	}

	private boolean isBeautyOff() {
		return !faceBeautySp.enable().get();
	}

	@SeekBarProgressChange(R.id.seek_beauty)
	void onSeekBeautyProgressChange(SeekBar seekBar, int progress) {
		// Receives every progress change, from the user or from setProgress, and routes it to the
		// current adjuster.
		adjustView.onProgress(progress);
	}

	private void showAdjustView(AdjustView adjustView) {
		// Does nothing while beauty is off, leaving the current and last adjusters unchanged.
		if (!isBeautyOff()) {
			if (this.adjustView != null) {
				this.adjustView.close();
			}
			this.adjustView = adjustView;
			this.lastAdjustView = adjustView;
			this.adjustView.show();
		}
	}

	private void setProgress(int progress) {
		seekBeauty.setProgress(progress);
	}

	/**
	 * show loads the stored value onto the bar and disables that adjuster's tab; onProgress saves
	 * and applies a raw bar value; close re-enables the tab.
	 */
	public interface AdjustView {
		void show();

		void onProgress(int progress);

		void close();
	}

	/**
	 * Puts the new strength under the alias and returns the map's toString text, which is what
	 * gets stored as templateValue.
	 */
	private String setTemplateValue(String Key, int value) {
		Map<String, Integer> map = cameraHandler.getBeautyTemplateMap();
		map.put(Key, value);
		return map.toString();
	}
}
