/*
 * Records 16 kHz mono microphone audio into a file of iSAC frames behind a 128-byte header, and
 * plays such files back through an AudioTrack with a progress callback. One shared instance runs
 * two separate pipelines. For recording, startRecord opens the file, writes the header and starts
 * a RecorderThread that encodes and appends frames; finishRecord stops that thread, releases the
 * microphone and writes the recorded duration into the header. For playback, play starts a
 * PlayThread that decodes frames into the track, and stopPlay or the thread itself tears it down.
 * recordLock and playLock serialize each pipeline, and both pipelines share savedAudioMode to
 * restore the audio mode after switching to normal.
 */
package cn.v5.hwcodec;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * HWAudioRecorder has implemented for record and play audio file with ISAC and
 * OPUS
 */
public class HWAudioRecorder {

    /**
     * Set by every getInstance call and used to reach the audio service, so getInstance must run
     * before any record or play method.
     */
    private static Context context;
    /**
     * Negative error codes passed to HWOnComplete.onError or ErrorCallback.onError.
     */
    public static final int HW_ERR_AR_THREAD_ALREADY_STARTED = -1;
    public static final int HW_ERR_AR_WRITE_FILE_HEADER = -2;
    public static final int HW_ERR_AR_START_RECORD_ERR = -3;
    public static final int HW_ERR_AR_STOP_RECORD_ERR = -4;
    public static final int HW_ERR_AR_RECORD_TIMEOUT = -5;
    public static final int HW_ERR_AR_NO_DATA = -6;

    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private BufferedOutputStream recordFile;
    private RecorderThread recorderThread;
    private PlayThread playThread;
    private String recordFilePath;
    private ErrorCallback errorCallback;
    private OnVolumeCallback volumeCallback;
    private ReentrantLock recordLock;
    private ReentrantLock playLock;
    /**
     * Audio mode captured the first time record or play runs, with -1 meaning not yet captured. It
     * is kept after release, so later sessions restore the same mode rather than reading it again.
     */
    private int savedAudioMode;
    private volatile int preAudioMode;
    private ExecutorService audio_es;
    /**
     * Wall-clock start of the current recording in ms. Frame timestamps and the final duration are
     * both measured from it.
     */
    private long startRecordTime = 0;
    private static final String THIS_TAG = "HWAudioRecorder";

    /**
     * Private, so the only instance comes from the holder class. It also initializes the native
     * Opus and iSAC codecs once, with the arguments shown.
     */
    private HWAudioRecorder() {
        savedAudioMode = -1;
        preAudioMode = AudioManager.MODE_NORMAL;
        recordLock = new ReentrantLock();
        playLock = new ReentrantLock();
        audio_es = Executors.newSingleThreadExecutor();
        HWAudioCodec2.jniCodecInitOpus(16000);
        HWAudioCodec2.jniCodecInitIsac(32000);
    }

    /**
     * Overwrites the static context on each call and returns the one lazily built instance. The
     * holder class is initialized on first access, which the JVM makes thread-safe.
     */
    public static HWAudioRecorder getInstance(Context context) {
        HWAudioRecorder.context = context;
        return HWAudioRecorderHolder.INSTANCE;
    }

    private static class HWAudioRecorderHolder {
        private static final HWAudioRecorder INSTANCE = new HWAudioRecorder();
    }

    public interface ErrorCallback {
        public void onError(int errno);
    }

    public interface OnVolumeCallback {
        public void volume(int volume);
    }

    public interface OnPlayProgress {
        public void onProgress(double progress);
    }

    public void setVolumeCallback(OnVolumeCallback volumeCallback) {
        this.volumeCallback = volumeCallback;
    }

