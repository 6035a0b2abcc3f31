/*
 * Reports a Picasso load as a RequestCreator on success, or as a bare failure.
 */
package me.torrenor.mobilecg.listener;

import com.squareup.picasso.RequestCreator;

public interface PicassoImageCallback {

    public void onSucc(RequestCreator request);

    public void onFail();
}
