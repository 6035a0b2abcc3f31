/*
 * Item whose action forwards a tap to the context's IFindContactEvent handler by calling
 * onLocalContactClick.
 */
package me.torrenor.mobilecg.bean;

import me.torrenor.mobilecg.fragment.events.IFindContactEvent;

import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EBean;

@EBean
public class ContactItem extends ThirdPartyItem{

    @ContextEvent
    IFindContactEvent findContactEvent;

    public void action() {
        findContactEvent.onLocalContactClick();
    }
}
