package app.velvoria.hookup.basic.profile.activity;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.profile.fragment.MyProfileFragment;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;

/**
 * The page "MyProfileActivity" (opened from chat and moments): hosts MyProfileFragment, which gets
 * this page's extras as its arguments (e.g. EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY).
 */
@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
    }

    @Override
    protected void initUI() {
        if (getSupportFragmentManager().findFragmentById(R.id.flMyProfile) == null) {
            MyProfileFragment fragment = new MyProfileFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.flMyProfile, fragment).commit();
        }
    }
}
