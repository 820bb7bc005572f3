/*
 * Builds a scrolling vertical column with one image view for each entry of the shared
 * selected-images list, in list order. Universal Image Loader fills each view from its image path;
 * an empty list gives an empty scroll view.
 */
package evvetix.musicvideos_videomaker.tovideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.ImageData;
import unnamed.ScreenUtils;

/** Shows the images chosen for the movie, ScreenUtils.selectedImages, in their order. */
public class SelectImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // displayImage needs the singleton to be initialised first; the default configuration is
        // built from the application context, not from this activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        LinearLayout imageList = new LinearLayout(this);
        imageList.setOrientation(LinearLayout.VERTICAL);
        for (ImageData image : ScreenUtils.selectedImages) {
            ImageView imageView = new ImageView(this);
            // Each row fills the width and is 200 dp high, converted to pixels with the system
            // display density.
            imageList.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(200));
            imageLoader.displayImage(image.imagePath, imageView);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(imageList);
        setContentView(scrollView);
    }
}
