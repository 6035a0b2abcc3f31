/*
 * Implements Android's Interpolator and returns 0 for every input.
 */
package me.torrenor.mobilecg.bean;

import android.view.animation.Interpolator;

public class MyDecelerateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 0;
    }
}
