package me.torrenor.mobilecg;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: the JVM that runs Robolectric has no native library folder for Fresco's SoLoader to
 * index, so its init does nothing here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }
}
