package app.velvoria.hookup.lib.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.PicturesBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.event.ApprovalEvent;
import app.velvoria.hookup.lib.event.ImageUploadFailedEvent;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.utils.ToastUtils;

/**
 * Gets one photo from the source named by the extra "show_camera_intent": 0 Android's picker
 * (ACTION_GET_CONTENT, image/*), 1 the camera app (into a file of the app's cache, shared through
 * the FileProvider), 2 Instagram, 3 Facebook. Importing from Instagram or Facebook needs their
 * sign-in, which this app does not have: those end with a message.
 * <p>
 * A picked or shot photo is handed back with setResult(RESULT_OK): the intent's data is its Uri
 * (content: from the picker, file: for the camera's file) and its extras are the ones this screen
 * was opened with (ImageSelectorCallFrom, UploadPhotoFrom, ...). The photo is then uploaded to the
 * user's album (uploadPhoto), except for a moment (ImageSelectorCallFrom 25): its text is asked for,
 * and the photo and text go to the moments feed that asked (MomentsPublishEvent). A cancelled choice
 * gives RESULT_CANCELED. The screen has no layout of its own and closes when the choice is done.
 */
public class ImageSelectorActivity extends BaseActivity {
    private static final String TAG = "ImageSelectorActivity";

    public static final String EXTRA_SHOW_CAMERA_INTENT = "show_camera_intent";
    public static final int SOURCE_PICK_PHOTO = 0;
    public static final int SOURCE_CAMERA = 1;
    public static final int SOURCE_INSTAGRAM = 2;
    public static final int SOURCE_FACEBOOK = 3;

    private static final int REQUEST_PICK_PHOTO = 1101;
    private static final int REQUEST_TAKE_PHOTO = 1102;

    /** The FileProvider of the manifest that shares the camera's file with the camera app. */
    private static final String FILE_PROVIDER_AUTHORITY = "app.velvoria.hookup.fileprovider";
    /** The folder of the app's cache that photo_file_paths.xml shares. */
    private static final String CAMERA_DIR = "photos";

    private static final String STATE_WAITING = "image_selector_waiting";
    private static final String STATE_CAMERA_FILE = "image_selector_camera_file";
    private static final String STATE_MOMENT_RESULT = "image_selector_moment_result";

    private int mShowCameraIntent = SOURCE_PICK_PHOTO;
    private File mCameraFile;
    /** True while the picker or the camera app is open, also across a re-creation of this screen. */
    private boolean mWaitingForResult = false;
    /** The result of a moment's photo while its text is asked for, also across a re-creation. */
    private Intent mMomentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which runs initUI.
        if (savedInstanceState != null) {
            mWaitingForResult = savedInstanceState.getBoolean(STATE_WAITING, false);
            String cameraFile = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (cameraFile != null) {
                mCameraFile = new File(cameraFile);
            }
            mMomentResult = savedInstanceState.getParcelable(STATE_MOMENT_RESULT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            mShowCameraIntent = intent.getIntExtra(EXTRA_SHOW_CAMERA_INTENT, SOURCE_PICK_PHOTO);
        }
    }

    @Override
    protected void initUI() {
        if (mMomentResult != null) {
            setResult(RESULT_OK, mMomentResult);
            askMomentText(mMomentResult.getData());
        } else if (!mWaitingForResult) {
            openSource();
        }
    }

    /** Opened again (the callers bring an open one to the front) for a new choice. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getExtraData();
        if (!mWaitingForResult) {
            openSource();
        }
    }

    private void openSource() {
        switch (mShowCameraIntent) {
            case SOURCE_CAMERA:
                takePhoto();
                break;
            case SOURCE_INSTAGRAM:
                endWithMessage(R.string.photo_import_instagram_unavailable);
                break;
            case SOURCE_FACEBOOK:
                endWithMessage(R.string.photo_import_facebook_unavailable);
                break;
            case SOURCE_PICK_PHOTO:
            default:
                pickPhoto();
                break;
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            endWithMessage(R.string.photo_no_gallery_app);
            return;
        }
        startForResult(intent, REQUEST_PICK_PHOTO);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            endWithMessage(R.string.photo_no_camera_app);
            return;
        }
        Uri output;
        try {
            mCameraFile = createCameraFile();
            output = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, mCameraFile);
        } catch (IOException e) {
            Log.e(TAG, "no file for the camera", e);
            endWithMessage(R.string.photo_no_camera_file);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The clip carries the grant to the camera app on every API level.
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private File createCameraFile() throws IOException {
        File dir = new File(getCacheDir(), CAMERA_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private void startForResult(Intent intent, int requestCode) {
        mWaitingForResult = true;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO && requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        mWaitingForResult = false;
        Uri photo = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_PHOTO) {
                photo = data == null ? null : data.getData();
            } else if (mCameraFile != null && mCameraFile.length() > 0) {
                photo = Uri.fromFile(mCameraFile);
            }
        }
        if (photo == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            Bundle extras = getIntent() == null ? null : getIntent().getExtras();
            if (extras != null) {
                result.putExtras(extras);
            }
            result.setData(photo);
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, result);
            if (getIntent() != null && getIntent().getIntExtra("ImageSelectorCallFrom", 0) == MOMENT_PHOTO) {
                mMomentResult = result;
                askMomentText(photo);
                return;
            }
            uploadPhoto(photo, extras != null && extras.getBoolean("phtot_upload_from_addphotoactivity"));
        }
        finish();
    }

    /** Caller code of the moments feed: the photo becomes a moment with a text. */
    private static final int MOMENT_PHOTO = 25;

