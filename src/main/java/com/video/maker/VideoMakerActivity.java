package com.video.maker;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ThemeFilterView;

/** The theme picker's host screen: it shows ThemeFilterView's view. */
public class VideoMakerActivity extends Activity {
    // 2 makes the picker list the square themes whatever the saved orientation.
    public static int videoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ThemeFilterView builds the whole view in code, so this screen has no layout resource.
        setContentView(new ThemeFilterView(this).createView());
    }

    /** Closes the screen with the result its caller already set. */
    public void closeWithResult() {
        finish();
    }
}
