package me.torrenor.mobilecg.events;

/**
 * The slide shown in the call.
 */
public class SlideSceneInfo {
    private int page;
    private int totalPage;
    private String groupId;
    private String url;
    private String sceneId;

    public static SlideSceneInfo newInstance() {
        return new SlideSceneInfo();
    }

    public int getPage() {
        return page;
    }

    public SlideSceneInfo setPage(int page) {
        this.page = page;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public SlideSceneInfo setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public SlideSceneInfo setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public SlideSceneInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    public SlideSceneInfo setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }
}
