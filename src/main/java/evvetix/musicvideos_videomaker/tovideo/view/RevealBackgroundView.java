package evvetix.musicvideos_videomaker.tovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The background behind the album list, hidden by the screens that show it. */
public class RevealBackgroundView extends View {
    /**
     * The only constructor is the one layout inflation calls.
     */
    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
