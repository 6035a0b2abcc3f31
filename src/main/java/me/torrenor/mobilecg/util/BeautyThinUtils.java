/*
 * Turns the configured face-thinning level into a fraction: 0.05 while face defaults are on,
 * otherwise (level − 5) / 100. For example, level 15 gives 0.10 and level 3 gives −0.02.
 */
package me.torrenor.mobilecg.util;

import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.interfaces.IBeautyThinUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BeautyThinUtils implements IBeautyThinUtils {
    @Bean(ConfigHandler.class)
    IConfig config;

    @Override
    public float getThinPercent() {
        if (config.isFaceDefault()) {
            return 0.05f;
        }
        int thinLevel = config.getThinLevel();
        int offset = 5;
        return (thinLevel - offset) / 100f;
    }
}
