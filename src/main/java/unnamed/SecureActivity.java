package unnamed;

import android.app.Activity;

/**
 * The activity that FlutterFragmentActivity extends (a FragmentActivity in Flutter apps): the
 * secure plugin reaches its window through it.
 */
public class SecureActivity extends Activity {
}
