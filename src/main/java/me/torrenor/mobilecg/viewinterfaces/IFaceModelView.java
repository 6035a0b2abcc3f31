/*
 * Callbacks for a face model screen: toggling preview, download prompt and progress, task status
 * and a mobile network warning with a size.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.tug.TugTask;

public interface IFaceModelView {

    void showPreviewView(boolean isShow);

    void showDownloadView();

    void showDownloadingStatus(int resCode, int fileNum);

    void showTaskStatus(TugTask tugTask);

    void warnMobileNetWork(long size);

}
