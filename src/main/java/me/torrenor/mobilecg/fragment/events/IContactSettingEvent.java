/*
 * Callback through which a listener is handed a contact whose settings have changed.
 */
package me.torrenor.mobilecg.fragment.events;

import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * 监听联系人变化
 */
public interface IContactSettingEvent {

    @EViewInterfaceMethod
    void contactChanged(DuduContact duduContact);

}
