/*
 * Lays a costume bitmap over the surface at 60% of the surface height, keeping the bitmap's aspect
 * ratio and centring it.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import org.androidannotations.annotations.EView;

@EView
public class FacePreviewBig extends RecordVideoView {
    public FacePreviewBig(Context context) {
        super(context);
    }

    public FacePreviewBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public Rect calculateCostumeRect(Bitmap costumeBmp, int surfaceW, int surfaceH) {
        final float scale = 0.6f;
        final int offsetY = 0;

        int destH = (int) (surfaceH * scale);
        // The multiplication comes before the division, to keep integer precision. A 1000x2000
        // surface with a 300x400 bitmap gives destH 1200 and destW 900, so the rect is 50,400 to
        // 950,1600.
        int destW = costumeBmp.getWidth() * destH / costumeBmp.getHeight();

        return new Rect((surfaceW - destW) / 2,
                (surfaceH - destH) / 2 + offsetY,
                (surfaceW + destW) / 2,
                (surfaceH + destH) / 2 + offsetY);
    }
}
