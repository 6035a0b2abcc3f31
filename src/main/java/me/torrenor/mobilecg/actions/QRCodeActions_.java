/*
 * Fills QRCodeActions' bean fields and view proxy by hand and runs the three @Background methods
 * on BackgroundExecutor. The one-argument decodeQrCodeFromFile and the six-argument checkQRCode
 * are not overridden, but they call the longer forms, which dispatch to these overrides, so they
 * also run in the background. Each task passes any Throwable to the default uncaught-exception
 * handler.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.viewinterfaces.IQRCodeView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class QRCodeActions_ extends QRCodeActions {
 private Context context_;
 private Object view_;

 private QRCodeActions_(Context context, Object view) {
  context_ = context;
  view_ = view;
  init_();
 }

 public static QRCodeActions_ getInstance_(Context context, Object view) {
  return new QRCodeActions_(context, view);
 }

 public static QRCodeActions_ getInstance_(Context context) {
  return getInstance_(context, null);
 }

 @Override
 public void checkQRCode(final int previewWidth, final int previewHeight, final int left, final int top, final int width, final int height, final int rotateOrientation) {
  BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
   @Override
   public void execute() {
    try {
     QRCodeActions_.super.checkQRCode(previewWidth, previewHeight, left, top, width, height, rotateOrientation);
    } catch (Throwable e) {
     Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
   }
  });
 }

 @Override
 public void generateQrcode(final String qrcodeText, final String filePath, final int size) {
  BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
   @Override
   public void execute() {
    try {
     QRCodeActions_.super.generateQrcode(qrcodeText, filePath, size);
    } catch (Throwable e) {
     Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
   }
  });
 }

 @Override
 public void decodeQrCodeFromFile(final String filePath, final boolean isCenterCirlce) {
  BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
   @Override
   public void execute() {
    try {
     QRCodeActions_.super.decodeQrCodeFromFile(filePath, isCenterCirlce);
    } catch (Throwable e) {
     Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
   }
  });
 }

 private void init_() {
  configHandler = ConfigHandler_.getInstance_(context_, this);
  imageUtils = ImageUtils_.getInstance_(context_, this);
  // view becomes an IQRCodeView proxy over view_, the object passed to getInstance_; the
  // one-argument getInstance_ passes null.
  view = ReflectInterfaceProxy.newInstance(IQRCodeView.class, view_);
  }

  /**
   * Rebuilds the beans and the view proxy for the new context; view_ itself is kept.
   */
  public void rebind(Context context) {
   context_ = context;
   init_();
  }

}
