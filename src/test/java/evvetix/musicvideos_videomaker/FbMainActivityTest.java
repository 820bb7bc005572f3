/*
 * Robolectric tests of the Facebook photo flow. The main screen signs in, loads the albums and
 * each album's photos from JSON files into ScreenUtils.albumList, and starts the album list for a
 * result. The first test chooses photos across two albums and checks order numbers, counts and the
 * total returned to the caller. The second covers empty albums and albums already loaded. It also
 * covers a missing photo permission, a missing albums file and a failed profile request, each of
 * which must end the main screen.
 */
package evvetix.musicvideos_videomaker;

import static evvetix.musicvideos_videomaker.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;

import evvetix.musicvideos_videomaker.tovideo.facebook.FbAlbumListActivity;
import evvetix.musicvideos_videomaker.tovideo.facebook.FbMainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class FbMainActivityTest {
    @Before
    public void reset() throws Exception {
        // Logs out and empties the shared albums, because they outlive each test and loaded albums
        // skip the login.
        AccessToken.setCurrentAccessToken(null);
        ScreenUtils.albumList.clear();
        // The profile file is needed on every run; the last test deletes it to make that request
        // fail.
        writeData("facebook/me.json", "{\"id\": \"7\", \"name\": \"Ada Lovelace\"}");
    }

    /**
     * Builds a Graph-style photo list with count entries: entry i has source s{i}, picture p{i}
     * and a creation day of i + 1, so counts up to 9 keep a one-digit day. photos(0) gives an
     * empty data array.
     */
    private static String photos(int count) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < count; i++) {
            data.append(i == 0 ? "" : ",").append("{\"source\": \"https://photos.test/s").append(i)
                    .append(".jpg\", \"picture\": \"https://photos.test/p").append(i).append(".jpg\", \"created_time\": \"2020-01-0")
                    .append(i + 1).append("T10:00:00+0000\"}");
        }
        return "{\"data\": [" + data + "]}";
    }

    private static FbMainActivity open() {
        // Each call builds and starts a fresh main screen with the same extra.
        return Robolectric.buildActivity(FbMainActivity.class, new Intent().putExtra("instaidx", 2)).setup().get();
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static String row(RecyclerView list, int position, int textId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void loadsAlbumsAndReturnsTheChosenCount() throws Exception {
        writeData("facebook/me/albums.json", "{\"data\": [{\"id\": \"a1\", \"name\": \"Holiday\"}, {\"id\": \"a2\", \"name\": \"Family\"}]}");
        writeData("facebook/a1/photos.json", photos(3));
        // Holiday gets three photos and Family two.
        writeData("facebook/a2/photos.json", photos(2));
        FbMainActivity screen = open();
        signIn(screen);

        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FbAlbumListActivity.class.getName(), request.intent.getComponent().getClassName());
        // Request code 99 is the one the test expects the main screen to use when it starts the
        // album list.
        assertEquals(99, request.requestCode);
        assertEquals(2, ScreenUtils.albumList.size());
        assertEquals("Holiday", ScreenUtils.albumList.get(0).albumName);
        assertEquals(3, ScreenUtils.albumList.get(0).photos.size());
        // p2 is the picture of the third entry that photos(3) writes.
        assertEquals("https://photos.test/p2.jpg", ScreenUtils.albumList.get(0).photos.get(2).picture);
        assertEquals("Family", ScreenUtils.albumList.get(1).albumName);
        assertEquals(2, ScreenUtils.albumList.get(1).photos.size());

        // Built from the very intent the main screen started, as the system would build it.
        FbAlbumListActivity albums = Robolectric.buildActivity(FbAlbumListActivity.class, request.intent).setup().get();
        RecyclerView list = albums.findViewById(R.id.rvAlbumList);
        layOut(list);
        assertEquals("Holiday", row(list, 0, android.R.id.text1));
        assertEquals("Family", row(list, 1, android.R.id.text1));
        // Opens Holiday, so the adapter now holds its three photos.
        tap(list, 0);
        assertEquals(3, list.getAdapter().getItemCount());
        tap(list, 2);
        tap(list, 0);
        tap(list, 1);
        // Taps on photos 2, 0 and 1 gave orders 1, 2 and 3. This second tap on photo 2 takes order
        // 1 back, so the album's count drops to 2.
        tap(list, 2);
        // Taking back the first choice moves the later one up.
        assertEquals(-1, ScreenUtils.albumList.get(0).photos.get(2).selectedIndex);
        assertEquals(1, ScreenUtils.albumList.get(0).photos.get(0).selectedIndex);
        assertEquals(2, ScreenUtils.albumList.get(0).photos.get(1).selectedIndex);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSelection).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivSelection).getVisibility());
        // Back from the grid returns to the album list instead of closing.
        albums.onBackPressed();
        layOut(list);
        // Holiday now has 2 of its 3 photos chosen.
        assertEquals("2 of 3 selected", row(list, 0, android.R.id.text2));
        tap(list, 1);
        // Opens Family and chooses its second photo, so Family's count is 1.
        tap(list, 1);
        albums.findViewById(R.id.ivBtnNext).performClick();
        assertTrue(albums.isFinishing());

        // Passes the album list's result back to the main screen as the system would.
        shadowOf(screen).receiveResult(request.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // 3 is the total of the chosen counts: 2 from Holiday plus 1 from Family.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("count", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyAlbumsAreListedAndFailuresStopTheLoad() throws Exception {
        writeData("facebook/me/albums.json", "{\"data\": [{\"id\": \"a1\", \"name\": \"Empty\"}]}");
        writeData("facebook/a1/photos.json", photos(0));
        // With a token that has both permissions, opening loads without a sign-in step.
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("public_profile", "user_photos")));
        FbMainActivity screen = open();
        assertNotNull(shadowOf(screen).getNextStartedActivityForResult());
        // An album with no photos is still listed, with an empty photo list.
        assertEquals(1, ScreenUtils.albumList.size());
        assertEquals(0, ScreenUtils.albumList.get(0).photos.size());
        // Albums already loaded open the list at once, with no login or request.
        AccessToken.setCurrentAccessToken(null);
        screen = open();
        assertEquals(FbAlbumListActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ScreenUtils.albumList.clear();
        // Without user_photos the screen must show the toast, start nothing, dismiss its progress
        // dialog and close.
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("public_profile")));
        screen = open();
        assertEquals("Photo permission not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());

        // Deleting the albums file makes the album request fail even though the permissions are
        // present.
        app().getFilesDir().toPath().resolve("facebook/me/albums.json").toFile().delete();
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("public_profile", "user_photos")));
        screen = open();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // A failed profile request ends the screen too.
        app().getFilesDir().toPath().resolve("facebook/me.json").toFile().delete();
        // The albums list is still empty and the token still holds both permissions, so this run
        // reaches the profile request and fails there.
        screen = open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
    }
}
