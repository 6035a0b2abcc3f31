/*
 * An IntentService that uploads one file per intent on its worker thread. The extras "is_succ",
 * "photo_path" and "output_path" decide between two paths: zip the output directory into the
 * avatar-photo cache and upload that zip, or upload photo_path as it is. The upload goes through
 * netHandler, and its result is only logged. An empty path, a missing or empty directory, or a zip
 * error ends the work with a debug log and no upload.
 */
package me.torrenor.mobilecg.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.ZipUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EIntentService;

/**
 * A {@link android.app.Service} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
@EIntentService
public class UploadPhotoService extends IntentService {

	/**
	 * Calls on this handler pass through NetHandlerRetryInvocationHandler; AndroidAnnotations
	 * injects it in the generated UploadPhotoService_ subclass.
	 */
	@Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
	INetHandler netHandler;
	
	@Bean(ZipUtils.class)
	protected ZipUtils zipUtils;
	
	
	/**
	 * Supplies the avatar-photo cache directory where the zip is written.
	 */
	@Bean(FileHandler.class)
    IFileHandler fileHandler;

    public UploadPhotoService() {
        // IntentService uses this name for its worker thread.
        super("UploadPhoto");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Utils.debug("Upload avatarPhoto onHandleIntent ");

        // A missing flag reads as false, so an intent without it uploads photo_path directly.
        boolean isSucc = intent.getBooleanExtra("is_succ", false);
        final String pic_path = intent.getStringExtra("photo_path");
        final String outputZipDirPath = intent.getStringExtra("output_path");

        /*
        * is_succ 为true时 , 将 outputZipDirPath 进行zip 压缩成1个文件.
        * is_succ 为false时, 将 pic_path 进行上传.
        * */

        zipAndUpload(pic_path, outputZipDirPath, isSucc);
    }


    /**
     * Returns the absolute path of a newly built zip. It returns null for an empty path, for a
     * directory with no entries, or when zipping throws IOException.
     */
    private String zipAndReturnPath(String outputZipDirPath) {
        String uploadPath = null;

        if (TextUtils.isEmpty(outputZipDirPath)) {
            Utils.debug("Upload avatarPhoto OutputDir null ");
            return uploadPath;// NULL.
        }

        List<File> files = new ArrayList<>();
        File outputZipDir = null;

        outputZipDir = new File(outputZipDirPath);
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // falls through to the null return.
        File[] dirFiles = outputZipDir.listFiles();
        //  只上传一个文件夹下的所有文件
        if (outputZipDir != null && dirFiles != null && dirFiles.length > 0) {
            // The directory itself is the single entry handed to zipFiles, not its children.
            files.add(outputZipDir);
        } else {
            return uploadPath;// NULL.
        }

        // The name carries the current millisecond, e.g. Success_Photo_Output_<millis>.zip, so
        // repeated runs write separate files.
        File toZipFile = new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR_PHOTO), getFileNameString());

        try {
            zipUtils.zipFiles(files, toZipFile);
            uploadPath = toZipFile.getAbsolutePath();
            Utils.debug("Upload avatarPhoto zipFile >> uploadPath: " + uploadPath);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.debug("Upload avatarPhoto Failed!");
        }

        return uploadPath;
    }

    /**
     * Null or empty paths and files that do not exist end the call without a network request.
     */
    private void uploadPhoto(String pic_path) {
        if (TextUtils.isEmpty(pic_path)) {
            Utils.debug("Upload avatarPhoto uploadPath null ");
            return;
        }

        File file = new File(pic_path);
        if (file == null || !file.exists()) {
            return;
        }

        // upload the file
        Utils.debug("Upload avatarPhoto ----> Begin Upload ");

        // This is a blocking call, which is acceptable here because onHandleIntent runs off the
        // main thread; a null result is not logged.
        String result = netHandler.postUploadAvatarPhoto(file.getAbsolutePath(), getDescStr());

        if (result != null) {
            Utils.debug("Upload avatarPhoto Result: " + result);
        }

        Utils.debug("Upload avatarPhoto ----> End Upload ");
    }


    private String getDescStr() {
        return "This is pic_output test!";
    }

    private String getFileNameString() {
        return "Success_Photo_Output_" + System.currentTimeMillis() + ".zip";
    }

    /**
     * Whichever path is chosen, including a null from a failed zip, goes to uploadPhoto, which
     * rejects empty values.
     */
    private void zipAndUpload(String pic_path, String outputZipDirPath, boolean isSucc) {
        String uploadPath = null;
        if (isSucc) {
            // 合成zip 文件路径
            uploadPath = zipAndReturnPath(outputZipDirPath);
        } else {
            uploadPath = pic_path;
        }

        uploadPhoto(uploadPath);
    }
}
