package org.androidannotations.api.view;

import android.view.View;

/**
 * The project's copy of the AndroidAnnotations interface: the lookup is generic, as View's and
 * Activity's findViewById are on the Android versions the app runs on, so that views, fragments
 * and activities can implement it. The descriptor stays the one OnViewChangedNotifier knows.
 */
public interface HasViews {

    <T extends View> T findViewById(int id);

}
