/*
 * Stores a VoipImage in a gzip-compressed file and reads it back, and can also render it as a
 * JPEG. The file format is big-endian: a 2-byte count of key/value pairs, then each string as a
 * 2-byte length and 2-byte chars, then a 4-byte data length and the raw bytes. writeFile and
 * readFromFile use the same writeInt/writeString and readInt/readString helpers, so any change to
 * one side must be matched on the other. convertToImage gets a Bitmap from the VoIP manager. It
 * stretches one side by the facelift factor, rotates the result and saves it as a JPEG.
 */
package me.torrenor.mobilecg.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IVoipImageHandler;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class VoipImageHandler
    implements IVoipImageHandler
{
	
	/**
	 * Fallback size, used when the stretched width isn't a multiple of 16 or the height is odd.
	 */
	private static final int iosDefWidth  = 480;
	private static final int iosDefHeight = 640;
	
	@Bean(ImageUtils.class)
	IImageUtils imageUtils;
	
	@Bean(VoipAndroidManager.class)
	IVoipAndroidManager voipAndroidManager;

	@Override
	public void writeToFile(String filePath, VoipImage image){
		// Only os is closed in finally; zos is closed only when every write succeeds.
		OutputStream os = null;
		GZIPOutputStream zos = null;
		try {
			File file = new File(filePath);
			file.createNewFile();
			os = new FileOutputStream(filePath);
			zos = new GZIPOutputStream(os);
			
			// The pair count is fixed at 5, matching the five key/value pairs below; readFromFile
			// loops exactly this many times, so adding a pair means changing this number.
			writeInt(zos,5,2);		
			writeString(zos,"w");
			writeString(zos,String.valueOf(image.width));
			writeString(zos,"h");
			writeString(zos,String.valueOf(image.height));
			writeString(zos,"fit");
			writeString(zos,String.valueOf(image.facelift));
			writeString(zos,"rotate"); //旋转角度，90度的倍数
			writeString(zos,String.valueOf(image.rotation));
			writeString(zos,"front"); //是否为前置摄像头
			writeString(zos,image.isFrontCamera ? "t" : "f");
			// Byte count of the data, e.g. 640x480 gives 640*480*3/2 = 460800. image.data must
			// hold at least that many bytes, or the write throws; the exception is only printed
			// and a partial file remains.
			writeInt(zos,image.width * image.height * 3 / 2,4);
			zos.write(image.data, 0, image.height * image.width * 3 / 2);
			
			zos.flush();
			zos.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * Emits the low len bytes of value, most significant first. For example, 5 with len 2 gives
	 * 0x00 0x05, while 70000 (0x11170) with len 2 gives 0x11 0x70, dropping the top byte.
	 */
	private void writeInt(OutputStream os, int value, int len) throws IOException{
		for(int i = 0 ; i < len ; i++){
			os.write(value >> (len - i - 1)* 8 & 0xff);
		}
	}
	
	/**
	 * A string is written as its char count and then each UTF-16 char in 2 bytes, so "w" becomes
	 * 00 01 00 77.
	 */
	private void writeString(OutputStream os, String value) throws IOException{
		writeInt(os,value.length(),2);
		for(int i = 0 ; i < value.length();i++){
			char c = value.charAt(i);
			writeInt(os,c,2);
		}
	}
	
	
	private String readString(InputStream is) throws Exception{
		int len = readInt(is,2);
		StringBuffer rlt = new StringBuffer();
		for(int i = 0 ; i < len;i++){
			rlt.append((char)readInt(is,2));
		}	
		return rlt.toString();
	}
	
	/**
	 * Rebuilds a big-endian value by shifting each byte into place, the reverse of writeInt.
	 */
	private int readInt(InputStream is, int len) throws IOException{
		int ret = 0;
		for(int i = 0 ; i < len ; i++){
			int value = is.read();
			ret = ret + (value << ((len - i - 1) * 8));
		}
		return ret;
	}

	
	@Override
	public VoipImage readFromFile(String filePath){
		InputStream is = null;
		GZIPInputStream zis =null;
		VoipImage rlt = new VoipImage();
		try {
			is = new FileInputStream(filePath);
			zis = new GZIPInputStream(is);
			int len = readInt(zis,2);
			for (int i = 0 ; i < len ; i++){
				String key = readString(zis);
				String value = readString(zis);
				Utils.debugFormat("VoipImageHandler %s %s", key,value);
				if ("w".equals(key)){
					rlt.width = Integer.parseInt(value);
				}else if ("h".equals(key)){
					rlt.height = Integer.parseInt(value);
				} else if ("fit".equals(key)){
					rlt.facelift = Float.parseFloat(value);
				}else if ("rotate".equals(key)){
					rlt.rotation = Integer.parseInt(value);
				}else if ("front".equals(key)){
					rlt.isFrontCamera = "t".equals(value) ;
				}
			}
			len = readInt(zis,4);
			// The array size comes from the file's own 4-byte length, not from width and height.
			rlt.data = new byte[len];
			int readLen = 0;
			// A single read may return fewer bytes than asked for, so reading continues until the
			// array is full.
			while (readLen < len){
				readLen += zis.read(rlt.data, readLen,len - readLen);
			}
			zis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rlt;
	}
	
	@Override
	public void convertToImage(String filePath, VoipImage image) throws IOException{
		int width = image.width;
		int height = image.height;
		Bitmap origBmp = voipAndroidManager.createBitmapWithVoipImage(image);
		// Rotation counts quarter turns, as the *90 below shows. When it is even, the height is
		// stretched; when odd, the width is. E.g. 480x640 with facelift 0.1 and rotation 0 becomes
		// 480x704.
		float fitValue = 1.0f + image.facelift;
		if(image.rotation % 2 == 0){
			height = (int) (height * fitValue);
		}else{
			width = (int) (width * fitValue);
		}
		// 480x704 passes (480%16 is 0, 704 is even). Rotation 1 with facelift 0.05 gives width
		// 504, and 504%16 is 8, so the size falls back to 480x640.
		if(width % 16 != 0 || height % 2 != 0){
			width = iosDefWidth;
			height = iosDefHeight;
		}
		
		File file = new File(filePath);
		// The file is created before drawing. An OutOfMemoryError below is only printed, leaving
		// this file empty, while IOExceptions reach the caller.
		file.createNewFile();
		try{
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas c = new Canvas();
			c.setBitmap(b);
			// Scales the whole source bitmap into the target size, which applies the stretch.
			c.drawBitmap(origBmp,new Rect(0,0,origBmp.getWidth(),origBmp.getHeight()),new Rect(0,0,width,height),null);
			c.save();
			c.restore();
			
			Bitmap result = null;
			Matrix matrix = new Matrix();
			matrix.postRotate(image.rotation * 90 );
			// The filter flag smooths the rotated pixels; rotating by 90 or 270 degrees swaps the
			// output's width and height.
			result = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
			
			FileOutputStream fos = new FileOutputStream(new File(filePath));
			try{
				// Quality 80. fos is closed in finally even if compress or flush throws.
				result.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			}finally{
				fos.close();
			}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
	}

}
