/*
 * Single shared buffer of video frames: producers call addVideoFrame, consumers poll with
 * getVideoFrame, and both lock on the static queue. Queue length sets decodePeroid: 40 below 15
 * frames, 20 for 15 to 19, and 40 from 20 up, when non-key frames are also trimmed. If trimming
 * empties the tail, waitingKeyFrame drops incoming frames until one with getKeyFrame() == 1
 * arrives.
 */
package me.torrenor.mobilecg.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 存储视频帧数据的队列
 * 
 */
public class VideoQueue {
	
	private static VideoQueue instance = new VideoQueue();
	
	private static Queue<VideoFrame> queue = new LinkedList<VideoFrame>();
	
	private int decodePeroid = 40;
	
	// 队列是否阻塞等待关键帧
	private boolean waitingKeyFrame = false;
	
	public void setWaitingKeyFrame(boolean waitingKeyFrame) {
		this.waitingKeyFrame = waitingKeyFrame;
	}

	public int getDecodePeroid() {
		return decodePeroid;
	}

	private VideoQueue(){}
	
	public static VideoQueue getInstance() {
		return instance;
	}
	
	/**
	 * 添加帧数据
	 * 
	 * @param frame
	 */
	public void addVideoFrame(VideoFrame frame) {
		synchronized (queue) {
			// 如果队列阻塞情况，则继续等待关键帧
			if(!waitingKeyFrame || frame.getKeyFrame() == 1) {
				waitingKeyFrame = false;
				queue.add(frame);
				// 更新一下解码间隔
				if(queue.size() < 15) {
					decodePeroid = 40;
				} else if(queue.size() >= 15 && queue.size() < 20) {
					decodePeroid = 20;
				} else if(queue.size() >= 20) {
					decodePeroid = 40;
					// 如果数据太多，则需要把非关键帧的数据丢掉
					removeOthersFrame();
				}
			}
		}
	}
	
	/**
	 * 取走一帧数据
	 * @return
	 */
	public VideoFrame getVideoFrame() {
		synchronized (queue) {
			return queue.poll();
		}
	}
	
	/**
	 * 删除队列中的非关键帧
	 */
	private void removeOthersFrame() {
		// Runs under the caller's lock on queue. It removes non-key frames from the head and stops
		// at a key frame once size is 15 or less. For example, with 20 frames and the first key
		// frame sixth, five are removed, leaving 15, and the walk stops.
		Iterator<VideoFrame> iterator = queue.iterator();
		while (iterator.hasNext()) {
			VideoFrame frame = iterator.next();
			if(frame.getKeyFrame() != 1) {
				iterator.remove();
				if(!iterator.hasNext()) {
					waitingKeyFrame = true;
					break;
				}
			} else {
				if(queue.size() > 15) {
					continue;
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * 清空队列数据
	 */
	public void clearQueue() {
		synchronized (queue) {
			queue.clear();
		}
	}
}
