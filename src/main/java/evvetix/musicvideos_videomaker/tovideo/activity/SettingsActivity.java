/*
 * Runs a settings screen where the user links Facebook, Instagram and Dropbox accounts and picks a
 * background colour and a video orientation, all stored through static PreferenceManager calls.
 * onCreate inflates the layout, initViews binds views and listeners and fills each account label
 * from preferences, and then onCreate checks the radio buttons that match the stored choices. Each
 * account row's click starts that service's login. Results come back through the Instagram auth
 * listener, through the Facebook callback manager fed from onActivityResult, or, for Dropbox,
 * through onResume once the authPending flag has been set. A successful login stores the account
 * name and shows it in its row, and DropboxAccountTask fetches the Dropbox name off the main
 * thread.
 */
package evvetix.musicvideos_videomaker.tovideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import evvetix.musicvideos_videomaker.R;
import evvetix.musicvideos_videomaker.images.tovideo.slider.ImagePagerActivity;
import evvetix.musicvideos_videomaker.tovideo.utils.PreferenceManager;
import evvetix.musicvideos_videomaker.tovideo.view.CustomTextView;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ScreenUtils;
import unnamed.InstagramLogin;

public class SettingsActivity extends Activity {
    /**
     * Joined, this is "id,name". loadFacebookName passes it as the Graph "fields" parameter, so
     * the me request asks for only those two fields.
     */
    private static final String userFields = TextUtils.join(",", new String[]{"id", "name"});
    private InstagramLogin instagram;
    /**
     * The Dropbox click only restores a stored token or starts OAuth2 login while this is false.
     */
    private boolean dropboxLinked;
    Context context;
    CallbackManager callbackManager;
    CustomTextView titleView;
    ImageButton backButton;
    ImageButton nextButton;
    LinearLayout fbLayout;
    LinearLayout dropboxLayout;
    LinearLayout instaLayout;
    TextView fbUserName;
    TextView dropboxUserName;
    TextView instaUserName;
    RadioButton blackRadio;
    RadioButton whiteRadio;
    RadioGroup colorGroup;
    RadioButton regularRadio;
    RadioButton portraitRadio;
    RadioButton landscapeRadio;
    RadioGroup orientationGroup;

    /* Dropbox Parameters*/

    public static String callbackUrl = "http://yourcallback.com/";
    private static final Session.AccessType accessType = Session.AccessType.DROPBOX;
    /**
     * This field is static so DropboxAccountTask can reach the session through the class. Each
     * Dropbox click replaces it, and that same click sets authPending, so onResume only reads it
     * after it has been assigned.
     */
    static DropboxAPI<AndroidAuthSession> dropboxApi;
    /**
     * Set just before the Dropbox login screen opens and cleared in the next onResume, so
     * authentication is finished at most once per click.
     */
    boolean authPending;


