/*
 * Buffers text lines in memory for each log file name and appends them to files in an
 * "audio_recorder" folder on external storage. getInstance hands out one shared logger per file
 * name from a static map. log queues a message, and once more than 50 are waiting or over 10
 * seconds have passed since the last write was scheduled, it schedules a write on a single
 * background thread shared by all loggers. flush schedules the same write at once. cleanAll
 * deletes the log files in the folder and drops every registered logger along with its queued
 * messages; nothing is queued or written unless isLog is true.
 */
package cn.v5.hwcodec;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AsynLogger {
    /**
     * One thread serves all instances, so writes from different loggers run one after another in
     * submission order and never overlap on a file.
     */
    private static ExecutorService logExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Keyed by file name; entries stay until cleanAll removes them.
     */
    private static ConcurrentHashMap<String, AsynLogger> loggerManager = new ConcurrentHashMap<>();
    private String fileName = null;
    /**
     * The caller's thread fills this queue and the writer thread drains it; the blocking queue
     * lets both sides use it without extra locking.
     */
    private LinkedBlockingQueue<String> msgs = new LinkedBlockingQueue<String>();
    /**
     * Gates both log and flush; while false, messages are neither queued nor written.
     */
    private boolean isLog = false;
    /**
     * Time the last write was scheduled; 0 means none yet, so the first message starts the
     * 10-second window.
     */
    private long preTime = 0;
    private long nowTime = 0;

    public AsynLogger(String fileName) {
        this.fileName = fileName;
    }

    /**
     * If two threads miss at once, putIfAbsent keeps only the first stored instance and both
     * reread the map, so every caller for a name gets the same object and the other instance is
     * discarded.
     */
    public static AsynLogger getInstance(String fileName) {
        AsynLogger aysnLogger = loggerManager.get(fileName);
        if (aysnLogger == null) {
            loggerManager.putIfAbsent(fileName, new AsynLogger(fileName));
            aysnLogger = loggerManager.get(fileName);
        }
        return aysnLogger;
    }

    //清除所有日志
    public static void cleanAll() {
        File logDir = new File(Environment.getExternalStorageDirectory(),
                "/audio_recorder");
        // 检测log文件夹是否存在，不存在创建
        String[] logFiles = null;
        // The folder is created if missing; list returns null when the folder cannot be read,
        // which skips deletion.
        if ((logDir.exists() || logDir.mkdir()) && (logFiles = logDir.list()) != null) {
            for (String fileName : logFiles) {
                // Matches any name ending in "log", with or without a dot, e.g. both "mic.log" and
                // "catalog".
                if (fileName.endsWith("log")) {
                    File file = new File(logDir, fileName);
                    file.delete();
                }
            }
        }
        // Once the entries are removed, a later getInstance with the same name builds a fresh
        // logger, while any caller still holding an old instance keeps using a queue that was just
        // cleared.
        for (String fileName : loggerManager.keySet()) {
            AsynLogger aysnLogger = loggerManager.remove(fileName);
            if (aysnLogger != null && aysnLogger.msgs != null) {
                aysnLogger.msgs.clear();
            }
        }
    }

    public void log(String message) {
        if (isLog) {
            msgs.offer(message);
            if (preTime == 0) {
                preTime = System.currentTimeMillis();
            }
            nowTime = System.currentTimeMillis();
            // Example: with preTime at 1000 ms, a message at 11001 ms triggers a write because
            // 10001 > 10000; the 51st queued message also triggers one regardless of time.
            if (msgs.size() > 50 || nowTime - preTime > 10 * 1000) {
                // Reset when the write is scheduled, not when it finishes, so the next window
                // counts from scheduling.
                preTime = System.currentTimeMillis();
                final String logFile = fileName;
                logExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        File logDir = new File(Environment.getExternalStorageDirectory(),
                                "/audio_recorder");
                        // 检测log文件夹是否存在，不存在创建
                        if (logDir.exists() || logDir.mkdir()) {
                            File file = new File(logDir, logFile);
                            String msg = null;
                            FileWriter fileWriter = null;
                            try {
                                // Append mode, so each batch is added to the end of the file
                                // instead of replacing it.
                                fileWriter = new FileWriter(file, true);
                                // Drains everything queued when the task runs, including messages
                                // added after it was scheduled. A later task may therefore find
                                // the queue empty and only open and close the file.
                                while ((msg = msgs.poll()) != null) {
                                    fileWriter.write(msg);
                                    fileWriter.write('\n');
                                }
                            } catch (IOException e) {
                                System.out.println("write log error:" + e.getMessage());
                                e.printStackTrace();
                            } finally {
                                if (fileWriter != null) {
                                    try {
                                        fileWriter.close();
                                    } catch (IOException e) {
                                        System.out.println("write log error:" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            System.out.println("AysnLogger not exist and create fail");
                        }
                    }
                });
            }
        }
    }

    //强制刷新，立即把缓存的日志写入文件
    public void flush() {
        // Returns without waiting; the task joins the shared executor queue behind any writes
        // already scheduled.
        if (isLog) {
            final String logFile = fileName;
            logExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    File logDir = new File(Environment.getExternalStorageDirectory(),
                            "/audio_recorder");
                    if (logDir.exists() || logDir.mkdir()) {
                        File file = new File(logDir, logFile);
                        String msg = null;
                        FileWriter fileWriter = null;
                        try {
                            fileWriter = new FileWriter(file, true);
                            while ((msg = msgs.poll()) != null) {
                                fileWriter.write(msg);
                                fileWriter.write('\n');
                            }
                        } catch (IOException e) {
                            System.out.println("write log error:" + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            if (fileWriter != null) {
                                try {
                                    fileWriter.close();
                                } catch (IOException e) {
                                    System.out.println("write log error:" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        System.out.println("AysnLogger not exist and create fail");
                    }
                }
            });
        }
    }
}
