/*
 * Bitmap and raw-frame helpers. They decode bitmaps from files, URLs and assets, and resize, crop,
 * round, rotate and blur them. They also save bitmaps and export them to the gallery, build a
 * Fresco pipeline config, and convert images to VoipImage. Further methods transform YUV byte
 * frames and int pixel arrays. The void getBitmapByUrl and getBitmapFromLocal forms deliver their
 * bitmap through BitmapSetter instead of a return value.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

import me.torrenor.voip.VoipImage;

public interface IImageUtils {

	public String getFrescoImageCacheFileName(String uri);

	/**
	 * The String-path and File forms take the same bitmap and format arguments.
	 */
	public void saveBitmap(String filePath, Bitmap bitmap,
                           Bitmap.CompressFormat format);

	public void saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format);

	public void saveMediaToGallery(File filePath, int mimeType);

	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels, int color,
                                         float densityPx);

	public void getBitmapByUrl(String url, int width, int height,
                               BitmapSetter bitmapSetter);

	public Bitmap getSquareBitmap(Bitmap bitmap);

	public Bitmap centerCropBitmap(Bitmap bitmap);

	/**
	 * recycle, here and in the other methods with that flag, tells whether the input bitmap may be
	 * released once the result is built.
	 */
	public Bitmap resizeDownAndCropCenter(Bitmap origin, int dstSideLength,
                                          boolean recycle);

	public Bitmap getCircleBitmap(Bitmap bitmap, int radius);

	public ImagePipelineConfig getImagePipelineConfig(Context context,
                                                      boolean isNeedClear);

	public VoipImage convertImageToVoipImage(Bitmap bitmap);

	public VoipImage convertImageToVoipImage(String filePath);

	public void destroyBackgroundResource(View v);

	public void releaseDrawable(Drawable d);

	public Bitmap resizeDownBySideLength(Bitmap bitmap, int max_side_length,
                                         boolean recycle);

	/**
	 * Returns the Bitmap directly; the overload below with a BitmapSetter returns nothing and
	 * hands the result to the setter.
	 */
	public Bitmap getBitmapFromLocal(String filePath, int width, int height);

	public void getBitmapFromLocal(String filePath, int width, int height,
                                   BitmapSetter bitmapSetter);

	/**
	 * Like the three-argument form, then turned by degrees. config picks the pixel format; null
	 * keeps the decoder's default.
	 */
	public Bitmap getBitmapFromLocal(String filePath, int width, int height, int degrees,
                                     Bitmap.Config config);

	/**
	 * The size comes back as a Point, with x as width and y as height.
	 */
	public Point getScaledSize(int origWidth, int origHeight, int maxWidth);

	public Bitmap resizeBitmap(Bitmap srcBitmap, int newWidth, int newHeight);

	public Bitmap resizeBitmap(String filePath, int maxSideLength);

	/**
	 * A YUV420SP frame of w by h pixels takes w*h luma bytes plus w*h/2 interleaved chroma bytes,
	 * so a 640 by 480 bitmap yields 460800 bytes.
	 */
	public byte[] getYuv420SP(Bitmap bitmap);

	public byte[] getBitmapData(Bitmap bitmap);

	public Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycle);

	/**
	 * Same as the three-argument form; the source bitmap is kept.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees);

	public Point getSuitableSize(int inWidth, int inHeight, int maxSide,
                                 int minSide);

	public int isRotatedImage(String fileName);

	public Bitmap getAssetImage(AssetManager am, String name, int width, int height);

	public Bitmap getCombinedAvatarBitmap(String contactId);

	public void setBackgroundResBitmap(View view, int resId);

	/**
	 * key arrives with each bitmap, so one setter can tell several requests apart.
	 */
	public static interface BitmapSetter {
        void setBitmap(String key, Bitmap bitmap);
    }

	/**
	 * width and height are the frame's pixel size, not its byte length.
	 */
	public byte[] mirrorYuv(byte[] data, int width, int height);

	/**
	 * data is the source and yuv the target buffer. A 90 or 270 degree turn swaps the sides, so a
	 * 640 by 480 frame comes out 480 by 640.
	 */
	public byte[] rotateYUV(byte[] data, byte[] yuv, int width, int height, int rotation);

	/**
	 * Both buffers are given, so the caller sizes dst for dstWidth by dstHeight; left, top, right
	 * and bottom mark the region taken from src.
	 */
	public void cropYuv(byte[] src, byte[] dst, int dstWidth, int dstHeight, int left, int top, int right, int bottom);

	public Point getScaledSize(String filePath, int maxSideSize);

	public Bitmap resizeBitmapByScale(Bitmap src, float scale, boolean recycle);

    /**
     * dst is passed in and also returned, so one buffer can be reused across frames. A quarter
     * turn swaps the sides, so dstWidth is the source height.
     */
    public int[] rotate270AndMirror(int[] dst, int[] src, int dstWidth, int dstHeight);

    public int[] rotate90(int[] dst, int[] src, int dstWidth, int dstHeight);

	public Bitmap cropBitmap(Bitmap bitmap, int dstWidth, int dstHeight, boolean recycle);

	Bitmap createBitmap(Bitmap src, Bitmap water, int x, int y, int dstWidth, int dstHeight, Matrix matrix, boolean recycle);

	/**
	 * Returns a String rather than a Bitmap; the two forms differ in taking max and min sides or a
	 * single max side.
	 */
	public String compress(String imagePath, int maxSide, int minSide);

	public String compress(String imagePath, int maxSideLength);

    Bitmap rotate270AndMirrorBitmap(Bitmap bitmap, Bitmap dst);

	public void setBackgroundResShape(View view, int drawableResId);
	/**
	 * 获取高斯模糊图片
	 * 
	 * @param src  传入原始图片
	 * @param accurate 模糊程度
	 * @param accurateValue 模糊度
	 * @param reuseSignal 是否复用方法生成的位图
	 */
	Bitmap getGaussBlurBitmap(Bitmap src, boolean accurate, int accurateValue, boolean reuseSignal);

	/**
	 * 获取高斯模糊图片
	 * 
	 * @param src 传入原始图片
	 * @param accurate 模糊程度
	 * @param accurateValue 模糊度
	 * @param reuseSignal 是否复用方法生成的位图
	 * @param releaseSrcSignal 是否回收src
	 */
	Bitmap getGaussBlurBitmap(Bitmap src, boolean accurate, int accurateValue, boolean reuseSignal, boolean releaseSrcSignal);

	/**
	 * 获取模糊图片
	 * 
	 * @param srcBitmap 传入原始图片
	 * @param downsampling 采用缩略提升效率
	 * @param reuseSignal 是否复用方法生成的位图
	 * @param releaseSrcSignal 是否回收src
	 */
	Bitmap getGaussBlurBitmap(Bitmap srcBitmap, int radius, int iterations, int downsampling, boolean reuseSignal, boolean releaseSrcSignal, boolean keepSize);

	/**
	 * Returns the file's MD5 as a String.
	 */
	String getImageMD5(String filePath);
}
