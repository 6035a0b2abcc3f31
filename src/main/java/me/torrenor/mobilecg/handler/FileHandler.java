/*
 * Supplies the app's storage paths and prepares bundled assets on disk as a single shared bean.
 * Each path getter appends a directory type to a base folder and creates that folder on demand, so
 * callers get a path that usually already exists. The unzip and copy methods use these folders and
 * check shared-preference markers or file counts to decide whether the assets must be extracted
 * again. initFileSys runs the flag extraction first and then the database copy.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.net.image.SimpleSHA1;
import me.torrenor.mobilecg.sp.GameSP_;
import me.torrenor.mobilecg.sp.UNZipStatusSP_;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class FileHandler implements IFileHandler {
	/**
	 * Injected root context; the constructor also sets it, so the asset and preference calls work
	 * either way.
	 */
	@RootContext
	Context context;

	/**
	 * Stores the installed version of the 3009 game bundle, read and raised by unzipGameResource.
	 */
	@Pref
	GameSP_ gameSp;
	/**
	 * Holds the markers that record which asset versions were last extracted or copied.
	 */
	@Pref
	UNZipStatusSP_ unZipStatusSP;
	@Bean(FileUtils.class)
	IFile file;

	@Bean(Device.class)
	IDevice device;

    public FileHandler(Context context) {
        this.context = context;
    }

    @Override
	public String getCacheDirByType(CacheDir type) {
		// The enum's string form is appended directly with no separator added, so the base or the
		// type must supply it. The result of mkdirs is ignored, so the path is returned even if
		// creation failed.
		String cachePath = file.getCacheDir() + type;
		File f = new File(cachePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		return cachePath;
	}

	@Override
	public String getFileDirByType(DataDir type) {
		String filePath = file.getFileDir() + type;
		File f = new File(filePath);
		if (!f.exists())
			f.mkdirs();
		return filePath;
	}

	@Override
	public void initFileSys() {
		// 首先将压缩包解压出来
		unzipFlags();

		// 将assets目录下的数据库文件拷贝至指定数据库目录
		copyDB("dudu_country.db");
	}

	private void copyDB(String dbName) {
		String dbPath = getFileDirByType(DataDir.DATABASE) + dbName;
		File dbFile = new File(dbPath);
		// Copies when the file is missing or when the recorded version name differs from the
		// running app's, so each app update overwrites the database once.
		if (!dbFile.exists() || !unZipStatusSP.unzipCountryDBVersion().get().equals(device.getVersionName())) {
			InputStream inDb;
			try {
				inDb = context.getAssets().open(dbName);
				file.copyFileFromAsset(inDb, dbFile);
			} catch (IOException e) {
				Utils.debug("copyDB : " + e.toString());
				// Returns before the version is recorded, so the next call tries the copy again.
				return;
			}
			unZipStatusSP.unzipCountryDBVersion().put(device.getVersionName());
		}
	}

	@Override
	public void unzipGif() {
		String folderPath = getFileDirByType(DataDir.GIF);
		File gifDir = new File(folderPath);
		String[] filePaths = gifDir.list();
		String[] gifResources = context.getResources().getStringArray(R.array.gif_imgs_res_name);
		HashMap<String, Integer> resMap = new HashMap<String, Integer>();

		for(String fileName:filePaths){
			fileName = fileName.replace(folderPath,"");
			resMap.put(fileName,1);
		}

		// Stays true only if every name in the resource array has a matching "<name>.gif" file;
		// for example, resource "smile" needs "smile.gif". An empty array leaves it true.
		boolean isFull = true;
		for(String resName : gifResources){
			Integer i = 0;
			i = resMap.get(resName+".gif");
			if(i==null || i==0) {
				isFull = false;
				break;
			}
		}

		String zipVersion  = unZipStatusSP.zipVersion().get();
		boolean isNewVersion = zipVersion.equals("version_2");

		// Skips extraction only when the marker is "version_2" and no GIF is missing; otherwise
		// the folder is wiped, the GIF preferences cleared, the archive unpacked, and only then
		// the marker written.
		if(isNewVersion && isFull){
			Utils.debug("debug:Gif zipVersion is the same... return ");
			return;
		}else{//delete folder files and the sp
			file.deleteFilesInFloder(folderPath, false);
			clearGifSp();
            long time = System.currentTimeMillis();
			file.doUnZipAssets(folderPath, "face_gif.zip");
			unZipStatusSP.zipVersion().put("version_2");
            Utils.debug("unzipGif duration : " + (System.currentTimeMillis() - time));
		}
	}

	/**
	 * Clears one preference file per GIF name plus the "reply_bubble" file, so stored state tied
	 * to the old GIFs does not outlive them.
	 */
	private void clearGifSp(){
		Utils.debug("debug:clearGifSp...");
		String [] gifNames = context.getResources().getStringArray(R.array.gif_imgs_res_name);
		for(String name:gifNames){

			SharedPreferences sp = context.getSharedPreferences(name,0);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			// commit writes synchronously, so the clearing is finished before the new archive is
			// unpacked.
			editor.commit();
		}

		SharedPreferences sp = context.getSharedPreferences("reply_bubble",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void unzipFlags() {
		String folderPath = getFileDirByType(DataDir.FLAGS);
		File dudu_flags = new File(folderPath);
		int flagNum = 0;
		if (dudu_flags != null) {
			flagNum = dudu_flags.list().length;
		}

		Utils.debug("Flags file numbers : " + flagNum);
		boolean need = false;
		// Only an exact count of 192 counts as complete; any other count, higher or lower, wipes
		// the folder and extracts the archive again.
		if (flagNum == 192) {
			need = true;
		}

		if (need == true) {
			return;
		} else {
			long time = System.currentTimeMillis();
			file.deleteFilesInFloder(folderPath, false);
			file.doUnZipAssets(folderPath, "dudu_flags.zip");
			Utils.debug("unzipFlags duration : " + (System.currentTimeMillis() - time));
		}
	}

	@Override
	public void unzipGameResource() {
		String folderPath = getFileDirByType(DataDir.GAME);
		String zipName = "3009.zip";
		// Strips the extension, giving "3009", the directory name the archive is expected to
		// produce.
		String compareName = zipName.substring(0, zipName.lastIndexOf("."));

		Utils.debug("unzipGameResource dir : " + compareName);
		boolean needUpdate = false;

		int currentVersion = gameSp.ver_3009().get();
		// A stored version below 44 forces extraction even if the folder exists. The new version
		// is saved before extraction, so a later call extracts again only if the folder is
		// missing.
		if (currentVersion < 44) {
			needUpdate = true;
		}
		Utils.debug("unzipGameResource needUpdate : " + needUpdate);
		if (needUpdate) {
			gameSp.ver_3009().put(44);
		}

		boolean need = false;

		File destDir = new File(folderPath + compareName);
		if (destDir.exists() && !needUpdate) {// sdcard 目录名为压缩包的文件名
			need = true;
		}
		if (need == true) {
			Utils.debug("unzipGameResource folder exist then return.");
			return;
		} else {
			// remove the old resource
			file.deleteFilesInFloder(folderPath + compareName, false);

            // Only the 3009 subfolder was cleared above, not the whole GAME folder.
            long time = System.currentTimeMillis();
			file.doUnZipAssets(folderPath, zipName);
            Utils.debug("unzipGameResource duration : " + (System.currentTimeMillis() - time));
		}
	}

	@Override
	public void unzipGameResource(boolean needUpdate, String zipFilePath, GameInfoResult info) {
		String folderPath = getFileDirByType(DataDir.GAME);
		// The folder name is the app id as a string, for example 3009 becomes "3009".
		String zipName = info.getAppId() + "";

		Utils.debug("unzipGameResource needUpdate : " + needUpdate);

		// With no update, the app's folder is emptied first; with an update, existing files stay
		// and the archive is unpacked over them.
		if (!needUpdate) {
			// remove the old resource
			file.deleteFilesInFloder(folderPath + File.separator + zipName, false);
		}

		File destDir = new File(folderPath,zipName);
		if (!destDir.exists()) {// sdcard 目录名为压缩包的文件名
			destDir.mkdirs();
		}

		long time = System.currentTimeMillis();
		file.doUnZipFile(folderPath, zipFilePath);
		Utils.debug("unzipGameResource duration : " + (System.currentTimeMillis() - time));
	}

	@Override
	public void unzipGameResource(String version, String name) {
		String folderPath = getFileDirByType(DataDir.GAME);
		String zipName = "3009.zip";
		String compareName = zipName.substring(0, zipName.lastIndexOf("."));

		Utils.debug("unzipGameResource dir : " + compareName);
		boolean needUpdate = false;

		int currentVersion = gameSp.ver_3009().get();
		if (currentVersion < 44) {
			needUpdate = true;
		}
		Utils.debug("unzipGameResource needUpdate : " + needUpdate);
		if (needUpdate) {
			gameSp.ver_3009().put(44);
		}

		boolean need = false;

		File destDir = new File(folderPath + compareName);
		if (destDir.exists() && !needUpdate) {// sdcard 目录名为压缩包的文件名
			need = true;
		}
		if (need == true) {
			Utils.debug("unzipGameResource folder exist then return.");
			return;
		} else {
			// remove the old resource
			file.deleteFilesInFloder(folderPath + compareName, false);

            long time = System.currentTimeMillis();
			file.doUnZipAssets(folderPath, zipName);
            Utils.debug("unzipGameResource duration : " + (System.currentTimeMillis() - time));
		}
	}

    @Override
    public void downloadGameResource(String url) {
    }

	@Override
	public void copyFileFromAssets(){
        Utils.debug("debug:copyFileFromAssets...");
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		OutputStream out = null;
		// This local file shadows the IFile field for the rest of the method.
		File file = null;
		// Writes reply_bubble.gif only if it is not already in the GIF folder, copying in
		// 1024-byte chunks.
		try {
			inputStream = assetManager.open("reply_bubble.gif");
			file = new File(getFileDirByType(DataDir.GIF) + "reply_bubble.gif");
			if (!file.exists()) {
				out = new FileOutputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(bytes)) > 0) {
					out.write(bytes, 0, len);
				}
				out.flush();
				out.close();
				// Clearing out after a successful close keeps the catch block from deleting a
				// completed file.
				out = null;
				inputStream.close();
                Utils.debug("debug:copyFileFromAssets...finished");
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
				// A partly written copy is deleted so a later call doesn't treat the truncated
				// file as present.
				file.delete();
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}

	}
    
	@Override
	public void scanImageFile(String path) {
		// Asks the media scanner to index the file so it appears in gallery apps.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	@Override
	public String getCameraAlbumFolder(){
		String str;
		// Prefers DCIM on the external storage root. If DCIM is absent, DCIM/Camera is tried and
		// created with its parents, and null is returned only when that creation fails.
		File albumFile = new File(Constant.SD_CARD, Environment.DIRECTORY_DCIM);
		if (albumFile.exists()) {
			str = albumFile.getAbsolutePath();
		}else {
			albumFile = new File(Constant.SD_CARD + "/DCIM/Camera/");
			if (albumFile.exists()){
				str = albumFile.getAbsolutePath();
			}else {
				if (albumFile.mkdirs()) {
					str = albumFile.getAbsolutePath();
				} else
					return null;
			}

		}
		return str;
	}

    @Override
    public String getImageCacheFileByUrl(String url) {
        // Hashing gives a fixed-form file name, and the same URL always maps to the same cached
        // file.
        return getCacheDirByType(CacheDir.IMAGE) + SimpleSHA1.SHA1(url);
    }

	@Override
	public String getDataFileDirByType(DataDir type) {
		// Same rule as getFileDirByType, but rooted in the app's private data directory.
		File dataDir = context.getFilesDir();
		// getFilesDir can return null, and then no path is returned.
		if (dataDir == null) {
			return null;
		}
		// Unlike getFileDirByType, the separator is inserted here explicitly.
		String filePath = dataDir.getAbsolutePath() + File.separator + type;
		File f = new File(filePath);
		if (!f.exists())
			f.mkdirs();
		return filePath;
	}

	@Override
	public String getFaceFileDirByType(FaceDir type) {
		String facePath = file.getFileDir() + type;
		File f = new File(facePath);
		if (!f.exists())
			f.mkdirs();
		return facePath;
	}

	@Override
	public String getFaceDecrationDir(String decration) {
		// The result ends with a separator, so callers can append a file name directly.
		return getFaceFileDirByType(FaceDir.DECRATION) + decration + File.separator;
	}

	@Override
	public String getGameDir(String gameId) {
		// The result ends with a separator, so callers can append a file name directly.
		return getFileDirByType(DataDir.GAME) + gameId + File.separator;
	}

	@Override
	public String getLocalAudioFilePath(String url) {
		// Like the image cache, the file name is the SHA-1 of the URL.
		return getCacheDirByType(CacheDir.AUDIO) + SimpleSHA1.SHA1(url);
	}

	@Override
	public String getLocalVideoFilePath(String url) {
		return getCacheDirByType(CacheDir.VIDEO) + SimpleSHA1.SHA1(url);
	}

	@Override
	public String getLocalImageFilePath(String key) {
		return getCacheDirByType(CacheDir.IMAGE) + SimpleSHA1.SHA1(key);
	}

	@Override
	public boolean deleteFile(File target) {
		if (target == null || !target.exists()) {
			return false;
		}
		// Children are removed first because File.delete fails on a non-empty directory. The
		// result reflects only the target's own deletion, so a child that could not be removed
		// makes it false.
		if (target.isDirectory()) {
			File[] children = target.listFiles();
			// listFiles returns null on an I/O error, and then no children are visited.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return target.delete();
	}
}
