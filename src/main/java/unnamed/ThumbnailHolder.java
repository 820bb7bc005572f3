package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** Holds the category strip's 100 x 100 thumbnail. */
public class ThumbnailHolder {
    public static Bitmap thumbnail;

    public ThumbnailHolder(Context context, Bitmap bitmap) {
        // The thumbnail is static, so every new holder replaces it for all.
        thumbnail = bitmap;
    }
}
