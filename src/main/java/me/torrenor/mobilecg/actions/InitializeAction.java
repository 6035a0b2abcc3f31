/*
 * Runs the app's start-up work in a fixed order from initializeAfterInject. It loads the country
 * list and reports the time taken to the view, ensures the emoji packs are present, starts the
 * network handler with the stored session and phone code, checks the discover flag, configures the
 * IM service, rates the CPU and trims the debug log. It then loads emoji and starts the costume,
 * beauty-setting and pinyin tasks. Most steps are guarded by config values, so each one does its
 * work once, after a version change, or after a time interval.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.actions.interfaces.IInitializeAction;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.PhoneHandler;
import me.torrenor.mobilecg.handler.TemplateHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IPhoneHandler;
import me.torrenor.mobilecg.handler.interfaces.ITemplateData;
import me.torrenor.mobilecg.model.BeautySetup;
import me.torrenor.mobilecg.model.CommonResult;
import me.torrenor.mobilecg.model.DownloadEmojiHashCode;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.CountryUtils_;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.viewinterfaces.IInitializeView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewInterface;

@EBean
public abstract class InitializeAction extends BaseActions implements IInitializeAction {

    /**
     * Static, so the download guard is shared by all InitializeAction instances and only one emoji
     * loop runs per process.
     */
    private static final Object DownloadEmojiLock = new Object();
    private static boolean downloadingEmoji = false;
    /**
     * Compared with the stored version and appended to the download URLs; raising it makes
     * emojiNotExist true again, which triggers a new download.
     */
    private static final int emojiVersion = 12;
    @ViewInterface
    IInitializeView view;
    @Bean(CostumHandler.class)
    ICostum costumHandler;
    @Bean(CostumeActions.class)
    ICostumeAction costumeAction;
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @Bean
    IMService mIMService;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(TemplateHandler.class)
    ITemplateData templateHandler;
    @Bean(PhoneHandler.class)
    IPhoneHandler mPhoneHandler;
    @App
    MainApp mApp;
    @Bean(FileHandler.class)
    IFileHandler mFileHandler;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(Device.class)
    IDevice mDevice;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @RootContext
    Context context;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(ConfigHandler.class)
    IConfig config;

    /**
     * unZip runs first and synchronously so the view gets its timing. netHandler.init comes before
     * checkBeautySetting, which calls the network handler.
     */
    @Override
    public void initializeAfterInject() {
        unZip();
        checkEmoji();
        String sessionId = config.getSessionId();
        String phoneCode = config.getPhoneCode();
        netHandler.init(sessionId, phoneCode);
        checkDiscoverEntry();
        setIMServiceProperty();
        phoneCapacity();
        cleanLogFile();
        faceUtils.loadEmoji();
        checkCostume();
        checkBeautySetting();
        checkUpdatePinyin();
    }

    /**
     * True when the stored version differs or either marker file is missing; for example, a stored
     * version of 11 gives true even if both files exist.
     */
    private boolean emojiNotExist() {
        return config.getEmojiVersion() != emojiVersion
                || !new File(fileHandler.getFileDirByType(IFileHandler.DataDir.GIF), "f100a.gif").exists()
                || !new File(fileHandler.getFileDirByType(IFileHandler.DataDir.EMOJI), "950.png").exists();
    }

    @Override
    @Background
    public void checkEmoji() {
        Utils.debug("Download emoji start");
        // The test and the set happen in one locked block, so a concurrent call logs and returns
        // instead of starting a second loop.
        synchronized (DownloadEmojiLock) {
            if (downloadingEmoji) {
                Utils.debug("Download emoji downloading");
                return;
            } else {
                downloadingEmoji = true;
            }
        }
        // Counts download attempts; since the check is tryTimes <= 10, values 0 to 10 each try
        // once, giving 11 attempts before the loop breaks. Offline iterations are not counted, so
        // the loop keeps waiting while there is no network.
        int tryTimes = 0;
        COMPLETE:
        while (emojiNotExist()) {
            try {
                if (!network.isNetworkAvailable()) {
                    Utils.debug("Download emoji,network is unavalable,try angain aster 1s");
                    Thread.sleep(1000);
                    // continue skips the sleep at the bottom of the loop, so offline checks happen
                    // about once a second.
                    continue;
                } else if (tryTimes <= 10) {
                    tryTimes += 1;
                    Utils.debug("Download emoji and unzip");
                    DownloadEmojiHashCode downloadEmojiHashCode = null;
                    if (downloadEmojiHashCode == null) downloadEmojiHashCode = new DownloadEmojiHashCode();
                    // Each archive is fetched into its own directory, together with the hash code
                    // that goes with it.
                    downloadAndUnzipFile(fileHandler.getFileDirByType(IFileHandler.DataDir.GIF),
                            (config.useHttps() ? "https://" : "http://") + "static.service.example/img/1/face_gif?" + emojiVersion,
                            downloadEmojiHashCode.getGifHashCode());
                    downloadAndUnzipFile(fileHandler.getFileDirByType(IFileHandler.DataDir.EMOJI),
                            (config.useHttps() ? "https://" : "http://") + "static.service.example/img/6/emoji?" + emojiVersion,
                            downloadEmojiHashCode.getStaticHashCode());
                    // The version is stored only after both archives return without an exception.
                    // An exception skips this line, so the loop tries again after a one-second
                    // pause.
                    config.putEmojVersion(emojiVersion);
                    Utils.debug("Download emoji and unzip over");
                } else {
                    break COMPLETE;
                }
            } catch (Exception e) {
                Utils.debug("Unzip emoji failed:" + e.getMessage());
                e.printStackTrace();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Utils.debug("Download emoji checkover");
        // Cleared under the same lock so a later call can start a new check.
        synchronized (DownloadEmojiLock) {
            downloadingEmoji = false;
        }
    }

    /**
     * Runs only while discover is off and at least 24 h (86,400,000 ms) have passed since the last
     * check. It resolves a host and turns discover on when the address matches a fixed value. The
     * check time is saved only when the lookup does not throw, so a failed lookup is retried on
     * the next start.
     */
    private void checkDiscoverEntry() {
        if (!config.getShowDiscover()) {
            if ((System.currentTimeMillis() - config.getShowDiscoverCheckTime()) >= 24 * 3600 * 1000) {
                try {
                    InetAddress inetAddress = InetAddress.getByName("y.check.service.example");
                    String ipdetect = inetAddress.getHostAddress();
                    Utils.debug("checkDiscoverEntry : " + (ipdetect == null ? "null" : ipdetect));
                    if (!Utils.isNull(ipdetect) && ipdetect.equals("203.0.113.2")) {
                        config.putShowDiscover(true);
                    }
                    config.putShowDiscoverCheckTime(System.currentTimeMillis());
                } catch (Exception e) {
                    Utils.debug("checkDiscoverEntry error : " + e.getMessage());
                }
            }
        }
    }

    private void cleanLogFile() {
        File debugLog = new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.LOG), "debug.log");
        // Deletes the debug log once it is larger than 8 MiB (8,388,608 bytes).
        if (debugLog.exists() && debugLog.length() > 1024 * 1024 * 8) {
            fileUtils.deleteFile(debugLog.getAbsolutePath());
        }
    }

    private void setIMServiceProperty() {
        // Reads "is_encrypt" from the default shared preferences; the value is false when the key
        // is absent.
        boolean isEncrypt = PreferenceManager.getDefaultSharedPreferences(
                mApp.getApplicationContext()).getBoolean("is_encrypt", false);
        Utils.debug("IS_ENCRYPT " + isEncrypt);
        mIMService.setEncrypt(isEncrypt);
        mIMService.setLocalIp(mDevice.getWifiIpAddress());
    }

    private void unZip() {
        long sTime = System.currentTimeMillis();
        CountryUtils_.getInstance_(context).getAllCountries();
        long useTime = System.currentTimeMillis() - sTime;
        // The view receives the milliseconds spent loading the country list.
        view.responseOfUnZipAction(useTime);
    }

    private void phoneCapacity() {
        Utils.debug("CPU current level:" + config.getCpuCapacity());
        if (config.getPhoneLocal() || System.currentTimeMillis() >= config.getPhoneLastUpdate() + (24 * 3600 * 1000)) {
        }
        // The CPU capacity is measured and stored on every run of this method.
        int cpuCapacity = mPhoneHandler.getLocalCpuCapacity();
        config.putCpuCapacity(cpuCapacity);
        Utils.debug("CPU level:" + config.getCpuCapacity());

        // Applies only while the face default is still set: the face feature is enabled when
        // capacity is 3 or more, so a capacity of 2 disables it. The default is then cleared, so
        // later runs leave the setting alone.
        if (config.isFaceDefault()) {
            config.putFaceDefault(false);
            config.putFaceEnable(config.getCpuCapacity() >= 3);
        }
    }

    @Background
    void checkCostume() {
        File costum = new File(fileHandler.getFileDirByType(IFileHandler.DataDir.COSTUM));
        // Extracts again when the stored version is below 82, the directory is missing, or it
        // lists fewer than 2 entries. A null listing counts as not too few.
        if (config.getCostumVersion() < 82 || !costum.exists()
                || (costum.listFiles() != null && costum.listFiles().length < 2)) {
            Utils.debug("extract costume zip");
            try {
                // The old directory is deleted first so stale files do not mix with the new ones,
                // then recreated if it is gone.
                fileHandler.deleteFile(costum);
                if (!costum.exists()) costum.mkdirs();
                try (InputStream is = context.getAssets().open("costume.zip")) {
                    zipUtils.extnativeZipFileList(is, costum.getAbsolutePath());
                }
                // Written only after extraction succeeds; an exception leaves the old version, so
                // the next start tries again.
                config.putCostumVersion(82);
                costumeAction.divideJsonFile(costumHandler.getCostum("zhi"));
                // Listeners of this local broadcast learn that the costume files are ready.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                        "costume.unzip.over"));
            } catch (Exception e) {
                Utils.debug("checkCostum error : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Background
    void checkBeautySetting() {
        Utils.debug("checkBeautySetting");
        // Skipped once the face is set, or when a session id is already stored.
        if (config.isFaceSet() || !TextUtils.isEmpty(config.getSessionId())) {
            return;
        }
        String language = languageUtils.getCurrentLanguage();
        CommonResult<BeautySetup> mBeautySetup = netHandler.getBeautySetup(language);
        // Settings are applied only for result code 2000 with data. Otherwise faceIsSet stays
        // false and the request is repeated on the next start.
        if (mBeautySetup != null && mBeautySetup.getResultCode() == 2000 && mBeautySetup.getData() != null) {
            Utils.debug("checkBeautySetting receive setting from server");
            config.putLightLevel(mBeautySetup.getData().getLight());
            config.putColorLevel(mBeautySetup.getData().getColor());
            config.putEpoLevel(mBeautySetup.getData().getEpo());
            config.putThinLevel(mBeautySetup.getData().getThin());
            templateHandler.setTemplateStength(config.getFaceTemplateIndex(), mBeautySetup.getData().getStrength());
            config.putFaceIsSet(true);
        } else {
            Utils.debug("checkBeautySetting acquire setting fail");
        }
    }

    @Background
    void checkUpdatePinyin() {
        // Runs once: it rebuilds the pinyin fields for every contact and saves each one. The flag
        // is set only after the loop ends, so an exception partway through means the whole pass
        // runs again next time.
        if (!config.getPinyinUpdateOver()) {
            Utils.debug("checkUpdatePinyin start");

            List<DuduContact> allContacts = dbHandler.getAllDuduContact();

            FuncList.from(allContacts).iterate(contact -> {

                contact.buildPinYinInfo();

                dbHandler.updateDuduContact(contact);

            });
            Utils.debug("checkUpdatePinyin over");
            config.putPinyinUpdateOver(true);
        }
    }

}
