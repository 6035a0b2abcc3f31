package me.torrenor.mobilecg.database.entity.interfaces;

/**
 * Something listed by name in a contact list: the name shown, its pinyin for sorting, and the
 * pinyin initial that picks the letter header.
 */
public interface ShowName {

    String getShowName();

    String getPinyin();

    String getPinyinInitial();
}
