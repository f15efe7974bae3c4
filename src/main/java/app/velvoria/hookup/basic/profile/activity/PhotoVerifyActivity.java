/*
 * Runs a photo-verification screen. It compares a live camera shot of the signed-in user with the
 * first picture on their profile, and marks the profile as photo-verified when the two match.
 * Camera frames go through a face detector whose tracker drives the steps through
 * StatusChangeEvent posts on the EventBus: face found, then right eye closed, then a delayed event
 * 50 that takes the picture. The captured bytes are uploaded to get a URL. A face-compare call
 * then scores that URL against the profile picture off the main thread. A score above 90 sets the
 * verify status on the server and closes the screen, while any failure shows the Retry button.
 */
package app.velvoria.hookup.basic.profile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.model.FaceDetectionBean;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PicturesBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.basic.event.StatusChangeEvent;
import app.velvoria.hookup.lib.event.UpdateMyProfileEvent;
import app.velvoria.hookup.lib.face.GooglyFaceTracker;
import app.velvoria.hookup.lib.face.camera.CameraSourcePreview;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.LargestFaceFocusingProcessor;
import com.google.gson.Gson;
import com.megvii.cloud.http.CommonOperate;
import com.megvii.cloud.http.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The layout and the annotated views are bound by name through the annotations before initTopBar
 * and initUI run, so the views are non-null by the time initUI touches them.
 */
