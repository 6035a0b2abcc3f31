/*
 * Marker adding no methods to IOpenGLView, giving game call previews their own type.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface IGameCallPreview extends IOpenGLView {

}
