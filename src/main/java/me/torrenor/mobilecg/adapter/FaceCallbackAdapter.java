/*
 * Implements FaceCallback with empty bodies for both callbacks, so a subclass overrides only the
 * one it needs.
 */
package me.torrenor.mobilecg.adapter;

import java.util.List;

import me.torrenor.mobilecg.bean.GridItemData;
import me.torrenor.mobilecg.listener.FaceCallback;
import me.torrenor.mobilecg.model.FaceTemplateTable;

public class FaceCallbackAdapter implements FaceCallback {
    @Override
    public void onTemplateFetched(FaceTemplateTable[] templateConfigs) {

    }

    @Override
    public void onFillItems(List<GridItemData> itemDatas) {

    }
}
