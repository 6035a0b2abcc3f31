/*
 * Lets an activity place an OpenGL view inside a preview frame.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import android.view.ViewGroup;

public interface IOpenGLPreviewActivity {
	public void showOpenGLPreview(IOpenGLView openGLView, ViewGroup previewFrame, boolean encodeVideo);
}
