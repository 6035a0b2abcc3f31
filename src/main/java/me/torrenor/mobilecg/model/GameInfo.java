/*
 * Serializable game description built from one of three sources and turned back into a
 * GameInfoResult database entity. Each constructor copies fields from its source; the
 * GameInfoResult and GameCommandExtra paths set session_uuid to an empty string and leave mode at
 * 0, and the GameCommandExtra path fixes mediaType at 1. The no-argument constructor leaves every
 * field at its default, to be filled through the setters. The two toGameInfoResult methods either
 * build a new entity or update a given one, stamping it with the current time in milliseconds.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

public class GameInfo implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 4455856688421424203L;
    private int id;
    private String name;
    private int mediaType;
    private String session_uuid;
    private int mode;

    private String logo_url;
    private String version;

    public GameInfo() {

    }

    public GameInfo(GameInfoExtra gameInfo) {
        id = gameInfo.getId();
        this.mode = gameInfo.getMode();
        name = gameInfo.getName();
        session_uuid = gameInfo.getSession_uuid();
        mediaType = gameInfo.getMedia_type();

        logo_url=gameInfo.getLogo_url();
        version=gameInfo.getVersion();

    }

    public GameInfo(GameInfoResult gameInfoResult) {
        id = gameInfoResult.getAppId();
        name = gameInfoResult.getGameName();
        // A stored result carries no session, so an empty string is used rather than null.
        session_uuid = "";
        mediaType = gameInfoResult.getMedia_type();
        logo_url=gameInfoResult.getGameAvatarUrl();
        version = gameInfoResult.getVersion();
    }
    public GameInfo(GameCommandExtra extra){
        id=extra.getId();
        name=extra.getName();
        session_uuid="";
        // Commands give no media type, so 1 is assumed; the result is the same for every
        // GameCommandExtra.
        mediaType=1;
        this.logo_url=extra.getLogo_url();
        version=extra.getVersion();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSession_uuid() {
        return session_uuid;
    }

    public void setSession_uuid(String session_uuid) {
        this.session_uuid = session_uuid;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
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

    public GameInfoResult toGameInfoResult() {
        GameInfoResult gameInfo = new GameInfoResult();
        gameInfo.setAppId(getId());
        gameInfo.setGameName(getName());
        gameInfo.setMedia_type(getMediaType());
        // Only id, name, media type and the time are set on the new entity; logo and version are
        // not copied.
        gameInfo.setModifyTime(System.currentTimeMillis());

        return gameInfo;
    }
    /**
     * Updates the given entity in place and returns it; its app id is not overwritten, and a null
     * argument throws NullPointerException.
     */
    public GameInfoResult toGameInfoResult(GameInfoResult cgGame){

        cgGame.setGameName(getName());
        cgGame.setMedia_type(getMediaType());
        cgGame.setModifyTime(System.currentTimeMillis());

        return cgGame;
    }
}
