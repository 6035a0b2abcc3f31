package me.torrenor.mobilecg.actions;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.actions.interfaces.ICostumeView;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.CostumeTable;
import me.torrenor.mobilecg.gameengine.bone.BoneUtils;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.CostumeInfoResult;
import me.torrenor.mobilecg.net.protocol.CostumeResult;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;

@EBean
public class CostumeActions extends BaseActions implements ICostumeAction {
    private static Map<String, Long> mapCostumeUpdate = new HashMap<>();
    private static long MIN_CHECKUPDATE = 60 * 60 * 1000;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(CostumHandler.class)
    ICostum costumHandler;

    @Bean(BoneUtils.class)
    BoneUtils boneUtils;

    @Bean
    DBProjectFactory dbProjectFactory;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
    INetHandler netHandler;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @ViewInterface
    ICostumeView view;

    @Background
    @Override
    public void readCostumeData() {
        Map<String, CostumeTable> mapCostumes = new HashMap<>();
        List<CostumeTable> costumes = readCostumesFromDb();


        FuncList.from(costumes).iterate((costumeTable) -> {
            mapCostumes.put(costumeTable.getId(), costumeTable);
        });

        CostumeResult result = netHandler.getMyCostumes();

        if (result != null && result.getCostumes() != null && result.getCostumes().length > 0) {
            dbHandler.deleteAllCostumes();

            for (int i = 0; i < result.getCostumes().length; i++) {
                CostumeTable ct = result.getCostumes()[i];
                ct.setIndex(i);
                dbHandler.addCostume(ct);
            }

            readCostumesFromDb();
        }
    }

    private List<CostumeTable> readCostumesFromDb() {
        List<CostumeTable> costumes = dbHandler.getAllCostumes();

        if (costumes != null) {
            if (costumes.size() == 0) {
                costumes.add(getDefaultCostume());
            }

            view.showCostumes(costumes);
        }

        return costumes;
    }

    private CostumeTable getDefaultCostume() {
        Costume defaultCostume = costumHandler.getCostum("zhi");
        if (defaultCostume == null) {
            throw new RuntimeException("Must have default costume: zhi");
        }
        CostumeTable ct = new CostumeTable();
        ct.setDownloadUrl("");
        ct.setVersion(0);
        ct.setThumbnail(defaultCostume.getThumbnail());
        ct.setId("zhi");

        return ct;
    }

    private void updateCostume(String costumeName) {
        if (costumeName.equals("zhi")) {
            return;
        }
        try {
            Costume costume = costumHandler.getCostum(costumeName);
            if (costume != null) {
                CostumeTable costumeTable = dbHandler.getCostume(costumeName);
                if (costumeTable == null || costume.getVersion() == costumeTable.getVersion()) {
                    return;
                }
            }
            view.costumeDownloading();
            CostumeInfoResult result = netHandler.getCostumeInfo(costumeName);
            if (result != null && result.getCostume() != null) {
                downloadAndUnzipFile(costumHandler.getCostumePath(costumeName), result.getCostume().getDownloadUrl() + "?" + result.getCostume().getVersion(), result.getCostume().getHashcode());
                Costume updatedCostume = costumHandler.getCostum(costumeName);
                mapCostumeUpdate.put(costumeName, System.currentTimeMillis());
                dbProjectFactory.costumeUpdate(updatedCostume);
                boneUtils.divideJson(updatedCostume);
                Utils.debug("Costume update success");
                view.costumeUpdateSuccess(costumeName, true);
            } else {
                view.costumeUpdateFail(costumeName);
            }
            mapCostumeUpdate.put(costumeName, System.currentTimeMillis());
        } catch (Exception e) {
            Utils.debug("Costume update fail,delete " + costumeName);
            view.costumeUpdateFail(costumeName);
            deleteCostume(costumeName);
        }
    }

    private void deleteCostume(String costumeName) {
        Costume costume = costumHandler.getCostum(costumeName);
        if (costume != null) {
            File costumePath = new File(costumHandler.getCostumePath(costumeName));
            Utils.debug("Costume delete " + costumePath.getAbsolutePath());
            if (costumePath.exists()) {
                fileUtils.deleteFolder(costumePath.getAbsolutePath(), true);
            }
        }
    }

    @Background(serial = "costume_update")
    @Override
    public void checkCostumeUpdate(String costumeName) {
        Costume costume = costumHandler.getCostum(costumeName);
        if (!TextUtils.isEmpty(costumeName)) {
            if (costume != null) {
                view.costumeUpdateSuccess(costumeName, false);
            }

            Long lastUpdate = mapCostumeUpdate.get(costumeName);
            if (lastUpdate != null) {
                if (System.currentTimeMillis() - lastUpdate < MIN_CHECKUPDATE) {
                    Utils.debugFormat("Costume check update too much:%s ", costumeName);
                    return;
                }
            }
            Utils.debugFormat("Costume check update:%s ", costumeName);
            CostumeTable costumeTable = dbHandler.getCostume(costumeName);
            if (costumeTable == null) {
                CostumeInfoResult costumeResult = netHandler.getCostumeInfo(costumeName);
                if (costumeResult != null && costumeResult.getCostume() != null) {
                    costumeTable = new CostumeTable(costumeResult);
                    try {
                        dbHandler.addCostume(costumeTable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                mapCostumeUpdate.put(costumeName, System.currentTimeMillis());
            }

            if (costume == null || costume.getVersion() != costumeTable.getVersion()) {
                updateCostume(costumeName);
            }
            Utils.debugFormat("Costume check update over:%s ", costumeName);
        }
    }

    @Background
    @Override
    public void divideJsonFile(Costume costume) {
        try {
            boneUtils.divideJson(costume);
        } catch (Exception e) {
        }
    }

    //0 为本人文件,1为别人文件
    @Override
    public String getCostumeLocalJsonFile(int type) {
        String costumeName;
        if (type == 0) {
            costumeName = configHandler.dbProject();
        } else {
            costumeName = CallState.getInstance().getPeerCostume();
        }
        return costumHandler.getCostumePath(costumeName) + File.separator + costumeName + ".json";
    }
}
