/*
 * Plays one of three randomly chosen boss animation sequences on an ImageView and reports the end
 * through the caller's adapter. Each sequence chains steps through end callbacks: frame animations
 * wrapped in CustomAnimationDrawable hand off to property animations built with AnimationBuilder,
 * and the last step calls adapter.onAnimationEnd(null). Target positions come from the screen size
 * stored in ScreenSP_ preferences. One shared instance serves all callers, and the view passed in
 * is the only per-call state.
 */
package me.torrenor.mobilecg.views.gamebubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.AnimationListenerAdapter;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.AnimationBuilder;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.bubble.CustomAnimationDrawable;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Singleton scope: one instance is shared, and its fields are filled by
 * GameBubbleAnimationUtils_.init_.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GameBubbleAnimationUtils {

    /**
     * Source of the screen width and height used for slide targets, fish sizing and the drop
     * target.
     */
    @Pref
    ScreenSP_ screenSp;

    /**
     * Used only to start the boss sound when a sequence begins.
     */
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    /**
     * nextInt(3) yields 0, 1 or 2: 0 plays the bird, 1 the cat and any other value the fish. The
     * sound starts before the chosen sequence, and a null adapter means no end is reported.
     */
    public void playBossAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        int pos = new Random().nextInt(3);
        Utils.debug("playBossAnimation pos: " + pos);
        voipAndroidManager.playMp3File(R.raw.bubble_game_boss_animation, true, false, false, VoipAndroid.MP3_TYPE.MUSIC);
        if (pos == 0) {
            playBirdFlyAnimation(imageView, adapter);
        } else if (pos == 1) {
            playCatAnimation(imageView, adapter);
        } else {
            playFishAnimation(imageView, adapter);
        }
    }

    private void playFishAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        // Clearing the image first drops the previous drawable before the new animation list is
        // loaded.
        imageView.setImageResource(0);
        imageView.setImageResource(R.drawable.anim_bubble_fish);
        // The cast requires the resource to be an animation list; any other drawable throws
        // ClassCastException.
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        final CustomAnimationDrawable customAnimation = new CustomAnimationDrawable(animationDrawable);
        // When the fish frames finish, the fish drops.
        customAnimation.setAnimationListener(new CustomAnimationDrawable.DrawableAnimationListener() {
            @Override
            public void onAnimationEnd() {
                playFishTranslateAnimation(imageView, adapter);
            }
        });
        customAnimation.start();

    }

    /**
     * Second fish step: shows a still frame, then animates downward for 500 ms before the final
     * frames.
     */
    private void playFishTranslateAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        Utils.debug("playBossAnimation playFishTranslateAnimation x " + imageView.getX() + "  y " + imageView.getY() + "  width " + imageView.getWidth());
        imageView.setImageResource(0);
        imageView.setBackgroundResource(R.drawable.bubble_game_anim_fish_03);

        // Animates translationY from the view's current y to 75% of the screen height; for a
        // 1920-pixel screen the target translation is 1440.
        AnimationBuilder.newInstance().addAnimator(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, imageView.getY(), (float) getBottomLocation(imageView))).setDuration(500).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Utils.debug("playBossAnimation playFishTranslateAnimation: " + getBottomLocation(imageView));
                playFishDownAnimation(imageView, adapter);
            }
        }).start();
    }

    /**
     * Last fish step. When its frames end, the view is hidden with GONE and the adapter, if any,
     * is told the sequence ended.
     */
    private void playFishDownAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        Utils.debug("playBossAnimation playFishDownAnimation: x: " + imageView.getX() + "  y: " + imageView.getY());
        imageView.setImageResource(0);
        imageView.setBackgroundResource(0);
        // Runs before the down frames load. It replaces the layout params with fresh
        // RelativeLayout params, so any earlier rules or margins on this view are dropped.
        resizeFishImage(imageView);
        imageView.setImageResource(R.drawable.anim_bubble_fish_down);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        final CustomAnimationDrawable customAnimation = new CustomAnimationDrawable(animationDrawable);
        customAnimation.setAnimationListener(new CustomAnimationDrawable.DrawableAnimationListener() {
            @Override
            public void onAnimationEnd() {
                Utils.debug("playBossAnimation playFishDownAnimation finish: x: " + imageView.getX() + "  y: " + imageView.getY());
                imageView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.onAnimationEnd(null);
                }
            }
        });
        customAnimation.start();
    }

    private void resizeFishImage(ImageView imageView) {
        // The division happens in integer arithmetic before the double cast; for width 1081 this
        // gives 540, and the height becomes (int)(540 * 0.41) = 221.
        int width = (int) ((double) (screenSp.width().get() / 2));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int) ((double) width * 0.41));
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * The frame animation and a 2500 ms horizontal slide start together. The adapter is notified
     * when the slide ends, whether or not the frames or the run animation that follows them have
     * finished.
     */
    private void playCatAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        imageView.setImageResource(0);
        imageView.setImageResource(R.drawable.anim_bubble_cat);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        final CustomAnimationDrawable customAnimation = new CustomAnimationDrawable(animationDrawable);
        customAnimation.setAnimationListener(new CustomAnimationDrawable.DrawableAnimationListener() {
            @Override
            public void onAnimationEnd() {
                playCatRunAnimation(imageView);
            }
        });
        customAnimation.start();
        // Slide target equals the screen width, taken as a translationX value from the view's
        // current x.
        float moveX = screenSp.width().get();

        AnimationBuilder.newInstance().addAnimator(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, imageView.getX(), moveX)).setDuration(2500).addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (adapter != null) {
                    adapter.onAnimationEnd(null);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Started without an end listener, so this step never reports back and its duration comes only
     * from the resource.
     */
    private void playCatRunAnimation(final ImageView imageView) {
        imageView.setImageResource(0);
        imageView.setImageResource(R.drawable.anim_bubble_cat_run);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Unlike the other sequences, the image is not cleared before the fly animation is set.
     */
    private void playBirdFlyAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        imageView.setImageResource(R.drawable.anim_bubble_pet_fly);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        final CustomAnimationDrawable customAnimation = new CustomAnimationDrawable(animationDrawable);
        customAnimation.setAnimationListener(new CustomAnimationDrawable.DrawableAnimationListener() {
            @Override
            public void onAnimationEnd() {
                playTranslateAnimation(imageView, adapter);
            }
        });
        customAnimation.start();

    }

    /**
     * Second bird step: a still frame animated downward for 500 ms to the same 75%-of-height
     * target as the fish.
     */
    private void playTranslateAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        Utils.debug("playBossAnimation playTranslateAnimation x " + imageView.getX() + "  y " + imageView.getY() + "  width " + imageView.getWidth());
        imageView.setImageResource(0);
        imageView.setBackgroundResource(R.drawable.bubble_pet_anim_03);
        AnimationBuilder.newInstance().addAnimator(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, imageView.getY(), (float) getBottomLocation(imageView))).setDuration(500).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Utils.debug("playBossAnimation getLocation: " + getBottomLocation(imageView));
                playDownAnimation(imageView, adapter);

            }
        }).start();
    }

    /**
     * Third bird step: plays the landing frames, then hands off to the leave step without
     * notifying the adapter.
     */
    private void playDownAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        Utils.debug("playBossAnimation playDownAnimation: x: " + imageView.getX() + "  y: " + imageView.getY());
        imageView.setImageResource(0);
        imageView.setBackgroundResource(0);
        imageView.setImageResource(R.drawable.anim_bubble_pet_down);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        final CustomAnimationDrawable customAnimation = new CustomAnimationDrawable(animationDrawable);
        customAnimation.setAnimationListener(new CustomAnimationDrawable.DrawableAnimationListener() {
            @Override
            public void onAnimationEnd() {
                Utils.debug("playBossAnimation playDownAnimation finish: x: " + imageView.getX() + "  y: " + imageView.getY());
                playLeaveAnimation(imageView, adapter);
            }
        });
        customAnimation.start();
    }

    /**
     * Final bird step: run frames play alongside a 500 ms slide to the screen width, and only the
     * slide's end notifies the adapter; the frame listener does nothing.
     */
    private void playLeaveAnimation(final ImageView imageView, final AnimationListenerAdapter adapter) {
        imageView.setBackgroundResource(0);
        imageView.setImageResource(0);
        imageView.setImageResource(R.drawable.anim_bubble_pet_run);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        final CustomAnimationDrawable customAnimation = new CustomAnimationDrawable(animationDrawable);
        customAnimation.setAnimationListener(new CustomAnimationDrawable.DrawableAnimationListener() {
            @Override
            public void onAnimationEnd() {

            }
        });
        customAnimation.start();

        float moveX = screenSp.width().get();
        AnimationBuilder.newInstance().addAnimator(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, imageView.getX(), moveX)).setDuration(500).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (adapter != null) {
                    adapter.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * The view argument is ignored; the result depends only on screen height, truncated to int,
     * e.g. (int)(1920 * 0.75) = 1440.
     */
    private int getBottomLocation(ImageView imageView) {
        return (int) (screenSp.height().get() * 0.75);
    }

}
