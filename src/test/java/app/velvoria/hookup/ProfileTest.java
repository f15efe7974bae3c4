package app.velvoria.hookup;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.profile.activity.AddPhotoActivity;
import app.velvoria.hookup.basic.profile.activity.DetailsEditActivity;
import app.velvoria.hookup.basic.profile.activity.InvitationActivity;
import app.velvoria.hookup.basic.profile.activity.PhotoVerifyActivity;
import app.velvoria.hookup.basic.profile.dialog.DatePickerDialog;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.dialog.AgePickerDialog;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BeautyEditLayout;
import server.Account;
import server.ApiServer;
import server.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: my profile, its details, album and photo upload, partner invitation. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ApiServer server;
    private Account ricky;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        ricky = TestSupport.member(server, "ricky", "secret1");
        ricky.fields.put("age_year", "1990");
        ricky.fields.put("age_month", "3");
        ricky.fields.put("age_day", "4");
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** ricky signed in, with his profile as the main screen stores it. */
    private UserBean signIn() throws Exception {
        UserBean user = TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        user.setSession_id((String) server.signIn(ricky).get("session_id"));
        user.setUsr_id(ricky.id);
        user.setGender("1");
        user.setAge_year("1990");
        user.setAge_month("3");
        user.setAge_day("4");
        App.saveUser(user);
        user.setComplete_profile_info(RestClient.getUserProfile(ricky.id).execute().body());
        App.saveUser(user);
        return user;
    }

    private Map<String, Object> photo(Account account) {
        Map<String, Object> picture = Profile.of(server).newPicture(("jpeg of " + account.username).getBytes());
        account.pictures.add(picture);
        return picture;
    }

    private static int ageOf(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        return nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day) ? age - 1 : age;
    }

    private static void settle(Callable<Boolean> condition) {
        TestSupport.waitFor(condition);
    }

    /** Waits until the account's field has the value. */
    private static void waitForField(final Account account, final String key, final String value) {
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(account.fields.get(key));
            }
        });
    }

    private static String content(View row) {
        return ((BeautyEditLayout) row).getContent();
    }

    /** The option picker of a detail row, once it shows. */
    private static AlertDialog picker(FragmentActivity activity) {
        TestSupport.advance(100);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog");
        return (AlertDialog) ((DialogFragment) fragment).getDialog();
    }

    @Test
    public void myProfileTabShowsPhotoNameAgeAndOpensItsRows() throws Exception {
        Map<String, Object> picture = photo(ricky);
        signIn();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.PROFILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final View page = main.getSupportFragmentManager().findFragmentByTag("MyProfile").getView();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getUser_2().getComplete_profile_info().getStatus() != null;
            }
        });

        assertEquals("ricky, " + ageOf(1990, 3, 4), ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) page.findViewById(R.id.sdvPhoto)).getController())
                .contains((String) picture.get("picture")));
        assertEquals(main.getString(R.string.label_verify), ((TextView) page.findViewById(R.id.tvVerify)).getText().toString());

        TestSupport.click(page.findViewById(R.id.flEditProfile));
        TestSupport.assertStarted(main, DetailsEditActivity.class);
        TestSupport.click(page.findViewById(R.id.flAlbum));
        assertEquals(0, TestSupport.assertStarted(main, AddPhotoActivity.class).getIntExtra("photo_type", -1));
        TestSupport.click(page.findViewById(R.id.flProfileBind));
        TestSupport.assertStarted(main, InvitationActivity.class);
        TestSupport.click(page.findViewById(R.id.flProfileVerify));
        assertEquals(false, TestSupport.assertStarted(main, PhotoVerifyActivity.class).getBooleanExtra("need_open_main", true));
    }

    @Test
    public void detailsAreSavedOnTheServerAndShown() throws Exception {
        signIn();
        final DetailsEditActivity details = Robolectric.buildActivity(DetailsEditActivity.class).setup().get();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content(details.findViewById(R.id.btvBirthday)).length() > 0;
            }
        });
        assertEquals("03/04/1990", content(details.findViewById(R.id.btvBirthday)));

        // birthday
        TestSupport.click(details.findViewById(R.id.btvBirthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.mDatePicker.updateDate(1992, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForField(ricky, "age_year", "1992");
        assertEquals("5", ricky.fields.get("age_month"));
        assertEquals("20", ricky.fields.get("age_day"));
        assertEquals("05/20/1992", content(details.findViewById(R.id.btvBirthday)));

        // gender
        TestSupport.click(details.findViewById(R.id.btvGender));
        AlertDialog genders = picker(details);
        genders.getListView().performItemClick(genders.getListView().getChildAt(1), 1, 1);
        waitForField(ricky, "gender", "2");
        assertEquals("Woman", content(details.findViewById(R.id.btvGender)));

        // looking for: men and women
        TestSupport.click(details.findViewById(R.id.betForGender));
        AlertDialog lookingFor = picker(details);
        lookingFor.getListView().performItemClick(lookingFor.getListView().getChildAt(0), 0, 0);
        lookingFor.getListView().performItemClick(lookingFor.getListView().getChildAt(1), 1, 1);
        lookingFor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForField(ricky, "match_gender", "3");
        assertEquals("Men, Women", content(details.findViewById(R.id.betForGender)));

        // age range
        TestSupport.click(details.findViewById(R.id.betAge));
        AgePickerDialog ages = (AgePickerDialog) ShadowDialog.getLatestDialog();
        ages.mAgePicker.setCurrentLowAgeValue(25);
        ages.mAgePicker.setCurrentHighAgeValue(40);
        ages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForField(ricky, "match_age_max", "40");
        assertEquals("25", ricky.fields.get("match_age_min"));
        assertEquals("25-40", content(details.findViewById(R.id.betAge)));

        // about me
        TestSupport.click(details.findViewById(R.id.btnEditAbout));
        Dialog about = ShadowDialog.getLatestDialog();
        ((EditText) about.findViewById(R.id.etContent)).setText("Hiking and jazz.\n\n\nAsk me.");
        about.findViewById(R.id.btnDone).performClick();
        waitForField(ricky, "about", "Hiking and jazz.\nAsk me.");
        assertEquals("Hiking and jazz.\nAsk me.", ((TextView) details.findViewById(R.id.tvAbout)).getText().toString());

        // region by hand
        TestSupport.click(details.findViewById(R.id.lnlLocation));
        Dialog region = ShadowDialog.getLatestDialog();
        ((EditText) region.findViewById(R.id.etState)).setText("Oregon");
        ((EditText) region.findViewById(R.id.etCity)).setText("Portland");
        region.findViewById(R.id.btnLocationDone).performClick();
        waitForField(ricky, "r_city", "Portland");
        assertEquals("Oregon", ricky.fields.get("r_state_id"));
        assertEquals("Portland, Oregon", ((TextView) details.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("Portland", App.getUser_2().getCity_name());
    }
}
