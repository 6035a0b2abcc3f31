/*
 * Single callback reporting whether a face avatar was made from a picture, along with its URL.
 */
package me.torrenor.mobilecg.viewinterfaces;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IFaceTemplateView {

    @EViewInterfaceMethod
    void createFaceAvatarFromPicResp(boolean isSuccess, String url);

}
