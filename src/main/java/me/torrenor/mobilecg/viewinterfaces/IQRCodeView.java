/*
 * Callbacks for QR code scanning, preview frames, decoding and generating a code image saved at a
 * path.
 */
package me.torrenor.mobilecg.viewinterfaces;

import android.graphics.Bitmap;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IQRCodeView {
    @EViewInterfaceMethod
    void showQRCodeScanResult(String content);

    /**
     * The only member here without an annotation.
     */
    void showPreview(Bitmap bitmap);

    @EViewInterfaceMethod
    void showQRCodeDecodeResult(String resultStr, String codeType, boolean isBoardDuduCode);

    @EViewInterfaceMethod
    void showGenerateQRCodeResult(boolean res, String qrCodePath);
}