@BindLayoutById(layoutId = "activity_photo_verify")
public final class PhotoVerifyActivity extends ToolbarActivity
        implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private CameraSourcePreview mCameraSourcePreview;
    @BindViewById
    private TextView btnLater;
    @BindViewById
    private TextView btnRetry;

    @BindViewById
    private TextView tvPrompt;
    @BindViewById
    private TextView tvStatus;
    @BindViewById
    private TextView tvTips;
    @BindViewById
    private ImageView ivWindow;
    @BindViewById
    private ImageView ivProgress;

    /**
     * Created inside createFaceDetector and replaced each time a tracker is built there;
     * onStatusChangeEvent changes the detection status of whichever tracker was assigned last.
     */
    private GooglyFaceTracker mGooglyFaceTracker;

    private CameraSource mCameraSource = null;
    /**
     * Chooses the camera (front or back) and the detector settings in createFaceDetector and
     * createCameraSource; onSaveInstanceState writes it to the saved state.
     */
    private boolean mIsFrontFacing = true;

    private Animation progressAnim;

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Read from the "need_open_main" extra, defaulting to true. When true, the toolbar has no back
     * icon and a successful verification opens the "Main" page before finishing. When false, back
     * navigation is offered and success only finishes.
     */
    private boolean needOpenMain = true;

    /**
     * Turns the delayed message 50 into a StatusChangeEvent(50) on the bus; onStatusChangeEvent
     * then calls takePhoto on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    EventBus.getDefault().post(new StatusChangeEvent(50));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * URL of the first non-deleted profile picture, set in initUI; it is the reference face for
     * the compare call.
     */
    private String photoImgUrl = "";
    /**
     * URL returned by uploadVerify for the freshly captured shot; it must be set before
     * comparePhoto subscribes, because getSearchResult reads it.
     */
    private String facePhotoUrl;

    /**
     * Built once, but each subscribe runs getSearchResult again, so a retry within the same
     * activity repeats the remote compare. The network work runs on the io scheduler and the
     * result is delivered on the main thread, where comparePhoto's subscriber touches views.
     */
    private Observable<Double> faceSearchObservable = Observable.unsafeCreate(new Observable.OnSubscribe<Double>() {
        @Override
        public void call(Subscriber<? super Double> subscriber) {
            subscriber.onNext(getSearchResult());
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    /**
     * Written by onNext and read by onCompleted; both run on the main thread, in that order, for
     * the same subscription.
     */
    private double faceSearchResult;

    /**
     * Blocking remote face comparison of the uploaded shot (facePhotoUrl) against the profile
     * picture (photoImgUrl), reduced to a confidence through getConfidence. Any exception is
     * printed and rethrown unchecked, so no score is emitted.
     */
    private double getSearchResult() {
        double result = 0.0;

        CommonOperate op = new CommonOperate("YOUR_API_KEY", "YOUR_API_SECRET", true);
        try {
            Response compare = op.compare("", facePhotoUrl, null, "", "", photoImgUrl, null, "");
            result = getConfidence(compare);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Only an HTTP 200 body is parsed into FaceDetectionBean. Any other status, or a null bean,
     * returns 0.0, which fails the greater-than-90 check in comparePhoto. For example, status 200
     * with confidence 93.5 gives 93.5, while status 403 gives 0.0.
     */
    private double getConfidence(Response response) throws JSONException {
        double confidence = 0.0;
        String res = new String(response.getContent());
        if (response.getStatus() == 200) {
            FaceDetectionBean faceDetectionBean = new Gson().fromJson(res, FaceDetectionBean.class);
            if (faceDetectionBean != null) {
                confidence = faceDetectionBean.confidence;
            }
        }
        return confidence;
    }


    /**
     * The home button is consumed in both cases, but it only navigates back when needOpenMain is
     * false, matching the icon that onPrepareOptionsMenu hides or shows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!needOpenMain) {
                onBackPressed();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Runs again after getExtraData calls invalidateOptionsMenu, so the navigation icon follows
     * the needOpenMain value read from the intent. The back icon is tinted with the nav colour.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (needOpenMain) {
            mToolbar.setNavigationIcon(null);
        } else {
            mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps the default true, which means no back icon and opening Main
            // after success.
            needOpenMain = intent.getBooleanExtra("need_open_main", true);
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_verify_photo);
    }

    /**
     * Picks the reference photo from the first entry of the signed-in user's pictures. It stays
     * empty when the list is null or empty, the picture is null, or the entry is deleted, and in
     * that case the screen finishes at once. The camera source is created now only if permission
     * is already granted; otherwise the result arrives in onRequestPermissionsResult.
     */
    @Override
    protected void initUI() {
        UserProfileBean completeProfile = App.getSignedInUser().getComplete_profile_info();
        if (completeProfile.getPictures() != null && completeProfile.getPictures().size() >= 1) {
            if (completeProfile.getPictures().get(0).getPicture() != null) {
                if (!completeProfile.getPictures().get(0).isDeleted()) {
                    photoImgUrl = completeProfile.getPictures().get(0).getPicture();
                } else {
                    photoImgUrl = "";
                }
            } else {
                photoImgUrl = "";
            }
        } else {
            photoImgUrl = "";
        }
        if (TextUtils.isEmpty(photoImgUrl)) {
            finish();
            return;
        }

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }

        progressAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forever);

        // Registration comes after the early finish, so the subscriber only receives tracker
        // events when a reference photo exists.
        EventBus.getDefault().register(PhotoVerifyActivity.this);
    }

    /**
     * Triggered by event 50 after the right-eye step. It returns silently if camera permission was
     * revoked or the camera source is null. The null case happens after Later, Retry, openMain or
     * a failed preview start.
     */
    private void takePhoto() {
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (mCameraSource != null) {
            try {
                // An IOException here is only printed, and takePicture is still attempted on the
                // same source.
                mCameraSource.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The empty shutter callback means no shutter feedback; all the work happens in the
            // picture callback with the JPEG bytes.
            mCameraSource.takePicture(new CameraSource.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            }, new CameraSource.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes) {
                    ivWindow.setImageResource(R.drawable.bg_photo_verify_progress);
                    ivProgress.startAnimation(progressAnim);
                    ivProgress.setVisibility(View.VISIBLE);

                    tvStatus.setText(R.string.tips_verifying);
                    tvTips.setText(R.string.tips_verify_photo_during);

                    // Uploads the captured bytes. Only a response carrying a non-empty picture URL
                    // moves on to the comparison; a null or empty result, a transport failure and
                    // a server error all fall back to onVerifyError.
                    HttpApiClient.uploadVerify(bytes)
                            .enqueue(new CustomCallBack<PicturesBean>() {
                                @Override
                                public void onSuccess(Call<PicturesBean> call, PicturesBean response) {
                                    if (response != null
                                            && response.getPicture() != null
                                            && !TextUtils.isEmpty(response.getPicture().getPicture())) {
                                        facePhotoUrl = response.getPicture().getPicture();
                                        comparePhoto();
                                    } else {
                                        onVerifyError();
                                    }
                                }

                                @Override
                                public void onFinish(Call<PicturesBean> call) {
                                    super.onFinish(call);
                                }

                                @Override
                                public void onFailure(Call<PicturesBean> call, Throwable t) {
                                    onVerifyError();
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    onVerifyError();
                                }
                            });
                }
            });
        }
    }

    /**
     * Subscribes to faceSearchObservable, which emits the compare score once and then completes.
     * The spinner is stopped before the threshold check, and onError resets the screen through
     * onVerifyError.
     */
    private void comparePhoto() {
        faceSearchObservable.subscribe(new Subscriber<Double>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                ivWindow.setImageResource(R.drawable.bg_photo_verify_normal);
                ivProgress.clearAnimation();
                ivProgress.setVisibility(View.GONE);

                // Strictly greater than 90: a score of 90.0 fails and 90.01 passes. On failure the
                // status and tip texts are replaced by the prompt and the Retry button.
                if (faceSearchResult > 90.0) {
                    openMain();
                } else {
                    ivWindow.setImageResource(R.drawable.bg_photo_verify_failed);
                    tvStatus.setVisibility(View.GONE);
                    tvTips.setVisibility(View.GONE);
                    tvPrompt.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                onVerifyError();
            }

            @Override
            public void onNext(Double result) {
                faceSearchResult = result;
            }
        });
    }

    /**
     * Shared fallback for upload, compare and status-update failures. It restores the normal
     * window image, stops the spinner and shows Retry, but leaves the status texts as they were.
     */
    private void onVerifyError() {
        ivWindow.setImageResource(R.drawable.bg_photo_verify_normal);
        ivProgress.clearAnimation();
        ivProgress.setVisibility(View.GONE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * The camera is stopped and released before the network call, so no further frames or tracker
     * events arrive while the status is being saved.
     */
    private void openMain() {
        if (mCameraSource != null) {
            mCameraSource.stop();
            mCameraSource.release();
            mCameraSource = null;
        }

        // Only after the server accepts the status update is the local profile changed. Its
        // photo_verify is set to "1", the user is saved, and an UpdateMyProfileEvent is posted so
        // other screens refresh.
        Call<BaseBean> call = HttpApiClient.setVerifyStatus();
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                UserProfileBean profile = getSignedInUser().getComplete_profile_info();
                profile.getVerify_status().setPhoto_verify("1");
                saveUser();
                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));

                // Main is opened only when the caller asked for it; either way this screen
                // finishes.
                if (needOpenMain) {
                    openPage("Main", null);
                }
                finish();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                onVerifyError();
            }

            @Override
            public void onError(BaseBean errorBean) {
                onVerifyError();
            }
        });
    }

    /**
     * Requests the camera permission.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
    }

    /**
     * Also covers the return from the permission dialog: after createCameraSource runs in the
     * permission callback, the next onResume starts the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    /**
     * Handles three events on the main thread. A found face moves the tracker to the
     * close-right-eye step. A closed right eye moves it to take-photo and schedules message 50
     * three seconds later. Event 50 takes the photo. Other statuses, such as 0, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangeEvent(StatusChangeEvent event) {
        int status = event.status;
        switch (status) {
            case GooglyFaceTracker.EVENT_RIGHT_EYE_CLOSED:
                mGooglyFaceTracker.setDetectionStatus(GooglyFaceTracker.STATUS_TAKE_PHOTO);
                tvStatus.setText(R.string.tips_verify_photo_begin);
                // The 3000 ms delay keeps the "begin" prompt on screen before capture; the message
                // goes through myHandler and comes back as event 50.
                myHandler.sendEmptyMessageDelayed(50, 3000);
                break;
            case GooglyFaceTracker.EVENT_FACE_FOUND:
                mGooglyFaceTracker.setDetectionStatus(GooglyFaceTracker.STATUS_CLOSE_RIGHT_EYE);
                tvStatus.setText(R.string.tips_close_right_eye);
                break;

            case 50:
                takePhoto();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the preview on pause pairs with startCameraSource in onResume, so the camera is
        // not held while the screen is hidden.
        mCameraSourcePreview.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PhotoVerifyActivity.this);
        if (mCameraSource != null) {
            // Releases any camera source still held; the Later, Retry and success paths have
            // already released and nulled it.
            mCameraSource.release();
        }
    }

    /**
     * Callback for the result from requesting permissions. An empty results array
     * is treated as a cancellation.
     *
     * @param requestCode  The request code passed in the permission request.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array counts as a denial, as described above; only a grant of the first
        // entry builds the camera source.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            return;
        }

        // When permission is denied, the only way out of the dialog is OK, which finishes the
        // screen, because verification cannot go on without the camera.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Face Tracker sample")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("IsFrontFacing", mIsFrontFacing);
    }

    /**
     * Creates the face detector and associated processing pipeline to support either front facing
     * mode or rear facing mode.  Checks if the detector is ready to use, and displays a low storage
     * warning if it was not possible to download the face library.
     */
    @NonNull
    private FaceDetector createFaceDetector(Context context) {
        // Landmarks and classification are both enabled, and classification supplies the eye-open
        // probabilities the eye-closing step needs. The minimum face size is a fraction of the
        // frame width, so 0.35 in front mode asks for a face filling about a third of the frame.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setTrackingEnabled(true)
                .setMode(FaceDetector.FAST_MODE)
                .setProminentFaceOnly(mIsFrontFacing)
                .setMinFaceSize(mIsFrontFacing ? 0.35f : 0.15f)
                .build();

        Detector.Processor<Face> processor;
        // In front mode a single tracker follows only the largest face. In rear mode
        // MultiProcessor builds a tracker per new face, and each one overwrites
        // mGooglyFaceTracker.
        if (mIsFrontFacing) {
            mGooglyFaceTracker = new GooglyFaceTracker();
            processor = new LargestFaceFocusingProcessor.Builder(detector, mGooglyFaceTracker).build();
        } else {
            MultiProcessor.Factory<Face> factory = new MultiProcessor.Factory<Face>() {
                @Override
                public Tracker<Face> create(Face face) {
                    mGooglyFaceTracker = new GooglyFaceTracker();
                    return mGooglyFaceTracker;
                }
            };

            processor = new MultiProcessor.Builder<>(factory).build();
        }

        detector.setProcessor(processor);

        if (!detector.isOperational()) {
            // Note: The first time that an app using face API is installed on a device, GMS will
            // download a native library to the device in order to do detection.  Usually this
            // completes before the app is run for the first time.  But if that download has not yet
            // completed, then the above call will not detect any faces.
            //
            // isOperational() can be used to check if the required native library is currently
            // available.  The detector will automatically become operational once the library
            // download completes on device.

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver just returns the sticky low-storage broadcast if one is
            // active. A non-null result therefore means storage is low, so the native face library
            // may not download and detection may stay inactive.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }
        return detector;
    }

    /**
     * Creates the camera source on top of the face detector.
     */
    private void createCameraSource() {
        Context context = getApplicationContext();
        FaceDetector detector = createFaceDetector(context);

        // The facing follows mIsFrontFacing so that it matches the detector configuration chosen
        // in createFaceDetector.
        int facing = CameraSource.CAMERA_FACING_FRONT;
        if (!mIsFrontFacing) {
            facing = CameraSource.CAMERA_FACING_BACK;
        }

        // The camera source is initialized to use either the front or rear facing camera.  A
        // relatively low preview resolution is used, so the face detector runs faster at the
        // cost of being less accurate at detecting small faces.
        mCameraSource = new CameraSource.Builder(context, detector)
                .setFacing(facing)
                .setRequestedPreviewSize(320, 240)
                .setRequestedFps(60.0f)
                .setAutoFocusEnabled(true)
                .build();
    }

    /**
     * Starts or restarts the camera source, if it exists. If the camera source doesn't exist yet
     * (i.e., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A Play Services problem only shows the resolution dialog; the method still tries to
        // start the preview afterwards.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        // Nothing happens while the source is null, for example before permission is granted;
        // onResume tries again later.
        if (mCameraSource != null) {
            try {
                mCameraSourcePreview.start(mCameraSource);
            } catch (IOException e) {
                // A failed preview start drops the source, so takePhoto later returns without
                // doing anything until the screen is recreated.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @OnClickEvent(ids = {
            "btnRetry",
            "btnLater"
    })
    public void onClickEvent(View view) {
        // Rapid repeated taps are ignored so a button cannot trigger twice.
        if (ViewUtils.isFastClick()) return;

        int id = view.getId();
        if (id == R.id.btnLater) {
            // Later releases the camera and leaves without verifying, so photo_verify is not
            // changed.
            if (mCameraSource != null) {
                mCameraSource.stop();
                mCameraSource.release();
                mCameraSource = null;
            }

            finish();
        } else if (id == R.id.btnRetry) {
            if (mCameraSource != null) {
                mCameraSource.stop();
                mCameraSource.release();
                mCameraSource = null;
            }

            // Retry restarts the screen with the same intent, so need_open_main carries over and
            // the whole face-found, eye-closed and capture sequence begins again.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
}
