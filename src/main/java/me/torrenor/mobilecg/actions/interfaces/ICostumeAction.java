package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.model.Costume;

/**
 * Costume list, update check and bone data of the face costumes. The void calls answer through
 * ICostumeView.
 */
public interface ICostumeAction {

    void readCostumeData();

    void checkCostumeUpdate(String costumeName);

    void divideJsonFile(Costume costume);

    /**
     * type 0 is the own costume, 1 the peer's.
     */
    String getCostumeLocalJsonFile(int type);

}
