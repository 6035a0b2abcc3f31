package me.torrenor.mobilecg.tug;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import me.torrenor.mobilecg.util.Utils;

/**
 * The app's download manager. It downloads over HTTP into a file beside the target
 * ("<localPath>.tug") and renames it once complete, so a half-written file never sits at the
 * local path. An interrupted download goes on from where it stopped when the server answers a
 * range request. A higher priority number is served first; the app uses 3 for voice messages, 2
 * for videos and 0 for everything else.
 *
 * Tasks live in memory, one per URL, until deleted, and in a small database once init has run:
 * init reloads the unfinished tasks of earlier runs as idle tasks that start again when their URL
 * is added again.
 */
public class Tug {

    private static final int MAX_RUNNING = 3;
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final int BUFFER_SIZE = 8 * 1024;

    private static final Tug instance = new Tug();

    private final Map<String, TugTask> tasks = new LinkedHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor;
    private volatile TaskDatabase database;

    public static Tug getInstance() {
        return instance;
    }

    private Tug() {
        executor = new ThreadPoolExecutor(MAX_RUNNING, MAX_RUNNING, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "tug-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Opens the task database. Tasks added before this are written to it; unfinished tasks of
     * earlier runs come back as idle tasks (failed ones stay failed). Later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (database != null) {
            return;
        }
        database = new TaskDatabase(context.getApplicationContext());
        for (TugTask task : tasks.values()) {
            database.save(task);
        }
        for (TugTask stored : database.loadAll()) {
            if (stored.getStatus() == TugTask.STATUS_DOWNLOADED || tasks.containsKey(stored.getUrl())) {
                continue;
            }
            if (stored.getStatus() != TugTask.STATUS_FAILED) {
                stored.setStatus(TugTask.STATUS_IDLE);
            }
            tasks.put(stored.getUrl(), stored);
        }
        Utils.debugFormat("Tug init, %d tasks in memory", tasks.size());
    }

    /**
     * Starts downloading url into localPath and returns its task, or null when url or localPath
     * is empty. When the URL already has a task the listener joins it: a running or waiting task
     * goes on, an idle or failed one starts again (onDownloadResumed), and a downloaded one
     * answers onDownloadSuccess at once if its file is still there, else downloads again.
     */
    public TugTask addTask(String url, int priority, String localPath, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return null;
        }
        TugTask task;
        boolean resumed = false;
        boolean alreadyDone = false;
        synchronized (this) {
            task = tasks.get(url);
            if (task == null) {
                task = new TugTask(url, priority, localPath);
                tasks.put(url, task);
                addListenerTo(task, listener);
                enqueue(task);
            } else {
                addListenerTo(task, listener);
                task.setPriority(priority);
                int status = task.getStatus();
                if (status == TugTask.STATUS_DOWNLOADED) {
                    if (localPath.equals(task.getLocalPath()) && new File(localPath).exists()) {
                        alreadyDone = true;
                    } else {
                        changeLocalPath(task, localPath);
                        task.setSizes(0, -1);
                        enqueue(task);
                    }
                } else if (status == TugTask.STATUS_IDLE || status == TugTask.STATUS_FAILED) {
                    changeLocalPath(task, localPath);
                    enqueue(task);
                    resumed = true;
                }
            }
            save(task);
        }
        if (alreadyDone && listener != null) {
            listener.onDownloadSuccess(task);
        }
        if (resumed) {
            for (DownloadListener l : task.listeners) {
                l.onDownloadResumed(task);
            }
        }
        return task;
    }

    public synchronized List<TugTask> getAllTasksInMemory() {
        return new ArrayList<>(tasks.values());
    }

    /**
     * Fresh copies of the stored tasks, finished ones included. Empty before init.
     */
    public List<TugTask> getAllTasksInDb() {
        TaskDatabase db = database;
        if (db == null) {
            return new ArrayList<>();
        }
        return db.loadAll();
    }

