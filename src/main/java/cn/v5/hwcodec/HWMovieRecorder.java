/*
 * Records encoded video into a file through native code. The constructor opens the file with
 * native init, sets up the video encoder on the preview layout and starts encoding. Each encoded
 * buffer is then written as a video packet until stop. The finished flag, read and written under
 * the instance lock, ensures no packet is written once native finish has run, and stop does its
 * work only on the first call.
 */
package cn.v5.hwcodec;

import android.content.Context;
import android.widget.RelativeLayout;

public class HWMovieRecorder {
	/**
	 * Packet type codes passed to writePacket.
	 */
	private static int VIDEO_PACKET = 0;
	private static int AUDIO_PACKET = 1;

	private String fileName = null;
	private HWVideoCodec videoCodec = null;
	private RelativeLayout previewLayout;
	private HWAudioCodec2 audioCodec;
	private boolean finished = false;
	public HWMovieRecorder(String fileName,RelativeLayout previewLayout,Context context) {
		this.fileName = fileName;
		this.previewLayout = previewLayout;
		init(this.fileName);
		videoCodec = new HWVideoCodec();
		videoCodec.setupEncoder(previewLayout, null, new HWVideoCodec.HWVideoEncoderCallback() {
			@Override
			public void onVideoPreviewYuv(HWVideoCodec.HWDecodeOut videoPreviewYuv) {
			}
			
			@Override
			public void onVideoPreviewSetCallback(RelativeLayout p) {
				
			}
			
			@Override
			public int onGetOrientationCallback() {
				// The encoder always gets orientation 0.
				return 0;
			}
			
			@Override
			public void onEncodeData(HWVideoCodec.HWEncodeOut encodedData) {
				// The check and the write happen under the same lock as stop, so native finish
				// cannot run in the middle of a write.
				synchronized (HWMovieRecorder.this) {
					if (!finished) {
						writePacket(encodedData.buf, encodedData.buf_len, VIDEO_PACKET);
					}
				}
			}
			
			@Override
			public void onVideoEncoderError(int error) {
			}
		});

		audioCodec = new HWAudioCodec2();

		videoCodec.startEncode();

	}
	
	/**
	 * Only the first call finishes the file and stops the encoder; later calls return at once.
	 */
	public void stop() {
		synchronized (this) {
			if (finished) {
				return;
			}
			finished = true;
			finish();
		}
		// Outside the recorder's lock: a frame being encoded holds the encoder's lock and waits
		// for the recorder's in onEncodeData.
		videoCodec.stopEncode();
		videoCodec.closeEncoder();
	}

	private native int init(String fileName);
	private native int writePacket(byte[] buf,int bufLen,int packetType);
	private native int finish();
}
