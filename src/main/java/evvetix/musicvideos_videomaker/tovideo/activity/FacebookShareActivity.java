/*
 * Plays the video whose file path arrives in the "videourl" intent extra inside a square preview,
 * and lets the user post it to Facebook with an editable caption. onCreate initialises the SDK and
 * callback manager, binds the views, sizes the preview and prepares the player. While the video
 * plays, a handler runnable copies the position into the seek bar and left time label every 100
 * ms, and dragging the bar seeks the video. Posting shares directly when an access token exists;
 * otherwise it logs in with a publish permission and calls postVideo again on success, with the
 * login result passed in through onActivityResult.
 */
package evvetix.musicvideos_videomaker.tovideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import evvetix.musicvideos_videomaker.R;
import evvetix.musicvideos_videomaker.tovideo.view.CustomTextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.ScreenUtils;

public class FacebookShareActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Formats milliseconds as minutes:seconds by subtracting whole minutes from the total seconds,
     * e.g. 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped
     * at 59, so 3725000 ms gives "62:05".
     */
    public static String formatDuration(long duration) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );
    }
    RelativeLayout screenView;
    VideoView videoView;
    ImageButton backButton, previewButton;
    Button postButton;
    SeekBar seekBar;
    CustomTextView leftTimeText, rightTimeText;
    EditText contentEdit;
    /**
     * Length in milliseconds, set once the player is prepared; it is also the seek bar maximum, so
     * bar progress equals playback position.
     */
    int videoDuration = 0;
    /**
     * Shared by the share and login paths; postVideo only creates a new dialog while this is null.
     */
    ProgressDialog progressDialog = null;
    /**
     * Created on the thread that builds the activity, so the progress runnable posted to it runs
     * on the UI thread and can touch views.
     */
    Handler handler = new Handler();
    String videoPath;
    Context context;
    CallbackManager callbackManager;
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            postVideo(contentEdit.getText().toString());
        }
    };
    /**
     * Toggles playback and starts or stops the position polling to match, so the runnable only
     * runs while the video is playing.
     */
    View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    previewButton.setImageResource(R.drawable.video_play);
                    handler.removeCallbacks(progressUpdater);
                } else {
                    videoView.start();
                    previewButton.setImageResource(R.drawable.video_pause);
                    handler.postDelayed(progressUpdater, 100);
                }
            }
        }
    };
    /**
     * Reschedules itself every 100 ms only while the video is playing, so a pause, error or the
     * end of the video ends the loop even without removeCallbacks.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentTime = videoView.getCurrentPosition();
                // Progress is set in code here, so onProgressChanged gets fromUser false and does
                // not seek back into the video.
                seekBar.setProgress(currentTime);
                try {
                    leftTimeText.setText("" + formatDuration(currentTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);
        postButton = (Button) findViewById(R.id.ivBtnPost);
        postButton.setOnClickListener(postClickListener);
        screenView = (RelativeLayout) findViewById(R.id.rlScreenView);
        videoView = (VideoView) findViewById(R.id.vvScreen);
        previewButton = (ImageButton) findViewById(R.id.ivBtnPreview);
        previewButton.setOnClickListener(previewClickListener);
        seekBar = (SeekBar) findViewById(R.id.seekVideo);
        seekBar.setOnSeekBarChangeListener(this);
        leftTimeText = (CustomTextView) findViewById(R.id.tvSeekLeft);
        rightTimeText = (CustomTextView) findViewById(R.id.tvSeekRight);
        contentEdit = (EditText) findViewById(R.id.edFbContent);
        // Default caption that postVideo sends as the content description unless the user edits
        // it.
        contentEdit.setText("VideoMaker...");
    }

    // Shares the video when logged in; otherwise logs in first and posts again on success.
    private void postVideo(String content) {
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(Uri.parse("file://" + videoPath))
                .build();
        ShareVideoContent shareContent = new ShareVideoContent.Builder()
                .setContentDescription(content)
                .setVideo(video).build();
        // A current token means the user is logged in; the publish permission is checked
        // separately below.
        if (AccessToken.getCurrentAccessToken() != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context, R.style.AppDialogTheme);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Posting video on Facebook...");
                progressDialog.show();
            }
            // Posting needs "publish_actions" in the token's granted permissions; a token without
            // it only gets a toast.
            if (hasPublishPermission()) {
                // Each share callback first dismisses the progress dialog if it is showing, then
                // reports the outcome; only success closes the activity.
                ShareApi.share(shareContent, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onCancel() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, "Authorization reason post be Cancelled.", Toast.LENGTH_SHORT).show();
                     }

                    @Override
                    public void onError(FacebookException facebookException) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, "Authorization error...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, "You can now watch your video on Facebook Wall.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else {
                Toast.makeText(context, "Permission not Granted it", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Requests login with the publish permission, then registers the callback that handles
            // the result; the result reaches that callback through onActivityResult and the shared
            // callbackManager.
            LoginManager.getInstance().logInWithPublishPermissions(FacebookShareActivity.this, Arrays.asList("publish_actions"));
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, "Authorization reason login be Cancelled.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException facebookException) {
                    Toast.makeText(context, "Authorization error in login.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    progressDialog = new ProgressDialog(context, R.style.AppDialogTheme);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Posting video on Facebook...");
                    progressDialog.show();
                    postVideo(contentEdit.getText().toString());
                }
            });
        }
    }

    private void setupVideoPlayer() {
        // Prepares the video asynchronously; the listeners below set up the controls once duration
        // and frames are available.
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to 100 ms so the paused preview shows a frame, and resets the controls to
                // the start.
                videoView.seekTo(100);
                previewButton.setImageResource(R.drawable.video_play);
                seekBar.setProgress(0);
                leftTimeText.setText("00:00");
                // Duration in milliseconds; as bar maximum it lets the runnable and the drag
                // handler use playback positions directly as progress values.
                videoDuration = mp.getDuration();
                seekBar.setMax(videoDuration);
                try{
                    rightTimeText.setText(""+formatDuration(videoDuration));
                } catch (Exception e){}
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(context, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(progressUpdater);
                } catch (Exception e) {
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(100);
                previewButton.setImageResource(R.drawable.video_play);
                seekBar.setProgress(0);
                leftTimeText.setText("00:00");
                handler.removeCallbacks(progressUpdater);
            }
        });
    }

    /**
     * Reads the current token again instead of a cached one, so a token from a just-finished login
     * is seen.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the login activity's result to the CallbackManager; without this the login
        // callback in postVideo is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_facebook);
        context = this;
        // Keeps the screen on while previewing or posting; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = getIntent().getStringExtra("videourl");
        // The SDK is initialised before the CallbackManager is created and before any login or
        // share call.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Views must be bound before the layout code below uses screenView and videoView and
        // before the player is set up.
        initViews();
        // Preview side length is the screen width minus 32 dp, used for both width and height so
        // the container is square.
        int screenWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(32);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        params.setMargins(0, ScreenUtils.dpToPx(16), 0, 0);
        screenView.setLayoutParams(params);
        // Aligning to all four parent edges with MATCH_PARENT makes the video view fill the square
        // container.
        RelativeLayout.LayoutParams vvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vvParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vvParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vvParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoView.setLayoutParams(vvParam);
        setupVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video; changes made by the progress runnable arrive with
        // fromUser false and are skipped.
        if (fromUser) {
            videoView.seekTo(progress);
            try{
                // Updates the left label at once so it follows the drag even while paused, when
                // the runnable is not running.
                leftTimeText.setText(""+formatDuration(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