    /**
     * The listener joins the URL's task; a downloaded one answers onDownloadSuccess at once if its
     * file is still there, as in addTask, so a listener that joins just after the end hears it.
     */
    public void addListener(String url, DownloadListener listener) {
        TugTask task = findTask(url);
        if (task == null || listener == null || task.listeners.contains(listener)) {
            return;
        }
        synchronized (this) {
            task.listeners.add(listener);
            if (task.getStatus() != TugTask.STATUS_DOWNLOADED || !new File(task.getLocalPath()).exists()) {
                return;
            }
        }
        listener.onDownloadSuccess(task);
    }

    public void removeListener(String url, DownloadListener listener) {
        TugTask task = findTask(url);
        if (task != null && listener != null) {
            task.listeners.remove(listener);
        }
    }

    /**
     * Removes the listener from every task.
     */
    public void removeListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        for (TugTask task : getAllTasksInMemory()) {
            task.listeners.remove(listener);
        }
    }

    /**
     * Stops a waiting or running download and keeps what it has got, so adding the URL again goes
     * on from there. The listeners hear onDownloadPaused on this thread.
     */
    public void pauseTask(String url) {
        TugTask task;
        synchronized (this) {
            task = tasks.get(url);
            if (task == null || (task.getStatus() != TugTask.STATUS_WAITING
                    && task.getStatus() != TugTask.STATUS_DOWNLOADING)) {
                return;
            }
            stop(task);
            task.setStatus(TugTask.STATUS_IDLE);
            save(task);
        }
        for (DownloadListener l : task.listeners) {
            l.onDownloadPaused(task);
        }
    }

    public void deleteTask(String url) {
        TugTask task = findTask(url);
        if (task != null) {
            deleteTask(task);
        }
    }

    /**
     * Stops the download, forgets the task in memory and in the database and removes the
     * unfinished file. A downloaded file at the local path stays. The listeners hear
     * onDownloadDeleted on this thread.
     */
    public void deleteTask(TugTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (tasks.get(task.getUrl()) == task) {
                tasks.remove(task.getUrl());
            }
            stop(task);
            TaskDatabase db = database;
            if (db != null) {
                db.delete(task.getUrl());
            }
        }
        new File(task.getTempPath()).delete();
        for (DownloadListener l : task.listeners) {
            l.onDownloadDeleted(task);
        }
    }

    private synchronized TugTask findTask(String url) {
        return url == null ? null : tasks.get(url);
    }

    private void addListenerTo(TugTask task, DownloadListener listener) {
        if (listener != null && !task.listeners.contains(listener)) {
            task.listeners.add(listener);
        }
    }

    /**
     * A new target drops what was downloaded for the old one.
     */
    private void changeLocalPath(TugTask task, String localPath) {
        if (!localPath.equals(task.getLocalPath())) {
            new File(task.getTempPath()).delete();
            task.setLocalPath(localPath);
            task.setSizes(0, -1);
        }
    }

    private void enqueue(TugTask task) {
        task.setStatus(TugTask.STATUS_WAITING);
        DownloadJob job = new DownloadJob(task, sequence.incrementAndGet());
        task.job = job;
        executor.execute(job);
    }

    private void stop(TugTask task) {
        Object job = task.job;
        task.job = null;
        if (job instanceof Runnable) {
            executor.remove((Runnable) job);
        }
    }

    private void save(TugTask task) {
        TaskDatabase db = database;
        if (db != null) {
            db.save(task);
        }
    }

    /**
     * Runs one download of a task. It gives up quietly as soon as the task names another job
     * (paused, deleted or restarted).
     */
    private class DownloadJob implements Runnable, Comparable<DownloadJob> {
        private final TugTask task;
        private final int priority;
        private final long seq;

        DownloadJob(TugTask task, long seq) {
            this.task = task;
            this.priority = task.getPriority();
            this.seq = seq;
        }

        @Override
        public int compareTo(DownloadJob other) {
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(seq, other.seq);
        }

        private boolean isCurrent() {
            return task.job == this;
        }

        @Override
        public void run() {
            synchronized (task.fileLock) {
                synchronized (Tug.this) {
                    if (!isCurrent()) {
                        return;
                    }
                    task.setStatus(TugTask.STATUS_DOWNLOADING);
                    save(task);
                }
                for (DownloadListener l : task.listeners) {
                    l.onDownloadStart(task);
                }
                boolean complete;
                try {
                    complete = download();
                } catch (IOException e) {
                    Utils.debugFormat("Tug download failed url:%s error:%s", task.getUrl(), e.toString());
                    synchronized (Tug.this) {
                        if (!isCurrent()) {
                            return;
                        }
                        task.job = null;
                        task.setStatus(TugTask.STATUS_FAILED);
                        save(task);
                    }
                    for (DownloadListener l : task.listeners) {
                        l.onDownloadFail(task);
                    }
                    return;
                }
                if (!complete) {
                    // stopped by pauseTask or deleteTask, which told the listeners
                    return;
                }
                List<DownloadListener> listeners;
                synchronized (Tug.this) {
                    if (!isCurrent()) {
                        return;
                    }
                    task.job = null;
                    task.setProgress(100);
                    task.setStatus(TugTask.STATUS_DOWNLOADED);
                    save(task);
                    // the listeners that joined before the end; a later one hears it from addListener
                    listeners = new ArrayList<>(task.listeners);
                }
                for (DownloadListener l : listeners) {
                    l.onDownloadSuccess(task);
                }
            }
        }

        /**
         * True when the file is complete at the local path, false when the job was stopped on
         * the way.
         */
        private boolean download() throws IOException {
            File target = new File(task.getLocalPath());
            File temp = new File(task.getTempPath());
            File parent = temp.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long existing = temp.exists() ? temp.length() : 0;

            HttpURLConnection connection = open(existing);
            int code = connection.getResponseCode();
            if (code == 416 && existing > 0) {
                // the kept part does not fit what the server has now: start over
                connection.disconnect();
                temp.delete();
                existing = 0;
                connection = open(0);
                code = connection.getResponseCode();
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
            if (!append) {
                existing = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length >= 0 ? existing + length : -1;
            long downloaded = existing;
            task.setSizes(downloaded, total);
            int lastProgress = task.getProgress();

            InputStream in = null;
            OutputStream out = null;
            try {
                in = connection.getInputStream();
                out = new FileOutputStream(temp, append);
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!isCurrent()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    task.setSizes(downloaded, total);
                    if (task.getProgress() != lastProgress) {
                        lastProgress = task.getProgress();
                        save(task);
                        for (DownloadListener l : task.listeners) {
                            l.onDownloadProgress(task);
                        }
                    }
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (out != null) {
                    out.close();
                }
                connection.disconnect();
            }
            if (!isCurrent()) {
                return false;
            }
            if (total >= 0 && downloaded != total) {
                throw new IOException("got " + downloaded + " of " + total + " bytes");
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            return true;
        }

        private HttpURLConnection open(long from) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            if (from > 0) {
                connection.setRequestProperty("Range", "bytes=" + from + "-");
            }
            return connection;
        }
    }

    /**
     * The tasks table, one row per URL. Values go in as parameters.
     */
    private static class TaskDatabase extends SQLiteOpenHelper {
        private static final String TABLE = "tug_task";

        TaskDatabase(Context context) {
            super(context, "tug.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, local_path TEXT, "
                    + "priority INTEGER, status INTEGER, downloaded_size INTEGER, total_size INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void save(TugTask task) {
            ContentValues values = new ContentValues();
            values.put("url", task.getUrl());
            values.put("local_path", task.getLocalPath());
            values.put("priority", task.getPriority());
            values.put("status", task.getStatus());
            values.put("downloaded_size", task.getDownloadedSize());
            values.put("total_size", task.getTotalSize());
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        void delete(String url) {
            getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
        }

        List<TugTask> loadAll() {
            List<TugTask> result = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query(TABLE,
                    new String[]{"url", "local_path", "priority", "status", "downloaded_size", "total_size"},
                    null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    TugTask task = new TugTask(cursor.getString(0), cursor.getInt(2), cursor.getString(1));
                    task.setStatus(cursor.getInt(3));
                    task.setSizes(cursor.getLong(4), cursor.getLong(5));
                    if (task.getStatus() == TugTask.STATUS_DOWNLOADED) {
                        task.setProgress(100);
                    }
                    result.add(task);
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }
}
