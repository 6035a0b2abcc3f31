package me.torrenor.mobilecg.helper;

import java.io.File;

import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugDownloadListenerAdapter;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.ZipUtils;
import me.torrenor.mobilecg.util.interfaces.IZip;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Download-then-unzip on top of Tug, for faces, face templates and the face model.
 */
@EBean
public class DownloadHelper implements IDownloadHelper {

    @Bean(ZipUtils.class)
    IZip zipUtils;

    @Override
    public void downloadAndUnzip(final String url, final String downloadPath, final String unzipDirPath,
                                 final DownloadUnzipAdapter adapter, final String tag) {
        Utils.debugFormat("DownloadHelper downloadAndUnzip tag:%s url:%s", tag, url);
        TugTask task = Tug.getInstance().addTask(url, 0, downloadPath, new TugDownloadListenerAdapter() {
            @Override
            public void onDownloadStart(TugTask task) {
                adapter.onDownloadStart();
            }

            @Override
            public void onDownloadProgress(TugTask task) {
                adapter.onDownloadProgress(task.getProgress());
            }

            @Override
            public void onDownloadSuccess(TugTask task) {
                // The task is done with once the file is here; the zip itself goes after unzipping.
                Tug.getInstance().removeListener(url, this);
                adapter.onDownloadSuccess();
                boolean unzipped = zipUtils.unzipFile(task.getLocalPath(), unzipDirPath);
                new File(task.getLocalPath()).delete();
                Utils.debugFormat("DownloadHelper unzip tag:%s result:%s dir:%s", tag, unzipped, unzipDirPath);
                if (unzipped) {
                    adapter.onUnzipSuccess();
                } else {
                    adapter.onUnzipFail();
                }
            }

            @Override
            public void onDownloadFail(TugTask task) {
                Tug.getInstance().removeListener(url, this);
                adapter.onDownloadFail();
            }
        });
        if (task == null) {
            // no URL or no target: nothing can be downloaded
            adapter.onDownloadFail();
        }
    }
}
