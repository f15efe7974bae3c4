/*
 * Robolectric tests of start-up routing. DispatcherActivity, once built, either starts
 * StartPageActivity with a target page name in the "extra_target_open_page" extra and finishes,
 * or, for a stored user flagged as a conflict, starts LoginActivity directly. The splash then
 * opens Login or Main after its delay. Each test saves a user with TestSupport.storeUser before
 * start(), so the dispatcher reads it while it is being created. That helper writes the session id
 * "stale", which lets the returning-user test detect the new sign-in by its change.
 */
package app.velvoria.hookup;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.sign.activity.LoginActivity;
import app.velvoria.hookup.basic.splash.activity.StartPageActivity;
import app.velvoria.hookup.lib.app.App;
import server.ApiServer;

import static app.velvoria.hookup.TestSupport.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * setup() drives the dispatcher through create, start and resume, and its route is chosen
     * during that, so any stored user must already be saved when this is called.
     */
    private DispatcherActivity start() {
        ActivityController<DispatcherActivity> controller = Robolectric.buildActivity(DispatcherActivity.class).setup();
        return controller.get();
    }

    /**
     * The splash is built from the exact intent the dispatcher started, so it sees the same target
     * extra that was asserted here.
     */
    private StartPageActivity splashFrom(DispatcherActivity dispatcher, String target) {
        Intent splash = assertStarted(dispatcher, StartPageActivity.class);
        assertEquals(target, splash.getStringExtra("extra_target_open_page"));
        assertTrue(dispatcher.isFinishing());
        return Robolectric.buildActivity(StartPageActivity.class, splash).setup().get();
    }

    @Test
    public void firstStartShowsTheSplashThenLogin() {
        StartPageActivity splash = splashFrom(start(), "Login");
        // Still open at 1000 ms and finishing at 1600 ms in total, so the splash delay lies
        // somewhere between those two times.
        TestSupport.advance(1000);
        assertTrue(!splash.isFinishing());
        TestSupport.advance(600);
        assertTrue(splash.isFinishing());
        assertStarted(splash, LoginActivity.class);
    }

    @Test
    public void storedUserIsLoggedInAgainAndGoesToMain() {
        // The server account and the stored user share the name and password, so the sign-in made
        // at start-up can succeed.
        TestSupport.member(server, "ricky", "secret1");
        TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        StartPageActivity splash = splashFrom(start(), "Main");
        // The sign-in answer arrives on the main looper, and waitFor idles it until the saved
        // user's session id is no longer the "stale" one storeUser wrote.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"stale".equals(App.getSignedInUser().getSession_id());
            }
        });
        // The new session id must be one the server itself issued, and the stored password must
        // survive the re-login.
        assertTrue(server.sessions.containsKey(App.getSignedInUser().getSession_id()));
        assertEquals("secret1", App.getSignedInUser().getPassword());
        TestSupport.advance(1600);
        assertTrue(splash.isFinishing());
        assertStarted(splash, MainActivity.class);
    }

    @Test
    public void storedUserWithoutAValidJidIsAGuest() {
        // A jid without "@host" and then an empty jid both route to Login; each start() builds a
        // new dispatcher, and storeUser overwrites the saved user before each call.
        TestSupport.storeUser("ricky", "secret1", "ricky");
        splashFrom(start(), "Login");
        TestSupport.storeUser("ricky", "secret1", "");
        splashFrom(start(), "Login");
    }

    @Test
    public void conflictRouteOpensLoginAndLeaves() {
        // With the conflict flag set, no splash is shown: the dispatcher starts Login itself and
        // finishes.
        TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST).setConflict(true);
        DispatcherActivity dispatcher = start();
        assertStarted(dispatcher, LoginActivity.class);
        assertTrue(dispatcher.isFinishing());
    }
}