    /**
     * A photo for a moment: asks for its text, then hands the photo (copied into the app's cache)
     * and the text to the feed that asked (MomentsPublishEvent with its "EXTRA_FROM_ME" tag).
     */
    private void askMomentText(final Uri photo) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_moment_publish, null);
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.moments_publish_title)
                .setView(view)
                .setPositiveButton(R.string.moments_publish_send, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        String text = ((android.widget.EditText) view.findViewById(R.id.etMomentText)).getText().toString().trim();
                        try {
                            File file = copyToCache(photo);
                            app.velvoria.hookup.lib.utils.EventUtils.post(new app.velvoria.hookup.lib.event.MomentsPublishEvent(MOMENT_PHOTO,
                                    getIntent().getIntExtra("EXTRA_FROM_ME", 0), file.getAbsolutePath(), text));
                        } catch (IOException e) {
                            Log.e(TAG, "photo not readable", e);
                            ToastUtils.textToast(R.string.photo_no_camera_file);
                        }
                        finish();
                    }
                })
                .setNegativeButton(R.string.Cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private File copyToCache(Uri photo) throws IOException {
        File file = createCameraFile();
        java.io.InputStream in = getContentResolver().openInputStream(photo);
        if (in == null) {
            throw new IOException("cannot open " + photo);
        }
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private void endWithMessage(int message) {
        ToastUtils.textToast(message);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WAITING, mWaitingForResult);
        outState.putParcelable(STATE_MOMENT_RESULT, mMomentResult);
        if (mCameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, mCameraFile.getAbsolutePath());
        }
    }

    /**
     * Uploads the photo to the user's album. On success the new picture joins the stored profile's
     * pictures and PhotoUploadSuccessEvent and ApprovalEvent (for AddPhotoActivity when it asked,
     * needPending when the photo waits for review) are posted; on failure ImageUploadFailedEvent,
     * PHTOT_FROM 1 when AddPhotoActivity asked.
     */
    private void uploadPhoto(Uri photo, final boolean fromAddPhotoActivity) {
        byte[] jpeg;
        try {
            java.io.InputStream in = getContentResolver().openInputStream(photo);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            jpeg = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read " + photo, e);
            uploadFailed(fromAddPhotoActivity);
            return;
        }
        RestClient.uploadPhoto(jpeg).enqueue(new CustomCallBack<PicturesBean>() {
            @Override
            public void onSuccess(retrofit2.Call<PicturesBean> call, PicturesBean response) {
                UserBean user = App.getSignedInUser();
                if (user != null && response.getPicture() != null) {
                    if (user.getComplete_profile_info() == null) {
                        user.setComplete_profile_info(new UserProfileBean());
                    }
                    if (user.getComplete_profile_info().getPictures() == null) {
                        user.getComplete_profile_info().setPictures(new java.util.LinkedList<PictureBean>());
                    }
                    user.getComplete_profile_info().getPictures().add(response.getPicture());
                    App.saveUser();
                }
                EventUtils.post(new PhotoUploadSuccessEvent());
                EventUtils.post(new ApprovalEvent(fromAddPhotoActivity ? ApprovalEvent.AddPotoActivityApproval : 0,
                        response.getPicture() != null && response.getPicture().getActive() == 0));
            }

            @Override
            public void onError(BaseBean errorBean) {
                uploadFailed(fromAddPhotoActivity);
            }

            @Override
            public void onFailure(retrofit2.Call<PicturesBean> call, Throwable t) {
                super.onFailure(call, t);
                uploadFailed(fromAddPhotoActivity);
            }
        });
    }

    private static void uploadFailed(boolean fromAddPhotoActivity) {
        ImageUploadFailedEvent.PHTOT_FROM = fromAddPhotoActivity ? 1 : 0;
        EventUtils.post(new ImageUploadFailedEvent());
    }
}
