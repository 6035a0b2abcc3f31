/*
 * Animates between two matrices by interpolating each of their nine values linearly, returning a
 * new Matrix on each call.
 */
package me.torrenor.mobilecg.bean;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    float[] srcValues = new float[9];
    float[] dstValues = new float[9];
    float[] intervalValues = new float[9];

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(srcValues);
        endValue.getValues(dstValues);

        int length = srcValues.length;
        for (int i = 0; i < length; i++) {
            // For fraction 0.25, a start value of 0 and an end value of 8 give 0 + 8 × 0.25 = 2;
            // the scratch arrays are reused across calls.
            intervalValues[i] = srcValues[i] + (dstValues[i] - srcValues[i]) * fraction;
        }

        Matrix interValMatrix = new Matrix();
        interValMatrix.setValues(intervalValues);

        return interValMatrix;
    }
}
