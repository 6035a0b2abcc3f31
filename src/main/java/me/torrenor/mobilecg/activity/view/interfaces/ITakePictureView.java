/*
 * Picture result callbacks: a path on success, nothing on failure.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface ITakePictureView {
    void onPictureTake(String path);

    void onTakePictureFail();
}
