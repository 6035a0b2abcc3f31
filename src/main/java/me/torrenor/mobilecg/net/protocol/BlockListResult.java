package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply to a conversation query: whether the other side has blocked the conversation
 * (user/conversation/find).
 */
public class BlockListResult extends BaseResult {
    @JSONField(name = "block")
    private int block;

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    @Override
    public String toString() {
        return "BlockListResult [" + "block=" + block + "]" + ", super" + super.toString();
    }
}
