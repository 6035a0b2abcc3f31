/*
 * Holds the image pages of one slide scene under a scene id that can be set. Images are added in
 * batches or one resource at a time, the boolean reporting whether it was added, and read back by
 * page or as the current page.
 */
package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.bean.SlideSceneResource;

public interface ISlideSceneHandler {

    void clearAllImages();

    void addSlideImages(String[] pptImages);

    SlideSceneResource getCurrentPageSlidImage();

    void addMoreSlideImages(String[] images);

    String getSceneId();

    void setSceneId(String sceneId);

    SlideSceneResource getOneResourceByPage(int page);

    boolean addOneResource(SlideSceneResource slideSceneResource);

    int getResourcesSize();

}
