/*
 * Holds one contact as shown in a game: avatar URL, id, score and nickname. It has a full
 * constructor and a no-argument one with setters.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

/**
 * @Description <游戏中联系人信息>
 * 
 */
public class GameContact implements Serializable {

    private static final long serialVersionUID = -2748036901023798378L;

    private String avatarUrl;

    /**
     * 联系人id
     */
    private String uid;

    /**
     * 联系人积分
     */
    private int score;

    /**
     * 联系人昵称
     */
    private String remarkNickname;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRemarkNickname() {
        return remarkNickname;
    }

    public void setRemarkNickname(String remarkNickname) {
        this.remarkNickname = remarkNickname;
    }

    /**
     * Stores the values as given, in the order avatar, id, score, nickname. Nothing is checked, so
     * null strings are kept.
     */
    public GameContact(String avatarUrl, String uid, int score, String remarkNickname) {
        super();
        this.avatarUrl = avatarUrl;
        this.uid = uid;
        this.score = score;
        this.remarkNickname = remarkNickname;
    }

    @Override
    public String toString() {
        // Lists all four fields in the same order as the full constructor.
        return "GameContact [avatarUrl=" + avatarUrl + ", uid=" + uid + ", score=" + score
                + ", remarkNickname=" + remarkNickname + "]";
    }

    /**
     * Leaves the strings null and the score 0 until the setters are called.
     */
    public GameContact() {
        super();
    }

}
