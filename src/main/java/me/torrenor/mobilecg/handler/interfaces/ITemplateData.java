package me.torrenor.mobilecg.handler.interfaces;

import java.util.List;

import me.torrenor.mobilecg.model.TemplateData;

/**
 * The face beauty templates and their strengths.
 */
public interface ITemplateData {

    List<TemplateData> getAllTemplateData();

    void setTemplateStength(int index, int strength);

    /**
     * Hands the current template settings to the engine.
     */
    void updateTemplate();
}
