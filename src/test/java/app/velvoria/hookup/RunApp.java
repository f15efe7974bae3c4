/*
 * Drives the app without a device: the local ApiServer is started, then DispatcherActivity is
 * built under Robolectric. Each activity's started intent is built into the next activity, for at
 * most ten hops. The last screen is printed as its class name plus the text of each visible,
 * non-empty TextView, gathered depth-first.
 */
package app.velvoria.hookup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: `mvn -B test -Dtest=RunApp` starts the server replacement on
 * loopback, runs DispatcherActivity in Robolectric, follows the pages it opens and prints the
 * screen it reaches (activity and visible texts).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        ApiServer.start();
        Activity activity = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
        // The hop limit keeps two pages that open each other from looping forever.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // A page may start its successor only after delayed work, so the clock is advanced
                // two seconds before the intent is checked again.
                TestSupport.advance(2000);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            System.out.println("opened " + next.getComponent().getShortClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(page, next).setup().get();
        }
        StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getName() + "\n");
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped along with all its children.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
