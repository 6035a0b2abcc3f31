/*
 * Watches the phone's proximity sensor and turns its readings into "near" and "far" callbacks for
 * one listener. The sensor callback updates a static flag and posts message 0 for near or 1 for
 * far to mHandler. mHandler's callback then forwards true or false to the listener, if one is set,
 * on the thread whose looper the Handler took. Callers must call register, then unRegister, and
 * only then releaseResource.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

/**
 * using sensors to detect pick up action in phone
 * <p>Need to release Sensor after using
 */
public class PickupDetector {
	private PickupDetectListener mListener;
	private SensorManager mManager = null;
	/**
	 * Static, so every instance shares it and isPickingUp() reports the last reading from any of
	 * them.
	 */
	private static boolean isPickingUp = false;
	private Sensor mProximitysensor;

	public PickupDetector(Context context) {
		mManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		if (mManager != null) {
			mProximitysensor = mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}

	/**
	 * register event listner
	 * @param listener
	 */
	public void register(PickupDetectListener listener){
		if (mProximitysensor != null){
			 // Delay 0 is SENSOR_DELAY_FASTEST. Without a proximity sensor the listener is still
			 // stored but is never called.
			 mManager.registerListener(mProximityEventListener, mProximitysensor, 0);
		}
		mListener = listener;
	}
	
	/**
	 * Same as unRegister, under the name older callers use.
	 */
	public void ungister(){
		unRegister();
	}

	/**
	 * unregister event listner
	 */
	public void unRegister(){
		if (mManager != null){
			mManager.unregisterListener(mProximityEventListener);
		}
		// Drops queued messages so no callback reaches a listener after it is unregistered.
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
	
	public void releaseResource(){
		// Once mManager is null, unRegister skips unregisterListener, which is why this must come
		// after unRegister.
		mProximitysensor = null;
		mManager = null;
	}
	
	/** 
	  * <p>Title: SensorEventListener的简单实现
	  */
	private SensorEventListener mProximityEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			float tx = event.values[0];
			if (mProximitysensor != null){
				// Near is reported on every reading below the range, while far is reported only
				// once after a near. For example, with a range of 5.0, a reading of 0.0 sends 0,
				// which calls OnPickupDetected(true). A following 5.0 sends 1, which calls false,
				// and a further 5.0 sends nothing.
				if (tx < mProximitysensor.getMaximumRange()) {
					isPickingUp = true;
					mHandler.sendEmptyMessage(0);
				} else if (isPickingUp){
					isPickingUp = false;
					mHandler.sendEmptyMessage(1);
				}
			}
		}
	};
	
	private Handler mHandler = new Handler (new Handler.Callback() {
		@SuppressLint("DefaultLocale")
		@Override
		public boolean handleMessage(Message msg) {
			if (mListener != null) {
				if (msg.what == 1) {
					mListener.OnPickupDetected(false);
				} else if (msg.what == 0) {
					mListener.OnPickupDetected(true);
				}
			}
			// Returning false lets the Handler's own handleMessage run too, and that does nothing
			// here.
			return false;
		}
	});
	
	public static boolean isPickingUp(){
		return isPickingUp;
	}
	
	/** 
	  * <p>Title: PickupDetector
	  * <p>Description: 拿起手机接口
	  */
	public interface PickupDetectListener {
		/** 
		  * <p>Description: 拿起手机
		  */
		void OnPickupDetected(boolean isOnEar);
	}
}
