/*
 * Robolectric tests of the video sharing screen, which is opened with the path of a small text
 * file under the extra "videourl". They check the preview player's play and pause states, the seek
 * bar and its minutes:seconds labels. They also check that a post writes the video and its caption
 * into a facebook/me/videos folder under the app's files directory, logging in first when there is
 * no token. A missing permission or a missing video file must show a toast and keep the screen
 * open.
 */
package evvetix.musicvideos_videomaker;

import static evvetix.musicvideos_videomaker.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.AccessToken;

import evvetix.musicvideos_videomaker.tovideo.activity.FacebookShareActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareActivityTest {
    File video;
    FacebookShareActivity screen;

    @Before
    public void open() throws Exception {
        // Clears the Facebook token so each test starts logged out; the tests that need a login
        // set their own token.
        AccessToken.setCurrentAccessToken(null);
        // The "video" is plain text, so the post test can compare the written bytes with this
        // text.
        video = writeData("videos/trip.mp4", "not really a video");
        screen = Robolectric.buildActivity(FacebookShareActivity.class, new Intent().putExtra("videourl", video.getPath())).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads back which drawable resource the preview button shows, to tell the play state from the
     * pause state.
     */
    private int previewImage() {
        return shadowOf(((ImageButton) screen.findViewById(R.id.ivBtnPreview)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The folder where the tests expect a posted video and its caption file to appear.
     */
    private File wall(String name) {
        return new File(app().getFilesDir(), "facebook/me/videos/" + name);
    }

    @Test
    public void previewPlaysPausesSeeksAndResets() throws Exception {
        VideoView videoView = screen.findViewById(R.id.vvScreen);
        SeekBar seekBar = screen.findViewById(R.id.seekVideo);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        // Registers a duration of 125000 ms and no preparation delay for this path, so prepare()
        // on Robolectric's player succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // Calls the screen's own prepared listener directly, as the test player never prepares the
        // VideoView by itself.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertEquals("00:00", text(R.id.tvSeekLeft));
        // 125000 ms is 125 s, which is 2 min 5 s; the seek bar's maximum is the duration in
        // milliseconds.
        assertEquals("02:05", text(R.id.tvSeekRight));
        assertEquals(125000, seekBar.getMax());
        assertEquals(R.drawable.video_play, previewImage());

        screen.findViewById(R.id.ivBtnPreview).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.video_pause, previewImage());
        videoView.seekTo(30000);
        // Advancing the main looper by 100 ms runs the screen's scheduled progress update, after
        // which the bar is expected to read the 30000 ms seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(30000, seekBar.getProgress());
        assertEquals("00:30", text(R.id.tvSeekLeft));
        screen.findViewById(R.id.ivBtnPreview).performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.video_play, previewImage());

        // A fromUser change is expected to seek the video; 61000 ms reads "01:01".
        screen.onProgressChanged(seekBar, 61000, true);
        assertEquals(61000, videoView.getCurrentPosition());
        assertEquals("01:01", text(R.id.tvSeekLeft));

        // Completion is expected to reset the seek bar and the left label to zero.
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        assertEquals(100, videoView.getCurrentPosition());
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", text(R.id.tvSeekLeft));

        assertEquals("02:05", FacebookShareActivity.formatDuration(125000));
        // 3725000 ms is 3725 s, which is 62 min 5 s: minutes are not carried over into hours.
        assertEquals("62:05", FacebookShareActivity.formatDuration(3725000));
    }

    @Test
    public void postSharesTheVideoWithItsCaption() throws Exception {
        // A token with publish_actions lets the post go ahead without a login.
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("publish_actions")));
        ((TextView) screen.findViewById(R.id.edFbContent)).setText("Our trip");
        screen.findViewById(R.id.ivBtnPost).performClick();
        idle();
        // The video's bytes are expected under its own file name, and the caption in a file with
        // ".txt" added.
        assertEquals("not really a video", new String(Files.readAllBytes(wall("trip.mp4").toPath()), StandardCharsets.UTF_8));
        assertEquals("Our trip", new String(Files.readAllBytes(wall("trip.mp4.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("You can now watch your video on Facebook Wall.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void postWhenLoggedOutLogsInWithPublishPermissionThenPosts() throws Exception {
        ((TextView) screen.findViewById(R.id.edFbContent)).setText("Our lake trip");
        // Logged out, the click writes nothing yet.
        screen.findViewById(R.id.ivBtnPost).performClick();
        assertFalse(wall("trip.mp4").exists());
        // Signing in is expected to ask for publish_actions and then finish the waiting post.
        signIn(screen);
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        assertTrue(wall("trip.mp4").exists());
        assertEquals("Our lake trip", new String(Files.readAllBytes(wall("trip.mp4.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingPermissionOrVideoKeepsTheScreen() throws Exception {
        // A token without publish_actions must produce the permission toast and no file.
        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("public_profile")));
        screen.findViewById(R.id.ivBtnPost).performClick();
        idle();
        assertEquals("Permission not Granted it", ShadowToast.getTextOfLatestToast());
        assertFalse(wall("trip.mp4").exists());

        AccessToken.setCurrentAccessToken(new AccessToken("t", Arrays.asList("publish_actions")));
        // With the permission present but the video file deleted, the post fails with a different
        // toast.
        video.delete();
        screen.findViewById(R.id.ivBtnPost).performClick();
        idle();
        assertEquals("Authorization error...", ShadowToast.getTextOfLatestToast());
        assertFalse(wall("trip.mp4").exists());
        // After either failure the screen stays open.
        assertFalse(screen.isFinishing());
    }
}
