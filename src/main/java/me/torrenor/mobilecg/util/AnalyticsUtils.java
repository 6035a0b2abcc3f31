/*
 * Records analytics events in the local database, uploads them in one batch, and builds a text
 * report of call statistics. addEvent stamps each event with the configured uid and the current
 * time and stores it. sendEvents reads every stored event, converts each to JSON, uploads the
 * array, and clears the table only on result code 2000. Called through AnalyticsUtils_, both run
 * on the serial "analytics" queue, so an upload's failure event is queued after the upload.
 * getCallStatisticsInfo runs on the caller's thread.
 */
package me.torrenor.mobilecg.util;

import com.galvanix.proxy.JsonProxy;

import java.util.List;
import java.util.Map;
import java.util.Set;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.database.entity.CGEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.voip.VoipStatistics;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsUtils implements IAnalyticsUtils {
    @App
    MainApp app;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean
    IMService imService;
    @Bean(NetworkUtils.class)
    INetwork network;
    /**
     * Every call on netHandler, including uploadStatistics, passes through the proxy built from
     * NetHandlerRetryInvocationHandler.
     */
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(FileUtils.class)
    IFile fileUtils;

    @Override
    public void addSingleEvent(String action) {
        // Events without a label are stored with an empty string, not null.
        addSingleEvent(action, "");
    }

    @Override
    public void addSingleEvent(String action, String label) {
        // Each call stores a separate event row with value 1.
        addEvent(action, label, 1L);
    }

    @Background(serial = "analytics")
    @Override
    public void addEvent(String action, String label, long value) {
        // The uid is read when the event is recorded, so each event keeps the uid in effect at
        // that moment, even if it changes before upload.
        String uid = configHandler.getUid();
        long timestamp = System.currentTimeMillis();
        CGEvent event = new CGEvent(uid, action, label, value, timestamp);
        dbHandler.addCGEvent(event);
    }

    @Override
    public void sendEvents() {
        // The one-argument form also records the upload time on success.
        sendEvents(true);
    }

    @Background(serial = "analytics")
    @Override
    public void sendEvents(boolean saveTime) {
        // Without a network nothing happens: events stay stored and no upload time is saved.
        if (network.isNetworkAvailable()) {
            JSONArray array = new JSONArray();
            List<CGEvent> datas = dbHandler.getAllCGEvents();
            // An empty table counts as a finished upload, so the time is saved here even when
            // saveTime is false.
            if (datas == null || datas.size() == 0) {
                Utils.debug("sendEvents size 0. Return ...");
                saveUploadTime();
                return;
            }

            JSONObject obj = null;
            for (CGEvent data : datas) {
                try {
                    obj = new JSONObject(JsonProxy.toJson(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(obj);
            }

            // All events go in one request under "summary", so the table is cleared either whole
            // or not at all.
            BaseResult result = netHandler.uploadStatistics("summary", array);
            Utils.debug("sendEvents result : " + (result == null ? "null" : result.toString()));
            // Only code 2000 counts as success. On null or any other code the events stay for the
            // next attempt, and one "analytics_upload_fail" event is queued, which joins the next
            // batch.
            if (result == null || result.getResultCode() != 2000) {
                addSingleEvent("analytics_upload_fail");
                return;
            }

            Utils.debug("sendEvents done.");
            // Events are deleted only after the server accepted them, so a crash before this point
            // leads to resending rather than loss.
            clearEvents();
            if (saveTime)
                saveUploadTime();
        }
    }

    private void saveUploadTime() {
        configHandler.saveAnalaticsUploadTime(System.currentTimeMillis());
    }

    @Override
    public void clearEvents() {
        dbHandler.clearCGEvents();
    }

    @Override
    public String getCallStatisticsInfo() {
        StringBuilder sb = new StringBuilder();
        Map<String, String> map = imService.getDetailInfo();
        // Line order follows the map's own iteration order.
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            sb.append(key + ", " + map.get(key) + "\n");
        }

        // The VoIP manager comes from its singleton accessor with the application context rather
        // than from an injected field.
        VoipAndroidManager_ mgr = VoipAndroidManager_.getInstance_(app.getApplicationContext());
        VoipStatistics statistics = mgr.getStatistics();
        // Without statistics, the whole VoIP block and its blank separator lines are left out.
        if (statistics != null) {
            sb.append("\n");
            sb.append("voipRtt " + statistics.rtt + "\n");

            sb.append("audioTxBit: " + statistics.audioTxBitrate + "\n");
            sb.append("audioTxEncTime: average " + statistics.audioTxAverageEncodingTime + ", max " + statistics.audioTxMaxEncodingTime + "\n");
            sb.append("audioTxPipelineTime: average " + statistics.audioTxAveragePipelineTime + ", max " + statistics.audioTxMaxPipelineTime + "\n");

            sb.append("audioRxDecTime: average " + statistics.audioRxAverageDecodingTime + ", max " + statistics.audioRxMaxDecodingTime + "\n");
            sb.append("audioRxPipelineTime: average " + statistics.audioRxAveragePipelineTime + ", max " + statistics.audioRxMaxPipelineTime + "\n");
            sb.append("audioRxLostPackets " + statistics.audioRxLostPackets + ", audioRxPacketLoss , " + statistics.audioRxPacketLoss + "\n");
            sb.append("\n");

            sb.append("videoTxRes: " + statistics.videoTxWidth + "x" + statistics.videoTxHeight + "\n");
            sb.append("videoTxBitrate: video " + statistics.videoTxBitrate + ", send " + statistics.videoTxSentBitrate + ", target " + statistics.videoTxTargetBitrate + "\n");
            sb.append("videoTxFps " + statistics.videoTxFps + ", videoTxTotalIDR " + statistics.videoTxTotalIDR + "\n");
            sb.append("videoTxEncodingTime: average " + statistics.videoTxAverageEncodingTime + ", max " + statistics.videoTxMaxEncodingTime + "\n");
            sb.append("videoTxPipelineTime: average " + statistics.videoTxAveragePipelineTime + ", max " + statistics.videoTxMaxPipelineTime + "\n");
            sb.append("\n");

            sb.append("videoRxres: " + statistics.videoRxWidth + "x" + statistics.videoRxHeight + "\n");
            sb.append("videoRxBitrate: recv " + statistics.videoRxBitrate + "\n");
            sb.append("videoRxFps " + statistics.videoRxFps + ", videoTotalIDR " + statistics.videoTotalIDR + "\n");

            sb.append("videoRxDecodingTime: average " + statistics.videoRxAverageDecodingTime + ", max " + statistics.videoRxMaxDecodingTime + "\n");
            sb.append("videoRxPipelineTime: average " + statistics.videoRxAveragePipelineTime + ", max " + statistics.videoRxMaxPipelineTime + "\n");
            sb.append("videoRxLostPackets " + statistics.videoRxLostPackets + ", videoRxPacketLoss " + statistics.videoRxPacketLoss + "\n");
            sb.append("videoRxLostUndiscardPackets " + statistics.videoRxLostUndiscardPackets + ", videoRxUndiscardPacketLoss " + statistics.videoRxUndiscardPacketLoss + "\n");
            sb.append("\n");
        }

        sb.append("CPU level : " + configHandler.getCpuCapacity() + "\n");
        sb.append("----------- Resolution -----------\n");
        sb.append(systemStatus.getMyVideoResolution() + " --> My\n");
        sb.append(systemStatus.getOtherVideoResolution() + " --> Other\n");
        sb.append("----------- Traffics -----------\n");
        // datas[0] is the sent amount and datas[1] the received amount, matching the arrows below,
        // so the array must hold at least two entries.
        long[] datas = imService.getTrafficDatas();
        String sendData = fileUtils.getDataSizeTxt(datas[0]);
        String recvData = fileUtils.getDataSizeTxt(datas[1]);
        sb.append("↑ - " + sendData + "\n");
        sb.append("↓ - " + recvData + "\n");
        return sb.toString();
    }

}
