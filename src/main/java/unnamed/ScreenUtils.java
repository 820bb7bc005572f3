/*
 * Holds static lists and fields that screens share instead of passing data through intents, plus
 * helpers that read the system display metrics and the active network. The lists start empty and
 * live as long as the process; callers fill and clear them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/** Screen measures, the network check and the state that the screens share. */
public class ScreenUtils {
    public static ArrayList<AlbumItem> albumList = new ArrayList<>();
    public static ArrayList<FbPhotoItem> fbPhotoList = new ArrayList<>();
    public static ArrayList<ImageData> selectedImages = new ArrayList<>();
    public static ArrayList<Integer> values = new ArrayList<>();
    public static boolean facebookEnabled = true;
    public static String filterType;
    public static long startDate;
    public static long endDate;
    public static String selectedThemePath;
    public static String selectedThemeName;
    public static int selectedIndex = -1;

    public static int getScreenWidth() {
        // System resources give the full display width, independent of any activity or window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 200 dp at density 2.0 gives 400 px, and at density 1.5
        // gives 300 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which returns false.
        return network != null && network.isConnected();
    }
}
