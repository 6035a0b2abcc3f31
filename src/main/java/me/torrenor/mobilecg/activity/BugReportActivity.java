/*
 * Collects a feedback text, optional log files and up to six image attachments, zips them and
 * uploads the archive. Device and version details are gathered when the views are bound; they are
 * shown in a list and also reused to build the zip name. The attachment list always keeps an "add"
 * placeholder as its last item. Gallery results are compressed in the background and inserted
 * before that placeholder. The send button runs the upload on a background thread, with a progress
 * dialog opened and closed on the UI thread around it. On a 2000 result code the zip and
 * description files are deleted and the screen closes.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.ImageAttachAdapter;
import me.torrenor.mobilecg.adapter.SystemInfoAdapter;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.model.ImageAttach;
import me.torrenor.mobilecg.model.SystemInfo;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.ZipUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.util.interfaces.IZip;
import me.torrenor.mobilecg.views.HorizontalListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_bug_report)
public class BugReportActivity extends BaseActivity {
	@ViewById(R.id.edit_content)
	EditText editContent;

	@ViewById(R.id.list_attach)
	HorizontalListView listAttach;

	@ViewById(R.id.list_infos)
	ListView listInfos;

	@ViewById(R.id.txt_title_right)
	TextView txtTitleRight;

	@ViewById(R.id.view_system_log)
	View viewSystemLog;

	@Bean
	ImageAttachAdapter adapter;

    @App
    MainApp app;

	@Bean
	SystemInfoAdapter adapterInfo;

	@Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
	INetHandler netHandler;

	@Bean(FileHandler.class)
	IFileHandler fileHandler;

	@Bean(Device.class)
	IDevice device;

	@Bean(ImageUtils.class)
	IImageUtils imageUtils;

	@Bean(ZipUtils.class)
	IZip zipUtils;

	@Bean(FileUtils.class)
	IFile fileUtils;

	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;

	@Bean(TimeUtils.class)
	ITimeUtils timeUtils;

	/**
	 * Shared by the upload and the image compression flows; closeDialog dismisses it and sets it
	 * back to null.
	 */
	private ProgressDialog pDialog;// 等待进度框

	/**
	 * Upper limit on real image attachments; the trailing placeholder does not count toward it.
	 */
	private static final int MAX_NUMBER = 6;

	/**
	 * Starts checked, so log files are included unless the user toggles the box.
	 */
	private boolean isSystemLogCheck = true; // 系统日志是否勾选

	// 日志信息相关
	private String app_ver; // 软件的版本
	private String sys_ver; // 系统的版本
	private String modelName; // 型号
	private String reportTime; // 提交时间
	private String deviceName;
	private String manufacturerName;
	/**
	 * Set only when a non-empty description was written; read on success to delete that file.
	 */
	private String descFilePath; // 描述文件的路径

	@AfterViews
	void afterViews() {
		// 显示上传按钮
		txtTitleRight.setVisibility(View.VISIBLE);
		txtTitleRight.setText(R.string.report_btn_send);

		setTitleText(R.string.setting_menu_feedback);

		adapter.init(new ItemListener() {

			@Override
			public void onLongClick(int position) {
			}

			@Override
			public void onClick(int position) {
				// Removes the tapped item from the adapter's data list and redraws.
				adapter.getDatas().remove(position);
				adapter.refresh();
			}
		});
		listAttach.setAdapter(adapter);
		initAttachs(); // 初始化数据

		// 初始化信息
		adapterInfo.init();
		listInfos.setAdapter(adapterInfo);
		adapterInfo.addAll(getInfoDatas());


        // Text that is not already a Spanned is run through faceUtils.getFaceTextImage; Spanned
        // input is returned unchanged.
        editContent.setFilters(new InputFilter[] {new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start,
                    int end, Spanned dest, int dstart, int dend) {
                if (!(source instanceof Spanned)) {
                    return faceUtils.getFaceTextImage(source, editContent);
                }
                return source;

            }
        }});
	}

	/**
	 * 初始化添加按钮
	 */
	private void initAttachs() {
		List<ImageAttach> attachs = new ArrayList<ImageAttach>();
		// The null-path entry flagged true is the add placeholder; it is added first so it stays
		// last as images are inserted at index 0.
		attachs.add(new ImageAttach(null, true));
		adapter.addAll(attachs);
	}

	// 返回
	@Click(R.id.img_title_left)
	public void onBackClick() {
		onBackPressed();
	}

	// 上传
	@Click(R.id.txt_title_right)
	void titleRightClick() {
		// The "bug_report_send_click" key throttles repeated taps on send, so one burst of taps
		// starts only one upload.
		if (!Utils.isFastDoubleClick("bug_report_send_click")) {
			handleFileUploadInBackground();
		}
	}

	// 系统日志是否勾选
	@Click(R.id.view_system_log_line_right)
	void systemLogCheckClick() {
		if (!Utils.isFastDoubleClick()) {
			isSystemLogCheck = !isSystemLogCheck;
			int backgroundRes = isSystemLogCheck ? R.drawable.ic_system_log_check
					: R.drawable.ic_system_log_uncheck;
			viewSystemLog.setBackgroundResource(backgroundRes);
		}
	}

	/**
	 * 获取需要上传的文件、描述，并调用接口，处理文件上传结果
	 */
	@Background
	void handleFileUploadInBackground() {
		handleFileUploadStart();
		List<File> files = new ArrayList<File>();

		String descStr = editContent.getText().toString();
		// Returns null for an empty description, so no text file is attached in that case.
		File descFile = saveDescString(descStr);
		if (descFile != null && descFile.exists()) {
			files.add(descFile);
		}

		// 是否勾选系统日志
		if (isSystemLogCheck) {
			String logPath = fileHandler
					.getFileDirByType(IFileHandler.DataDir.LOG);
			File logFile = new File(logPath);
			// listFiles returns null if the directory is missing or unreadable, so that case
			// simply adds no logs.
			File[] logFiles = logFile.listFiles();
			if (logFiles != null) {
				for (File f : logFiles) {
					if (f.exists()) {
						files.add(f);
					}
				}
			}
		}

		List<ImageAttach> attachs = adapter.getDatas();
		// The last entry is the placeholder with no path, so the loop stops one short. For
		// example, 3 images plus the placeholder gives indices 0 to 2.
		if (attachs.size() > 1) {
			for (int i = 0; i < attachs.size() - 1; i++) {
				ImageAttach data = attachs.get(i);
				files.add(new File(data.getPath()));
			}
		}

		// Nothing to send, such as an empty description, logs unchecked and no images, is reported
		// as a failure.
		if (files.size() == 0) {
			handleFileUploadResult(false, null);
		} else {
			File zipFile = new File(fileHandler
					.getCacheDirByType(IFileHandler.CacheDir.LOG),
					getFileNameString());
			try {
				// 生成对应的ZIP文件
				zipUtils.zipFiles(files, zipFile);
			} catch (IOException e) {
				e.printStackTrace();
				handleFileUploadResult(false, null);
				return;
			}
			BaseResult result = netHandler.postUploadLog(
                    zipFile.getAbsolutePath(), descStr);
			// Only result code 2000 counts as success; a null result or any other code takes the
			// failure path.
			if (result != null
					&& result.getResultCode() == 2000) {
				handleFileUploadResult(true, zipFile);
			} else {
				handleFileUploadResult(false, null);
			}
		}
	}

	/**
	 * 保存描述到文件
	 */
	private File saveDescString(String descStr) {
		File f = null;
		if (!TextUtils.isEmpty(descStr)) {
			// The file name is appended straight onto the cache directory string, with no
			// separator added here.
			descFilePath = fileHandler
					.getCacheDirByType(IFileHandler.CacheDir.LOG)
					+ "bug_desc.txt";
			f = new File(descFilePath);

			PrintWriter bw = null;
			try {
				bw = new PrintWriter(f);
				bw.print(descStr);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					bw.close();
				}
			}
		}
		return f;
	}

	@UiThread
	void handleFileUploadStart() {
		// context may be null if the activity is gone, in which case no dialog is shown.
		if (context != null) {
			pDialog = ProgressDialog.show(context, null,
					getString(R.string.tip_dialog_waiting));
		}
	}

    @UiThread
    void handleFileUploadResult(boolean succ, File zipFile) {
        closeDialog();
        if (!succ) {
            app.toast(R.string.report_bug_fail);// 上传失败
        } else {
            // zipFile is only non-null on the success path, so it is dereferenced only here.
            fileUtils.deleteFile(zipFile.getAbsolutePath());
            if (!Utils.isNull(descFilePath)) {
                fileUtils.deleteFile(descFilePath);
            }

            app.toast(R.string.report_bug_succ);
            finish();
        }
    }

	/**
	 * 获取日志文件名字串
	 */
	private String getFileNameString() {
		// Fields are joined with underscores; model, device and manufacturer had underscores
		// swapped for hyphens in getInfoDatas so they do not add extra separators.
		String phone = configHandler.getMobile();
		String url = "Android_" + app_ver + "_" + phone + "_" + sys_ver + "_"
				+ modelName + "_" + deviceName + "_" + manufacturerName + "_"
				+ System.currentTimeMillis() + ".zip";
		return url;
	}

	/**
	 * 获取系统信息
	 */
	private List<SystemInfo> getInfoDatas() {
		List<SystemInfo> datas = new ArrayList<SystemInfo>();

		app_ver = device.getVersionName();
		sys_ver = device.getOsVersion();
		// These device values are cached in fields for getFileNameString as well as being
		// displayed.
		modelName = device.getDeviceModel().replace("_", "-");
		deviceName = device.getDeviceDevice().replace("_", "-");
		manufacturerName = device.getDeviceManufacturer().replace("_", "-");
		reportTime = timeUtils.getFormatedDate(System.currentTimeMillis());

		datas.add(new SystemInfo(getString(R.string.report_app_ver), app_ver));
		datas.add(new SystemInfo(getString(R.string.report_sys_ver), sys_ver));
		datas.add(new SystemInfo(getString(R.string.report_model_number),
				modelName));
		datas.add(new SystemInfo(getString(R.string.report_time), reportTime));
		return datas;
	}

	/**
	 * Gallery选择图取回照片路径列表
	 */
	@OnActivityResult(ReqCode.GALLERY)
	void onResultOfGallery(int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			String[] paths = data.getStringArrayExtra("all_path");
			if (paths == null || paths.length < 1) {
				app.toast(R.string.tips_image_load_fail);
				return;
			}

			List<ImageAttach> datas = adapter.getDatas();
			// The minus one removes the placeholder from the count. With 3 images plus placeholder
			// (size 4) and 4 picked paths, 4 + 4 - 1 = 7 > 6 is rejected, while 3 paths gives 6
			// and is allowed.
			if (datas.size() + paths.length - 1 > MAX_NUMBER) {
                app.toast(String.format(getString(R.string.image_over_sum), MAX_NUMBER));
                return;
            }
			batchCompressImage(paths, datas);
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			app.toast(R.string.tips_image_load_fail);
		}
	}

	/**
	 * 批量压缩处理
	 */
	@Background
	void batchCompressImage(String[] paths, List<ImageAttach> datas) {
		batchCompressStart();

		for (String path : paths) {
			// Each path is compressed with the argument 70; entries whose result is null or whose
			// file does not exist are skipped without notice.
			String localPath = imageUtils.compress(path, 70);
			if (!Utils.isNull(localPath) && new File(localPath).exists()) {
				// Inserting at index 0 keeps the placeholder as the final item. The list is the
				// adapter's own data, modified off the UI thread and redrawn in
				// batchCompressResult.
				datas.add(0, new ImageAttach(localPath, false));
			}
		}

		batchCompressResult();
	}

	@UiThread
	void batchCompressStart() {
		pDialog = ProgressDialog.show(context, null,
				getString(R.string.tip_dialog_waiting));
	}

	@UiThread
	void batchCompressResult() {
		closeDialog();
		adapter.refresh();
	}

	/**
	 * 关闭对话框(如果在显示的话)
	 */
	private void closeDialog() {
		// Exceptions from dismiss are ignored, and the field is cleared either way so a later call
		// does nothing.
		if (pDialog != null && pDialog.isShowing()) {
			try {
				pDialog.dismiss();
			} catch (Exception e) {

			}
			pDialog = null;
		}
	}

}
