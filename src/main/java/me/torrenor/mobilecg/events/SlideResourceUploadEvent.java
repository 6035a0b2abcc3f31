package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.bean.SlideSceneResource;

/**
 * A slide image was uploaded.
 */
public class SlideResourceUploadEvent extends BaseEvent<SlideSceneResource> {

    public SlideResourceUploadEvent(SlideSceneResource slideSceneResource) {
        setData(slideSceneResource);
    }
}
