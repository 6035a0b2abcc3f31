/*
 * Response wrapper that decodes the JSON object under info into a GroupVideoResult. The field is
 * package-private, so code in this package can read it without the getter.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class CreateGroupVideoResult extends BaseResult {

    @JSONField(name = "info")
    GroupVideoResult groupVideoResult;

    public GroupVideoResult getGroupVideoResult() {
        return groupVideoResult;
    }

    public void setGroupVideoResult(GroupVideoResult groupVideoResult) {
        this.groupVideoResult = groupVideoResult;
    }
}
