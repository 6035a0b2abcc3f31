/*
 * Contract for putting a blurred avatar into an ImageView, with a flag that marks the avatar as
 * changed.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.widget.ImageView;

public interface IBlurAvatarHandler {

    void setBlurAvatarBitmap(ImageView blurImageView);

    void setAvatarChanged(boolean changed);

}
