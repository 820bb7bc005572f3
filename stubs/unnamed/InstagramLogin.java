package unnamed;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Stand-in for the Instagram sign-in (Instagram can't be reached here): authorize() signs in the
 * local user, whose name lives in files/instagram/user.json ({"username": ...}) under the app's
 * files directory.
 */
public class InstagramLogin {
    public interface AuthListener {
        void onSuccess();

        void onFail(String error);
    }

    private final Context context;
    private AuthListener listener;
    private String userName;

    public InstagramLogin(Context context, String clientId, String clientSecret, String callbackUrl,
                          boolean showProgress, int width, int height, boolean fullScreen) {
        this.context = context;
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    /** Forgets the signed-in user. */
    public void reset() {
        userName = null;
    }

    public void authorize() {
        File user = new File(context.getFilesDir(), "instagram/user.json");
        try {
            userName = new JSONObject(new String(Files.readAllBytes(user.toPath()), StandardCharsets.UTF_8)).getString("username");
        } catch (Exception e) {
            listener.onFail("No Instagram user: " + e);
            return;
        }
        listener.onSuccess();
    }

    public String getUserName() {
        return userName;
    }
}
