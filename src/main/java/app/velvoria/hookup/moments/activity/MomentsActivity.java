package app.velvoria.hookup.moments.activity;

import android.view.View;

import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.fragment.MomentsFragment;

/**
 * Page "MomentsActivity": the moments of one member ("activity_profile_id", of the types in
 * "activity_type"), in the moments list; the list sets the title.
 */
@BindLayoutById(layoutId = "activity_moments")
public class MomentsActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        mToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUI() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flMomentsContent, MomentsFragment.newInstance(getIntent().getExtras()))
                .commit();
    }
}
