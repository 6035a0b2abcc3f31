/*
 * Animation and navigation helpers for Android views, built as an AndroidAnnotations bean whose
 * generated subclass supplies mContext and configHandler. The activity-opening methods cast
 * mContext to Activity and apply a slide transition after each start. The other methods run
 * property animators (pulse, slide from the bottom, fade, translate) or view tweens (loading
 * spinner, ear image, fade). Two fields carry state between calls: showView records the last
 * request to showOrHideView, and oneTimeAnimatorSet holds the running tip animation so that
 * starting a new one or clearing it can cancel it.
 */
package me.torrenor.mobilecg.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.AnimCallback;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Default-scoped bean: AnimUtils_.getInstance_ builds a new instance on every call, so showView
 * and oneTimeAnimatorSet are per instance, not shared.
 */
@EBean
public class AnimUtils implements IAnimUtils {

    /**
     * Milliseconds; used only by scaleButton.
     */
    private static final int DURATION_BUTTON_SCALE = 300;

    /**
     * Every method that opens an activity casts this to Activity, so it throws ClassCastException
     * if the root context is not an Activity.
     */
    @RootContext
    Context mContext;
    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Override
    public void openActivity(Intent intent, int requestCode) {
        doOpenActivity(intent, requestCode);
    }

    @Override
    public void openActivity(Intent intent) {
        // A requestCode of -1 is the marker that doOpenActivity maps to ReqCode.DEFAULT.
        doOpenActivity(intent, -1);
    }

    @Override
    public void openActivity(Class<?> activityCls) {
        doOpenActivity(new Intent(mContext, activityCls), -1);
    }

    /**
     * Always starts for a result, so callers get onActivityResult. A requestCode of -1 becomes
     * ReqCode.DEFAULT. mContext must be an Activity for the casts here.
     */
    private void doOpenActivity(Intent intent, int reqCode) {
        if (reqCode == -1) {
            ((Activity) mContext).startActivityForResult(intent, ReqCode.DEFAULT);
        } else {
            ((Activity) mContext).startActivityForResult(intent, reqCode);
        }
        ((Activity) mContext).overridePendingTransition(R.anim.slide_to_left, R.anim.slide_to_left_2);
    }

    /**
     * Animates an offset measured up from the screen bottom and places the view's top at
     * screenHeight - offset. For example, with translation 300 and a screen height of 1920,
     * showing moves the top from 1920 to 1620 over 200 ms, and hiding runs the same path in
     * reverse.
     */
    @Override
    public void translationFromBottom(final View view, final int translation, boolean showAnimation, AnimatorListenerAdapter animatorListenerAdapter) {

        int start, end = 0;
        if (showAnimation) {
            start = 0;
            end = translation;
        } else {
            start = translation;
            end = 0;
        }

        final ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        // Read once before the animation starts, so a change in screen height during the 200 ms is
        // not picked up.
        final int screenHeight = configHandler.getScreenHeight();
        anim.addUpdateListener(value -> {
            int y = (int) value.getAnimatedValue();
            view.setY(screenHeight - y);
        });
        anim.addListener(animatorListenerAdapter);
        anim.start();
    }

