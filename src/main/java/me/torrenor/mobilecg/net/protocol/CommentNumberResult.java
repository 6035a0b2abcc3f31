package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Number of comments on the user's feedback.
 */
public class CommentNumberResult extends BaseResult {
    @JSONField(name = "number")
    public int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "CommentNumberResult [" + "number=" + number + "]" + ", super" + super.toString();
    }
}
