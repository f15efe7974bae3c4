/*
 * Lets the user choose a photo source, then opens ImageSelectorActivity with that source.
 * showUploadPhotoDialog builds an action sheet whose entries depend on the bundle's
 * ImageSelectorCallFrom value and on two boolean resources. A tap is matched back to its source by
 * label text, and permissions are requested through the caller's BaseActivity: storage for every
 * source, plus camera for taking a photo. The source is then written into the same bundle under
 * show_camera_intent before the activity switch. showCenterUploadPhotoDialog does the same through
 * a centred UploadPhotoDialog, mapping positions to sources without asking for permissions. The
 * context passed to the action-sheet path and to takePhoto must be a BaseActivity, since both cast
 * it.
 */
package app.velvoria.hookup.lib.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.activity.ImageSelectorActivity;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.dialog.ActionSheetDialog;
import app.velvoria.hookup.lib.dialog.UploadPhotoDialog;

import java.util.List;

public class UploadPhotoUtil {
	
	/**
	 * Bundle key that, when true, asks the action sheet to appear in the centre.
	 */
	public static final String NEED_SHOW_CENTER = "needshowcenter";


	/** Shows the action sheet for picking a photo source; options depend on "ImageSelectorCallFrom". */
	public static void showUploadPhotoDialog(final Context context, final Bundle bundle) {
		Boolean showFacebook = false;
		Boolean showInstagram = false;
		Boolean isVerifyPhoto = false;
		Boolean needshowcenter = false;
		// A bundle without this key is treated as source 100, which gives the short two-entry menu
		// without a title.
		int callFrom = bundle.getInt("ImageSelectorCallFrom", 100);

		isVerifyPhoto = bundle.getBoolean("isVerifyPhoto");
		needshowcenter = bundle.getBoolean(NEED_SHOW_CENTER, false);
		String subTitle = bundle.getString("extra_dialog_subtitle");

		// The Facebook and Instagram entries are switched on per build by boolean resources,
		// independently of the call source.
		if (ViewUtils.getBoolean(R.bool.splash_has_face_book_button)) {
			showFacebook = true;
		}
		if (ViewUtils.getBoolean(R.bool.splash_has_instagram_button)) {
			showInstagram = true;
		}

		String photoTitle = ViewUtils.getString(R.string.Upload_photo);
		String photoTakePhoto = context.getString(R.string.btn_take_photo);
		String photoPickPhoto = context.getString(R.string.btn_pick_photo);
        String instagram     = context.getString(R.string.choose_frome_instagram);

        String facebook         = context.getString(R.string.choose_frome_facebook);

		//if show new layout, update the facebook string
		if (callFrom == 1){
			if(ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)){
                facebook = context.getString(R.string.upload_from_facebook);
			}

		}


        // Every source other than 1 and 11 gets the without-approval wording for both social
        // labels, so the source-1 Facebook label above survives only for source 1.
        if(callFrom != 1 && callFrom != 11){
            instagram = ViewUtils.getString(R.string.choose_frome_instagram_without_approval);
            facebook = context.getString(R.string.choose_from_facebook_without_approval);
        }


		ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.setCancelButtonTitle(context.getString(R.string.label_cancel));
		dialog.setShowInCenter(needshowcenter);

		if (!TextUtils.isEmpty(subTitle)) {
			dialog.setSubtitle(subTitle);
		}
		// Sources 9 and 11 get their own tip. A verify-photo request below sets its tip
		// afterwards, so that tip is the last one applied.
		if (callFrom == 9){
			dialog.setTip(ViewUtils.getString(R.string.luxury_photo_select_photo_tips));
		}else if(callFrom == 11){
			dialog.setTip(ViewUtils.getString(R.string.Select_photo_tips));
		}


		if (isVerifyPhoto) {
			dialog.setTip(ViewUtils.getString(R.string.Verify_photo_tips));
		}
		String[] items = null;
		// Sources 100 and 200 hide the title and offer only picking and taking a photo. Every
		// other source lists the title first, then Facebook and Instagram as the resources allow.
		// For example, source 1 with both resources true gives title, Facebook, Instagram, pick,
		// take, so index 2 is Instagram.
		if (callFrom == 100
				|| callFrom == 200) {
			dialog.setNeedTitle(false);
			items = new String[] {
					photoPickPhoto,
					photoTakePhoto };
		} else {
			if (showFacebook && !showInstagram) {
				items = new String[] { photoTitle, facebook, photoPickPhoto,
						photoTakePhoto };
			} else if (showInstagram && !showFacebook) {
				items = new String[] { photoTitle,instagram, photoPickPhoto,
						photoTakePhoto };
			} else if (showInstagram && showFacebook) {
				items = new String[] { photoTitle, facebook, instagram, photoPickPhoto,
						photoTakePhoto };
			} else {
				items = new String[] { photoTitle, photoPickPhoto,
						photoTakePhoto };
			}
		}

		dialog.addItems(items);
		dialog.setCancelableOnTouchMenuOutside(true);

