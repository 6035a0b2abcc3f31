/*
 * Captures filtered logcat output into rotating files in the app's log folder, on a thread started
 * right after injection. run finds the running logcat processes with ps, kills them by PID, then
 * launches a new logcat that writes to the log file. proc holds that child until onDestroy
 * destroys it. The protected getters for size, filter, folder and file name feed the command line
 * and can be overridden.
 */
package me.torrenor.mobilecg.handler;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.handler.interfaces.IFileHandler;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class LogService implements Runnable {

    private static final String TAG = "LogService";
    private static final String LOGCAT_CMD = "logcat ";
    /**
     * Passed to logcat -r, which rotates the file after this many kilobytes; FILE_COUNT is the -n
     * number of rotated files kept.
     */
    private static final String FILE_SIZE = "1024";
    private static final String FILE_COUNT = "3";
    public static final String LOG_FILE_NAME = "torrenor.log";
    private static final String PS_CMD = "ps logcat";
    private static final String KILL_CMD = "kill";
    private static final String FORMAT = "threadtime";

    /**
     * Follows -s, which silences every tag by default, so only these tag:priority pairs reach the
     * file, e.g. TorreNor at debug and above, AndroidRuntime only at error.
     */
    private static final String FLITER = "TorreNor:D cocos2d-x:D base_native:D HW_MEDIA_DEBUG:V DEBUG:I AndroidRuntime:E HWAudioManager:D VOIP:D Tug:D";
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    private final Runtime mRuntime = Runtime.getRuntime();
    private String mLogPath;
    Process proc = null;

    /**
     * Runs once the fileHandler bean is injected, which getLogFolder needs when the new thread
     * calls mkLogDir.
     */
    @AfterInject
    public void afterInject() {
        Log.d(TAG, "LogService init");
        startWriteLog();
    }

    @Override
    public void run() {
        mkLogDir();
        String[] ids = queryLogcat();
        // Every logcat process that ps lists is killed before a new one is launched.
        killLogcat(ids);
        String cmd;
        if (proc == null) {
            try {
                // With the defaults this gives logcat  -v threadtime -f <folder>/torrenor.log
                // -r1024 -n 3 -s TorreNor:D ...; the doubled space is harmless because exec splits
                // on whitespace.
                cmd = buildCmd(LOGCAT_CMD, " -v ", FORMAT, " -f ",
                        mLogPath, " -r", getFileSize(), " -n ", FILE_COUNT,  " -s ", getFilter());
                Log.d(TAG, "run logcat " + cmd);
                // proc is set only here and cleared only in onDestroy, so a run while it is
                // non-null launches nothing new.
                proc = mRuntime.exec(cmd);
            } catch (IOException e) {
                Log.e(TAG, "start logcat error: ", e);
            }
        }
    }

    protected String getFileSize() {
        return FILE_SIZE;
    }


    private void startWriteLog() {
        new Thread(this).start();
    }

    public void onDestroy() {
        Log.d(TAG, "logcat destroy");
        if (proc != null) {
            proc.destroy();
            proc = null;
        }

    }

    private void mkLogDir() {
        File dir = new File(getLogFolder());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File logFile = new File(dir, getLogFileName());
        mLogPath = logFile.getAbsolutePath();
    }

    private static String[] parseLogCatIds(List<String> lines) {
        String[] ids;
        if(lines.size() == 0) {
            ids = EMPTY_STRING_ARRAY;
        } else {
            // ps prints one process per row in whitespace-separated columns with the PID second,
            // so a row like u0_a12  4321  ...  logcat yields 4321.
            Pattern p = Pattern.compile("\\s+");
            List<String> strList = new ArrayList<String>(lines.size());

            for (String s : lines) {
                //split by blank
                String[] columns = p.split(s);
                //get the second
                strList.add(columns[1]);
            }
            ids = strList.toArray(EMPTY_STRING_ARRAY);
        }
        return ids;
    }

    private void killLogcat(String[] ids) {
        if(ids.length > 0) {
            String killCmd = buildKillCmd(ids);
            try {
                Process proc = mRuntime.exec(killCmd);

                try {
                    // Waiting lets kill finish before the new logcat starts; an interrupt just
                    // ends the wait early.
                    proc.waitFor();
                } catch (InterruptedException e) {
                }

                proc.destroy();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private String[] queryLogcat() {
        Process p = null;
        try {
            p = mRuntime.exec(PS_CMD);
        } catch (IOException e) {
            Log.e(TAG, "Query logcat error: ", e);
            //can't query, so return nothing
        }

        String[] ids;
        if(p == null) {
            ids = EMPTY_STRING_ARRAY;
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            List<String> list = new ArrayList<String>();
            String line;
            try {
                // Discards the ps header row so only process rows reach parseLogCatIds.
                in.readLine();
                while((line = in.readLine()) != null) {
                    list.add(line);
                }
            } catch (IOException e) {
                Log.w(TAG, "parse command line error: ", e);
            } finally {
                // The child is destroyed and the reader closed whether reading succeeded or not;
                // lines read before an IOException are still parsed.
                p.destroy();
                try {
                    in.close();
                } catch (IOException e) {
                    //can't close, do nothing
                }
            }

            ids = list.size() == 0 ? EMPTY_STRING_ARRAY : parseLogCatIds(list);
        }
        return ids;

    }

    private static String buildKillCmd(String[] ids) {
        return buildCmdWithSpace(KILL_CMD, ids);
    }

    /**
     * Joins with single spaces, e.g. kill with {12, 34} gives kill 12 34; buildCmd below adds no
     * separators, so its arguments carry their own spaces.
     */
    private static String buildCmdWithSpace(String cmd, String...args) {
        StringBuilder sb = new StringBuilder();
        sb.append(cmd);
        for(String option: args) {
            sb.append(' ').append(option);
        }
        return sb.toString();
    }

    private static String buildCmd(String cmd, String...args) {
        StringBuilder sb = new StringBuilder();
        sb.append(cmd);
        for(String option: args) {
            sb.append(option);
        }
        return sb.toString();
    }

    protected String getFilter() {
        return FLITER;
    }

    protected String getLogFolder() {
        return fileHandler.getFileDirByType(IFileHandler.DataDir.LOG);
    }

    protected String getLogFileName() {
        return LOG_FILE_NAME;
    }

}
