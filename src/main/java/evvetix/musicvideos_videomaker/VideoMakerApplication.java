/*
 * Opens the app-wide settings store when the process starts, before any screen reads or writes a
 * setting.
 */
package evvetix.musicvideos_videomaker;

import android.app.Application;

import evvetix.musicvideos_videomaker.tovideo.utils.PreferenceManager;

/** The app: gives PreferenceManager its context. */
public class VideoMakerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
    }
}
