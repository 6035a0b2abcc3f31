package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FacePanelActions;
import me.torrenor.mobilecg.adapter.FaceDecrationListAdapter;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.helper.DownloadHelper;
import me.torrenor.mobilecg.helper.DownloadUnzipAdapter;
import me.torrenor.mobilecg.helper.IDownloadHelper;
import me.torrenor.mobilecg.model.FaceDecrationItemData;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.viewinterfaces.IFacePanelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The row of face decorations (hats, glasses and the like) above the face recorder. Tapping one
 * puts it on the recorded face avatar, downloading it first when needed; the first entry takes
 * the decoration off. The chosen decoration is remembered in the config.
 */
@EViewGroup(R.layout.view_face_decration_panel)
public class FaceDecrationPanelView extends RelativeLayout implements IFacePanelView {

    @Bean
    FacePanelActions facePanelActions;
    @Bean
    FaceDecrationListAdapter adapter;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(DownloadHelper.class)
    IDownloadHelper downloadHelper;

    @ViewById(R.id.list_decrations)
    RecyclerView listDecrations;

    public FaceDecrationPanelView(Context context) {
        super(context);
    }

    public FaceDecrationPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        adapter.init(getContext());
        adapter.setClickListener(this::onDecrationClick);
        listDecrations.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listDecrations.setAdapter(adapter);
        facePanelActions.loadDecrations();
    }

    private void onDecrationClick(FaceDecrationItemData data) {
        if (data.isDownloading()) {
            return;
        }
        if (data.isNeedDownload()) {
            downloadDecration(data);
        } else {
            selectDecration(data);
        }
    }

    /**
     * An entry without a directory (the first, "none") removes the decoration.
     */
    private void selectDecration(FaceDecrationItemData data) {
        for (FaceDecrationItemData item : adapter.getDatas()) {
            item.setSelected(item == data);
        }
        String uid = data.getDirPath() == null ? "" : data.getUid();
        config.setCurrentDecration(uid);
        voipAndroidManager.changeAvatarExpression(data.getDirPath() == null ? "" : fileHandler.getFaceDecrationDir(uid), "");
        adapter.notifyDataSetChanged();
    }

    private void downloadDecration(FaceDecrationItemData data) {
        data.setDownloading(true);
        adapter.notifyDataSetChanged();
        String dir = fileHandler.getFaceDecrationDir(data.getUid());
        String zip = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.DECRATION) + data.getUid() + ".zip";
        downloadHelper.downloadAndUnzip(data.getDownloadUrl() + "?" + data.getVersion(), zip, dir, new DownloadUnzipAdapter() {
            @Override
            public void onDownloadFail() {
                super.onDownloadFail();
                decrationDownloaded(data, null);
            }

            @Override
            public void onUnzipSuccess() {
                super.onUnzipSuccess();
                decrationDownloaded(data, dir);
            }

            @Override
            public void onUnzipFail() {
                super.onUnzipFail();
                decrationDownloaded(data, null);
            }
        }, data.getUid());
    }

    /**
     * dirPath is null when the download failed; the entry can then be tapped again.
     */
    @UiThread
    void decrationDownloaded(FaceDecrationItemData data, String dirPath) {
        data.setDownloading(false);
        if (dirPath != null) {
            data.setDirPath(dirPath);
            data.setNeedDownload(false);
            selectDecration(data);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @UiThread
    @Override
    public void loadDecrationsResp(List<FaceDecrationItemData> decrations) {
        String current = config.getCurrentDecration();
        for (FaceDecrationItemData item : decrations) {
            item.setSelected(item.getUid() != null && item.getUid().equals(current));
            if (item.getThumbPath() == null && item.getThumbUrl() != null) {
                facePanelActions.downloadThumb(item);
            }
        }
        adapter.addAll(decrations);
        adapter.notifyDataSetChanged();
    }

    @UiThread
    @Override
    public void downloadThumbResp(FaceDecrationItemData item) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFaceTemplatesResp(FaceTable[] facetables) {
    }

    @Override
    public void readTabDatasResp(int facelistId, List<FaceItemData> facedatas) {
    }

    @Override
    public void downloadFaceThumbResp(FaceItemData item) {
    }
}