    /**
     * @param filePath  file path
     * @attention If the file path exists, the original file will be deleted
     * first.
     */
    public void startRecord(final String filePath,
                            final HWOnComplete complete) {

        // The lock is held for the whole setup, and every return path below unlocks it before
        // leaving. A second call while a recorder thread exists reports
        // HW_ERR_AR_THREAD_ALREADY_STARTED.
        recordLock.lock();
        if (recorderThread != null) {
            if (complete != null) {
                complete.onError(HW_ERR_AR_THREAD_ALREADY_STARTED);
            }
            recordLock.unlock();
            return;
        }
        recordFilePath = filePath;
        File file = new File(recordFilePath);
        // Creates missing parent directories so the FileOutputStream below can open the path.
        file.getParentFile().mkdirs();

        if (file.exists()) {
            file.delete();
        }

        startRecordTime = System.currentTimeMillis();

        try {
            // open file
            recordFile = new BufferedOutputStream(new FileOutputStream(
                    recordFilePath));

        } catch (FileNotFoundException e) {

            if (complete != null) {
                complete.onError(HW_ERR_AR_WRITE_FILE_HEADER);
            }

            recordFile = null;
            recordLock.unlock();
            return;
        }

        // Writes the 128-byte header with a zero duration; finishRecord later overwrites bytes 4
        // to 7 once the length is known.
        try {
            // pcm type, channel count, bit count, sample rate
            writeVoiceFileHeader(recordFile, 1, 1, 16, 16000);
        } catch (IOException e1) {
            e1.printStackTrace();

            if (complete != null) {
                complete.onError(HW_ERR_AR_WRITE_FILE_HEADER);
            }

            try {
                recordFile.close();
            } catch (IOException e2) {
            }
            recordFile = null;
            recordLock.unlock();
            Log.e(THIS_TAG, "write voice message file header error");
            return;
        }

        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // Captures the current mode only once across record and play sessions, so releaseRecord or
        // releasePlay return to the mode seen before the first session.
        if (savedAudioMode == -1) {
            savedAudioMode = audio.getMode();
        }

        if (audio.getMode() != AudioManager.MODE_NORMAL) {
            Log.d(THIS_TAG, "record change mode from " + audio.getMode()
                    + " to " + AudioManager.MODE_NORMAL);
            audio.setMode(AudioManager.MODE_NORMAL);
        }

        if (audioRecord == null) {
            // The buffer is twice the platform minimum for 16 kHz mono 16-bit input, e.g. a
            // minimum of 1280 bytes gives 2560.
            int bufferSize = AudioRecord.getMinBufferSize(16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) * 2;

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        } else {
            // An existing AudioRecord means a capture is still held, so setup is abandoned: the
            // freshly opened file is closed and the method returns without calling complete.
            Log.w(THIS_TAG, "audio record is alread inited");

            if (recordFile != null) {
                try {
                    recordFile.close();
                } catch (IOException e) {
                }
            }

            recordLock.unlock();
            return;
        }

        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
        } else {
            Log.e(THIS_TAG, "audio init not finished, some thing error??");

            // This failure goes to the instance-level errorCallback instead of complete, so a
            // caller relying only on complete gets no report.
            if (errorCallback != null) {
                errorCallback.onError(HW_ERR_AR_START_RECORD_ERR);
            }

            if (recordFile != null) {
                try {
                    recordFile.close();
                } catch (IOException e1) {
                }
            }

            recordLock.unlock();
            Log.e(THIS_TAG, "voice meesage start audio record error");
            return;
        }

