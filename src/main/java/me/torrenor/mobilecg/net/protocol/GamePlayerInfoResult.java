package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A player of a game: score and rank on the game's board.
 */
public class GamePlayerInfoResult extends BaseResult {
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "avatar_url")
    private String avatarUrl;
    @JSONField(name = "score")
    private int score;
    @JSONField(name = "rank")
    private int rank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "GamePlayerInfoResult [" + "id=" + id + ", " + "nickname=" + nickname + ", " + "avatarUrl=" + avatarUrl + ", " + "score=" + score + ", " + "rank=" + rank + "]" + ", super" + super.toString();
    }
}