    AccessToken accessToken = null;
    LoginResult loginResult = null;
    Toolbar toolbar;
    boolean loginInProgress = false;
    /**
     * On success the name comes from the current InstagramLogin and is stored before it is shown.
     * Any failure closes the whole settings screen.
     */
    InstagramLogin.AuthListener instagramListener = new InstagramLogin.AuthListener() {
        @Override
        public void onSuccess() {
            PreferenceManager.setInstagramUserName(SettingsActivity.this.instagram.getUserName());
            SettingsActivity.this.instaUserName.setText("" + PreferenceManager.getInstagramUserName());
        }

        @Override
        public void onFail(String error) {
            SettingsActivity.this.finish();
        }
    };
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsActivity.this.onBackPressed();
        }
    };
    /**
     * Opens the image pager only when ScreenUtils reports a network; otherwise it shows a toast
     * and stays here.
     */
    View.OnClickListener imagesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ScreenUtils.isNetworkAvailable(SettingsActivity.this)) {
                Intent filmIntent = new Intent(SettingsActivity.this, ImagePagerActivity.class);
                SettingsActivity.this.startActivity(filmIntent);
                return;
            }
            Toast.makeText(SettingsActivity.this.getApplicationContext(), "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
        }
    };
    View.OnClickListener dropboxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored link, token and name are cleared first, so the label goes blank until
            // DropboxAccountTask writes a new name.
            PreferenceManager.setDropboxLinked(false);
            PreferenceManager.setDropboxToken("");
            PreferenceManager.setDropboxUserName("");
            dropboxUserName.setText("" + PreferenceManager.getDropboxUserName());
            authPending = true;
            AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY",
                    "YOUR_DROPBOX_APP_SECRET");
            AndroidAuthSession session = new AndroidAuthSession(appKeys, accessType);
            // A fresh API object wraps the new session; onResume and DropboxAccountTask both read
            // this static reference.
            dropboxApi = new DropboxAPI<AndroidAuthSession>(session);
            if (!dropboxLinked) {
                if (PreferenceManager.isDropboxLinked()) {
                    session.setOAuth2AccessToken(PreferenceManager.getDropboxToken());
                } else {
                    // This leaves the activity for Dropbox sign-in. When the user returns,
                    // onResume sees authPending and finishes the handshake.
                    dropboxApi.getSession().startOAuth2Authentication(SettingsActivity.this);
                }
            }
        }
    };
    View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The stored name decides the toggle, not the SDK token: an empty name logs in,
                // and any other name logs out.
                if (PreferenceManager.getFacebookUserName().equals("")) {
                    SettingsActivity.this.loginWithFacebook();
                } else {
                    SettingsActivity.this.logoutFacebook();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener instagramClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored name is cleared before authorizing, so it stays empty unless onSuccess
            // writes a new one.
            PreferenceManager.setInstagramUserName("");
            // A new InstagramLogin is built on every click and kept in the field, because
            // onSuccess reads the user name from it.
            SettingsActivity.this.instagram = new InstagramLogin(SettingsActivity.this, "YOUR_INSTAGRAM_CLIENT_ID", "YOUR_INSTAGRAM_CLIENT_SECRET", SettingsActivity.callbackUrl, true, 0, 0, false);
            SettingsActivity.this.instagram.setListener(SettingsActivity.this.instagramListener);
            SettingsActivity.this.instagram.reset();
            SettingsActivity.this.instagram.authorize();
        }
    };

    /**
     * This must run after setContentView, since every lookup here uses the inflated
     * activity_settings layout.
     */
    private void initViews() {
        this.titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        this.titleView.setText("" + getResources().getString(R.string.action_settings));
        this.backButton = (ImageButton) findViewById(R.id.ivBtnBack);
        this.backButton.setOnClickListener(this.backClickListener);
        this.nextButton = (ImageButton) findViewById(R.id.ivBtnNext);
        // The shared toolbar's next button is hidden on this screen.
        this.nextButton.setVisibility(View.GONE);

        this.fbLayout = (LinearLayout) findViewById(R.id.llLoginFb);
        this.fbLayout.setOnClickListener(this.facebookClickListener);
        this.fbUserName = (CustomTextView) findViewById(R.id.tvFbUserName);
        this.fbUserName.setText("" + PreferenceManager.getFacebookUserName());

        this.instaLayout = (LinearLayout) findViewById(R.id.llLoginInstagram);
        this.instaLayout.setOnClickListener(this.instagramClickListener);
        this.instaUserName = (CustomTextView) findViewById(R.id.tvInstaUserName);
        this.instaUserName.setText("" + PreferenceManager.getInstagramUserName());

        this.dropboxLayout = (LinearLayout) findViewById(R.id.llLoginDropbox);
        this.dropboxLayout.setOnClickListener(this.dropboxClickListener);
        this.dropboxUserName = (CustomTextView) findViewById(R.id.tvDropboxUserName);
        this.dropboxUserName.setText("" + PreferenceManager.getDropboxUserName());

        this.blackRadio = (RadioButton) findViewById(R.id.radiobtnBlack);
        this.whiteRadio = (RadioButton) findViewById(R.id.radiobtnWhite);
        this.colorGroup = (RadioGroup) findViewById(R.id.radiobgColor);
        // This listener also fires when onCreate calls setChecked, which writes the already stored
        // colour back unchanged.
        this.colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobtnBlack:
                        // onCreate compares the stored colour against the same black.
                        PreferenceManager.setBackgroundColor(Color.BLACK);
                        return;
                    case R.id.radiobtnWhite:
                        PreferenceManager.setBackgroundColor(Color.WHITE);
                        return;
                    default:
                        return;
                }
            }
        });

        this.regularRadio = (RadioButton) findViewById(R.id.radiobtnRegular);
        this.portraitRadio = (RadioButton) findViewById(R.id.radiobtnPortait);
        this.landscapeRadio = (RadioButton) findViewById(R.id.radiobtnLandscape);
        this.orientationGroup = (RadioGroup) findViewById(R.id.radioOrientation);
        this.orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The "regular" button maps to "square". onCreate compares the stored value
                // against these same three strings, so they must match.
                switch (checkedId) {
                    case R.id.radiobtnRegular:
                        PreferenceManager.setOrientation("square");
                        return;
                    case R.id.radiobtnPortait:
                        PreferenceManager.setOrientation("portrait");
                        return;
                    case R.id.radiobtnLandscape:
                        PreferenceManager.setOrientation("landscape");
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * The callback manager is created here, on the first Facebook login click. A cancelled or
     * failed login closes the settings screen.
     */
    private void loginWithFacebook() {
        FacebookSdk.sdkInitialize(
                getApplicationContext()
        );
        // A new callback manager is registered with the LoginManager singleton on each login
        // click, and onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                loadFacebookName();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                finish();
            }
        });
        // If the SDK already holds a token, the login dialog is skipped and only the name is
        // fetched.
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null)
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_photos", "public_profile", "email"));
        else {
            loadFacebookName();
        }
    }

    private void loadFacebookName() {
        accessToken = AccessToken.getCurrentAccessToken();

        // With no current token nothing is requested, and the label keeps its previous text.
        if (accessToken != null) {

            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // A failed request hands no object, and the name stays as it was.
                    if (object == null)
                        return;
                    try {

                        // The name is stored before it is shown, so the next click on the Facebook
                        // row sees a non-empty name and logs out.
                        PreferenceManager.setFacebookUserName(object.getString("name"));
                        fbUserName.setText("" + object.getString("name"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            Bundle parameters = new Bundle();
            parameters.putString("fields", userFields);
            request.setParameters(parameters);

            // The request runs asynchronously, and its result is delivered to the callback above.
            GraphRequest.executeBatchAsync(request);

        }
    }

    /**
     * The SDK is logged out when it still holds a token. Preferences and the label are cleared
     * either way, so the next click logs in.
     */
    private void logoutFacebook() {
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            // These lines run whether or not a token existed, so a stale stored name is still
            // cleared.
            PreferenceManager.setFacebookUserName("");
            fbUserName.setText("");
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwards the result of the Facebook login activity to the SDK so that the
        // registered callback fires. A screen recreated since the login click has no callback
        // manager.
        if (this.callbackManager != null)
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The keep-screen-on flag set in onCreate is cleared before leaving and again in onDestroy.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the screen on while this screen is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settings);
        this.context = this;

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        initViews();

        // Any stored colour other than black checks white. For example, a stored red checks white,
        // and the group listener then stores WHITE.
        if (PreferenceManager.getBackgroundColor() == Color.BLACK)
            blackRadio.setChecked(true);
        else
            whiteRadio.setChecked(true);

        // Any orientation other than "square" or "portrait" falls through to landscape, and the
        // listener then stores "landscape".
        if (PreferenceManager.getOrientation().equals("square"))
            regularRadio.setChecked(true);
        else if (PreferenceManager.getOrientation().equals("portrait"))
            portraitRadio.setChecked(true);
        else
            landscapeRadio.setChecked(true);

    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // authenticationSuccessful is false when the user cancelled or never returned from login.
        // authPending is cleared in either case, so later resumes do not retry.
        if (this.authPending) {
            if (dropboxApi.getSession().authenticationSuccessful()) {
                try {
                    // finishAuthentication has to come before getOAuth2AccessToken, because the
                    // token is read from the finished session. If finishing fails with
                    // IllegalStateException, nothing is stored and a toast is shown.
                    dropboxApi.getSession().finishAuthentication();
                    PreferenceManager.setDropboxToken(dropboxApi.getSession().getOAuth2AccessToken());
                    PreferenceManager.setDropboxLinked(true);
                    // Fetching the account name is a network call, so it runs in the AsyncTask
                    // rather than in onResume.
                    new DropboxAccountTask().execute();
                } catch (IllegalStateException e) {
                    Toast.makeText(this, "Authentication Error", Toast.LENGTH_SHORT).show();
                }
            }
            this.authPending = false;
        }
    }

    /**
     * This is an inner class so that onPostExecute can write to the activity's Dropbox label. It
     * starts with an empty name, and that empty name is what gets stored if the lookup fails.
     */
    class DropboxAccountTask extends AsyncTask<Void, Void, Boolean> {
        String accountName = "";

        DropboxAccountTask() {
        }


        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                // This runs on a background thread. On a DropboxException, accountName stays ""
                // and the stack trace is printed.
                this.accountName = SettingsActivity.dropboxApi.accountInfo().displayName.toString();

            } catch (DropboxException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // This runs on the main thread after doInBackground. It stores the name and then reads
            // it back from preferences for the label, so the label and the preference agree.
            PreferenceManager.setDropboxUserName(this.accountName);
            dropboxUserName.setText("" + PreferenceManager.getDropboxUserName());
        }
    }
}
