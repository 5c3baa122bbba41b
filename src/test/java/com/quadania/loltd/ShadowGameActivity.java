package com.quadania.loltd;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * doExitGame ends the JVM; here it only logs under the tag "Platform" and finishes.
 */
@Implements(MainActivity.class)
public class ShadowGameActivity extends ShadowActivity {

    @Implementation
    protected void doExitGame() {
        Log.i(ShadowPlatform.TAG, "doExitGame[]");
        MainActivity.thisActivity.finish();
    }
}
