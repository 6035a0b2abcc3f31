/*
 * Response wrapper whose JSON array under the key costume is decoded into a CostumeTable array.
 * The field name is plural while the key is singular.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import me.torrenor.mobilecg.database.entity.CostumeTable;

public class CostumeResult extends BaseResult{
    @JSONField(name = "costume")
    private CostumeTable[] costumes;

    public CostumeTable[] getCostumes() {
        return costumes;
    }

    public void setCostumes(CostumeTable[] costumes) {
        this.costumes = costumes;
    }
}
