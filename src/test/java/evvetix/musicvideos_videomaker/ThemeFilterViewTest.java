/*
 * Checks VideoMakerActivity's theme chooser against empty theme files placed in the app's folder
 * on external storage. The expected cards show three things. Each n_thumb_<category>_<name>.png
 * becomes a card titled from its name and grouped under its category in the strip. The matching
 * n_<category>_<name>.png is the full image returned on choice. p_ files form the portrait set.
 */
package evvetix.musicvideos_videomaker;

import static evvetix.musicvideos_videomaker.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.maker.VideoMakerActivity;

import evvetix.musicvideos_videomaker.tovideo.utils.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class ThemeFilterViewTest {
    File themes;

    @Before
    public void storeThemes() throws Exception {
        // These statics outlive a test, so a theme chosen or a video type set elsewhere would
        // change what the screen lists.
        VideoMakerActivity.videoType = 0;
        ScreenUtils.selectedThemeName = null;
        ScreenUtils.selectedThemePath = null;
        File folder = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_folder_name));
        themes = new File(folder, "Themes");
        themes.mkdirs();
        // Three landscape thumbnails over two categories, one full image, one portrait thumbnail,
        // and a .nomedia file that must not become a card.
        for (String name : new String[]{"n_thumb_beach_sunset.png", "n_thumb_beach_waves.png", "n_thumb_birthday_cake.png", "n_beach_sunset.png", "p_thumb_beach_tall.png", ".nomedia"}) {
            new File(themes, name).createNewFile();
        }
        // Unlike the empty theme files, this one holds a real 120 x 80 JPEG.
        new File(folder, "QyzxcTmp").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "QyzxcTmp/0.jpg"))) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static VideoMakerActivity openOffline() {
        // With no active network, the screen toasts and lists only the stored themes.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
    }

    private static List<String> cardTitles(RecyclerView cards) {
        // Rows get view holders only once laid out; without this, findViewHolderForAdapterPosition
        // returns null.
        layOut(cards);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvCard)).getText().toString());
        }
        return titles;
    }

    private static List<String> categories(ViewGroup strip) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsStoredThemesWithTheCategoryStrip() {
        VideoMakerActivity screen = openOffline();
        assertEquals("Please connect to Internet...", ShadowToast.getTextOfLatestToast());
        List<String> cards = cardTitles(screen.findViewById(R.id.recyclerView));
        // Sorted because only the set of titles is asserted, not their order.
        cards.sort(null);
        assertEquals(List.of("Beach sunset", "Beach waves", "Birthday cake"), cards);
        List<String> strip = categories(screen.findViewById(R.id.ll_hs_container));
        strip.sort(null);
        assertEquals(List.of("beach", "birthday"), strip);
    }

    @Test
    public void categoryShowsOnlyItsThemes() {
        VideoMakerActivity screen = openOffline();
        ViewGroup strip = screen.findViewById(R.id.ll_hs_container);
        int birthday = categories(strip).indexOf("birthday");
        // Tapping a category's thumbnail narrows the cards to that category.
        strip.getChildAt(birthday).findViewById(R.id.llThumb).performClick();
        assertEquals(List.of("Birthday cake"), cardTitles(screen.findViewById(R.id.recyclerView)));
    }

    @Test
    public void choosingAThemeReturnsItsFullImage() {
        VideoMakerActivity screen = openOffline();
        RecyclerView cards = screen.findViewById(R.id.recyclerView);
        int sunset = cardTitles(cards).indexOf("Beach sunset");
        // Tapping a card's image returns the full image, with thumb_ dropped from its name, as a
        // file URI, and finishes with RESULT_OK.
        cards.findViewHolderForAdapterPosition(sunset).itemView.findViewById(R.id.ivCard).performClick();
        assertEquals("file://" + themes.getPath() + "/n_beach_sunset.png", ScreenUtils.selectedThemePath);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedNetworkListShowsStoredThemesAndOrientationPicksTheSet() throws Exception {
        ShadowLog.clear();
        // Opened with Robolectric's default network, so the screen tries to fetch the theme list;
        // waitFor gives that failure time to be logged under e==>.
        VideoMakerActivity screen = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        waitFor(() -> !ShadowLog.getLogsForTag("e==>").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("e==>").isEmpty());
        // After the failure, the stored themes still fill three cards and two categories.
        assertEquals(3, cardTitles(screen.findViewById(R.id.recyclerView)).size());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_hs_container)).getChildCount());
        assertFalse(screen.isFinishing());

        PreferenceManager.setOrientation("portrait");
        // A portrait orientation switches to the p_ set, here only Beach tall.
        assertEquals(List.of("Beach tall"), cardTitles(openOffline().findViewById(R.id.recyclerView)));
        VideoMakerActivity.videoType = 2;
        // With videoType 2 the three landscape cards return, even though portrait is stored.
        assertEquals(3, cardTitles(openOffline().findViewById(R.id.recyclerView)).size());
    }
}
