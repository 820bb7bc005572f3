/*
 * Wraps one private SharedPreferences file named "settings" with static getters and setters, one
 * fixed key per setting. init must run before any other call, because every method uses the static
 * preferences field, which is null until then. Each write uses its own editor and apply(), so the
 * value is in memory at once and reaches disk in the background. Getters return a default when a
 * key is absent.
 */
package evvetix.musicvideos_videomaker.tovideo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/** The app's stored settings and accounts, over SharedPreferences. */
public class PreferenceManager {
    private static final String BACKGROUND_COLOR = "background_color";
    private static final String ORIENTATION = "orientation";
    private static final String FACEBOOK_USER_NAME = "facebook_user_name";
    private static final String INSTAGRAM_USER_NAME = "instagram_user_name";
    private static final String DROPBOX_LINKED = "dropbox_linked";
    private static final String DROPBOX_TOKEN = "dropbox_token";
    private static final String DROPBOX_NAME = "dropbox_name";
    private static final String SELECTED_COUNT = "selected_count";
    private static final String IMAGE_ID_COUNTER = "image_id_counter";
    /**
     * Set only by init and shared by every caller in the process.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * A new editor for each call, so several puts are separate applies rather than one
     * transaction.
     */
    private static void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private static void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /** The video's background colour as an ARGB int, white when unset. */
    public static int getBackgroundColor() {
        return preferences.getInt(BACKGROUND_COLOR, Color.WHITE);
    }

    public static void setBackgroundColor(int color) {
        put(BACKGROUND_COLOR, color);
    }

    /** "square", "portrait" or "landscape"; "square" when unset. */
    public static String getOrientation() {
        // The stored string is returned as it is; setOrientation does not check it against the
        // three values.
        return preferences.getString(ORIENTATION, "square");
    }

    public static void setOrientation(String orientation) {
        put(ORIENTATION, orientation);
    }

    /** The Facebook user name, "" when logged out. */
    public static String getFacebookUserName() {
        // Any stored value, including an empty one, is returned unchanged.
        return preferences.getString(FACEBOOK_USER_NAME, "");
    }

    public static void setFacebookUserName(String name) {
        put(FACEBOOK_USER_NAME, name);
    }

    public static String getInstagramUserName() {
        return preferences.getString(INSTAGRAM_USER_NAME, "");
    }

    public static void setInstagramUserName(String name) {
        put(INSTAGRAM_USER_NAME, name);
    }

    public static boolean isDropboxLinked() {
        return preferences.getBoolean(DROPBOX_LINKED, false);
    }

    public static void setDropboxLinked(boolean linked) {
        // Written directly, because the put overloads take only strings and ints.
        preferences.edit().putBoolean(DROPBOX_LINKED, linked).apply();
    }

    /** The Dropbox OAuth2 token. */
    public static String getDropboxToken() {
        // An empty string when no token is stored.
        return preferences.getString(DROPBOX_TOKEN, "");
    }

    public static void setDropboxToken(String token) {
        put(DROPBOX_TOKEN, token);
    }

    public static String getDropboxUserName() {
        return preferences.getString(DROPBOX_NAME, "");
    }

    public static void setDropboxUserName(String name) {
        put(DROPBOX_NAME, name);
    }

    /** How many photos are chosen for the movie. */
    public static void setSelectedCount(int count) {
        // Overwrites any earlier count, stored as an int under its own key.
        put(SELECTED_COUNT, count);
    }

    public static int getImageIdCounter() {
        // 0 until the first call to setImageIdCounter.
        return preferences.getInt(IMAGE_ID_COUNTER, 0);
    }

    public static void setImageIdCounter(int counter) {
        put(IMAGE_ID_COUNTER, counter);
    }
}
