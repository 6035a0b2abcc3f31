package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IBeauty {

    @EViewInterfaceMethod
    void takePicture();

    @EViewInterfaceMethod
    void beautyClose();

    void showOrHideBeautySetting(boolean _show);

    void costumeClick();

    /**
     * The thin-face level picked on the beauty panel.
     */
    void beautyThinChange(int thin);
}
