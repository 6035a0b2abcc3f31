package me.torrenor.mobilecg.constant;

/**
 * States of the audio recorder.
 */
public enum RecorderStatus {
	idle,
	starting,
	recording,
	stoping,
	canceling;
}
