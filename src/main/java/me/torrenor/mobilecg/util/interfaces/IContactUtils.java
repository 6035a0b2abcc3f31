package me.torrenor.mobilecg.util.interfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.interfaces.ShowName;

/**
 * Contact list helpers.
 */
public interface IContactUtils {

    /**
     * Fills cacheWithGroup with the contacts of cacheWithoutGroup, each run of the same initial
     * led by a letter header.
     */
    void addIndicator(List<Object> cacheWithGroup, ShowName[] cacheWithoutGroup);
}
