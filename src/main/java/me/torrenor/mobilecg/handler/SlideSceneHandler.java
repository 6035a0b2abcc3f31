package me.torrenor.mobilecg.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.handler.interfaces.ISlideSceneHandler;

import org.androidannotations.annotations.EBean;

/**
 * The slide images of the call scene being shown, one per page, kept in page order. One instance
 * serves the whole app, so the chat views and the notice handling see the same slides.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SlideSceneHandler implements ISlideSceneHandler {

    private final List<SlideSceneResource> resources = new ArrayList<>();

    private String sceneId;

    /**
     * The page last added, shown as the current one.
     */
    private SlideSceneResource current;

    @Override
    public synchronized void clearAllImages() {
        resources.clear();
        current = null;
    }

    /**
     * Replaces the slides with the given local images, pages 0 to n - 1 of the current scene.
     */
    @Override
    public synchronized void addSlideImages(String[] pptImages) {
        resources.clear();
        current = null;
        addMoreSlideImages(pptImages);
    }

    @Override
    public synchronized SlideSceneResource getCurrentPageSlidImage() {
        return current;
    }

    /**
     * Appends local images after the existing pages; the page count of every slide is updated.
     */
    @Override
    public synchronized void addMoreSlideImages(String[] images) {
        if (images == null || images.length == 0) {
            return;
        }
        int start = resources.size();
        int total = start + images.length;
        for (int i = 0; i < images.length; i++) {
            SlideSceneResource resource = new SlideSceneResource(images[i], null, sceneId, start + i, total, false);
            resources.add(resource);
            current = resource;
        }
        updateOrder();
    }

    @Override
    public synchronized String getSceneId() {
        return sceneId;
    }

    @Override
    public synchronized void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * The slide at that position in page order; null when there is none.
     */
    @Override
    public synchronized SlideSceneResource getOneResourceByPage(int page) {
        if (page < 0 || page >= resources.size()) {
            return null;
        }
        return resources.get(page);
    }

    /**
     * Adds a slide received from the peer. A slide of the same page replaces the one held; false
     * when an equal slide is already there.
     */
    @Override
    public synchronized boolean addOneResource(SlideSceneResource slideSceneResource) {
        if (slideSceneResource == null) {
            return false;
        }
        for (int i = 0; i < resources.size(); i++) {
            SlideSceneResource held = resources.get(i);
            if (held.getPageNumber() == slideSceneResource.getPageNumber()) {
                if (held.equals(slideSceneResource)) {
                    return false;
                }
                resources.set(i, slideSceneResource);
                current = slideSceneResource;
                updateOrder();
                return true;
            }
        }
        resources.add(slideSceneResource);
        current = slideSceneResource;
        updateOrder();
        return true;
    }

    @Override
    public synchronized int getResourcesSize() {
        return resources.size();
    }

    private void updateOrder() {
        Collections.sort(resources, new Comparator<SlideSceneResource>() {
            @Override
            public int compare(SlideSceneResource a, SlideSceneResource b) {
                return a.getPageNumber() - b.getPageNumber();
            }
        });
        for (int i = 0; i < resources.size(); i++) {
            resources.get(i).setIsFirstResource(i == 0);
            resources.get(i).setIsLastResource(i == resources.size() - 1);
        }
    }
}
