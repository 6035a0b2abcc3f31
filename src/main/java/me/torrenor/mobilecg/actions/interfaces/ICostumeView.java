package me.torrenor.mobilecg.actions.interfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.CostumeTable;

/**
 * What CostumeActions reports back to the view that asked it.
 */
public interface ICostumeView {

    void showCostumes(List<CostumeTable> costumes);

    void costumeDownloading();

    void costumeUpdateSuccess(String name, boolean loadFromNet);

    void costumeUpdateFail(String name);

}
