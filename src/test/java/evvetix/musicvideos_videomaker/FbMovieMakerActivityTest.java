/*
 * Drives FbMovieMakerActivity under Robolectric with photos that writePhotos stores as the JSON
 * answer to the Graph path /me/photos/uploaded. It then checks the order and choices in
 * ScreenUtils.fbPhotoList, the grid, and what Next stores and starts. A test either sets a token
 * with user_photos before opening, or lets the screen start its own sign-in and completes it with
 * signIn.
 */
package evvetix.musicvideos_videomaker;

import static evvetix.musicvideos_videomaker.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.facebook.AccessToken;

import evvetix.musicvideos_videomaker.tovideo.activity.SelectImageActivity;
import evvetix.musicvideos_videomaker.tovideo.ideas.FbMovieMakerActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseHelper;
import unnamed.FbPhotoItem;
import unnamed.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class FbMovieMakerActivityTest {
    // 2020-01-03T00:00:00Z and 2020-01-22T00:00:00Z
    static final String START = "1578009600000";
    static final String END = "1579651200000";

    @Before
    public void reset() {
        AccessToken.setCurrentAccessToken(null);
        ScreenUtils.fbPhotoList.clear();
        ScreenUtils.selectedImages.clear();
    }

    /** Photo i was made on day i % 28 + 1 of January 2020, with i % likeCycle likes. */
    private static void writePhotos(int count, int likeCycle) throws Exception {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Commas go only between entries. Day i % 28 + 1 makes photo 0 fall on Jan 1, photo 27
            // on Jan 28 and photo 28 on Jan 1 again.
            data.append(i == 0 ? "" : ",").append(String.format(
                    "{\"source\": \"https://photos.test/s%d.jpg\", \"picture\": \"https://photos.test/p%d.jpg\", \"created_time\": \"2020-01-%02dT12:00:00+0000\"", i, i, i % 28 + 1));
            // When i % likeCycle is 0 the photo gets no likes field, so likeCycle 1 writes no
            // likes at all.
            if (i % likeCycle > 0) {
                // Writes n = i % likeCycle likes as n - 1 entries with trailing commas plus a last
                // one, so photo 5 with likeCycle 3 gets two.
                data.append(", \"likes\": {\"data\": [").append("{\"id\": \"u\"},".repeat(i % likeCycle - 1)).append("{\"id\": \"u\"}]}");
            }
            data.append("}");
        }
        // GraphRequest reads files/facebook/<graph path>.json, so this file answers the path
        // /me/photos/uploaded.
        writeData("facebook/me/photos/uploaded.json", "{\"data\": [" + data + "]}");
    }

    private static void signInWithPhotos() {
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("public_profile", "user_photos")));
    }

    private static FbMovieMakerActivity open(String type) {
        Intent intent = new Intent().putExtra("sdate", START).putExtra("edate", END).putExtra("type", type);
        return Robolectric.buildActivity(FbMovieMakerActivity.class, intent).setup().get();
    }

    private static String sources() {
        StringBuilder sources = new StringBuilder();
        for (FbPhotoItem photo : ScreenUtils.fbPhotoList) {
            // Strips the host and marks a chosen photo (selectedIndex above 0) with a plus, giving
            // strings such as "s2.jpg+ s12.jpg".
            sources.append(photo.source.replace("https://photos.test/", "")).append(photo.selectedIndex > 0 ? "+" : "").append(' ');
        }
        return sources.toString().trim();
    }

    @Test
    public void loadsPhotosInTheRangeMostLikedFirst() throws Exception {
        writePhotos(25, 3);
        FbMovieMakerActivity screen = open("range");
        // No token was set, so the screen has started its sign-in; signIn runs it and hands the
        // result back.
        signIn(screen);

        // Days 3 to 21 are in the range: photos 2 to 20, the most liked first, the first 16 chosen.
        assertEquals("s2.jpg+ s5.jpg+ s8.jpg+ s11.jpg+ s14.jpg+ s17.jpg+ s20.jpg+ s4.jpg+ s7.jpg+ s10.jpg+ s13.jpg+ s16.jpg+ s19.jpg+ s3.jpg+ s6.jpg+ s9.jpg+ s12.jpg s15.jpg s18.jpg", sources());
        // selectedIndex is the 1-based choice order, and an unchosen photo holds -1.
        assertEquals(1, ScreenUtils.fbPhotoList.get(0).selectedIndex);
        assertEquals(16, ScreenUtils.fbPhotoList.get(15).selectedIndex);
        assertEquals(-1, ScreenUtils.fbPhotoList.get(16).selectedIndex);
        RecyclerView grid = screen.findViewById(R.id.rvAlbumList);
        assertEquals(19, grid.getAdapter().getItemCount());
    }

    @Test
    public void nextStoresTheChosenPhotosAndOpensTheImageScreen() throws Exception {
        writePhotos(20, 1);
        // With the token set before opening, the screen loads without starting the sign-in.
        signInWithPhotos();
        FbMovieMakerActivity screen = open("all");
        assertEquals(20, ScreenUtils.fbPhotoList.size());
        // With no likes, the first 16 photos start chosen and photo 16 holds -1.
        assertEquals(-1, ScreenUtils.fbPhotoList.get(16).selectedIndex);
        // Choosing photo 16 makes it the 17th; taking back photo 0 leaves 16 chosen.
        RecyclerView grid = screen.findViewById(R.id.rvAlbumList);
        tap(grid, 16);
        tap(grid, 0);
        // Taking back photo 0 doesn't renumber the rest, so the remaining choices run from 2 to
        // 17.
        assertEquals(17, ScreenUtils.fbPhotoList.get(16).selectedIndex);
        assertEquals(-1, ScreenUtils.fbPhotoList.get(0).selectedIndex);

        screen.findViewById(R.id.ivBtnNext).performClick();
        // Next hands on the chosen photos in choice order and keeps their numbers: s1 carries 2
        // and s16 carries 17.
        assertEquals(16, ScreenUtils.selectedImages.size());
        assertEquals("https://photos.test/s1.jpg", ScreenUtils.selectedImages.get(0).imagePath);
        assertEquals(2, ScreenUtils.selectedImages.get(0).selectionOrder);
        assertEquals("https://photos.test/s16.jpg", ScreenUtils.selectedImages.get(15).imagePath);
        assertEquals(17, ScreenUtils.selectedImages.get(15).selectionOrder);
        // Each choice is also written to the images table as a remote, unedited row with -1 for
        // bucket and local id.
        try (Cursor rows = new DatabaseHelper(app()).getReadableDatabase().rawQuery(
                "SELECT image_path, selection_order, bucket_id, local_id, is_remote, is_edited FROM images ORDER BY selection_order", null)) {
            assertEquals(16, rows.getCount());
            rows.moveToFirst();
            assertEquals("https://photos.test/s1.jpg", rows.getString(0));
            assertEquals(2, rows.getInt(1));
            assertEquals(-1, rows.getInt(2));
            assertEquals(-1, rows.getInt(3));
            assertEquals(1, rows.getInt(4));
            assertEquals(0, rows.getInt(5));
            rows.moveToLast();
            assertEquals("https://photos.test/s16.jpg", rows.getString(0));
        }
        // The image screen starts with instaidx 1 in a new task, and this screen finishes.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("instaidx", 0));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gridLimitsEmptyResultAndNothingChosen() throws Exception {
        writePhotos(60, 1);
        signInWithPhotos();
        FbMovieMakerActivity screen = open("all");
        // Of the 60 photos written, the grid holds only 51.
        assertEquals(51, ((RecyclerView) screen.findViewById(R.id.rvAlbumList)).getAdapter().getItemCount());

        // Taking back every choice leaves nothing to hand on.
        for (FbPhotoItem photo : ScreenUtils.fbPhotoList) {
            photo.selectedIndex = -1;
        }
        screen.findViewById(R.id.ivBtnNext).performClick();
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        // With nothing chosen, Next only toasts: the screen stays and no activity starts.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Photos of January 1 and 2 are all outside the range.
        writePhotos(2, 1);
        screen = open("range");
        assertEquals("No images", ShadowToast.getTextOfLatestToast());
        assertTrue(ScreenUtils.fbPhotoList.isEmpty());

        // Without the photo permission nothing loads, and the dialog goes away.
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("public_profile")));
        // This token lacks user_photos, so the screen toasts instead of loading and dismisses its
        // dialog.
        open("all");
        assertEquals("permission not authorized", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
