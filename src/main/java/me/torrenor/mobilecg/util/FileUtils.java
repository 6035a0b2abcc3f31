package me.torrenor.mobilecg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import me.torrenor.mobilecg.handler.JsonHandler;
import me.torrenor.mobilecg.handler.interfaces.IJsonHandler;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.util.interfaces.IZip;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * One instance serves the whole app. The two root folders are resolved once and kept until
 * resetCachedFileDir (storage mounted or removed).
 */
@EBean(scope = EBean.Scope.Singleton)
public class FileUtils implements IFile {

    private static final String SCHEME_FILE = "file://";

    @RootContext
    Context context;

    @Bean(SDCard.class)
    ISDCard mSDCard;

    @Bean(ZipUtils.class)
    IZip mZipUtils;

    @Bean(JsonHandler.class)
    IJsonHandler jsonHandler;

    private String cachedFileDir;

    private String cachedCacheDir;

    public FileUtils(Context context) {
        this.context = context;
    }

    @Override
    public synchronized String getFileDir() {
        if (cachedFileDir == null) {
            File dir = null;
            if (mSDCard.isSdcardAvaliable()) {
                dir = context.getExternalFilesDir(null);
            }
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            cachedFileDir = dir.getAbsolutePath() + File.separator;
        }
        return cachedFileDir;
    }

    @Override
    public synchronized String getCacheDir() {
        if (cachedCacheDir == null) {
            File dir = null;
            if (mSDCard.isSdcardAvaliable()) {
                dir = context.getExternalCacheDir();
            }
            if (dir == null) {
                dir = context.getCacheDir();
            }
            dir.mkdirs();
            cachedCacheDir = dir.getAbsolutePath() + File.separator;
        }
        return cachedCacheDir;
    }

    @Override
    public synchronized void resetCachedFileDir() {
        cachedFileDir = null;
        cachedCacheDir = null;
    }

    @Override
    public void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            try {
                copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public boolean copyFile(String srcPath, String dstPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        try {
            copyFile(new File(srcPath), new File(dstPath));
            return true;
        } catch (IOException e) {
            Utils.debug("FileUtils copyFile error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void copyFileFromAsset(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            try {
                copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public boolean createFolder(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        File folder = new File(folderPath);
        return folder.isDirectory() || folder.mkdirs();
    }

    @Override
    public boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    @Override
    public void deleteFilesInFloder(String folderPath, boolean deleteSelf) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (deleteSelf) {
            folder.delete();
        }
    }

    @Override
    public void deleteFolder(String folderPath, boolean deleteSelf) {
        deleteFilesInFloder(folderPath, deleteSelf);
    }

    @Override
    public boolean renameFile(String srcPath, String dstPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        File src = new File(srcPath);
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (src.renameTo(dst)) {
            return true;
        }
        // renameTo fails across file systems; copy and delete instead.
        if (src.isFile() && copyFile(srcPath, dstPath)) {
            src.delete();
            return true;
        }
        return false;
    }

    @Override
    public boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    @Override
    public boolean isFromInternal(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String[] roots = {getFileDir(), getCacheDir(),
                context.getFilesDir().getAbsolutePath(), context.getCacheDir().getAbsolutePath()};
        for (String root : roots) {
            if (filePath.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void doUnZipAssets(String folderPath, String zipName) {
        try {
            mZipUtils.unzipFileCache(context.getAssets().open(zipName), folderPath);
        } catch (Exception e) {
            Utils.debug("FileUtils doUnZipAssets " + zipName + " error: " + e.getMessage());
        }
    }

    @Override
    public boolean doUnZipFile(String folderPath, String zipFilePath) {
        return mZipUtils.unzipFile(zipFilePath, folderPath);
    }

    @Override
    public String readAssetFileAsString(String assetName) {
        try {
            return readStream(context.getAssets().open(assetName));
        } catch (IOException e) {
            Utils.debug("FileUtils readAssetFileAsString " + assetName + " error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public String readTextFile(String filePath) {
        if (!isFileExists(filePath)) {
            return null;
        }
        try {
            return readStream(new FileInputStream(filePath));
        } catch (IOException e) {
            Utils.debug("FileUtils readTextFile " + filePath + " error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public <T> T readJsonObjects(String filePath, Class<T> classOfT) {
        String json = readTextFile(filePath);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return jsonHandler.fromJson(json, classOfT);
    }

    @Override
    public boolean writeJsonObjects(Object object, String filePath) {
        if (object == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        String json = jsonHandler.toJson(object);
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Utils.debug("FileUtils writeJsonObjects " + filePath + " error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format) {
        return saveBitmap(filePath, bitmap, 100, format);
    }

    @Override
    public boolean saveBitmap(String filePath, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                return bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Utils.debug("FileUtils saveBitmap " + filePath + " error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getDataSizeTxt(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.2f %s", value, units[unit]);
    }

    @Override
    public String getFileNameInUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String getFileNameWithoutSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public boolean hasScheme(String url) {
        return url != null && url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }

    /**
     * An absolute path is a local file. Nothing else can be told apart, so it gets "".
     */
    @Override
    public String guessScheme(String url) {
        if (url != null && url.startsWith(File.separator)) {
            return SCHEME_FILE;
        }
        return "";
    }

    @Override
    public Uri parseUrl(String url) {
        if (url == null) {
            return null;
        }
        if (!hasScheme(url)) {
            url = guessScheme(url) + url;
        }
        return Uri.parse(url);
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }
}
