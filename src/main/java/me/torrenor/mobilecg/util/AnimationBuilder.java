/*
 * Collects animators in a list and plays them all at once through one AnimatorSet; duration and
 * listeners go on the set, and the list is handed to it only in start(), so every addAnimator call
 * must come first.
 */
package me.torrenor.mobilecg.util;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private AnimatorSet animatorSet;
    private List<Animator> listAnimator;

    private AnimationBuilder() {
        animatorSet = new AnimatorSet();
        listAnimator = new ArrayList<Animator>();
    }

    public static AnimationBuilder newInstance() {
        return new AnimationBuilder();
    }

    public AnimationBuilder addAnimator(Animator animator) {
        listAnimator.add(animator);
        return this;
    }

    /**
     * An AnimatorSet duration overrides each child animator's own duration.
     */
    public AnimationBuilder setDuration(long duration) {
        animatorSet.setDuration(duration);
        return this;
    }

    public AnimationBuilder addListener(Animator.AnimatorListener animatorListener) {
        animatorSet.addListener(animatorListener);
        return this;
    }

    public AnimationBuilder start() {
        // Animators added after this call are not part of the running set.
        animatorSet.playTogether(listAnimator);
        animatorSet.start();
        return this;
    }
}
