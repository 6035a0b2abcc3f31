/*
 * Wraps native video encoding and decoding and couples them to camera preview and OpenGL playback
 * views. setupEncoder builds or updates the encoder parameters, restarts the native encoder and
 * camera preview as those parameters demand, and attaches the preview view. Each camera frame then
 * reaches onPreviewFrame, which passes it with the current beauty and blur settings to
 * jniEncoderEncode and hands the result to the callback. setupDecoder picks a codec, starts the
 * native decoder and creates the GL view, and decodeData decodes peer packets into a shared output
 * object and renders them. encoderLock, decoderLock and renderLock guard encoder state, decoder
 * state, and the shared render buffers and avatar flags.
 */
package cn.v5.hwcodec;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.util.Map;

@SuppressLint("NewApi") public class HWVideoCodec implements HWCameraPreview.PreviewCallback {

	/**
	 * Frame type codes; onPreviewFrame logs an encoded frame as key ("K") when its key_frame
	 * equals the FRAME_I value 2.
	 */
	public final static int FRAME_NONE =	0;
    public final static int FRAME_P =		1;
	public final static int FRAME_I =		2;
	/**
	 * Codec ids passed to the native side; setupDecoder only ever selects I264, X264 or VP8.
	 */
	public final static int HW_VIDEO_CODEC_I264 = 0;
	public final static int HW_VIDEO_CODEC_X264 = 1;
	public final static int HW_VIDEO_CODEC_X265 = 2;
	public final static int HW_VIDEO_CODEC_VP8 = 3;
	public final static int HW_VIDEO_CODEC_VP9	= 4;

