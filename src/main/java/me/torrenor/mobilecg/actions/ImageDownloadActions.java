/*
 * Downloads a file for a chat message and mirrors the transfer state in both the view and the
 * stored message. The network handler is called with a listener. Each callback first notifies the
 * view, then sets the message status (-1 while in progress, 1 on success, 4 on error) and writes
 * the message to the database.
 */
package me.torrenor.mobilecg.actions;

import com.solrofen.im.HttpDownloadListener;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.actions.interfaces.IImageDownloadActions;
import me.torrenor.mobilecg.activity.view.interfaces.IImageDownloadView;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;

/**
 * Default scope, so each injection gets its own instance bound to its own view.
 */
@EBean
public class ImageDownloadActions implements IImageDownloadActions {

    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @ViewInterface
    IImageDownloadView downloadView;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean
    IMService mIMService;

    @Override
    public void download(DuduMessage data, final String url, final String filePath) {
        // netHandler is wrapped by NetHandlerRetryInvocationHandler, so this call goes through
        // that proxy.
        netHandler.download(url, filePath, new HttpDownloadListener() {
            @Override
            public void success(int status, Object result, int id) {
                // The success callback passes (url, filePath), while the fail callback passes
                // (filePath, url).
                downloadView.downloadSuccess(url, filePath);
                data.setMsgStatus(1);
                dbHandler.updateDuduMessage(data);
            }

            @Override
            public void error(int status, int responseCode, String message, int id) {
                downloadView.downloadFail(filePath, url);
                data.setMsgStatus(4);
                dbHandler.updateDuduMessage(data);
            }

            @Override
            public void downloadProgress(int status, long total, long lengthUp, int id) {
                // Percent from bytes: 512 of 2048 gives 0.25 × 100 = 25, and the int cast
                // truncates. If total is 0, the float division gives NaN or infinity, which cast
                // to 0 or Integer.MAX_VALUE.
                int progress = (int) (((float) lengthUp / (float) total) * 100);
                downloadView.downloadProgress(url, progress);
                // Every progress event also writes the message to the database.
                data.setMsgStatus(-1);
                dbHandler.updateDuduMessage(data);

            }
        });
    }
}
