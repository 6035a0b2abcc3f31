package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.galvanix.proxy.JsonProxy;

/**
 * A command message of a game (message type "game_command"): the game, the command type, and
 * a content that is either plain text or a JSON object with "title" and "content". uid is the
 * sender, set by the client.
 */
public class GameCommandExtra {
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "logo_url")
    private String logo_url;
    @JSONField(name = "version")
    private String version;
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "uuid")
    private String uuid;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "uid")
    private String uid;
    /**
     * The game's own data of the command, handed back to the game unchanged.
     */
    @JSONField(name = "custom_data")
    private String customData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String toJsonString() {
        return JsonProxy.toJson(this);
    }

    @Override
    public String toString() {
        return "GameCommandExtra [" + "id=" + id + ", " + "name=" + name + ", " + "logo_url=" + logo_url + ", " + "version=" + version + ", " + "type=" + type + ", " + "uuid=" + uuid + ", " + "content=" + content + ", " + "uid=" + uid + "]";
    }
}
