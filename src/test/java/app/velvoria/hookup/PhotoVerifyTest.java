/*
 * Checks that the photo verification screen stops receiving events from the default EventBus once
 * it has been left. The test stores a signed-in user whose profile has one picture. It then opens
 * the screen with need_open_main set to false and confirms that setup registers the screen on the
 * bus. Time is advanced and the later button is pressed, after which the screen must be finishing.
 * Once the controller has destroyed it, the bus must no longer hold it.
 */
package app.velvoria.hookup;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedList;

import app.velvoria.hookup.basic.profile.activity.PhotoVerifyActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoVerifyTest {

    /** A closed verify screen hears no more liveness events (a second one would take a photo too). */
    @Test
    public void closedVerifyScreenStopsListening() {
        // The profile gets a one-item picture list before the user is saved, so the screen opens
        // with a photo already on the profile.
        UserBean user = TestSupport.storeUser("ricky", "secret1", "ricky@chat.test");
        UserProfileBean profile = new UserProfileBean();
        PictureBean picture = new PictureBean();
        picture.setPicture("http://127.0.0.1/ricky.jpg");
        LinkedList<PictureBean> pictures = new LinkedList<PictureBean>();
        pictures.add(picture);
        profile.setPictures(pictures);
        user.setComplete_profile_info(profile);
        App.saveUser(user);

        Intent intent = new Intent(App.getInstance(), PhotoVerifyActivity.class).putExtra("need_open_main", false);
        ActivityController<PhotoVerifyActivity> controller = Robolectric.buildActivity(PhotoVerifyActivity.class, intent).setup();
        PhotoVerifyActivity screen = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(screen));

        TestSupport.advance(1000);
        TestSupport.click(screen.findViewById(R.id.btnLater));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
