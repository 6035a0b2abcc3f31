/*
 * Reacts to two kinds of broadcast in one pass. When the sending device is a Bluetooth audio
 * device and its headset connection state changes, it sets the Bluetooth flag in both
 * VoipAndroidManager_ and SpeakerHandler_. Separately, when a headset hook button is released, it
 * re-sends the press as an in-app local broadcast.
 */
package me.torrenor.mobilecg;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.Utils;

public class RemoteControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // The device extra may be absent. hasAudio then returns false and only the key-event check
	    // runs.
	    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

	    Utils.debug("RemoteControl");
	    //耳机信息检查
	    if(hasAudio(device)){
	    	Utils.debug("RemoteControl hasAudio");
	    	//监听蓝牙耳机连接状态改变，决定是否使用蓝牙
            if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())){
            	// A missing extra reads as 0, which is STATE_DISCONNECTED, while connecting and
            	// disconnecting states change nothing.
            	if(BluetoothProfile.STATE_CONNECTED == intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0)){
                    Utils.debug("ACTION_CONNECTION_STATE_CHANGED setbluetooth true");
                    // Both singletons are set in the same step, so call handling and the speaker
                    // handler hold the same connection flag.
                    VoipAndroidManager_.getInstance_(context).setBluetooth(true);
                    SpeakerHandler_.getInstance_(context).setBlueToothConnected(true);
                }
                else if(intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothProfile.STATE_DISCONNECTED){
                    Utils.debug("ACTION_CONNECTION_STATE_CHANGED setbluetooth false");
                    VoipAndroidManager_.getInstance_(context).setBluetooth(false);
                    SpeakerHandler_.getInstance_(context).setBlueToothConnected(false);
                }
            }
	    }
		// This check runs for every intent, apart from the Bluetooth branch, so one intent can
		// trigger both.
		KeyEvent event = intent.getParcelableExtra (Intent.EXTRA_KEY_EVENT);
		//判断是否是耳机按键抬起事件
		if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && event.getAction() == KeyEvent.ACTION_UP){
		   Utils.debug("MediaButtonClick");
		   // LocalBroadcastManager keeps this inside the app process, and a listener must register
		   // for this exact action string.
		   LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("me.torrenor.mobilecg_media_button_click"));
		 }
	}
	
	/**
	 * Only the listed audio device classes count. A null device or class gives false.
	 */
	private boolean hasAudio(BluetoothDevice device){
		boolean has = false;
		if(device == null || device.getBluetoothClass()==null ){
			return has;
		}
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		int deviceClass = bluetoothClass.getDeviceClass();
        // Any device class outside these seven, such as a phone or computer class, falls to
        // default and leaves has false.
        switch(deviceClass){
        case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
        case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
        case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
        case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
        case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
        case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
        case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
        	has = true;
        	break;
        default:
        	break;
        }
        return has;
	}
}
