package app.velvoria.hookup;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import server.Account;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server replacement, stored users, waiting for answers. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The server replacement, emptied. */
    public static ApiServer server() {
        ApiServer server = ApiServer.start();
        server.reset();
        return server;
    }

    public static Account member(ApiServer server, String username, String password) {
        Account account = server.newAccount();
        account.username = username;
        account.email = username + "@mail.test";
        account.password = password;
        account.fields.put("gender", "1");
        server.accounts.put(account.id, account);
        return account;
    }

    /** Stores a signed-in user as a previous run of the app would have left it. */
    public static UserBean storeUser(String username, String password, String jid) {
        UserBean user = new UserBean();
        user.setUsername(username);
        user.setPassword(password);
        user.setJid(jid);
        user.setSession_id("stale");
        user.setIsGuest(1);
        App.saveUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (answers of the server arrive on it). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass on the main looper, so that delayed posts and the fast-click guard pass. */
    public static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last top toast (ToastUtils). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        android.widget.TextView prompt = (android.widget.TextView) toast.getView().findViewById(app.velvoria.hookup.lib.R.id.tvPrompt);
        return prompt.getText().toString();
    }

    /** Waits for the CustomAlertDialog that the answer of the server brings up. */
    public static android.app.Dialog alertDialog() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(app.velvoria.hookup.lib.R.id.tvAlertMsg) != null;
            }
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Taps a view as a finger would, after the fast-click guard's half second: only a shown, enabled, clickable one. */
    public static void click(android.view.View view) {
        if (!view.isShown() || !view.isEnabled() || !view.isClickable()) {
            fail("a finger can't tap " + view + (view.isShown() ? "" : " (hidden)") + (view.isEnabled() ? "" : " (disabled)") + (view.isClickable() ? "" : " (not clickable)"));
        }
        advance(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view that reads the touches itself (the tab bar): a finger's down and up at its centre, then the double-tap wait. */
    public static void touch(android.view.View view) {
        if (!view.isShown() || !view.isEnabled()) {
            fail("a finger can't tap " + view);
        }
        advance(600);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        advance(400);
    }

    /** A finger drags across the view from one point to another and lifts. */
    public static void drag(android.view.View view, float fromX, float fromY, float toX, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 120, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        advance(50);
    }

    /** A finger holds a shown, long-clickable view down past the long-press time, then lifts. */
    public static void longPress(android.view.View view) {
        if (!view.isShown() || !view.isEnabled() || !view.isLongClickable()) {
            fail("a finger can't long-press " + view);
        }
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 0; i < 10; i++) {
            advance(100);
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        advance(50);
    }

    /** Taps an item of the page's toolbar: the navigation button for home, else an item the menu shows and enables. */
    public static void clickMenuItem(app.velvoria.hookup.lib.app.ToolbarActivity page, int id) {
        android.support.v7.widget.Toolbar bar = page.getToolBar();
        if (id == android.R.id.home) {
            for (int i = 0; i < bar.getChildCount(); i++) {
                android.view.View child = bar.getChildAt(i);
                if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                    click(child);
                    return;
                }
            }
            fail("no navigation button on " + page);
        }
        android.view.MenuItem item = bar.getMenu().findItem(id);
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            fail("the toolbar of " + page + " shows no item " + id);
        }
        advance(600);
        shadowOf(page).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent assertStarted(android.app.Activity from, Class<?> page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from, next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }
}
