package evvetix.musicvideos_videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.facebook.login.SignInActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** What the screens' tests share: the stand-ins' data, the stand-in sign-in, and waiting. */
public class ScreenTestSupport {
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes a stand-in's data file under the app's files directory. */
    public static File writeData(String path, String content) throws Exception {
        File file = new File(app().getFilesDir(), path);
        // Creates nested folders such as facebook/me/photos. An existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Runs the sign-in screen that the given screen started and hands its result back. */
    public static void signIn(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Only create() runs and the result is read straight after, so the sign-in screen must
        // have set its result by then.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).create().get();
        Intent result = shadowOf(signIn).getResultIntent();
        shadowOf(screen).receiveResult(request.intent, shadowOf(signIn).getResultCode(), result);
        // Delivers the work the result posted to the main looper, such as Graph answers.
        idle();
    }

    /** Lays the list out as on a 1080 x 1920 screen, so its rows exist. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the list's row at the position. */
    public static void tap(RecyclerView list, int position) {
        // Rows have no view holders until they are laid out. The second pass lays out whatever the
        // click changed.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        layOut(list);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 500 rounds of 10 ms, about 5 s. A timeout does not fail, so callers assert
        // afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
