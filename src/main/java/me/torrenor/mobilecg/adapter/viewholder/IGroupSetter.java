package me.torrenor.mobilecg.adapter.viewholder;

import me.torrenor.mobilecg.database.entity.DuduGroup;

/**
 * A group chat view holder that needs the group of the chat, e.g. for the title of its pop menu.
 * The group chat adapter hands the group over on every bind.
 */
public interface IGroupSetter {

    void setGroup(DuduGroup group);
}
