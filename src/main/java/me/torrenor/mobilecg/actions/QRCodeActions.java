/*
 * Decodes QR codes from a camera preview frame or from an image file, and writes new QR codes as
 * PNG files, reporting each outcome to the IQRCodeView. Preview scanning reads the frame from
 * GlobalData.getCapture_data() and crops it to a rectangle, remapping the rectangle first when the
 * frame is rotated. File decoding scales the image by CPU level before decoding. The three
 * @Background methods do the work, and the short overloads forward to them with default arguments.
 * Nothing is returned; results arrive through view callbacks, with null text or a false flag on
 * failure.
 */
package me.torrenor.mobilecg.actions;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import me.torrenor.mobilecg.GlobalData;
import me.torrenor.mobilecg.actions.interfaces.IQRCode;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.viewinterfaces.IQRCodeView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;

@EBean
public class QRCodeActions implements IQRCode {
	@Bean(ConfigHandler.class)
	IConfig configHandler;
	@ViewInterface
	public IQRCodeView view;

	@Bean(ImageUtils.class)
	public IImageUtils imageUtils;
	/**
	 * A single reader serves both decode paths.
	 */
	public QRCodeReader qrcodeReader = new QRCodeReader();

	/**
	 * A preview frame that is not rotated.
	 */
	@Override
	public void checkQRCode(int previewWidth, int previewHeight, int left, int top, int width, int height) {
		checkQRCode(previewWidth, previewHeight, left, top, width, height, 0);
	}

	@Background
	@Override
	public void checkQRCode(int previewWidth, int previewHeight, int left,
			int top, int width, int height, int rotateOrientation) {
		try {
			// Only the crop origin moves; width and height stay as given, and other angles, 180
			// included, leave the rectangle unchanged. Example for 90: previewWidth 1280, width
			// 400, left 100, top 50 gives left 50 and top 1280-400-100 = 780.
			switch (rotateOrientation) {
			case 90: {
				int _l = left;
				int _t = top;
				left = _t;
				top = previewWidth - width - _l;
			}
				break;
			// Example: previewHeight 720, height 400, left 100, top 50 gives top 100 and left
			// 720-400-50 = 270.
			case 270: {
				int _l = left;
				int _t = top;
				top = _l;
				left = previewHeight - height - _t;
			}
				break;
			}

			// The final false means the crop is not mirrored horizontally.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
					GlobalData.getCapture_data(), previewHeight, previewWidth,
					left, top, width, height, false);

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			// decode throws when no code is found, so such failures reach the catch and report
			// null.
			Result result = qrcodeReader.decode(bitmap);
			if (result == null) {
				view.showQRCodeScanResult(null);
			} else {
				Utils.debug("QRCode is " + result.getText());
				view.showQRCodeScanResult(result.getText());
			}
		} catch (Exception e) {
			view.showQRCodeScanResult(null);
		} catch (OutOfMemoryError e) {
			view.showQRCodeScanResult(null);
			Utils.debug("QRCode scan exception OOM");
		}
	}

	 @Override
	 @Background
	 public void generateQrcode(String qrcodeText, String filePath, int size) {
		 File file = new File(filePath);
		 // An existing file is reported as success without being rebuilt, whatever text it was
		 // made from.
		 if(file != null && file.exists()){
			 view.showGenerateQRCodeResult(true, filePath);
		 }else {
			 FileOutputStream fiso = null;
			 ByteArrayOutputStream boas = null;
			 
			 try {
				 MultiFormatWriter widthWriter = new MultiFormatWriter();
				 BitMatrix encode = widthWriter.encode(qrcodeText, BarcodeFormat.QR_CODE, size, size);
				 Bitmap mBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				 // Each matrix cell becomes one pixel, black when set and white otherwise, at (i,
				 // j).
				 for(int i = 0;i < size;i++){
					 for(int j = 0; j < size; j++){
						 mBitmap.setPixel(i, j, encode.get(i, j) ?  Color.BLACK:Color.WHITE);
					 }
				 }
				 
				 boas = new ByteArrayOutputStream();
				 // PNG is lossless, so the quality value 0 has no effect.
				 mBitmap.compress(Bitmap.CompressFormat.PNG, 0, boas);
				 byte[] pngData = boas.toByteArray();
				 fiso = new FileOutputStream(file);
				 fiso.write(pngData);
				 fiso.flush();
				 fiso.close();
				 
				 view.showGenerateQRCodeResult(true, filePath);
			 } catch (Exception e) {
				 e.printStackTrace();
				 // Any encoder or write error reports false with the same path.
				 view.showGenerateQRCodeResult(false, filePath);
			 }finally{
				 // The streams are closed again quietly so that an early failure does not leave
				 // them open.
				 if(fiso != null){
					 try {
						fiso.close();
					} catch (Exception e2) {
					}
				 }
				 if(boas != null){
					 try {
						boas.close();
					} catch (Exception e2) {
					}
				 }
			 }
		 }
	 }

	@Override
	public void decodeQrCodeFromFile(String filePath) {
		decodeQrCodeFromFile(filePath, false);
	}

	@Override
	@Background
	public void decodeQrCodeFromFile(String filePath, boolean isCenterCirlce) {
		try {
			Bitmap bMap= null;
			Utils.debugFormat("QRCode decodeQrCodeFromFile cpuLevel %d", configHandler.getCpuCapacity()); 
			// CPU level below 3 requests size 400, otherwise 800.
			if (configHandler.getCpuCapacity() < 3) {
				bMap = imageUtils.resizeBitmap(filePath, 400);
			} else {
				bMap = imageUtils.resizeBitmap(filePath, 800);
			}
			// Fall back to a smaller size if the larger one could not be loaded
			if (bMap == null) {
				// Level above 2 is the same test as not below 3, so this retry runs only after a
				// failed 800 attempt.
				if (configHandler.getCpuCapacity() > 2) {
					bMap = imageUtils.resizeBitmap(filePath, 400);
				}
			}
			
			if(bMap == null){
				Utils.debug("QRCode decode file but bMap is null");
				view.showQRCodeDecodeResult(null, filePath, isCenterCirlce);
				return;
			}
			
			// The pixels are copied out before recycle, so the luminance source does not depend on
			// the recycled bitmap.
			int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];
			bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(),
					bMap.getHeight());
			LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(),
					bMap.getHeight(), intArray);
			bMap.recycle();

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result result = qrcodeReader.decode(bitmap);
			// decode throws rather than returning null, so a failed decode reports null to the
			// view through the catch.
			if (result == null) {
				Utils.debug("QRCode decode fail " + filePath);
			} else {
				String text = result.getText();
				view.showQRCodeDecodeResult(text, filePath, isCenterCirlce);
				Utils.debug("QRCode from Bitmap : " + text);
			}
		} catch (Exception e) {
			view.showQRCodeDecodeResult(null, filePath, isCenterCirlce);
			e.printStackTrace();
			Utils.debug("QRCode NotFoundException error : " + e.getMessage());
		}
	}
}
