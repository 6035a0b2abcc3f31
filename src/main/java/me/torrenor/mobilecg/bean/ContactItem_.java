/*
 * Builds ContactItem instances and fills findContactEvent with a proxy that forwards
 * IFindContactEvent calls to the stored context; getInstance_ makes a new object on every call,
 * and rebind swaps the context and rebuilds the proxy.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.fragment.events.IFindContactEvent;

import org.androidannotations.api.ReflectInterfaceProxy;

public class ContactItem_ extends ContactItem {
   private Context context_;
   private Object view_;

   private ContactItem_(Context context, Object view) {
      this.context_ = context;
      this.view_ = view;
      this.init_();
   }

   public static ContactItem_ getInstance_(Context context, Object view) {
      return new ContactItem_(context, view);
   }

   public static ContactItem_ getInstance_(Context context) {
      return getInstance_(context, null);
   }

   private void init_() {
      this.findContactEvent = ReflectInterfaceProxy.newInstance(IFindContactEvent.class, this.context_);
   }

   /**
    * Call after the hosting context changes; until then action keeps reaching the proxy built for
    * the old context.
    */
   public void rebind(Context context) {
      this.context_ = context;
      this.init_();
   }
}
