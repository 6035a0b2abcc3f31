/*
 * Row for choosing a game. bind() shows the name and logo and, when the download manager has a
 * handler for the game's app id, registers this row as that handler's progress listener. Progress
 * callbacks then turn byte counts into the wheel's angle. A finished download notifies the status
 * updater passed to bind().
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.HttpDownloadListener;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.listener.DownloadStatusUpdateListener;
import me.torrenor.mobilecg.util.GameDownloadHandler;
import me.torrenor.mobilecg.util.GameDownloadManager;
import me.torrenor.mobilecg.util.interfaces.IGameDownloadManager;
import me.torrenor.mobilecg.views.ProgressWheel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_game_choose)
public class GameChooseItem extends RelativeLayout implements HttpDownloadListener {

    @ViewById(R.id.txt_game_name) TextView txtGameName;
    @ViewById(R.id.img_game_logo) ImageView imgGameLogo;
    @ViewById(R.id.pbar_dl) ProgressWheel pbarDl;

    @App MainApp app;
    /**
     * Replaced on each bind and may be null; it is only called when a download succeeds.
     */
    private DownloadStatusUpdateListener statusUpdater;

    @Bean(GameDownloadManager.class) IGameDownloadManager mDownloadManager;


    public GameChooseItem(Context context) {
        super(context);
    }

    public void bind(GameInfoResult data, DownloadStatusUpdateListener statusUpdater) {
        this.statusUpdater = statusUpdater;
        txtGameName.setText(data.getGameName());
        // 设定图片
        switch (data.getGameType()) { // 0:网络图片，1: 本地图片
            case 0:
                app.imageLoader.loadThumbFromWeb(imgGameLogo, data.getGameAvatarUrl());
                break;
            case 1:
                // For local logos the avatar field holds a drawable name, resolved by
                // getIdentifier within the app's package.
                int id = getResources().
                        getIdentifier(data.getGameAvatarUrl(), "drawable", app.getPackageName());
                imgGameLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));
                break;
        }
        GameDownloadHandler downloadHander = mDownloadManager.getGameDownloadHandler(data.getAppId());
        // Without a handler for this app id nothing is registered, and the wheel is not updated.
        if(downloadHander != null) downloadHander.addProgressListener(this);
    }

    @Override
    public void error(int resId, int errCode, String objectId, int progress) { }

    @Override
    public void success(int id, Object obj, final int progress) {
        // The progress value is not used; only the status updater is told the download ended.
        if (statusUpdater != null)statusUpdater.downloadEnd();
    }

    @Override
    public void downloadProgress(final int appId, final long totalSize, final long currentSize, int progress) {
        // Percent first, then degrees for the wheel: 512 of 2048 bytes gives 25, and 25 × 3.6
        // gives 90. An unknown or zero size leaves the wheel as it is.
        if (totalSize <= 0) return;
        int per = (int) ((float) currentSize / totalSize * 100);
        pbarDl.setProgress((int)(per * 3.6));
    }

}
