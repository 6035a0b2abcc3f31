/*
 * Opens a camera that faces the requested way and picks a preview size for it, then sizes five
 * NV21 buffers to match. When the surface is created, the buffers are queued and the preview
 * starts. Each frame from the camera is wrapped and handed to a worker CameraThread. The worker
 * drops all but the newest frame, passes that one to the PreviewCallback, and returns every buffer
 * to the camera. Camera and worker state is guarded by one static lock shared by all instances.
 * stopCameraAndRelease ends the worker before it stops and releases the camera.
 */
package cn.v5.hwcodec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 显示摄像头图像，仅用于显示
 *
 */
public class HWCameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback,
		Camera.ErrorCallback {
	private static final String THIS_TAG = "HWCameraPreview";
	private Camera mCamera;
	private int camPosition;
	/**
	 * Camera position read back from params after opening, so it reflects any fallback camera
	 * chosen; it goes out with every frame as the camIsBack argument.
	 */
	private int camPositionTmp;
	// 添加SurfaceHolder用来给camera提供显示的surface
	private SurfaceHolder mHolder = getHolder();
	/**
	 * Five equally sized frame buffers. The camera fills only buffers that have been queued to it,
	 * so at most five frames are held at once between camera and worker.
	 */
	private byte[] camBuffer1 = null;
	private byte[] camBuffer2 = null;
	private byte[] camBuffer3 = null;
	private byte[] camBuffer4 = null;
	private byte[] camBuffer5 = null;
	private PreviewCallback callback;
	private CameraThread cameraThread;
	/**
	 * Static, so every instance of this view serialises camera setup, frame hand-off and release
	 * on the same monitor.
	 */
	private static byte[] mCameraLock = new byte[0];

	/**
	 * The three-argument onPreviewFrame is the one called for frames, and it runs on the worker
	 * thread rather than the camera's callback thread.
	 */
	public interface PreviewCallback extends Camera.PreviewCallback {
		public void previewHasError(int errorLevel);

		void onPreviewFrame(byte[] data, Camera camera, int camIsBack);
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * 停止camera, 并释放
	 */
	public void stopCameraAndRelease() {
		// Stopping the worker first clears its queue, so no waiting frame is delivered for this
		// camera once release begins.
		synchronized (mCameraLock) {
			if (cameraThread != null) {
				cameraThread.stopCameraThread();
				cameraThread = null;
			}
			try {
				// Any exception skips the remaining camera steps.
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(null);
				mCamera.setPreviewCallback(null);
				mCamera.setErrorCallback(null);
				mCamera.cancelAutoFocus();
				camBuffer1 = null;
				camBuffer2 = null;
				camBuffer3 = null;
				camBuffer4 = null;
				camBuffer5 = null;
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				Log.e(THIS_TAG, "stop preview error：" + e.getMessage());
			}
		}
	}

	/**
	 * The camera is opened right here. If nothing can be opened, mCamera stays null and the
	 * failure is reported later from surfaceCreated.
	 */
	public HWCameraPreview(Context context, HWVideoEncoderParams params, PreviewCallback callback) {
		super(context);
		mHolder.addCallback(this);
		synchronized (mCameraLock) {
			this.mCamera = getCameraAndOpen(params);
			camPositionTmp = params.getCameraPosition();
		}
		this.setZOrderMediaOverlay(true);
		this.callback = callback;
		if (cameraThread == null) {
			cameraThread = new CameraThread();
			cameraThread.start();
		}
	}

	/**
	 * @Description: 获取摄像头并打开
	 * @return Camera
	 *
	 */
	@SuppressLint("NewApi")
	private Camera getCameraAndOpen(HWVideoEncoderParams params) {
		// The loop stops at the first camera whose facing matches the request. lastId records the
		// last index examined, so when nothing matches it falls back to the highest-numbered
		// camera and rewrites params to that camera's facing. With no cameras at all it tries
		// index 0; that failure is caught below and null is returned.
		Camera c = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				int cameraNumbers = Camera.getNumberOfCameras();
				boolean hasSetDefaultCamera = false;
				int lastId = 0;
				for (int ix = 0; ix < cameraNumbers && !hasSetDefaultCamera; ix++) {
					Camera.getCameraInfo(ix, cameraInfo);
					if (params.getCameraPosition() == HWVideoEncoderParams.FRONT_CAMERA && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						// 前置
						c = Camera.open(ix);
						hasSetDefaultCamera = true;
					} else if (params.getCameraPosition() == HWVideoEncoderParams.BACK_CAMERA && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						// 后置
						c = Camera.open(ix);
						hasSetDefaultCamera = true;
					}
					lastId = ix;
				}
				if (!hasSetDefaultCamera) {
					// 设置不了摄像头摄像头
					params.setCannotSetCameraPosition(true);
					c = Camera.open(lastId);
					Camera.getCameraInfo(lastId, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						params.setCameraPosition(HWVideoEncoderParams.FRONT_CAMERA);
					} else {
						params.setCameraPosition(HWVideoEncoderParams.BACK_CAMERA);
					}
				}
			} else {
				// 低版本不能选择直接打开,跳过下面步骤
				return null;
			}

			if (c == null) {
				Log.d(THIS_TAG, "Can not find camera position = " + params.getCameraPosition());
				return c;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				c.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			// The 180-degree flag is set only for the front camera, including when the front
			// camera was reached through the fallback above.
			if (params.getCameraPosition() == HWVideoEncoderParams.FRONT_CAMERA) {
				// 前置需要对图像反转180度
				params.setTrans180Flag(1);
			} else {
				params.setTrans180Flag(0);
			}

			setSupportPreviewSize(c, params);
			int width = 0;
			int height = 0;
			if (params.isSupportedSize()) {
				// 如果支持直接取
				width = params.getCaptureWidth();
				height = params.getCaptureHeight();
			} else {
				// 不支持取近似的
				width = params.getCaptureFixWidth();
				height = params.getCaptureFixHeight();
			}
			Camera.Parameters pres = c.getParameters();
			pres.setPreviewFormat(ImageFormat.NV21);
			pres.setPreviewSize(width, height);
			if (params.getCameraPosition() == HWVideoEncoderParams.BACK_CAMERA) {
				pres.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			c.setParameters(pres);
			// NV21 uses 12 bits per pixel. For example, 640x480 gives 640*480*12/8 = 460800 bytes
			// per buffer.
			int bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
			if (camBuffer1 == null) {
				camBuffer1 = new byte[bufferSize];
			}
			if (camBuffer2 == null) {
				camBuffer2 = new byte[bufferSize];
			}
			if (camBuffer3 == null) {
				camBuffer3 = new byte[bufferSize];
			}
			if (camBuffer4 == null) {
				camBuffer4 = new byte[bufferSize];
			}
			if (camBuffer5 == null) {
				camBuffer5 = new byte[bufferSize];
			}
		} catch (Exception e) {
			Log.e(THIS_TAG, "can not open camera or has some error");
			if (c != null) {
				c.release();
				c = null;
			}
		}
		return c;
	}

	@SuppressLint("NewApi")
	private void setSupportPreviewSize(Camera c, HWVideoEncoderParams params) {
		// An exact match only sets the supported flag. Otherwise each size is compared with the
		// one before it, and the request is matched once its width lies strictly between the two;
		// both branches pick the narrower neighbour. Ascending widths 320, 640, 1280 with a
		// request of 800: the pair 320/640 fails, then 640/1280 brackets 800, so 640 is chosen.
		// Descending order yields 640 the same way.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int minWidth = 4000;
			int minHeight = 4000;
			Camera.Parameters pres = c.getParameters();
			List<Camera.Size> ss = pres.getSupportedPreviewSizes();
			boolean hasFound = false;
			for (Camera.Size s : ss) {
				if (s.width == params.getCaptureWidth() && s.height == params.getCaptureHeight()) {
					// 找到支持的capture size
					params.setSupportedSize(true);
					hasFound = true;
					break;
				}
			}
			if (!hasFound) {
				params.setSupportedSize(false);
				int height = 0;
				int width = 0;
				int preHeight = 0;
				int preWidth = 0;
				for (Camera.Size s : ss) {
					// Keeps the narrowest size seen before the loop ends. It starts at 4000, so a
					// list with nothing narrower than 4000 leaves 4000x4000.
					if (minWidth > s.width) {
						// 取最小值
						minWidth = s.width;
						minHeight = s.height;
					}
					if (preWidth == 0) {
						// 第一次
						preWidth = s.width;
						preHeight = s.height;
						continue;
					}
					if (width == 0) {
						width = s.width;
						height = s.height;
					}
					if (preWidth < params.getCaptureWidth() && params.getCaptureWidth() < width) {
						// 即将抓取的宽度位于这两个之间, 取更小的
						params.setCaptureFixWidth(preWidth);
						params.setCaptureFixHeight(preHeight);
						break;
					} else if (preWidth > params.getCaptureWidth() && params.getCaptureWidth() > width) {
						// 即将抓取的宽度位于这两个之间, 取更小的
						params.setCaptureFixWidth(width);
						params.setCaptureFixHeight(height);
						break;
					}
					preWidth = width;
					preHeight = height;
					width = 0;
					height = 0;
				}
				// The request lies below or above every supported width, or no pair bracketed it,
				// so the narrowest size seen is used instead.
				if (params.getCaptureFixWidth() == 0 || params.getCaptureFixHeight() == 0) {
					// 不存在合理的范围
					Log.d(THIS_TAG, "Can not find supported capture size");
					params.setCaptureFixWidth(minWidth);
					params.setCaptureFixHeight(minHeight);
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			synchronized (mCameraLock) {
				if (this.mCamera != null) {
					try {
						mCamera.addCallbackBuffer(camBuffer1);
						mCamera.addCallbackBuffer(camBuffer2);
						mCamera.addCallbackBuffer(camBuffer3);
						mCamera.addCallbackBuffer(camBuffer4);
						mCamera.addCallbackBuffer(camBuffer5);
					} catch (OutOfMemoryError e) {
						callback.previewHasError(HWCodecService.HW_ERR_OUT_OF_MEMORY);
						return;
					}
					// Rotates only the on-screen preview. The bytes passed to onPreviewFrame keep
					// the sensor orientation.
					mCamera.setDisplayOrientation(90);
					mCamera.setPreviewCallbackWithBuffer(this);
					mCamera.setErrorCallback(this);
					mCamera.setPreviewDisplay(holder);
					mCamera.startPreview();
					// camPosition takes the open camera's position only once the preview has
					// actually started.
					camPosition = camPositionTmp;
				} else {
					// 检测摄像头是否是可用
					// 得到error
					callback.previewHasError(HWCodecService.HE_ERR_CAM_NO_PREMISSION);
				}
			}
		} catch (IOException e) {
			Log.e(THIS_TAG, "set preview display and start error");
		} catch (RuntimeException e) {
			// 没有权限,程序运行先检测权限先
			Log.e(THIS_TAG, "start preview error , has no permission");
			if (callback != null)
				callback.previewHasError(HWCodecService.HE_ERR_CAM_NO_PREMISSION);
		}

	}

	@Override
	protected void onMeasure(int width, int height) {
		// The view always measures 1x1 pixel whatever the parent allows, so it still supplies a
		// surface for the preview while taking almost no space.
		setMeasuredDimension(1, 1);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	}

	@Override
	@SuppressLint("NewApi")
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(THIS_TAG, "CameraPreview Destory...");
		// Surface.release exists only on API level 14 and above, hence the version check.
		if (Build.VERSION.SDK_INT > 13) {
			holder.getSurface().release();
		}
	}

	@Override
	public void onError(int error, Camera camera) {
		if (camera != null) {
			Log.d(THIS_TAG, "camera error callback " + error);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Runs on the camera's callback thread. The buffer is not requeued here; the worker
		// requeues it after delivery. If the worker has been stopped and cleared, a late frame
		// starts a new one.
		if (data != null) {
			synchronized (mCameraLock) {
				CameraEntity entity = new CameraEntity(data, camera, camPositionTmp);
				if (cameraThread == null) {
					cameraThread = new CameraThread();
					cameraThread.start();
				}
				cameraThread.setNewData(entity);
			}
		} else {
			try {
				Log.w(THIS_TAG, "camera onPreviewFrame comes data null!");
			} catch (OutOfMemoryError e) {
				callback.previewHasError(HWCodecService.HW_ERR_OUT_OF_MEMORY);
			}
		}
	}

	/**
	 * One queued frame: the buffer, the camera that owns it and the position value handed to the
	 * callback.
	 */
	private class CameraEntity {
		private byte[] data;
		private Camera camera;
		private int isCamBack;

		public byte[] getData() {
			return data;
		}

		public Camera getCamera() {
			return camera;
		}

		public int getIsCamBack() {
			return isCamBack;
		}

		public CameraEntity(byte[] data, Camera camera, int isCamBack) {
			this.data = data;
			this.camera = camera;
			this.isCamBack = isCamBack;
		}

	}

	/**
	 * Single consumer for frames. Producers append under lock and notify, and run() takes frames
	 * out under the same lock.
	 */
	private class CameraThread extends Thread {
		private byte[] lock = new byte[0];
		private ArrayList<CameraEntity> datasList = new ArrayList<CameraEntity>();
		private boolean isStop = false;
		private CameraEntity entity = null;

		public CameraThread() {
			setName("Camera-Thread");
			setPriority(Thread.MAX_PRIORITY);
		}

		public void setNewData(CameraEntity data) {
			synchronized (lock) {
				datasList.add(data);
				lock.notify();
			}
		}

		public void stopCameraThread() {
			synchronized (lock) {
				isStop = true;
				datasList.clear();
				lock.notify();
			}
		}

		@Override
		public void run() {
			while (true) {
				if (isStop)
					break;
				// The emptiness check is repeated inside the lock, so the thread does not wait
				// after a stop or after a frame that arrived in between.
				if (datasList.size() == 0) {
					synchronized (lock) {
						try {
							if (!isStop && datasList.size() == 0)
								lock.wait();
						} catch (InterruptedException e) {
						}
					}
				}
				// With frames A, B and C queued, the buffers of A and B go straight back to the
				// camera and only C is delivered.
				synchronized (lock) {
					try {
						// 只保留最新的一帧, 旧帧的缓冲区直接还给camera
						while (datasList.size() > 1) {
							entity = datasList.remove(0);
							entity.getCamera().addCallbackBuffer(entity.getData());
							entity = null;
						}
						if (datasList.size() > 0) {
							entity = datasList.remove(0);
						} else {
							entity = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The callback runs outside the lock, so onPreviewFrame can keep queueing during
				// long processing. The array is requeued to the camera as soon as the callback
				// returns, so any data needed later must be copied inside it.
				if (entity != null) {
					Camera c = entity.getCamera();
					byte[] da = entity.getData();
					int back = entity.getIsCamBack();
					callback.onPreviewFrame(da, c, back);
					c.addCallbackBuffer(da);
				}
			}
		}
	}

}
