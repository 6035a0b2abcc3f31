/*
 * Response to an invite, split into the contacts that succeeded (key success) and the failures
 * (key fail), plus an integer limit from the server. Members reuse ContactResult, so each can
 * become a DuduContact the same way search results do.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class InviteContactResult extends BaseResult {
    @JSONField(name = "success")
    private ContactResult[] members;
    @JSONField(name = "fail")
    private ContactAddFailResult[] failResults;
    /**
     * A primitive int, so a response without limit leaves it at 0.
     */
    @JSONField(name = "limit")
    private int limit;

    public ContactResult[] getMembers() {
        return members;
    }

    public void setMembers(ContactResult[] members) {
        this.members = members;
    }

    public ContactAddFailResult[] getFailResults() {
        return failResults;
    }

    public void setFailResults(ContactAddFailResult[] failResults) {
        this.failResults = failResults;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