        // 如果录音线程没有起来
        if (recorderThread == null) {
            // 建立录音线程，往复读录音的数据将录到的数据写入文件
            recorderThread = new RecorderThread(audioRecord, recordFile, startRecordTime, errorCallback, volumeCallback,
                    HWAudioRecorder.this);
            // 开始录音
            recorderThread.isRecording = true;
            // The thread receives the error and volume callbacks current at this moment, so
            // setErrorCallback or setVolumeCallback must be called before startRecord to affect
            // this recording. isRecording is set before start so the loop passes its first check.
            recorderThread.start();

            if (complete != null) {
                complete.onSuccess();
            }

            recordLock.unlock();

        } else {
            if (complete != null) {
                complete.onError(HW_ERR_AR_THREAD_ALREADY_STARTED);
            }

            recordLock.unlock();
            Log.w(THIS_TAG, "recorder thread alread started");
        }
    }

    /**
     * Stops in a fixed order: it clears isRecording and joins so no frame is written after the
     * stream closes, releases the microphone, and closes the stream to flush buffered frames. Only
     * then does it reopen the file to write the duration. The callback gets the path and the
     * duration in ms, or an empty path and 0 on failure.
     */
    public void finishRecord(final RecordCallback recordCallFinishback) {

        recordLock.lock();
        if (recorderThread != null) {
            try {
                recorderThread.isRecording = false;
                recorderThread.join();
                recorderThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        releaseRecord();

        if (recordFile != null) {

            try {
                recordFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            recordFile = null;
        }

        // Duration runs from startRecordTime to now, so it includes the time taken to stop and
        // join the thread.
        long duration = System.currentTimeMillis() - startRecordTime;

        RandomAccessFile accessFile;

        try {
            accessFile = new RandomAccessFile(new File(recordFilePath), "rw");
        } catch (FileNotFoundException e) {
            if (recordCallFinishback != null) {
                recordCallFinishback.finishRecord("", 0.0f);
            }
            Log.e(THIS_TAG, "open  file " + recordFilePath + " error");
            recordLock.unlock();
            return;
        }

        if (accessFile != null) {

            try {
                // Offset 4 holds the 32-bit duration in big-endian order, e.g. 2500 ms gives bytes
                // 00 00 09 C4. getAudioFileDuration and PlayThread read it back the same way.
                accessFile.seek(4);

                // int 32bit
                byte[] total = {
                        (byte) (duration >> 24 & 0x00FF),
                        (byte) (duration >> 16 & 0x0000FF),
                        (byte) (duration >> 8 & 0x000000FF),
                        (byte) (duration & 0xFFFFFFFF)
                };

                accessFile.write(total);
                accessFile.close();
                Log.d(THIS_TAG, "finished record audio, total time = " + duration);

            } catch (IOException e) {
                try {
                    accessFile.close();
                } catch (IOException e1) {
                }
                if (recordCallFinishback != null) {
                    recordCallFinishback.finishRecord("", 0.0f);
                }
                Log.e(THIS_TAG, "write duration to " + recordFilePath + " error");
                recordLock.unlock();
                return;
            }
        }

        if (recordCallFinishback != null) {
            recordCallFinishback.finishRecord(recordFilePath, duration);
        }

        Log.d(THIS_TAG, "record finish " + recordFilePath + " , time = " + duration);
        recordLock.unlock();
    }

    /**
     * Reads 160-sample blocks from the AudioRecord, encodes each with iSAC and appends it to the
     * file as a frame. It stops when isRecording is cleared, after about 3 seconds of pure silence
     * at the start, on the time limit, or on an exception.
     */
    public class RecorderThread extends Thread {
        /**
         * Limit in seconds. The loop stops once the whole elapsed seconds exceed it, that is, at
         * 181 seconds.
         */
        static final long MAX_RECORD_TIME = 180;
        private BufferedOutputStream recordFile;
        private AudioRecord recorder;
        /**
         * Volatile because finishRecord clears it from another thread and the loop must see the
         * change.
         */
        private volatile boolean isRecording = false;
        private long startRecordTime;
        private ErrorCallback errorCallback;
        private OnVolumeCallback volumeCallback;
        private HWAudioRecorder holder;

        public RecorderThread(AudioRecord recorder, BufferedOutputStream recordFile, long startRecordTime,
                              ErrorCallback errorCallback, OnVolumeCallback volumeCallback,
                              HWAudioRecorder holder) {
            this.recorder = recorder;
            this.errorCallback = errorCallback;
            this.volumeCallback = volumeCallback;
            this.recordFile = recordFile;
            this.startRecordTime = startRecordTime;
            this.holder = holder;
        }

        @Override
        public void run() {
            try {
                // 160 samples at 16 kHz is 10 ms of audio per read.
                short[] audioData = new short[160];   // 320 bytes
                long startTime = System.currentTimeMillis();
                long recordTime = 0;

                // 不录音的时候 利用isRecording来停止录音线程
                boolean empty_data_flags = true;
                int empty_data_count = 0;
                int empty_data_interval = 300;

                while (isRecording) {
                    recorder.read(audioData, 0, 160);

                    // empty_data_flags stays true until any non-zero sample appears, and each read
                    // while it is true adds one to the count. More than 300 all-zero reads, about
                    // 3 seconds, end the thread with HW_ERR_AR_NO_DATA. Once a non-zero sample is
                    // seen, this check never fires again.
                    if (empty_data_flags) {
                        for (short temp : audioData) {
                            if (temp != 0) {
                                empty_data_flags = false;
                            }
                        }
                        empty_data_count += 1;
                    }

                    // stop when only silence has been read for too long
                    if (empty_data_flags && empty_data_count > empty_data_interval) {
                        if (errorCallback != null) {
                            errorCallback.onError(HW_ERR_AR_NO_DATA);
                        }
                        return;
                    }

                    HWAudioCodec2.HWEncodeOut encodeOut = new HWAudioCodec2.HWEncodeOut();
                    int enc_len = HWAudioCodec2.jniEncodeIsac(audioData, 160, encodeOut);

                    // Frames with a non-positive encoded length are dropped, so nothing is written
                    // and no volume is reported for them.
                    if (enc_len > 0) {
                        try {
                            // Each frame is a 4-byte big-endian timestamp in ms since recording
                            // began (e.g. 1234 ms gives 00 00 04 D2), a 2-byte big-endian length
                            // from buf_len, then the encoder's buf. PlayThread reads the first six
                            // bytes as one block and uses only the length.
                            byte[] b = new byte[4];
                            long time = (System.currentTimeMillis() - startRecordTime);
                            b[0] = (byte) (time >> 24 & 0x00FF);
                            b[1] = (byte) (time >> 16 & 0x0000FF);
                            b[2] = (byte) (time >> 8 & 0x000000FF);
                            b[3] = (byte) (time & 0xFFFFFFFF);
                            recordFile.write(b);

                            // write isac data
                            byte[] length = {(byte) (encodeOut.buf_len >> 8 & 0xFF),
                                    (byte) (encodeOut.buf_len & 0xFF)};
                            recordFile.write(length);
                            recordFile.write(encodeOut.buf);
                        } catch (IOException e) {
                            // A write failure is only logged; the loop keeps recording.
                            Log.e(THIS_TAG, "write audio file error: " + e.getMessage());
                        }

                        // Volume is computed from the raw PCM block, not from the encoded data.
                        int volume = HWAudioUtils.calculateVolume(audioData);
                        if (volumeCallback != null) {
                            volumeCallback.volume(volume);
                        }
                    }

                    // startTime is local and taken when the thread starts, so this limit counts
                    // from thread start rather than from startRecordTime.
                    recordTime = (System.currentTimeMillis() - startTime)
                            / 1000;

                    // 录音时间超过一定时间后则由程序停止录音
                    if (recordTime > MAX_RECORD_TIME) {
                        Log.w(THIS_TAG,
                                "Record lager than MAX_RECORD_TIME: "
                                        + MAX_RECORD_TIME);

                        // Releases the microphone and restores the audio mode from this thread
                        // without taking recordLock. recorderThread stays non-null, so a new
                        // startRecord reports already started until finishRecord is called.
                        holder.releaseRecord();

                        if (errorCallback != null) {
                            errorCallback.onError(HW_ERR_AR_RECORD_TIMEOUT);
                        }
                        break;
                    }
                }

            } catch (Exception e) {
                // Any exception in the loop ends the thread and is reported as
                // HW_ERR_AR_START_RECORD_ERR.
                e.printStackTrace();
                if (errorCallback != null) {
                    errorCallback.onError(HW_ERR_AR_START_RECORD_ERR);
                }
            }
        }
    }

    /**
     * Used directly by startRecord failures and copied into each new RecorderThread.
     */
    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public interface RecorderThreadCallback {
        public void onAudioRecordData(HWAudioCodec2.HWEncodeOut encodeOut);
    }

    public interface RecordCallback {
        /**
         * time receives the duration in milliseconds as a float.
         */
        public void finishRecord(String filePath, float time);
    }

    /**
     * add a 128 byte header to audio file :
     * byte 0 : version (1)
     * byte 1 : pcm type, byte 2 : channel count, byte 3 : bit count
     * int 32 bit total time, written when recording finishes
     * short 16 bit sample rate
     *
     * @throws IOException
     */
    private void writeVoiceFileHeader(BufferedOutputStream file,
                                      int auc_pcm_type, int channel_count, int bit_count,
                                      int sample_count) throws IOException {

        // Bytes 10 to 127 stay zero. The sample rate is big-endian in bytes 8 and 9, e.g. 16000 =
        // 0x3E80 gives 3E 80. Byte 0 is 1, whose top two bits are clear, so PlayThread reads it as
        // version 0 and takes the iSAC path.
        byte[] header = new byte[128];

        header[0] = (byte) 1;
        header[1] = (byte) auc_pcm_type;
        header[2] = (byte) channel_count;
        header[3] = (byte) bit_count;

        // int 32bit
        int total = 0;

        // total is zero here, so the byte order of this loop has no effect; finishRecord
        // overwrites these four bytes in big-endian order.
        for (int i = 0; i < 4; i++) {
            header[4 + i] = (byte) (total >> (8 * i) & 0xff);
        }

        header[8] = (byte) (sample_count >> 8 & 0xff);
        header[9] = (byte) (sample_count & 0xff);

        file.write(header);
        file.flush();
    }

    /**
     * Stops capture only if recording and releases only if initialized, then drops the reference
     * so the next startRecord builds a new AudioRecord. It then restores savedAudioMode if one was
     * captured and differs from the current mode. Called by finishRecord under recordLock and by
     * RecorderThread on timeout.
     */
    private void releaseRecord() {

        if (audioRecord != null) {

            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }

            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
            }

            audioRecord = null;
        }

        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        if (savedAudioMode != -1 && audio.getMode() != savedAudioMode) {
            Log.d(THIS_TAG, "release record change mode from "
                    + audio.getMode() + " to " + savedAudioMode);
            audio.setMode(savedAudioMode);
        }
    }

    /**
     * Ignores a null path. It reuses an existing AudioTrack, and if a PlayThread already exists it
     * only logs instead of starting a second one. A new thread gets the current track, which is
     * started only if it initialized.
     */
    public void play(final String filePath, OnPlayProgress progress) {

        playLock.lock();

        if (filePath == null) {
            playLock.unlock();
            return;
        }

        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        if (savedAudioMode == -1) {
            savedAudioMode = audio.getMode();
        }

        if (audio.getMode() != AudioManager.MODE_NORMAL) {
            Log.d(THIS_TAG, "play change mode from " + audio.getMode()
                    + " to " + AudioManager.MODE_NORMAL);
            audio.setMode(AudioManager.MODE_NORMAL);
        }

        if (audioTrack == null) {
            int min = AudioTrack.getMinBufferSize(16000,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

            // Buffers below 6000 bytes are doubled once, e.g. a minimum of 1280 becomes 2560,
            // while 7000 stays as is.
            if (min < 3000 * 2) {
                min *= 2;
            }

            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, min,
                    AudioTrack.MODE_STREAM);

            if (audioTrack != null
                    && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
        } else {
            Log.w(THIS_TAG, "audio message audio track already inited");
        }

        if (playThread == null) {
            playThread = new PlayThread(audioTrack, filePath, progress, HWAudioRecorder.this);
            playThread.isRunning = true;
            playThread.start();
        } else {
            Log.w(THIS_TAG, "play thread already exists.");
        }

        playLock.unlock();
    }

    /**
     * Holds playLock while clearing isRunning, interrupting and joining the thread, then releases
     * the track itself. complete.onSuccess is called even if nothing was playing.
     */
    public void stopPlay(final HWOnComplete complete) {

        playLock.lock();

        if (playThread != null) {

            try {
                playThread.isRunning = false;
                playThread.interrupt();
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        releasePlay();

        if (complete != null) {
            complete.onSuccess();
        }

        playLock.unlock();
    }

    /**
     * Runs from stopPlay or from PlayThread.releaseLocked, both under playLock. Clearing
     * playThread and audioTrack lets the next play create fresh ones.
     */
    private void releasePlay() {

        if (playThread != null) {
            playThread = null;
        }

        if (audioTrack != null) {

            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
            }

            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.release();
            }

            audioTrack = null;
        }

        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        if (savedAudioMode != -1 && audio.getMode() != savedAudioMode) {
            Log.d(THIS_TAG, "play change mode from " + audio.getMode()
                    + " to " + savedAudioMode);
            audio.setMode(savedAudioMode);
        }
    }

    /**
     * Returns the big-endian 32-bit value at offset 4, the duration in ms written by finishRecord,
     * e.g. bytes 00 00 09 C4 give 2500. A file whose recording was never finished still holds the
     * header's zero, and any open or read failure returns 0.
     */
    public long getAudioFileDuration(final String filePath) {

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "r");
            raf.seek(4);
            byte[] time = new byte[4];
            raf.read(time);
            int total = (time[0] & 0xff) << 24 | (time[1] & 0xff) << 16 | (time[2] & 0xff) << 8 | time[3] & 0xff;
            raf.close();
            return total;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                }
            }
        }

        return 0;
    }

    /**
     * Reads the header to choose the codec and total time, then decodes frame by frame into the
     * track, reporting progress after each frame from elapsed wall-clock time.
     */
    private class PlayThread extends Thread {
        private String filePath;
        private OnPlayProgress progress;
        private AudioTrack audioTrack;
        private volatile boolean isRunning = false;
        private HWAudioRecorder holder;

        private PlayThread(AudioTrack audioTrack, String filePath, OnPlayProgress progress,
                           HWAudioRecorder holder) {
            this.filePath = filePath;
            this.progress = progress;
            this.audioTrack = audioTrack;
            this.holder = holder;
        }

        @Override
        public void run() {

            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(filePath, "r");
                byte[] first = new byte[1];
                file.read(first);
                // Version is the top two bits of the first byte. The recorder's header byte 1
                // gives 0 and the iSAC path; only bytes 0x40 to 0x7F give 1 and Opus.
                int version = (first[0] & 0xC0) >> 6;
                Log.d(THIS_TAG, "version = " + version);
                // version 1 files hold opus data, all others isac
                boolean isISAC = version != 1;
                long totalTime = 0;

                if (isISAC) {
                    // The iSAC header is 128 bytes, and this reads the 127 after byte 0, so
                    // header[3] to header[6] are file bytes 4 to 7, the duration in ms.
                    byte[] header = new byte[127];
                    file.read(header);

                    int total = (header[3] & 0xff) << 24 | (header[4] & 0xff) << 16
                            | (header[5] & 0xff) << 8 | header[6] & 0xff;
                    totalTime = total;
                } else {
                    // Opus files carry a one-byte total time that the progress formula treats as
                    // seconds, so their whole header is two bytes.
                    byte[] header = new byte[1];
                    file.read(header);
                    totalTime = header[0] & 0xff;
                }

                Log.d(THIS_TAG, "total time : " + totalTime);

                long startTime = System.currentTimeMillis();

                while (isRunning) {
                    double process = 0;

                    if (isISAC) {
                        // Progress is elapsed time over total time, e.g. 2500 ms into a 5000 ms
                        // iSAC file gives 0.5; Opus divides by a further 1000 because its total is
                        // in seconds. A zero total gives infinity for any positive elapsed time,
                        // which is clamped to 1.
                        process = (double) (System.currentTimeMillis() - startTime) / totalTime;
                    } else {
                        process = ((double) (System.currentTimeMillis() - startTime) / totalTime) / 1000;
                    }

                    if (process < 0) {
                        process = 0;
                    } else if (process > 1) {
                        process = 1;
                    }

                    int sz;
                    byte[] size;

                    if (isISAC) {
                        // iSAC frames start with 6 bytes: a 4-byte timestamp that playback ignores
                        // and the 2-byte big-endian length. Opus frames start with a 1-byte
                        // length.
                        size = new byte[6];
                    } else {
                        size = new byte[1];
                    }

                    int readed = file.read(size);

                    // End of file ends the loop after one last progress report of 1.0.
                    if (readed < 0) {
                        isRunning = false;
                        process = 1.0;

                    } else {

                        if (isISAC) {
                            sz = (size[4] & 0xFF) << 8 | (size[5] & 0xFF);

                            // A length over 2048 leaves the loop at once, skipping the progress
                            // report for this pass.
                            if (sz > 2048 || sz < 0) {
                                Log.d(THIS_TAG, "error play data sz = " + sz);
                                break;
                            }
                        } else {
                            sz = size[0] & 0xff;

                            if (sz <= 255 && sz >= 0) {
                            } else {
                                Log.d(THIS_TAG, "error play data sz = " + sz);
                                break;
                            }
                        }

                        byte[] data = new byte[sz];
                        file.read(data);

                        HWAudioCodec2.HWDecodeOut decodeOut = new HWAudioCodec2.HWDecodeOut();
                        int dec_len;

                        if (isISAC) {
                            dec_len = HWAudioCodec2.jniDecodeIsac(data, sz, decodeOut);
                        } else {
                            dec_len = HWAudioCodec2.jniDecodeOpus(data, sz, decodeOut);
                        }

                        Log.d(THIS_TAG, "decode ret = " + dec_len);

                        if (dec_len > 0 && decodeOut != null && decodeOut.buf != null) {
                            // In stream mode write blocks until the track accepts the samples,
                            // which paces this loop to playback speed.
                            audioTrack.write(decodeOut.buf, 0, decodeOut.buf_len);
                        }
                    }

                    if (progress != null) {

                        if (process > 1) {
                            process = 1;
                        }
                        progress.onProgress(process);
                    }
                }

                // After end of file or a bad length, progress is forced to 1.0 and the track is
                // released from this thread. An IOException skips the progress report.
                file.close();
                if (progress != null) {
                    progress.onProgress(1.0);
                }
                releaseLocked();
            } catch (FileNotFoundException e) {
                // A missing file skips both the release and the final progress report, so
                // playThread and audioTrack stay set until stopPlay runs.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e1) {
                    }
                }
                releaseLocked();
            }
        }

        private void releaseLocked() {
            // stopPlay interrupts this thread while holding the lock and then releases itself.
            try {
                // Because stopPlay sets this thread's interrupt status before joining,
                // lockInterruptibly throws at once instead of waiting for a lock whose holder is
                // waiting on this thread. The thread then returns and the join completes.
                holder.playLock.lockInterruptibly();
            } catch (InterruptedException e) {
                return;
            }
            try {
                holder.releasePlay();
            } finally {
                holder.playLock.unlock();
            }
        }
    }
}