    /**
     * Unlike doOpenActivity, a requestCode of -1 here uses plain startActivity, so no result comes
     * back. The slide transition is still applied through the Activity cast of mContext.
     */
    @Override
    public void openActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
        ((Activity) mContext).overridePendingTransition(R.anim.slide_to_left, R.anim.slide_to_left_2);
    }

    /**
     * Plays scale 1 → maxScale → 1 on both axes together with alpha 1 → 0.8 → 1, all linear over
     * duration ms. The pivot is set to the centre so the view grows in place; before layout, width
     * and height are 0 and the pivot sits at the corner.
     */
    @Override
    public void buttonScaleClickAnimation(final View v, int duration, float maxScale, Animator.AnimatorListener listener) {
        float scaleMin = 1.0f, scaleMax = maxScale;
        float alphaMin = 0.8f, alphaMax = 1.0f;
        v.setPivotX(v.getWidth() / 2);
        v.setPivotY(v.getHeight() / 2);
        AnimatorSet builderSet = new AnimatorSet();
        builderSet.playTogether(
                ObjectAnimator.ofFloat(v, "scaleX", scaleMin, scaleMax, scaleMin),
                ObjectAnimator.ofFloat(v, "scaleY", scaleMin, scaleMax, scaleMin),
                ObjectAnimator.ofFloat(v, "alpha", alphaMax, alphaMin, alphaMax)
        );
        builderSet.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            builderSet.addListener(listener);
        }
        builderSet.setDuration(duration);
        builderSet.start();
    }

    @Override
    public void scaleButton(View button, AnimCallback callback) {
        // Grows to 1.3x over 300 ms. onAnimationEnd also fires after a cancel, so callback.onEnd
        // runs in either case.
        buttonScaleClickAnimation(button, DURATION_BUTTON_SCALE, 1.3f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
    }

    @Override
    public void startMessageLoadingAnimation(ImageView view) {
        // A null view is ignored, which makes it safe to call before the view is bound.
        if (view == null)
            return;

        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.main_loading);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.startAnimation(animation);
    }

    @Override
    public void stopMessageLoadingAnimation(ImageView view) {
        if (view == null)
            return;

        // The tween is cleared before the view becomes GONE so the spinner does not keep animating
        // a hidden view.
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /**
     * Holds the last requested state, set as soon as showOrHideView is called rather than when the
     * fade ends.
     */
    private boolean showView;

    /**
     * Fades with the default ObjectAnimator duration. Alpha is forced to the start value first, so
     * a view caught partway through a fade jumps to fully clear or fully opaque. A shown view is
     * made VISIBLE before the fade so the fade-in can be seen; a hidden view becomes GONE only at
     * the end.
     */
    @Override
    public void showOrHideView(final View view, final boolean show) {
        showView = show;
        float aS = show ? 0.0f : 1f;
        float aE = show ? 1.0f : 0.0f;
        view.setAlpha(aS);
        ObjectAnimator screenAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, aS, aE);
        if (show)
            view.setVisibility(View.VISIBLE);

        screenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
        screenAnimator.start();
    }

    @Override
    public boolean isShowView() {
        return showView;
    }

    private AnimatorSet oneTimeAnimatorSet;

    /**
     * Chains five identical pulse sets. Each one waits 1100 ms and then pulses for 700 ms, so the
     * whole run lasts about 9 s unless it is cleared.
     */
    @Override
    public void playOneTimeTipAnimation(View view) {
        // Cancels any earlier run first so that two sets never drive the same scale properties.
        clearOneTimeTipAnimation();
        oneTimeAnimatorSet = new AnimatorSet();
        List<Animator> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add(getOneTipAnimatorSet(view));
        }
        oneTimeAnimatorSet.playSequentially(list);
        oneTimeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearOneTimeTipAnimation();
            }
        });
        oneTimeAnimatorSet.start();
    }

    /**
     * Listeners are removed before end(). Otherwise end() would fire onAnimationEnd, which calls
     * back into this method. end() also snaps the scales to their final value of 1.
     */
    @Override
    public void clearOneTimeTipAnimation() {
        if (oneTimeAnimatorSet != null) {
            oneTimeAnimatorSet.removeAllListeners();
            oneTimeAnimatorSet.end();
            oneTimeAnimatorSet.cancel();
            oneTimeAnimatorSet = null;
        }
    }

    /**
     * There are three paths. During a live call the view is always GONE. Without animation,
     * visibility and enabled are set directly. With animation, the view only animates on a real
     * change: a show on a VISIBLE view fails the outer test, and a hide on a view that is not
     * VISIBLE fails the inner test.
     */
    @Override
    public void showEarImage(View view, boolean show, boolean isShowAnim) {
        if (CallState.getInstance().isLiving()) {
            view.setVisibility(View.GONE);
        } else if (!isShowAnim) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            view.setEnabled(show);
        } else {
            if (view.getVisibility() != View.VISIBLE || !show) {
                if (view.getVisibility() == View.VISIBLE || show) {
                    float alphaFrom = show ? 0 : 1;
                    float alphaTo = show ? 1 : 0;
                    float scaleFrom = show ? 0.5f : 1f;
                    float scaleTo = show ? 1f : 0.5f;
                    AlphaAnimation alphaAnim = new AlphaAnimation(alphaFrom, alphaTo);
                    // Scales from 0.5 to 1 when showing and from 1 to 0.5 when hiding, around the
                    // view's own centre.
                    ScaleAnimation scaleAnim = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(alphaAnim);
                    animationSet.addAnimation(scaleAnim);
                    animationSet.setDuration(200);
                    animationSet.setInterpolator(new LinearInterpolator());
                    // Hiding uses INVISIBLE, so the view keeps its layout space. Visibility and
                    // enabled are set before the tween starts, so a hidden view stops taking
                    // clicks at once.
                    view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    view.setEnabled(show);
                    view.startAnimation(animationSet);
                }
            }
        }
    }

    @Override
    public void animFadeView(View view, boolean show) {
        // The two-argument form hides to GONE.
        animFadeView(view, show, false);
    }

    @Override
    public void animFadeView(View view, boolean show, boolean isShowVisableGone) {
        // && binds tighter than ||, so this returns early when showing a view that is already
        // VISIBLE or hiding one that is already not VISIBLE.
        if (show && view.getVisibility() == View.VISIBLE || (!show && view.getVisibility() != View.VISIBLE))
            return;

        Animation anim = view.getAnimation();
        // Cancels any running tween so that a new fade does not fight an old one.
        if (anim != null) {
            anim.cancel();
        }

        float alphaFrom = show ? 0 : 1;
        float alphaTo = show ? 1f : 0f;
        AlphaAnimation alphaAnim = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnim.setDuration(200);
        // Hidden views end up GONE by default, or INVISIBLE when isShowVisableGone is true.
        int visibility = View.GONE;
        if (show) {
            visibility = View.VISIBLE;
        } else if (isShowVisableGone) {
            visibility = View.INVISIBLE;
        }
        view.setVisibility(visibility);
        view.startAnimation(alphaAnim);
    }


    /**
     * One pulse runs X and Y in parallel: up to 1.15, back to 1, up again, then back down. The
     * steps take 150 + 150 + 150 + 250 = 700 ms and start after a delay of 1100 ms.
     */
    private AnimatorSet getOneTipAnimatorSet(View view) {
        AnimatorSet oneTipAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.f, 1.15f);
        scaleX1.setDuration(150);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.f, 1.15f);
        scaleY1.setDuration(150);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.15f, 1.f);
        scaleX2.setDuration(150);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.15f, 1.f);
        scaleY2.setDuration(150);
        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.f, 1.15f);
        scaleX3.setDuration(150);
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.f, 1.15f);
        scaleY3.setDuration(150);
        ObjectAnimator scaleX4 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.15f, 1.f);
        scaleX4.setDuration(250);
        ObjectAnimator scaleY4 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.15f, 1.f);
        scaleY4.setDuration(250);

        oneTipAnimatorSet.play(scaleX1);
        oneTipAnimatorSet.play(scaleY1);
        oneTipAnimatorSet.play(scaleX2).after(scaleX1);
        oneTipAnimatorSet.play(scaleY2).after(scaleY1);
        oneTipAnimatorSet.play(scaleX3).after(scaleX2);
        oneTipAnimatorSet.play(scaleY3).after(scaleY2);
        oneTipAnimatorSet.play(scaleX4).after(scaleX3);
        oneTipAnimatorSet.play(scaleY4).after(scaleY3);

        oneTipAnimatorSet.setStartDelay(1100);
        return oneTipAnimatorSet;
    }

    /**
     * Animates translationX and translationY from their current values to the absolute x and y
     * over duration ms. A null view does nothing, and a null interpolator becomes an
     * AccelerateInterpolator.
     */
    @Override
    public void translate(@NonNull View view, float x, float y, @NonNull Interpolator interpolator, int duration) {
        if (view != null) {
            if (interpolator == null) {
                interpolator = new AccelerateInterpolator();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(interpolator);
            animatorSet.setDuration(duration);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y);
            animatorSet.playTogether(new Animator[]{translationX, translationY});
            animatorSet.start();
        }
    }
}
