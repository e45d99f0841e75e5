/* Stand-in for the host app's activity, which the firmware update notification opens. */
package com.eljoybikes.app;

import android.app.Activity;

public class MainActivity extends Activity {
}
