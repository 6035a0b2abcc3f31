package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A contact who plays a game, as listed with the game.
 */
public class GameContactItem implements Serializable {
    private static final long serialVersionUID = -7302135497731265330L;

    @JSONField(name = "id")
    private String uid;
    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "avatar_url")
    private String avatarUrl;
    @JSONField(name = "score")
    private int score;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "GameContactItem [" + "uid=" + uid + ", " + "nickname=" + nickname + ", " + "avatarUrl=" + avatarUrl + ", " + "score=" + score + "]";
    }
}