	private static String THIS_TAG = HWVideoCodec.class.getSimpleName();
	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// native method below can be called.
		HWCodecLibLoader.load();
	}
	private static long currentThreadId = -1;
	/**
	 * Enables per-frame size and timing logs in encode and decode.
	 */
	public boolean isDebug = false;

	/*encoder*/
	public boolean encoderWork      = false;
	/**
	 * Only consulted when encoderWork is true, where it changes the process code sent to the
	 * encoder from 1 to 2.
	 */
	public boolean encodeForGame	= false;
	private HWCameraPreview cameraPreview;
	private HWVideoEncoderParams encoderParams;
	private HWVideoEncoderCallback encoderCallback;
	private RelativeLayout previewLayout;

	/**
	 * Chosen by addPreview: true centres the preview with equal side margins, false resizes the
	 * preview layout itself to the preview width.
	 */
	private boolean previewNeedMargin;


	/**
	 * Zero-length arrays serve only as monitors; encoderLock covers encoder setup, frame encoding
	 * and camera access.
	 */
	private  byte[] encoderLock = new byte[0];
	private byte[] renderLock = new byte[0];
	/**
	 * True between startEncode and stopEncode or closeEncoder; setupEncoder only creates a new
	 * camera preview while this is set.
	 */
	private boolean isEncoding;
	private boolean jniEncoder = false;

	/**
	 * Scratch buffer handed to every jniEncoderEncode call alongside the camera frame.
	 */
	private byte[] pre_yuv = new byte[1024 * 1024];



	/*decoder*/
	private byte[] decoded = new byte[1024 * 1024];
	/**
	 * Guards decoder setup and decodeData; decodeData takes renderLock inside it, so the order is
	 * always decoderLock then renderLock.
	 */
	private byte[] decoderLock = new byte[0];
	private boolean isDecoding = false;
	/**
	 * No selectable codec id is -1, so the first setupDecoder call always initializes the native
	 * decoder.
	 */
	private int decode_codec_id = -1;
	private boolean jniDecoder = false;

	private GLSurfaceView glView;
	private SurfaceView playSurfaceView;
	private RelativeLayout playview;
	private HWGLRender glRender;
	private boolean beautySwitch = false;
	/**
	 * Beauty settings packed into one int: the low byte is the template index, the next byte the
	 * template strength, and the upper bytes are passed through to the encoder untouched.
	 */
	private int beautyAlgorithm = 0x00640000;
	private int beautyEpo = 15;
	private int lightT = 7;
	private int colorT = 10;
	private boolean renderSelfAvatar = false;
	/**
	 * Holds the YUV image from renderBitmapToGlview for the local side; onPreviewYuv renders it
	 * instead of the camera image while renderSelfAvatar is set.
	 */
	final HWDecodeOut image_to_render = new HWDecodeOut();

	private boolean renderPeerAvatar = false;
	/**
	 * Reused by every decode, so the object decodeData returns is overwritten by the next call; it
	 * also holds the peer avatar image while renderPeerAvatar is set.
	 */
	final HWDecodeOut decode_out_put = new HWDecodeOut();

	/**
	 * 是否渲染对方视频
	 */
	public boolean renderWork = false;


	/**
	 * onGetOrientationCallback and onEncodeData are invoked from onPreviewFrame with encoderLock
	 * held, and onVideoPreviewYuv from onPreviewYuv with renderLock held.
	 */
	public interface HWVideoEncoderCallback{

		int onGetOrientationCallback();
		void onEncodeData(HWEncodeOut buffer);
		void onVideoPreviewYuv(HWDecodeOut yuv);
		void onVideoPreviewSetCallback(RelativeLayout preview);
		void onVideoEncoderError(int err);
	}



	/**
	 * Decoded or preview image plus metadata; buf, buf_len, w and h come from the native decoder
	 * or are filled in Java for previews and bitmaps.
	 */
	public static class HWDecodeOut{

		public byte[] buf;
		public int buf_len;
		public int w;
		public int h;
		public int direction;
        public int camPosition;
		public int fitRate;
        public int isKeyFrame;
		public int darkness;
	}
	/**
	 * Filled by jniEncoderEncode; deviceOrientation and isCamBack are overwritten in Java after
	 * the native call returns.
	 */
	public static class HWEncodeOut{

		public int codec_id;
		public byte[] buf;
		public int buf_len;
        public int key_frame;
        public int bitrate;
        public int fps;
        public int deviceOrientation;
        public int isCamBack;
        public int currentResolution;
	}




	public native static String jniVersion();


	private native int jniEncoderInit(int codecID, int fps, int keyFrame, int withP, int bitrate, int cpuCapacity, final int reso, final int privateMode, final int aspect, final HWVideoEncoderParams encoderParams, int withColorAlgorithm);
    private native int jniEncoderEncode(byte[] in, byte[] pre_yuv, int w, int h, int device_orientation, int beautySwitch, int algorithm, int epo, int lightT, int colorT, int process, final HWEncodeOut out, final HWVideoEncoderParams encoderParams, int gaussBlurSwitch, int gaussBlurR);
    private native int jniEncoderClose(int encForGame);

    private native int jniDecoderInit(int codec_id);
    private native int jniDecoderDecode(byte[] in, byte[] out, int in_len, final HWDecodeOut out_dec);
    private native int jniDecoderClose();

    public static native int jni_nv21_to_nv12(byte[] nv21, byte[] nv12, int w, int h);
    public static native int jni_nv21_to_nv12_trans_180(byte[] nv21, byte[] nv12, int w, int h);

    public static native int jni_rgb888_to_yuv(byte[] yuv, byte[] rgb888, int w, int h);
    public static native int jni_test_cpu_single_core_capability1();
	public static native int jni_test_cpu_single_core_capability2();
    public static native int jni_yuv_to_rgb565(byte[] rgb565, byte[] yuv_nv12, int w, int h);

	public static native int jniLocalGaussBlurYUV420(byte[] src, byte[] dst, int width, int height, int r, int l, int t, int w, int h);
	public static native int jniLocalGaussBlurARGB(byte[] src, byte[] dst, int width, int height, int r, int l, int t, int w, int h);
	public static native int jniGaussBlurYUV420(byte[] src, byte[] dst, int width, int height, int r);
	public static native int jniGaussBlurARGB(byte[] src, byte[] dst, int width, int height, int r);


	public GLSurfaceView getPlaySurfaceView(){
		return this.glView;
	}
	public HWCameraPreview getCameraPreview(){
		return cameraPreview;
	}

	public boolean isPreviewNeedMargin() {
		return previewNeedMargin;
	}
	public void setPreviewNeedMargin(boolean previewNeedMargin) {
		this.previewNeedMargin = previewNeedMargin;
	}
	/**
	 * Returns false below API level 9, which turns most lifecycle methods into no-ops on such
	 * devices.
	 */
	private boolean supportAndroidVersion(){
		if(Build.VERSION.SDK_INT <  9){
			Log.e(THIS_TAG, "HWCodec need android 2.3 or later");
			return false;
		}
		return true;
	}

	// 设置重启编码器的参数
	public void setupEncoder(RelativeLayout prelayout, Map<String, String> encoderParamsMap, HWVideoEncoderCallback callback ){
		// The first call builds the parameters from the map and later calls update them. A null
		// callback keeps the previous one. When the parameters require it, the native encoder is
		// closed and reopened with the device-specific colour algorithm. A camera restart stops
		// and removes the old preview and flags the next frames for discarding; a new preview is
		// created only while encoding, otherwise startEncode creates it from the stored layout.
		synchronized(encoderLock){
			if(supportAndroidVersion()){
				if( this.encoderParams == null){
					this.encoderParams = new HWVideoEncoderParams(encoderParamsMap);
					
				}else{
					this.encoderParams.updateEncoderParams(encoderParamsMap);
					
					
				}
				if(callback != null){
					this.encoderCallback = callback;
				}
				//init or restart encoder
				if(this.encoderParams.isNeedRestartEncoder()){
					if(jniEncoder){
						jniEncoderClose(0);
						jniEncoder = false;
					}
					if(!jniEncoder){
						String product = HWAndroidDeviceCfg.getProduct(android.os.Build.DEVICE,
										    				 		android.os.Build.MODEL);
						// The colour algorithm is looked up per device product and fixed at
						// encoder initialization.
						int algorithm = HWAndroidDeviceCfg.getColorAlgorithm(product);
						Log.d("cpu_capacity", "cpu = " + this.encoderParams.getCpuCapacity());
						jniEncoderInit(this.encoderParams.getCodecID(), 
									   this.encoderParams.getCodecFPS(), 
									   this.encoderParams.getCodecKDst(), 
									   this.encoderParams.getCodecWithP(), 
									   this.encoderParams.getCodecBitrate(),
									   this.encoderParams.getCpuCapacity(),
									   this.encoderParams.getResolution(),
									   1,
									   this.encoderParams.getAspect(), 
									   this.encoderParams, 
									   algorithm);
						jniEncoder = true;
					}
				}
				
				//init or restart preview
				if(this.encoderParams.isNeedRestartCamera()){
					// Makes onPreviewFrame drop the first CHANGE_CAMPOS_DISCARD_COUNT frames
					// produced after the camera restarts.
					camParamChangeFlag = true;
					if(cameraPreview != null){
						cameraPreview.stopCameraAndRelease();
						removePreview(previewLayout, cameraPreview);
					}

					this.previewLayout = prelayout;
					if(isEncoding){
						if(previewLayout != null){
							cameraPreview = new HWCameraPreview(previewLayout.getContext(), this.encoderParams, this);
						}else{
							Log.e(THIS_TAG, "preview layout or camera is null, can not create preview");
						}
						Log.d(THIS_TAG, "add HWCameraPreview");
						addPreview(previewLayout, cameraPreview, this.encoderParams);
					}
				}
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

	}

	@Override
	public void previewHasError(int errID) {
		encoderCallback.onVideoEncoderError(errID);
		
	}

	/**
	 * Sizes the preview to the layout height, using the capture height over width as the width
	 * ratio. Example: capture 640x480 in a layout 1080x800 gives new_width = 480/640*800 = 600;
	 * with margins each side gets (1080-600)/2 = 240. The view is added only if the layout has
	 * already been measured (width above zero), otherwise nothing is attached.
	 */
	private void addPreview(RelativeLayout previewLayout, HWCameraPreview cameraPreview, HWVideoEncoderParams encoderParams){
		if(previewLayout == null){
			Log.e(THIS_TAG, "preview is null");
		}else{
			int new_width, new_height;
			if(previewLayout != null){
				int width = 0, height = 0;
				if(encoderParams.isSupportedSize()){
					width = encoderParams.getCaptureWidth();
					height = encoderParams.getCaptureHeight();
				}else{
					width = encoderParams.getCaptureFixWidth();
					height = encoderParams.getCaptureFixHeight();
				}
				if(previewLayout != null && previewLayout.getWidth() > 0){
					new_height = previewLayout.getHeight();
					new_width = (int)(((double)height/width) * new_height);
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					if(previewNeedMargin){
						lp.leftMargin = ( previewLayout.getWidth() - new_width ) / 2;
						lp.rightMargin = lp.leftMargin;
					}else{
						lp.leftMargin = 0;
						lp.rightMargin = 0;
						lp.width = new_width;
						lp.height = previewLayout.getHeight();
						previewLayout.getLayoutParams().width = new_width;
						previewLayout.getLayoutParams().height = previewLayout.getHeight();
					}
					previewLayout.addView(cameraPreview, lp);
					if(encoderCallback != null){
						encoderCallback.onVideoPreviewSetCallback(previewLayout);
					}
				}
			}
		}
	}
	private void removePreview(RelativeLayout previewLayout, HWCameraPreview camView){
		if(previewLayout != null && camView != null){
			previewLayout.removeView(camView);
		}
	}

	private boolean camParamChangeFlag = false;



	/**
	 * Counts down with post-decrement: starting at 2, frames one and two are dropped, the third
	 * sees 0, resets the count to 2, clears the flag and is encoded.
	 */
	private int discardFrameCount = CHANGE_CAMPOS_DISCARD_COUNT;
	public static final int CHANGE_CAMPOS_DISCARD_COUNT = 2;
	
	 @Override
	 public void onPreviewFrame(byte[] data, Camera cam, int isCamBack) {
		 // after camera parameters change, drop the first few frames
		 if (camParamChangeFlag) {
			 if ((discardFrameCount--) > 0) {
				 Log.e(THIS_TAG, "camParamChangeFlag: " + camParamChangeFlag + " discardFrameCount: " + discardFrameCount);
				 return ;
			 }


			 camParamChangeFlag = false;
			 discardFrameCount = CHANGE_CAMPOS_DISCARD_COUNT;
		 }
				 synchronized(encoderLock){
					 if( data != null && cam != null && encoderParams != null && encoderCallback != null){
						 int width = 0, height = 0;

						 if(encoderParams.isSupportedSize()){
							 width = encoderParams.getCaptureWidth();
							 height = encoderParams.getCaptureHeight();
						 }else{
							 width = encoderParams.getCaptureFixWidth();
							 height = encoderParams.getCaptureFixHeight();
						 }
						 // NV21 uses 12 bits per pixel, so a 640x480 capture must arrive as
						 // 640*480*12/8 = 460800 bytes; frames of any other length are skipped
						 // without encoding.
						 if(ImageFormat.getBitsPerPixel(ImageFormat.NV21) * width * height / 8 == data.length){
							 HWEncodeOut out = new HWEncodeOut(); 
							 long startEncode = System.currentTimeMillis();
							 
							// Process code for the encoder: 0 when encoderWork is off, 1 when it
							// is on, 2 when it is on and encodeForGame is also set.
							int process = 0;
							if (encoderWork) {
								process = 0x1;
								if (encodeForGame) {
									process = 0x2;
								}
							}
							int ret = jniEncoderEncode(data, 
										   pre_yuv, 
										   width, 
										   height, 
										   encoderParams.getTrans180Flag(),
										   beautySwitch ? 1 : 0,
										   beautyAlgorithm, 
										   beautyEpo, 
										   lightT, 
										   colorT, 
										   process, 
										   out, 
										   this.encoderParams,
										   this.gaussBlurSwitch == true ? 1 : 0, 
										   this.gaussBlurRadius);




							 if(isDebug){
								 Log.d(THIS_TAG, "jniEncoderEncode ret = " + ret + ", outLen = " + out.buf_len);
							 }
							 if(encoderCallback != null){
								 out.deviceOrientation =  encoderCallback.onGetOrientationCallback();
							 }else{
								 out.deviceOrientation = 0;
							 }
							 out.isCamBack = isCamBack;
							 if(glRender != null){
								 glRender.selfCamPosition = encoderParams.getCameraPosition();
							 }
							 long endEncode = System.currentTimeMillis();
							 // A frame the encoder produced no output for (buf_len 0) is not
							 // delivered to the callback.
							 if( out.buf_len > 0){
									if(isDebug){
										Log.d(THIS_TAG, "encode " + (out.key_frame == 2 ? "K" : ".") + " ,size = " + out.buf_len + ", time = " + (endEncode - startEncode) + "ms");
									}
									if(encoderCallback != null){
										encoderCallback.onEncodeData(out);
									}
								}
							}else{
								Log.d(THIS_TAG, "onPreviewFrame data size error.");
							}
						}
					}
	}
	/**
	 * Reports the preview image to the callback and draws it locally under renderLock.
	 * encoderParams must already exist when a callback is set, since the camera position is read
	 * from it. The last render argument is 1 for the local image, against 0 in decodeData for the
	 * peer image.
	 */
	public void onPreviewYuv(byte[] yuv, int width, int height, int darkness)
	{
		synchronized(renderLock){
			HWVideoEncoderCallback cb = encoderCallback;
			if(cb != null){
				HWDecodeOut de_out = new HWDecodeOut();
				de_out.buf = yuv;
				de_out.h = height;
				de_out.w = width;
				de_out.camPosition = encoderParams.getCameraPosition();
				de_out.darkness = darkness;
				cb.onVideoPreviewYuv(de_out);
			}
			if(glRender != null){
				if(renderSelfAvatar && glRender != null){
					glRender.render(image_to_render.buf, image_to_render.w, image_to_render.h, 1);
				}else{
					glRender.render(yuv, width, height, 1);
				}
			}
		 }
	}
	/**
	 * Relies on previewLayout stored by an earlier setupEncoder camera restart; repeated calls
	 * while already encoding do nothing.
	 */
	public void startEncode(){
		synchronized(encoderLock){
			if(supportAndroidVersion()){
				if(!isEncoding){
					if(previewLayout != null){
						cameraPreview = new HWCameraPreview(previewLayout.getContext(), this.encoderParams, this);
					}else{
						Log.e(THIS_TAG, "preview layout or camera is null, can not create preview");
					}

					addPreview(previewLayout, cameraPreview, encoderParams);
					
					isEncoding = true;
				}
			}
		}
	}
	/**
	 * Releases the camera and detaches the preview but leaves the native encoder open, so
	 * startEncode can resume with the same settings.
	 */
	public void stopEncode(){
		synchronized(encoderLock){
			if(supportAndroidVersion()){
				if(isEncoding){
					if(cameraPreview != null){
						cameraPreview.stopCameraAndRelease();
					}
					removePreview(previewLayout, cameraPreview);
					isEncoding = false;
				}
			}
		}
	}
	/**
	 * Clearing the callback makes later onPreviewFrame calls skip encoding. Clearing both the
	 * preview and play layouts also removes the decoder's GL view from the play layout.
	 */
	public void closeEncoder() {
		synchronized(encoderLock){
			if( supportAndroidVersion()){
				isEncoding = false;
				removePreview(previewLayout, cameraPreview);
				encoderCallback = null;

				if(jniEncoder){
					jniEncoderClose(1);
					jniEncoder = false;
				}
				try {
					clearRelativeLayout();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	private void clearRelativeLayout(){
		clearRelativeLayout(previewLayout);
		clearRelativeLayout(playview);
	}

	/**
	 * The background is detached before its bitmap is recycled, so the view no longer references a
	 * recycled bitmap when it draws.
	 */
	private void clearRelativeLayout(RelativeLayout src){
		if(src != null){
			src.removeAllViews();
			Drawable dra = src.getBackground(); 
			if(dra != null){
				src.setBackgroundResource(0);
				dra.setCallback(null);
				if(dra instanceof BitmapDrawable){
					Bitmap background = ((BitmapDrawable) dra).getBitmap(); 
					background.recycle();
				} 
			}
		}
	}
	@SuppressLint("NewApi")
	public void setupDecoder(RelativeLayout playview, String codec){
		synchronized(decoderLock){
			if(supportAndroidVersion()){
				
				int codec_id = HW_VIDEO_CODEC_X264;
				if(codec != null){
					if(codec.equals("i264")){
						if(Build.VERSION.SDK_INT >= 16){
								codec_id = HW_VIDEO_CODEC_I264;
						}
					}else if(codec.equals("vp8")){
						codec_id = HW_VIDEO_CODEC_VP8;
					}
				}
				if(decode_codec_id != codec_id){
					if(jniDecoder){
						jniDecoderClose();
						jniDecoder = false;
					}
					jniDecoderInit(codec_id);
					jniDecoder = true;
					decode_codec_id = codec_id;
					isDecoding = true;
				}
				if(this.playview == null
						|| (playview != null && !this.playview.equals(playview))){
					if(this.playview != null && glView != null){
						this.playview.removeView(glView);
						glView = null;
						glRender = null;
					}
					if(this.playview != null && playSurfaceView != null){
						this.playview.removeView(playSurfaceView);
						playSurfaceView = null;
					}
					if(playview != null){
						this.playview = playview;
					}
					if(this.playview != null && renderWork){
						glView = new GLSurfaceView(playview.getContext());
						glRender = new HWGLRender(glView, new HWGLRender.HWRenderOrientationCallback() {
							
							@Override
							public int onGetOrientationCallback() {
								// Reads encoderCallback on every render, so orientation falls back
								// to 0 once closeEncoder has cleared it.
								return encoderCallback != null ? encoderCallback.onGetOrientationCallback() : 0;
							}
						});
						glView.setRenderer(glRender);
					}
				}
				if(playview != null && glView != null){
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// A repeat call with the same play layout adds the existing glView again,
					// which the framework rejects; the catch keeps that from propagating.
					try {
						playview.addView(glView, lp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * While a peer avatar is set, the shared output is returned at once with no decoding.
	 * Otherwise the packet is decoded and the peer orientation and camera position are stored
	 * under renderLock, so render calls never see a half-updated frame. Returns null before
	 * setupDecoder or when the decoder yields no frame; in must not be null because its length is
	 * read.
	 */
	public HWDecodeOut decodeData(byte[] in, int peerOrientation, int peerCamPosition, int fitRate) {
		synchronized (decoderLock) {
			if(renderPeerAvatar){
				return decode_out_put;
			}
			if(isDecoding && supportAndroidVersion()){
				long startDecode = System.currentTimeMillis();
				synchronized (renderLock) {
					jniDecoderDecode(in, decoded, in.length, decode_out_put);
					if(glRender != null){
						glRender.peerOrientation = peerOrientation;
						glRender.peerCamPosition = peerCamPosition;
					}
					decode_out_put.camPosition = peerCamPosition;
					decode_out_put.fitRate = fitRate;
				}
				long endDecode = System.currentTimeMillis();
				if (decode_out_put.buf_len > 0) {
                    if (isDebug) {
                        Log.d(THIS_TAG, "decode size = " + decode_out_put.buf_len + ", time = "+ (endDecode - startDecode) + "ms");
                    }
					if (glRender != null) {
						synchronized (renderLock) {
							glRender.render(decode_out_put.buf, decode_out_put.w, decode_out_put.h, 0);
						}
					}
					return decode_out_put;
				}
			}
		}
		return null;
	}
	/**
	 * Starts a single autofocus pass on the current camera; the result is ignored.
	 */
	public void cameraFocus(){
		synchronized(encoderLock){

			if(cameraPreview != null){
				Camera camera = cameraPreview.getCamera();
				if(camera != null){
					camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
						public void onAutoFocus(boolean success, Camera camera) {

						}
					});
				}
			}
		}
	}


	/**
	 * Both view methods below do nothing until setupDecoder has created a GL renderer.
	 */
	public void setSmallViewRect(int l, int t, int w, int h){
		if(glRender != null){
			glRender.setSmallViewRect(l, t, w, h);
		}
	}
	public void switchPreviewAndPlayview(){
		if(glRender != null){
			glRender.exchangeViewFrame();
		}
	}
	
	
//	美颜开关
	public void faceBeautySwitch(boolean opened, int value){
		this.beautySwitch = opened;
		this.beautyAlgorithm &= 0xffffff00;
		this.beautyAlgorithm |= (value & 0xff);

	}
	
//	设置模板强度
	public void faceBeautySetTemplateStrength(int value){
		// Replaces only bits 8 to 15; value 5 turns 0x...XXYY into 0x...05YY.
		this.beautyAlgorithm &= 0xffff00ff;
		this.beautyAlgorithm |= ((value & 0xff) << 8);
	}
	
//	设置模板编号
	public void faceBeautySetTemplateIndex(int value){
		this.beautyAlgorithm &= 0xffffff00;
		this.beautyAlgorithm |= (value & 0xff);
	}

//  Set EPO
	public void faceBeautySetEpo(int value) {
		// Passed unchanged to the encoder with every frame.
		this.beautyEpo = value;
	}

	/**
	 * A negative argument leaves the current value in place, so one of the two can be changed
	 * alone.
	 */
	public void faceBeautySetLightAndColor(int light, int color){
		if(light >= 0){
			this.lightT = light;
		}
		if(color >= 0){
			this.colorT = color;
		}
	}

	public boolean gaussBlurSwitch = false;
	public int gaussBlurRadius = 0;
	/**
	 * Turning blur off keeps the old radius; the encoder then receives switch 0 along with that
	 * radius.
	 */
	public void setGaussBlurParms(boolean opened, int r){
		gaussBlurSwitch = opened;
		if (opened) {
			gaussBlurRadius = r;
		}
	}
	/**
	 * 使用bitmap代替视频图像进行渲染
     * @param bmp 需要渲染的图像。
	 * @param isSelf 非 0 表示替换本地预览图像，0 表示替换解码后的对方图像。
	 */
	public void renderBitmapToGlview(Bitmap bmp, int isSelf){
		synchronized (renderLock) {
			HWDecodeOut out = null;

			// 渲染到glview中的图像经过了 90 度的旋转，所以需要对渲染的bmp进行旋转
			if(isSelf != 0){
				out = image_to_render;
				out.direction = 0;
				renderSelfAvatar = true;
				bmp = convertBitmap(bmp, 90, 1);
			}else{
				out = decode_out_put;
				out.direction = 0;
				renderPeerAvatar = true;
				bmp = convertBitmap(bmp, -90, 0);
			}

			// bitmap -> rgb888
			int w = bmp.getWidth(), h = bmp.getHeight();
			byte[] rgb888 = new byte[w * h * 3];
			int pixelsSize = w * h;
			int[] pixels = new int[pixelsSize];
			bmp.getPixels(pixels, 0, w, 0, 0, w, h);
			// Each ARGB int is split into three bytes, lowest byte first, and its alpha byte is
			// dropped.
			int cnt = 0;
			for (int ih = 0; ih < h; ++ih) {
				for (int iw = 0; iw < w; ++iw) {
					int color = pixels[ih * w + iw];
					int r = color & 0xff;
					int g = (color >> 8) & 0xff;
					int b = (color >> 16) & 0xff;
					rgb888[cnt++] = (byte) r;
					rgb888[cnt++] = (byte) g;
					rgb888[cnt++] = (byte) b;
				}
			}

			// rgb888 -> yuv
			byte[] yuv = new byte[(w * h * 3) >> 1];
			jni_rgb888_to_yuv(yuv, rgb888, w, h);

			out.buf = yuv;
			out.w = w;
			out.h = h;
			out.buf_len = ( w * h * 3) >> 1;
			out.camPosition = 0;
			out.isKeyFrame = 1;
		}
	}
	public void stopRenderSelfBitmap(){
		synchronized (renderLock) {
			renderSelfAvatar = false;
		}
	}
	public void stopRenderPeerBitmap(){
		synchronized (renderLock) {
			renderPeerAvatar = false;
		}
	}

	/**
	 * flowType 1 flips vertically, 2 flips horizontally, and any other value applies no flip; the
	 * flip is applied before the rotation. A new filtered bitmap is returned and the input bitmap
	 * is left as it is.
	 */
	Bitmap convertBitmap(Bitmap bmp, int angle, int flowType){

		int srcWidth = bmp.getWidth();
		int srcHeight = bmp.getHeight();

		// 设置图片的旋转角度
		Matrix m = new Matrix();
		if (1 == flowType) {// 上下翻转
			m.postScale(1.0f, -1.0f);
		} else if (2 == flowType) {// 左右翻转
			m.postScale(-1.0f, 1.0f);
		}
		m.postRotate(angle);

		// 执行图片的旋转动作
		bmp = Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, m, true);

		return bmp;
	}
	/**
	 * Forwarded to the renderer; does nothing before setupDecoder has created one.
	 */
	public void setGLViewPortAnim(boolean anim, int animTime, int reverse, int delayTime, HWGLRender.ViewportChangeListener listener){
		if(glRender != null){
			glRender.setGLViewPortAnim(anim, animTime, reverse, delayTime, listener);
		}
	}
	
}
