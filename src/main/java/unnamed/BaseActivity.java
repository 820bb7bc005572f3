package unnamed;

import android.app.Activity;

/** The Activity that the Facebook photo screens extend. */
public class BaseActivity extends Activity {
}
