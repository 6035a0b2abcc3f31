package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FaceModelActions;
import me.torrenor.mobilecg.actions.interfaces.IFaceModelActions;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.viewinterfaces.IFaceModelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Shown in the face recorder tab while the face model is not on the device. It offers the model
 * download, shows its progress and result, warns before downloading over mobile data, and leads
 * to the face panel. Its close button hands the tap to the listener given by setListener.
 */
@EViewGroup(R.layout.view_face_model_download)
public class FaceModelDownloadView extends RelativeLayout implements IFaceModelView {

    /**
     * Status codes of showDownloadingStatus, as FaceModelActions sends them.
     */
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_SUCCESS = 4;
    private static final int STATUS_UNZIP_FAIL = 5;

    @App
    MainApp app;
    @Bean(FaceModelActions.class)
    IFaceModelActions faceModelActions;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @ViewById(R.id.btn_download)
    TextView btnDownload;
    @ViewById(R.id.face_download_progress)
    DownloadProgressBar progressBar;
    @ViewById(R.id.txt_status)
    TextView txtStatus;
    @ViewById(R.id.tv_choose_face)
    View btnChooseFace;

    private OnClickListener listener;
    private OnClickListener chooseFaceClickListener;

    public FaceModelDownloadView(Context context) {
        super(context);
    }

    public FaceModelDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        progressBar.setMax(100);
        showViewByCheckStatus();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setonChooseFaceClickListener(OnClickListener chooseFaceClickListener) {
        this.chooseFaceClickListener = chooseFaceClickListener;
    }

    /**
     * Asks FaceModelActions for a download already running, so a download started earlier shows
     * its progress again.
     */
    public void showViewByCheckStatus() {
        showDownloadView();
        faceModelActions.checkDownloadTaskStatus();
    }

    @Click(R.id.btn_download)
    void downloadClick() {
        showDownloading(0);
        faceModelActions.downloadFaceModel(false);
    }

    @Click(R.id.btn_close)
    void closeClick() {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    @Click(R.id.tv_choose_face)
    void chooseFaceClick() {
        if (chooseFaceClickListener != null) {
            chooseFaceClickListener.onClick(btnChooseFace);
        }
    }

    private void showDownloading(int progress) {
        btnDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setStatus(progress == 0 ? DownloadProgressBar.STATUS_PREPARING : DownloadProgressBar.STATUS_ONGOING);
        progressBar.setProgress(progress);
        txtStatus.setText(R.string.update_downloading);
    }

    @UiThread
    @ViewInterfaceMethod
    @Override
    public void showPreviewView(boolean isShow) {
        // The model is there, so this view has nothing left to offer.
        setVisibility(View.GONE);
    }

    @UiThread
    @ViewInterfaceMethod
    @Override
    public void showDownloadView() {
        btnDownload.setVisibility(View.VISIBLE);
        progressBar.setStatus(DownloadProgressBar.STATUS_IDLE);
        progressBar.setVisibility(View.GONE);
        txtStatus.setText(R.string.face_model_download_tip);
        btnChooseFace.setVisibility(View.GONE);
    }

    @UiThread
    @ViewInterfaceMethod
    @Override
    public void showDownloadingStatus(int resCode, int fileNum) {
        switch (resCode) {
            case STATUS_DOWNLOADING:
                // fileNum carries the download progress in percent here.
                showDownloading(fileNum);
                break;
            case STATUS_SUCCESS:
                progressBar.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
                txtStatus.setText("");
                btnChooseFace.setVisibility(View.VISIBLE);
                break;
            case STATUS_FAIL:
            case STATUS_UNZIP_FAIL:
            default:
                progressBar.setStatus(DownloadProgressBar.STATUS_IDLE);
                progressBar.setVisibility(View.GONE);
                btnDownload.setVisibility(View.VISIBLE);
                txtStatus.setText(R.string.update_download_failed);
                break;
        }
    }

    /**
     * A task found running or waiting resumes the progress display; otherwise the download offer
     * stays.
     */
    @UiThread
    @ViewInterfaceMethod
    @Override
    public void showTaskStatus(TugTask tugTask) {
        if (tugTask != null && (tugTask.getStatus() == TugTask.STATUS_DOWNLOADING
                || tugTask.getStatus() == TugTask.STATUS_WAITING)) {
            showDownloading(tugTask.getProgress());
        }
    }

    @UiThread
    @ViewInterfaceMethod
    @Override
    public void warnMobileNetWork(long size) {
        showDownloadView();
        dialogHandle.showNormalDialog(getContext(), R.string.game_download_tips_title,
                R.string.game_mobile_network_download_content, R.string.app_yes, R.string.app_cancel, true,
                new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        showDownloading(0);
                        faceModelActions.downloadFaceModel(true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }
}
