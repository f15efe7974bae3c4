/*
 * Fills its parent with a photo-upload prompt whose button background depends on the signed-in
 * user's gender, and opens the shared upload-photo dialog when the prompt is tapped. Views and the
 * click handler are wired by the injection utility after the layout is inflated.
 */
package app.velvoria.hookup.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.UploadPhotoUtil;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.spark.R;

public class LetsMeetUploadPhoto extends FrameLayout {

    @BindViewById
    private Button ivUpload;

    public LetsMeetUploadPhoto(final Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutParams layoutParams = new  LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_uploadphoto, this);
        // Has to follow inflate, because it binds ivUpload and the annotated click ids from the
        // views just added.
        MasonViewUtils.getInstance(getContext()).inject(this, this);
        // With no signed-in user, the button keeps whatever background the layout gives it.
        if (App.getSignedInUser() == null){
            return;
        }
        // Falls back to a generic image; the gender checks run in turn and a later match overrides
        // an earlier one, so a value matching couple and another check ends on the couple image.
        int resId = R.drawable.main_avartar_failed;
        if (MustacheManager.getInstance().getGender().isMale(App.getSignedInUser().getGender())) {
            resId = R.drawable.spark_male_normal;
        }
        if (MustacheManager.getInstance().getGender().isFemale(App.getSignedInUser().getGender())) {
            resId = R.drawable.spark_female_normal;
        }
        if (MustacheManager.getInstance().getGender().isCouple(App.getSignedInUser().getGender())) {
            resId = R.drawable.spark_couple_normal;
        }
        ivUpload.setBackgroundResource(resId);
    }

    @OnClickEvent(ids = {"ivUpload", "btnUpload"})
    private void onClick(View view) {
        int id = view.getId();
        // Acts only on the ivUpload, btnUpload and upload_tv ids.
        if (id == R.id.ivUpload || id == R.id.btnUpload || id == R.id.upload_tv) {
            // Configures the dialog for a single photo with none yet chosen, no description step,
            // and "letmeet" as its source.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER",
                    1);
            bundle.putString("UploadPhotoFrom", "letmeet");
            UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
        }
    }
}
