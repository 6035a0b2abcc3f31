/*
 * Costume video view contract where both setters return the view so calls can chain.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import android.graphics.Bitmap;

public interface ICostumeVideoView {
    ICostumeVideoView setCostume(String path, boolean isTransparentVideo);

    void showImage(Bitmap bitmap);

    public ICostumeVideoView setTexture2(boolean transParent);

}
