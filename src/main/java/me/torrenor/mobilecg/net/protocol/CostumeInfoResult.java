/*
 * Response wrapper holding one CostumeTable. With no @JSONField, fastjson binds it from the key
 * matching the property name costume.
 */
package me.torrenor.mobilecg.net.protocol;

import me.torrenor.mobilecg.database.entity.CostumeTable;

public class CostumeInfoResult extends BaseResult{
    private CostumeTable costume;

    public CostumeTable getCostume() {
        return costume;
    }

    public void setCostume(CostumeTable costume) {
        this.costume = costume;
    }
}
