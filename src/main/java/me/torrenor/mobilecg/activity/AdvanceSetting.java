/*
 * Builds an advanced settings screen from a preference XML and sends every clickable preference
 * through one click handler to maintenance actions. Those actions back up and restore the chat
 * database file, clear the image, audio and video caches, wipe preferences and data, leave the
 * app, or open preview and test screens. Read-only preferences get summaries for traffic counters,
 * screen size in pixels and dp, device model, version numbers and native library versions. Cache
 * size is summed on a background task and shown on the clean-cache summary, and the delete task
 * recomputes it when it finishes.
 */
package me.torrenor.mobilecg.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.HitBuilders;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.solrofen.im.UserAgentProxy;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.DatabaseHelper;
import me.torrenor.mobilecg.gameengine.bone.BoneUtils_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.DialogListCallback;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipAndroid;

public class AdvanceSetting extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    /**
     * The SQLite database file under the package's data directory. It is static and assigned in
     * onCreate, then read by backupSQLiteFile and used as the copy target when a backup is
     * restored, so both need onCreate to have run.
     */
    private static File fsqlite;
    private Preference pre_backup, pre_recovery, pre_clean, reset_all, exit_app, avatar_preview, avatar_divide, tugList;
    private FileHandler_ fileHandler;
    private FileUtils_ fileUtils;
    private MainApp app;
    private DBHandler_ dbHandler;
    private Context context;
    private IConfig configHandler;
    /**
     * A single slot shared by resetAll and DeleteFileTask; closeDialog dismisses whichever dialog
     * was stored last, and it stays null until one is shown.
     */
    private ProgressDialog pDialog = null;
    private DialogHandle_ dialogHandle;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        addPreferencesFromResource(R.xml.advance_setting);
        context = this;

        // 背景色改为白色
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Builds the path from the data directory, for example "/data" + "/data/" + package name +
        // "/databases/dudu_chat.db".
        final String pathSqlite = Environment.getDataDirectory() + "/data/" + getPackageName()
                + "/databases/dudu_chat.db";
        fsqlite = new File(pathSqlite);
        fileHandler = FileHandler_.getInstance_(context);
        fileUtils = FileUtils_.getInstance_(context);
        app = MainApp_.getInstance();
        dbHandler = DBHandler_.getInstance_(context);
        dialogHandle = DialogHandle_.getInstance_(context);
        configHandler = ConfigHandler_.getInstance_(this);
        pre_backup = findPreference("backup_now");
        pre_recovery = findPreference("recovery_now");
        pre_clean = findPreference("clean_cache");

        reset_all = findPreference("reset_all");
        exit_app = findPreference("exit_app");

        avatar_preview = findPreference("avatar_local_preview");
        avatar_divide = findPreference("avatar_local_divide");
        tugList = findPreference("tug_download_list");

        // Every listener is this activity, and onPreferenceClick tells the preferences apart by
        // key. findPreference returns null for a key absent from the XML, so these keys must match
        // advance_setting.
        pre_backup.setOnPreferenceClickListener(this);
        pre_recovery.setOnPreferenceClickListener(this);
        pre_clean.setOnPreferenceClickListener(this);
        reset_all.setOnPreferenceClickListener(this);
        exit_app.setOnPreferenceClickListener(this);
        avatar_preview.setOnPreferenceClickListener(this);
        avatar_divide.setOnPreferenceClickListener(this);
        tugList.setOnPreferenceClickListener(this);

        // Starts the size computation in the background; the clean-cache summary is filled later
        // on the UI thread.
        computFileTotalSize();

        findPreference("traffic_statistic").setSummary(getTrafficStatistics());
        findPreference("screen_pixel").setSummary("W x H : " + configHandler.getScreenWidth() + " x " + configHandler.getScreenHeight());
        Device_ device = Device_.getInstance_(context);
        findPreference("screen_dip").setSummary("W x H : " + device.getWidthMaxDp(this) + " x " + device.getHeightMaxDp(this));
        findPreference("device_model").setSummary("PRODUCT / MODEL / DEVICE\n" + android.os.Build.PRODUCT + " / " + android.os.Build.MODEL + " / " + android.os.Build.DEVICE);
        findPreference("version_name").setSummary(device.getVersionName());
        // The int version code is turned into a string by concatenation with an empty string
        // before it is used as a summary.
        final String vcode = device.getVersionCode() + "";
        findPreference("version_code").setSummary(vcode);
        findPreference("net_lib_version").setSummary(UserAgentProxy.version());
        findPreference("voip_lib_version").setSummary(VoipAndroid.version());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button gets extra handling; every item is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // 左上的返回按钮
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the send and receive byte counters for this process's uid, split into all, TCP and UDP
     * traffic, then the device-wide and mobile totals. It formats each one with getDataSizeTxt,
     * one per line. TrafficStats reports UNSUPPORTED (-1) where a counter is not available, and
     * that value goes to the formatter unchanged.
     */
    private String getTrafficStatistics(){
        int uid= android.os.Process.myUid();
        long tx = TrafficStats.getUidTxBytes(uid);
        long rx = TrafficStats.getUidRxBytes(uid);
        long tcpTx = TrafficStats.getUidTcpTxBytes(uid);
        long tcpRx = TrafficStats.getUidTcpRxBytes(uid);
        long udpTx = TrafficStats.getUidUdpTxBytes(uid);
        long udpRx = TrafficStats.getUidUdpRxBytes(uid);
        long totalTx = TrafficStats.getTotalTxBytes();
        long totalRx = TrafficStats.getTotalRxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long mobileRx = TrafficStats.getMobileRxBytes();

        return "Tx : " + fileUtils.getDataSizeTxt(tx) + "\n"
                + "Rx : " + fileUtils.getDataSizeTxt(rx) + "\n"
                + "tcpTx : " + fileUtils.getDataSizeTxt(tcpTx) + "\n"
                + "tcpRx : " + fileUtils.getDataSizeTxt(tcpRx) + "\n"
                + "udpTx : " + fileUtils.getDataSizeTxt(udpTx) + "\n"
                + "udpRx : " + fileUtils.getDataSizeTxt(udpRx) + "\n"
                + "totalTx : " + fileUtils.getDataSizeTxt(totalTx) + "\n"
                + "totalRx : " + fileUtils.getDataSizeTxt(totalRx) + "\n"
                + "mobileTx : " + fileUtils.getDataSizeTxt(mobileTx) + "\n"
                + "mobileRx : " + fileUtils.getDataSizeTxt(mobileRx);
    }



    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The key is compared against each stored preference's key in turn, and the first match
        // picks the action.
        final String key = preference.getKey();

        if (key.equals(pre_backup.getKey())) {
            this.backupSQLiteFile();
        } else if (key.equals(pre_recovery.getKey())) {
            this.showRecoveryListDialog();
        } else if (key.equals(pre_clean.getKey())) {
            this.showDeleteCacheDialog();
        } else if (key.equals(reset_all.getKey())) {
            this.showResetAllDialog();
        } else if (key.equals(exit_app.getKey())) {
            this.exitThisApp();
        } else if (key.equals(avatar_preview.getKey())) {
            this.avatarLocalPreview();
        } else if (key.equals(avatar_divide.getKey())) {
            this.avatarLocalJSONDivide();
        } else if (key.equals(tugList.getKey())) {
            this.viewTugList();
        }
        // Returns false in every branch, so the click is not reported as consumed.
        return false;
    }

    private void viewTugList() {
        Intent intent = new Intent(this, TugTestActivity.class);
        startActivity(intent);
    }

    /**
     * 对动画进行分帧的拆分。
     */
    private void avatarLocalJSONDivide() {
        // Treats each entry in this fixed directory as a costume named after its file name, with
        // its full path as the source.
        String rootPath = "/sdcard/roles";
        File root = new File(rootPath);

        if (root.exists() && root.isDirectory()) {
            Utils.debugFormat("AdvanceSetting root path:\"%s\" existed.", rootPath);
            String[] fileNames = root.list();
            for (String fileName : fileNames) {
                Costume costume = new Costume(fileName, rootPath + "/" + fileName);

                // Exceptions are caught one costume at a time, so a failing entry is printed and
                // the loop goes on to the next.
                try {
                    BoneUtils_.getInstance_(this).divideJson(costume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utils.debugFormat("AdvanceSetting root path:\"%s\" not existed.", rootPath);
        }
    }

    /**
     * 资源本地预览。
     */
    private void avatarLocalPreview() {
        Utils.debugFormat("AdvanceSetting avatarLocalPreview");
        startActivity(new Intent(this, AvatarLocalPreviewActivity_.class));
    }

    /**
     * 退出本应用
     */
    private void exitThisApp() {
        // The steps run in order: clear the splash flag, log out of the message server, stop the
        // message service, broadcast the finish action, then close this screen.
        SplashActivity_.isRunning = false;
        IMService_.getInstance_(context).logoutFromMessageServer();
        MessageService_.intent(context).stop();

        // Activities listening for this action are asked to finish; resetAll sends the same
        // action.
        Intent intent = new Intent("me.torrenor.mobilecg_finish_activity");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        this.finish();
    }

    private void showResetAllDialog() {
        // Only the confirm button does anything, and it calls resetAll; cancel just dismisses the
        // dialog.
        dialogHandle.showNormalDialog(context, "警告", "是否清空所有数据，恢复初始安装状态？操作不可撤销！",
                "清空", "取消", false, true, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        resetAll();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }


    /**
     * 删除所有数据，恢复初始安装状态
     */
    private void resetAll() {
        // The dialog is stored in pDialog so that closeDialog can dismiss it after the data is
        // cleared.
        this.pDialog = ProgressDialog.show(context, null, "请稍候……");
        // The default preferences file holds the app's settings screens; other preference
        // files are not cleared here. apply writes to disk asynchronously.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        // Runs after the default preferences are cleared, so settings and database content are
        // both reset before the other activities are told to finish.
        dbHandler.clearAllData();

        Intent intent = new Intent("me.torrenor.mobilecg_finish_activity");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        this.closeDialog();
        this.finish();
    }

    /**
     * 显示清除缓存对话框。
     */
    private void showDeleteCacheDialog() {
        dialogHandle.showNormalDialog(context, "警告", "确定清空所有缓存文件吗?（包括图片和语音）", "确定", "取消",
                false, true, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // These are the same three cache directories that ComputSizeTask sums, so
                        // the refreshed summary reflects the deletion.
                        String[] dirs = new String[]{
                                fileHandler
                                        .getCacheDirByType(IFileHandler.CacheDir.IMAGE),
                                fileHandler
                                        .getCacheDirByType(IFileHandler.CacheDir.AUDIO),
                                fileHandler
                                        .getCacheDirByType(IFileHandler.CacheDir.VIDEO)};


                        // needResult is true, so when the task finishes it recomputes the size,
                        // disables the preference and closes the dialog.
                        new DeleteFileTask(dirs, true).execute();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * For each directory it deletes only the direct entries. File.delete fails on a non-empty
     * subdirectory, so nested content stays in place. A null listing is skipped. Afterwards a
     * missing directory is recreated, so a cache directory that never existed comes out empty but
     * present.
     */
    private void batchDeleteFiles(String[] dirs) {
        for (String dir : dirs) {
            File dirCache = new File(dir);

            if (dirCache.isDirectory()) {
                File[] fs = dirCache.listFiles();
                if (fs == null)
                    continue;
                for (File f : fs)
                    f.delete();
            }
            if (!dirCache.exists())
                dirCache.mkdirs();
        }
    }

    /**
     * 系统耗时操作中显示正在读取的ProgressDialog，在此方法中关闭。
     */
    private void closeDialog() {
        // The null check covers a call made before any progress dialog has been shown.
        if (this.pDialog != null)
            this.pDialog.dismiss();
    }

    /**
     * 计算文件总大小。
     */
    private void computFileTotalSize() {
        new ComputSizeTask().execute();
    }

    /**
     * doInBackground sums the bytes off the UI thread, and onPostExecute runs back on the UI
     * thread to update the preference summary.
     */
    private class ComputSizeTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... params) {
            final String[] dirs = new String[]{
                    fileHandler
                            .getCacheDirByType(IFileHandler.CacheDir.IMAGE),
                    fileHandler
                            .getCacheDirByType(IFileHandler.CacheDir.AUDIO),
                    fileHandler
                            .getCacheDirByType(IFileHandler.CacheDir.VIDEO)};

            return getFileTotalSize(dirs);
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            // The byte count is turned into readable text by getDataSizeTxt, for example 400 bytes
            // passed through the formatter.
            final String summary = "缓存文件总大小："
                    + fileUtils.getDataSizeTxt(result);
            pre_clean.setSummary(summary);
        }
    }

    /**
     * 异步任务：删除已缓存的文件（图片、语音等）
     */
    private class DeleteFileTask extends AsyncTask<String, Integer, String> {
        /**
         * These defaults are always replaced by the constructor's arguments.
         */
        private String[] dirs = new String[]{};
        private boolean needResult = true;

        public DeleteFileTask(String[] dirs, boolean needResult) {
            this.dirs = dirs;
            this.needResult = needResult;
        }

        @Override
        protected String doInBackground(String... params) {
            batchDeleteFiles(dirs);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background deletion starts, and stored in pDialog
            // for closeDialog.
            pDialog = ProgressDialog.show(context, null, "清理中……");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only when needResult is true does it refresh the size, disable the preference and
            // close the dialog.
            if (needResult) {
                computFileTotalSize();
                // Disabled so that cleaning cannot be started again while the screen stays open.
                pre_clean.setEnabled(false);
                closeDialog();
            }
        }
    }

    /**
     * Adds up the length of each direct entry and skips directories that do not exist. For
     * example, an image directory holding files of 100 and 300 bytes, a missing audio directory
     * and an empty video directory give 400.
     */
    private long getFileTotalSize(String[] dirs) {
        long size = 0L;
        for (String dir : dirs) {
            File dirCache = new File(dir);
            if (!dirCache.exists())
                continue;

            File[] fs = dirCache.listFiles();
            if (fs != null) {
                for (File f : fs)
                    size += f.length();
            }
        }
        return size;
    }

    /**
     * 备份sqlite文件。
     */
    private void backupSQLiteFile() {
        // 要备份到的路径
        String pathBackup = fileHandler
                .getFileDirByType(IFileHandler.DataDir.BACKUP)
                + System.currentTimeMillis() + ".sqlite";
        // The backup name is the backup directory string, the current millis and ".sqlite" joined
        // directly, for example "<backup dir>12345.sqlite". The directory string therefore has to
        // end with a separator.
        final File fbackup = new File(pathBackup);

        // 先看原始文件是否存在
        if (fsqlite.exists()) {
            try {
                // On success the preference is disabled, so only one backup can be made per visit
                // to this screen.
                fileUtils.copyFile(fsqlite, fbackup);
                app.toast("文件备份成功");
                pre_backup.setEnabled(false);
            } catch (IOException e) {
                Utils.debug("backupSQLiteFile : " + e.toString());
                app.toast("文件备份失败");
            }
        } else {
            // A missing database file gives the same failure toast as a copy error.
            app.toast("文件备份失败");
        }
    }

    /**
     * 显示备份恢复列表对话框。
     */
    private void showRecoveryListDialog() {
        final String backupPath = fileHandler
                .getFileDirByType(IFileHandler.DataDir.BACKUP);
        final File dirBackup = new File(backupPath);

        // listFiles returns null when the backup directory does not exist or cannot be read, and
        // then no dialog is shown.
        final File[] files = dirBackup.listFiles();

        if (files != null) {
            // Names are collected in the same order as files, so the list index maps straight back
            // to a File.
            String[] fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                fileNames[i] = files[i].getName();
            }

            dialogHandle.showListDialog(context, "备份文件列表", fileNames, true,
                    new DialogListCallback() {

                        @Override
                        public void onItemClick(int which) {
                            try {
                                // fileNames was filled in the same order as files, so the clicked
                                // index picks the matching File. The app's database is closed
                                // before the chosen backup is copied over its file.
                                OpenHelperManager.getHelper(context, DatabaseHelper.class).close();
                                fileUtils.copyFile(files[which], fsqlite);
                                app.toast("消息文件恢复成功");
                            } catch (IOException e) {
                                Utils.debug("showRecoveryListDialog : "
                                        + e.toString());
                                app.toast("消息文件恢复失败");
                            }
                            // The app's DAOs keep the closed connection, so the app ends here and
                            // its next start opens the restored file.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
        }
    }

    /**
     * Reports the screen to the analytics agents and sends a screen view named "Activity ~
     * AdvanceSetting" through the app's tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AppsFlyerLib.onActivityResume(this);
        app.getGATracker().setScreenName("Activity ~ " + this.getClass().getSimpleName());
        app.getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Pauses the same analytics agents that onResume resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppsFlyerLib.onActivityPause(this);
    }
}
