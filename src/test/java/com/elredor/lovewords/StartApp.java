package com.elredor.lovewords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elredor.lovewords.view.main.activity.SplashActivity;
import com.elredor.lovewords.view.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): the stand-in server plus the app's launcher run by
 * Robolectric; follows the activities the app opens and writes each screen shown to target/screen-N.png
 * (on a first launch: the first-run page, whose button it presses, then the home tab).
 * Not a test (the name keeps it out of the default run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Harness.server();
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Each turn renders the current activity and builds the one it started, and the run ends
        // when an activity starts none. n grows every turn, so a finishing activity leaves a gap
        // in the file numbers.
        for (int n = 1; activity != null; n++) {
            Harness.settle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (!activity.isFinishing()) {
                String path = "target/screen-" + n + ".png";
                Harness.render(activity.getWindow().getDecorView(), path);
                System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + path);
                if (activity instanceof SplashActivity) {
                    activity.findViewById(R.id.start).performClick(); // the first-run page's button
                    // The button starts the next activity, so the intent read before the click is
                    // replaced.
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            // The started intent is passed on so its extras reach the new activity.
            activity = intent == null ? null
                    : Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
    }
}
