/*
 * Callback through which a listener is handed the contact that the user clicked.
 */
package me.torrenor.mobilecg.fragment.events;

import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * 联系人被点击的事件
 */
public interface IContactClickEvent {

    @EViewInterfaceMethod
    void onContactClick(DuduContact duduContact);
}
