/*
 * Checks SettingsActivity's sign-in rows, which keep their names in PreferenceManager, and its
 * colour and orientation choices. Each test reopens a fresh instance to see what it shows from
 * stored preferences. Account data comes from JSON files that writeData puts under the app's files
 * directory; where no file is written, the sign-in or account request fails.
 */
package evvetix.musicvideos_videomaker;

import static evvetix.musicvideos_videomaker.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.AccessToken;

import evvetix.musicvideos_videomaker.tovideo.activity.SettingsActivity;
import evvetix.musicvideos_videomaker.tovideo.utils.PreferenceManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Kept so tests can pause, resume or recreate the same screen.
     */
    ActivityController<SettingsActivity> controller;
    SettingsActivity screen;

    @Before
    public void open() {
        // The current token is static and would carry over from another test.
        AccessToken.setCurrentAccessToken(null);
        reopen();
    }

    private void reopen() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void facebookRowLogsInShowsNameThenLogsOut() throws Exception {
        writeData("facebook/me.json", "{\"id\": \"7\", \"name\": \"Ada Lovelace\"}");
        screen.findViewById(R.id.llLoginFb).performClick();
        // The click starts the sign-in for a result, and signIn completes it. After that the name
        // from me.json is shown and stored.
        signIn(screen);
        assertEquals("Ada Lovelace", text(R.id.tvFbUserName));
        assertEquals("Ada Lovelace", PreferenceManager.getFacebookUserName());

        // With a token present, the same row logs out and clears the token, the label and the
        // stored name.
        screen.findViewById(R.id.llLoginFb).performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", text(R.id.tvFbUserName));
        assertEquals("", PreferenceManager.getFacebookUserName());
    }

    @Test
    public void facebookRowSurvivesFailedProfileStaleNameAndRecreation() {
        // With a token but no profile to read, the name request fails and the row stays empty.
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("public_profile")));
        screen.findViewById(R.id.llLoginFb).performClick();
        // GraphRequest answers through a post to the main looper, so the failed /me answer runs
        // only once the looper idles.
        idle();
        assertEquals("", text(R.id.tvFbUserName));

        // A name stored after the token is gone is cleared, and the next click logs in.
        AccessToken.setCurrentAccessToken(null);
        PreferenceManager.setFacebookUserName("Ada Lovelace");
        // With a stored name but no token, the first click only clears the name; only the second
        // click starts the login.
        reopen();
        screen.findViewById(R.id.llLoginFb).performClick();
        assertEquals("", text(R.id.tvFbUserName));
        assertEquals("", PreferenceManager.getFacebookUserName());
        screen.findViewById(R.id.llLoginFb).performClick();
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;

        // The screen is recreated while the login is open; its result must not crash it.
        screen = controller.recreate().get();
        shadowOf(screen).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void instagramRowSignsInAndShowsName() throws Exception {
        writeData("instagram/user.json", "{\"username\": \"ada_l\"}");
        // The Instagram name is shown right after the click, with no resume or waiting.
        screen.findViewById(R.id.llLoginInstagram).performClick();
        assertEquals("ada_l", text(R.id.tvInstaUserName));
        assertEquals("ada_l", PreferenceManager.getInstagramUserName());
    }

    @Test
    public void dropboxRowLinksAccountAndShowsItsName() throws Exception {
        writeData("dropbox/account.json", "{\"display_name\": \"Ada L.\"}");
        // The click must clear the old stored name, and no token exists until the screen resumes.
        PreferenceManager.setDropboxUserName("Old account");
        screen.findViewById(R.id.llLoginDropbox).performClick();
        assertEquals("", text(R.id.tvDropboxUserName));
        assertEquals("", PreferenceManager.getDropboxToken());

        // Resuming completes the Dropbox sign-in: the token is stored and the account is marked
        // linked.
        controller.pause().resume();
        assertTrue(PreferenceManager.isDropboxLinked());
        assertFalse(PreferenceManager.getDropboxToken().isEmpty());
        // The name comes from work that ends off the main thread, so the test polls up to 500
        // times, 10 ms apart.
        waitFor(() -> !text(R.id.tvDropboxUserName).isEmpty());
        assertEquals("Ada L.", text(R.id.tvDropboxUserName));
        assertEquals("Ada L.", PreferenceManager.getDropboxUserName());
    }

    @Test
    public void backgroundColourIsStoredAndCheckedOnOpen() {
        // White is checked when no colour is stored, and black is stored as opaque ARGB
        // 0xFF000000.
        assertTrue(checked(R.id.radiobtnWhite));
        screen.findViewById(R.id.radiobtnBlack).performClick();
        assertEquals(0xFF000000, PreferenceManager.getBackgroundColor());
        reopen();
        assertTrue(checked(R.id.radiobtnBlack));
        screen.findViewById(R.id.radiobtnWhite).performClick();
        assertEquals(0xFFFFFFFF, PreferenceManager.getBackgroundColor());
    }

    @Test
    public void orientationIsStoredAndCheckedOnOpen() {
        // The radiobtnRegular button stores "square", not "regular".
        assertTrue(checked(R.id.radiobtnRegular));
        screen.findViewById(R.id.radiobtnPortait).performClick();
        assertEquals("portrait", PreferenceManager.getOrientation());
        reopen();
        assertTrue(checked(R.id.radiobtnPortait));
        screen.findViewById(R.id.radiobtnLandscape).performClick();
        assertEquals("landscape", PreferenceManager.getOrientation());
        reopen();
        assertTrue(checked(R.id.radiobtnLandscape));
        screen.findViewById(R.id.radiobtnRegular).performClick();
        assertEquals("square", PreferenceManager.getOrientation());
    }

    @Test
    public void failedSignInsCloseTheScreenAndMissingDropboxAccountShowsEmptyName() throws Exception {
        screen.findViewById(R.id.llLoginFb).performClick();
        // Cancelling the Facebook sign-in finishes the screen and leaves no token.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertNull(AccessToken.getCurrentAccessToken());

        reopen();
        // With no instagram/user.json the sign-in fails and the screen finishes.
        screen.findViewById(R.id.llLoginInstagram).performClick();
        assertTrue(screen.isFinishing());

        reopen();
        screen.findViewById(R.id.llLoginDropbox).performClick();
        // The stale name is set before the resume. With no account.json the account request fails,
        // so the name is cleared but the link stays.
        PreferenceManager.setDropboxUserName("stale");
        controller.pause().resume();
        waitFor(() -> PreferenceManager.getDropboxUserName().isEmpty());
        assertEquals("", PreferenceManager.getDropboxUserName());
        assertEquals("", text(R.id.tvDropboxUserName));
        assertTrue(PreferenceManager.isDropboxLinked());
    }

    @Test
    public void backClosesTheScreen() {
        screen.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
