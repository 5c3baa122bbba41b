/*
 * Finds the launcher activity whose class is the app package plus .MainActivity, starts it through
 * its lifecycle with an explicit intent, lets the main looper run for seven simulated seconds,
 * then prints the window's view tree depth first with ids, texts and visibility. The test fails
 * when no such launcher activity is declared.
 */
package com.quadania;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.quadania.loltd.ShadowGameActivity;
import com.quadania.loltd.ShadowPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts one app under Robolectric: mvn -q test -Dtest=AppStart -Dapp=PACKAGE, where PACKAGE is
 * the package of its launcher activity in the manifest (com.quadania.loltd or com.quadania.test360).
 * Prints the app's log, then what its screen holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlatform.class, ShadowGameActivity.class})
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sends every Log call to stdout, so the app's log prints with the result.
        ShadowLog.stream = System.out;
        String app = System.getProperty("app", "com.quadania.loltd");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(app + ".MainActivity")) {
                // The explicit component keeps the intent pointed at the matched class.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                        new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name))
                        .setup().get();
                // Seven seconds of looper time let delayed work posted at startup run before the
                // screen is read.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
                System.out.println("Screen of " + info.activityInfo.name + ":");
                print(activity.getWindow().getDecorView(), "  ");
                return;
            }
        }
        throw new AssertionError("no launcher activity " + app + ".MainActivity in the manifest");
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Only ids above 0x7f000000 are looked up by entry name; framework ids and small generated
        // ones print without one.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        // Both INVISIBLE and GONE views are marked hidden.
        System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
