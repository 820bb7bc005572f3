package evvetix.musicvideos_videomaker.images.tovideo.slider;

import android.app.Activity;

/** The image pager that SettingsActivity's imagesClickListener opens; nothing attaches that listener. */
public class ImagePagerActivity extends Activity {
}