        // The anonymous listener below needs these final copies. It maps the tapped index back to
        // a label and compares texts, so the title entry matches no branch and does nothing.
        final String[] ss = items;
        final String finalChooseInstagram = instagram;
        final String finalChooseFacebook = facebook;
		dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
				
			@Override
			public void onItemClick(int which) {
				// Taps in quick succession are ignored, so the permission request and activity
				// switch run once.
				if(ViewUtils.isFastClick()){
					return;
				}

				final String item_text = ss[which];

                // Branches are tested in order, so if a social label has the same text as another
                // entry, the social branch wins.
                if (item_text.equals(finalChooseFacebook) || item_text.equals(finalChooseInstagram)) {
                    BaseActivity activity = (BaseActivity) context;
                    // onLessTarget and onGranted take the same steps to write the source and start
                    // the selector. The list form of onGranted does nothing.
                    activity.requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        @Override
                        public void onLessTarget() {
                            if(item_text.equals(finalChooseFacebook)){
                                // The source is put into the caller's own bundle, so that bundle
                                // keeps show_camera_intent after this call.
                                bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_FACEBOOK);
                                ActivityUtils.getInstance().switchActivity(context,
                                        ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                            else if(item_text.equals(finalChooseInstagram))
                            {
                                bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_INSTAGRAM);
                                ActivityUtils.getInstance().switchActivity(context,
                                        ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            }
                        }

                        @Override
                        public void onGranted() {

                            if(item_text.equals(finalChooseFacebook)){
                                bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_FACEBOOK);
                                ActivityUtils.getInstance().switchActivity(context,
                                        ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                            else if(item_text.equals(finalChooseInstagram))
                            {
                                bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_INSTAGRAM);
                                ActivityUtils.getInstance().switchActivity(context,
                                        ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            }
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                        }
                    });
                }
                else if(item_text.equals(photoPickPhoto))
                {
                    // Picking from the gallery asks for the same storage permissions as the social
                    // sources.
                    BaseActivity activity = (BaseActivity) context;
                    activity.requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        @Override
                        public void onLessTarget() {
                            bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_PICK_PHOTO);
                            ActivityUtils.getInstance().switchActivity(context,
                                    ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }

                        @Override
                        public void onGranted() {

                          bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_PICK_PHOTO);
                            ActivityUtils.getInstance().switchActivity(context,
                                    ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                        }
                    });
                }
                else  if(item_text.equals(photoTakePhoto)){

                    // Taking a photo goes through takePhoto, which also asks for the camera
                    // permission.
                    takePhoto(context,bundle);
                }

			}
			
		});
		dialog.showMenu();
	}



    /**
     * Requests camera and storage permissions, then opens the selector with SOURCE_CAMERA from
     * either onLessTarget or onGranted. REORDER_TO_FRONT brings an existing selector instance
     * forward instead of stacking a new one.
     */
    public static void takePhoto(final Context context,final Bundle bundle)
    {
        BaseActivity activity = (BaseActivity) context;
        activity.requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_CAMERA);
                ActivityUtils.getInstance().switchActivity(context,
                        ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted() {

                 bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_CAMERA);
                ActivityUtils.getInstance().switchActivity(context,
                        ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
            }
        });
    }


	/**
	 * canSkip is passed through unchanged, and canFromFacebook gates both the Facebook and the
	 * Instagram options.
	 */
	public static void showCenterUploadPhotoDialog(final Context context,
			final Bundle bundle, final String desc, Boolean canSkip,
			Boolean canFromFacebook) {
		UploadPhotoDialog dialog = new UploadPhotoDialog(context);
		dialog.setTvDesc(desc);
		dialog.setItemListener(new UploadPhotoDialog.OnItemListener() {
			
			@Override
			public void onItemClicked(Dialog dialog, int position) {
				// The profile-completion event is logged only when desc equals that exact resource
				// string, and before the position is handled.
				if (!TextUtils.isEmpty(desc)
						&& desc.equals(ViewUtils.getString(R.string.upload_a_photo_for_more_attention))) {
					AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");
				}
				// Positions map to sources as 0 pick, 1 camera, 2 Facebook and 3 Instagram, and
				// any other position does nothing. Unlike the action sheet, this path requests no
				// permissions.
				switch (position) {
				case 0:
                    bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_PICK_PHOTO);
					ActivityUtils.getInstance().switchActivity(context,
							ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					break;
				case 1:
					bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_CAMERA);
					ActivityUtils.getInstance().switchActivity(context,
							ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;
				case 2:
					bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_FACEBOOK);
					ActivityUtils.getInstance().switchActivity(context,
							ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					break;
				case 3:
					bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_INSTAGRAM);
					ActivityUtils.getInstance().switchActivity(context,
							ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					break;

				default:
					break;
				}

			}
		});
		dialog.setCanSkip(canSkip);
		// Each social option needs both the caller's flag and the matching build resource.
		// Instagram reuses canFromFacebook as its caller flag.
		dialog.setCanFromFacebook(canFromFacebook && ViewUtils.getBoolean(R.bool.splash_has_face_book_button));
		dialog.setCanFromInstagram(canFromFacebook && ViewUtils.getBoolean(R.bool.splash_has_instagram_button));
		dialog.show();
	}
	

}
