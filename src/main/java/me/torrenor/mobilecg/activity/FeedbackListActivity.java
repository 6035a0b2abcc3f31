/*
 * Hosts a two-page feedback pager and keeps it in step with a radio group: page 0 is the list
 * built with setIsMine(false) and page 1 the list built with setIsMine(true). In the same
 * container it first stacks a loading fragment, and later a new-feedback form that slides in from
 * the top. The first successful load pops the loading fragment and shows the form with no enter
 * animation. isNewFeedbackFragmentShow is set only 800 ms after each show or hide. isAnimating
 * blocks the add button and back handling while the form opens. Opening or closing the form
 * rotates the cross icon and shifts both lists by the form's height or back to zero.
 */
package me.torrenor.mobilecg.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.MainPagerAdapter;
import me.torrenor.mobilecg.fragment.FeedbackListFragment_;
import me.torrenor.mobilecg.fragment.FeedbackLoadingFragment_;
import me.torrenor.mobilecg.fragment.NewFeedbackFragment_;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.FeedbackListFragemtCallback;
import me.torrenor.mobilecg.listener.NewFeedbackFragmentCallback;
import me.torrenor.mobilecg.listener.OnPageChangeListenerAdapter;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_feedback_list)
public class FeedbackListActivity extends BaseActivity implements
		NewFeedbackFragmentCallback, FeedbackListFragemtCallback {

	@ViewById(R.id.img_cross)
	ImageView imgCross;
	@ViewById(R.id.group_feedback)
	RadioGroup groupFeedback;
	@ViewById(R.id.pager_feedback)
	ViewPager pagerFeedback;
	@ViewById(R.id.btn_action_add)
	Button btnActionAdd;

	@Bean(DialogHandle.class)
	IDialogHandle dialogHandle;

	private FragmentManager fm;

	private MainPagerAdapter adapter;

	private NewFeedbackFragment_ newFeedbackFragment = null;
	private FeedbackLoadingFragment_ feedbackLoadingFragment;
	private FeedbackListFragment_ feedbackFragmentMine, feedbackFragmentPublic;

	private boolean isNewFeedbackFragmentShow = false;
	private boolean isExistUnsendContent = false;
	private boolean isFristLoadSucess = true;
	private boolean isAnimating = false;

	@AfterViews
	void afterViews() {
		fm = getSupportFragmentManager();
		adapter = new MainPagerAdapter(fm);

		pagerFeedback
				.addOnPageChangeListener(new OnPageChangeListenerAdapter() {
					@Override
					public void onPageSelected(int page) {
						// Page 0 maps to radio_all and page 1 to radio_my, the same mapping the
						// checked listener below uses in reverse.
						groupFeedback.check(page == 0 ? R.id.radio_all
								: R.id.radio_my);
					}
				});
		pagerFeedback.setAdapter(adapter);

		groupFeedback
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_all:
							pagerFeedback.setCurrentItem(0);
							break;
						case R.id.radio_my:
							pagerFeedback.setCurrentItem(1);
							break;
						}
					}
				});
		addFeedbackPagers();
		addFeedbackLoadingFragment();
	}

	private void addFeedbackPagers() {
		feedbackFragmentMine = new FeedbackListFragment_();
		feedbackFragmentMine.setIsMine(true);
		feedbackFragmentPublic = new FeedbackListFragment_();
		feedbackFragmentPublic.setIsMine(false);

		List<Fragment> pages = new ArrayList<Fragment>();
		// Order matters: index 0 must be the public list and index 1 the own list so that page
		// indices match radio_all and radio_my.
		pages.add(feedbackFragmentPublic);
		pages.add(feedbackFragmentMine);
		adapter.addAll(pages);
	}

	@Click(R.id.txt_title_left)
	void titleBackClick() {
		Utils.autoCloseKeyboard(this, btnActionAdd);
		handleBackpress(true);
	}

	@Click(R.id.btn_action_add)
	void btnActionAddClick() {
		// Taps are dropped while the open animation runs; passing false gives the form its full
		// slide-in animation.
		if (Utils.isFastDoubleClick())
			return;

		if (isAnimating)
			return;

		showOrHideNewFeedbackFragment(false);
	}

	private void addFeedbackLoadingFragment() {
		FragmentTransaction ft = fm.beginTransaction();

		if (feedbackLoadingFragment == null)
			feedbackLoadingFragment = new FeedbackLoadingFragment_();

		ft.add(R.id.frame_container, feedbackLoadingFragment);
		// The loading fragment is put on the back stack so that popFeedbackLoadingFragment can
		// remove it with a plain popBackStack, which pops whatever entry is on top.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void popFeedbackLoadingFragment() {
		fm.popBackStack();
	}

	/**
	 * The parameter shadows the field of the same name; when true, the enter animation is 0 so the
	 * form appears at once in place of the loading screen, while its pop still slides out to the
	 * top.
	 */
	private void showOrHideNewFeedbackFragment(boolean isFristLoadSucess) {
		if (isNewFeedbackFragmentShow) {
			if (newFeedbackFragment != null && newFeedbackFragment.isMaskShadeShow) {
				// 如果遮罩层在显示，取消遮罩层
				newFeedbackFragment.cancelMaskShade();
			} else if (isExistUnsendContent)
				postFeedbackUnSavedTips();
			else
				hideNewFeedbackFragment();
		} else {
			// Cleared by delayToEnableButton 800 ms later, which matches the 800 ms icon rotation.
			isAnimating = true;

			FragmentTransaction ft = fm.beginTransaction();
			if (newFeedbackFragment == null) {
				newFeedbackFragment = new NewFeedbackFragment_();
				newFeedbackFragment.setNewFeedbackFragmentCallback(this);
			}

			if (isFristLoadSucess)
				ft.setCustomAnimations(0, 0, 0, R.anim.fragment_slide_out_to_top);
			else
				ft.setCustomAnimations(R.anim.fragment_slide_in_from_top,
						R.anim.fragment_slide_out_to_top,
						R.anim.fragment_slide_in_from_top,
						R.anim.fragment_slide_out_to_top);
					    
			ft.add(R.id.frame_container, newFeedbackFragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();

			// isNewFeedbackFragmentShow is still false here and becomes true only when
			// delayToSetFlag runs.
			changeButtonDrawable(true);

			delayToSetFlag(true);
			delayToEnableButton();
		}
	}

	/**
	 * Posted to the main thread after 800 ms, so a show followed by a hide within that time lands
	 * in the order the calls were made.
	 */
	@UiThread(delay = 800)
	void delayToSetFlag(boolean show) {
		isNewFeedbackFragmentShow = show;
	}

	@UiThread(delay = 800)
	void delayToEnableButton() {
		isAnimating = false;
	}

	/**
	 * Clears the form before popping it; isAnimating is not set here, so closing is not guarded
	 * like opening.
	 */
	private void hideNewFeedbackFragment() {
		if (newFeedbackFragment != null)
			newFeedbackFragment.clearContentAndImage();

		fm.popBackStack();
		isExistUnsendContent = false;
		changeButtonDrawable(false);
		delayToSetFlag(false);
	}

	private void changeButtonDrawable(boolean show) {
		// Show rotates the cross from 0 to 45 degrees and hide rotates it from 45 back to 0.
		float fromValue, toValue;
		if (show) {
			fromValue = 0f;
		} else {
			fromValue = 45f;
		}

		if (show) {
			toValue = 45f;
		} else {
			toValue = 0f;
		}

		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(800);

		ObjectAnimator objanimtor = ObjectAnimator.ofFloat(imgCross, "rotation",
				new float[] { fromValue, toValue });
		animSet.playTogether(objanimtor);
		animSet.start();

		// isNewFeedbackFragmentShow is only updated 800 ms later by delayToSetFlag, so this branch
		// follows the new state passed in as show.
		if (show) {
			delayToMoveFeedbackList();
		} else
			moveFeedbackList(0);
	}

	/**
	 * Reads the form's content height 500 ms after the show starts. For example, a height of 300
	 * shifts both lists down by 300 px; a null form moves nothing.
	 */
	@UiThread(delay = 500)
	void delayToMoveFeedbackList() {
		if (null != newFeedbackFragment) {
			int h = newFeedbackFragment.getContentHeight();
			moveFeedbackList(h);
		}
	}

	/**
	 * Only the translation changes and the layout does not; a list whose view has not been created
	 * yet is skipped.
	 */
	private void moveFeedbackList(int y) {
		if (feedbackFragmentPublic != null
				&& feedbackFragmentPublic.getView() != null) {
			feedbackFragmentPublic.getView().setTranslationY(y);
		}

		if (feedbackFragmentMine != null
				&& feedbackFragmentMine.getView() != null) {
			feedbackFragmentMine.getView().setTranslationY(y);
		}
	}

	/**
	 * onOkClick leaves the form open; onCancelClick discards it through hideNewFeedbackFragment,
	 * which also clears the text and image.
	 */
	private void postFeedbackUnSavedTips() {
		dialogHandle.showNormalDialog(this,
				R.string.tip_dialog_title_normal,
				R.string.fb_post_unsaved_tips, R.string.fb_btn_stay,
				R.string.fb_btn_discard, true, new DialogCallback() {
					@Override
					public void onOkClick() {
					}

					@Override
					public void onCancelClick() {
						hideNewFeedbackFragment();
					}
				});
	}

	@Override
	public void postFeedbackSuccessTips() {
		fm.popBackStack();
		changeButtonDrawable(false);
		delayToSetFlag(false);

		dialogHandle.showOkDialog(this,
				R.string.tip_dialog_title_normal,
				R.string.fb_post_success_tips, R.string.app_ok, true,
				new DialogCallback() {

					@Override
					public void onOkClick() {}

					@Override
					public void onCancelClick() {}

				});
	}

	@Override
	public void postFeedbackFailTips() {
		// onCancelClick posts the feedback again through the form; onOkClick only closes the
		// dialog.
		dialogHandle.showNormalDialog(this,
				R.string.tip_dialog_title_normal,
				R.string.fb_post_fail_tips, R.string.app_cancel, R.string.upload_retry, true,
				new DialogCallback() {
					@Override
					public void onOkClick() {}

					@Override
					public void onCancelClick() {
						if (null != newFeedbackFragment)
							newFeedbackFragment.postFeedback();
					}
				});
	}

	@Override
	public void hasUnsendContent(boolean isExist) {
		// Reported by the form and read each time a close is requested, to decide whether to ask
		// before discarding.
		isExistUnsendContent = isExist;
	}

	@Override
	public void onBackPressed() {
		handleBackpress(false);
	}

	/**
	 * isLeftTop is true for the title back button. With the form open and nothing unsent, that
	 * button finishes the activity, while the hardware back key closes only the form.
	 */
	private void handleBackpress(boolean isLeftTop) {
		// 动画没结束不能操作返回键
		if (isAnimating)
			return;

		if (newFeedbackFragment != null && newFeedbackFragment.isMaskShadeShow) {
			// 如果遮罩层在显示，取消遮罩层
			newFeedbackFragment.cancelMaskShade();
		} else {
			if (isNewFeedbackFragmentShow) {
				if (isExistUnsendContent)
					postFeedbackUnSavedTips();
				else {
					if (isLeftTop)
						finish();
					else {
						// The form's transaction is the top back-stack entry here, because the
						// loading fragment was already popped on the first success.
						fm.popBackStack();
						changeButtonDrawable(false);
						delayToSetFlag(false);
						isExistUnsendContent = false;
						// 对该editText进行失去焦点操作
						Utils.autoCloseKeyboard(this, btnActionAdd);
					}
				}
			} else {
				finish();
			}
		}
	}

	@Override
	public void loadStart() {
		if (feedbackLoadingFragment != null)
			this.feedbackLoadingFragment.showLoadingView();
	}

	@Override
	public void loadSucess() {
		// 加载成功，并且是第一次加载成功，loading界面才会消失， 同时show new feedback fragment
		if (isFristLoadSucess) {
			// The loading fragment must be popped before the form is added; otherwise the form's
			// entry would sit above it and a later pop would remove the wrong one.
			popFeedbackLoadingFragment();
			showOrHideNewFeedbackFragment(isFristLoadSucess);
			// Cleared after the first success, so later successful loads neither pop nor show
			// anything.
			isFristLoadSucess = false;
		}
	}

	@Override
	public void loadFail() {
		// The loading fragment stays in place and switches to its failure view, so the form is not
		// shown until a load succeeds.
		if (feedbackLoadingFragment != null)
			this.feedbackLoadingFragment.showLoadFailView();
	}

	@Override
	public void onScrollStateChanged() {
		// Scrolling closes an open form at once, without the unsent-content prompt, and
		// hideNewFeedbackFragment clears what was typed.
		if (isNewFeedbackFragmentShow)
			hideNewFeedbackFragment();
	}
}
