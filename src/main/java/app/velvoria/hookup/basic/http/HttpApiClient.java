/*
 * Builds request parameters for the app's server calls and returns Retrofit Calls that the caller
 * must still enqueue or execute. Each request method fills a map from its arguments or from app
 * singletons such as RegisterBean, FacebookBean and the signed-in user, then passes it to the
 * HttpApiService that getClient creates once and caches. Most methods pass
 * RestClient.pathWithSession() as the first argument; register, checkPhoneNumberEnableRegister,
 * loginFB and check_account do not. Two methods run whole flows instead. login reads the stored
 * user, waits for a GPS fix, sends the login request, saves the result and opens the main page.
 * loginConflict shows a dialog whose Relogin button calls login again.
 */
package app.velvoria.hookup.basic.http;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.model.AutoRenewalStatusBean;
import app.velvoria.hookup.basic.model.BlockBean;
import app.velvoria.hookup.basic.model.DatingTipsCntBean;
import app.velvoria.hookup.basic.model.FAQBean;
import app.velvoria.hookup.basic.model.PrivacyBean;
import app.velvoria.hookup.basic.model.ProfileCommentsCountBean;
import app.velvoria.hookup.basic.model.RegisterBean;
import app.velvoria.hookup.basic.model.SettingNotificationBean;
import app.velvoria.hookup.basic.profile.model.BindRequestBean;
import app.velvoria.hookup.basic.profile.model.InviteCodeBean;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.HttpWinkResBean;
import app.velvoria.hookup.lib.bean.LocationBean;
import app.velvoria.hookup.lib.bean.PhotoRequestResBean;
import app.velvoria.hookup.lib.bean.PicturesBean;
import app.velvoria.hookup.lib.bean.facebook.FacebookBean;
import app.velvoria.hookup.lib.bean.gift.ReceivedGiftListBean;
import app.velvoria.hookup.lib.bean.profile.ProfileCommentListBean;
import app.velvoria.hookup.lib.bean.profile.ProfileCommentPostResultBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserSerializeBean;
import app.velvoria.hookup.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import app.velvoria.hookup.lib.db.UniversalDao;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.manager.LocationCustomManager;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.Md5Utils;
import app.velvoria.hookup.lib.utils.PackageUtils;
import app.velvoria.hookup.lib.utils.PhotoUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;

import com.alibaba.fastjson.JSON;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * All members are static, so callers never create an instance. The only mutable state shared
 * between calls is the cached service reference.
 */
public class HttpApiClient {

    private static String time_format9 = "M/d, yyyy h:mma";
    private static SimpleDateFormat sdf9 = new SimpleDateFormat(time_format9);

    /**
     * Marked volatile so that the double-checked lookup in getClient never hands another thread a
     * reference whose construction it cannot yet see.
     */
    private static volatile HttpApiService httpApiService;

    /**
     * lazily creates the shared service instance
     * @return HttpApiService
     */
    public static HttpApiService getClient() {
        // The first null check skips locking once the service exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a service. The lock is
        // RestClient.class, so it is shared with any other code that synchronizes on that class.
        if(httpApiService == null){
            synchronized (RestClient.class) {
                if (httpApiService == null)
                    httpApiService = RestClient.createHttpService(HttpApiService.class,RestClient.builder);
            }
        }
        return httpApiService;
    }

    /**
     *  register
     * @return UserBean
     */
    public static Call<UserBean> register(){
        // Every value put here is a String, and app_type is the fixed text "2". Optional fields
        // are left out rather than sent empty, apart from the two region keys noted below.
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("app_type","2");

        // The Firebase instance token serves as the device id. When it is null or empty, device_id
        // is not sent at all.
        String deviceId = FirebaseInstanceId.getInstance().getToken();
        if(!TextUtils.isEmpty(deviceId)){ // device id for register
            httpParams.put("device_id", deviceId);
        }
        httpParams.put("app_bundleid", ViewUtils.getString(R.string.app_bundleid));
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));

        // The Facebook id and token are added only when FacebookBean holds them, so a sign-up
        // without Facebook carries neither key.
        if(!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_id())){ // facebook id for register
            httpParams.put("facebook_id", FacebookBean.getInstance().getFacebook_id());
        }

        if(!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_token())){ // facebook token for register
            httpParams.put("facebook_token", FacebookBean.getInstance().getFacebook_token());
        }

        /**
         * Register Info
         */
        checkAndPut(httpParams,"username",RegisterBean.getInstance().getUsername());
        checkAndPut(httpParams,"password",RegisterBean.getInstance().getPassword());
        checkAndPut(httpParams,"email",RegisterBean.getInstance().getEmail());
        // "" + value turns the getter's result into text. When the getter returns a number, that
        // text is never empty, so checkAndPut always keeps the key; a gender of 0, for example,
        // goes as "0".
        checkAndPut(httpParams,"gender",""+RegisterBean.getInstance().getGender());
        checkAndPut(httpParams,"match_gender",""+RegisterBean.getInstance().getLookingfor());
        checkAndPut(httpParams,"match_age_min",""+RegisterBean.getInstance().getMinage());
        checkAndPut(httpParams,"match_age_max",""+RegisterBean.getInstance().getMaxage());
        checkAndPut(httpParams,"type",RegisterBean.getInstance().getIncome());
        checkAndPut(httpParams,"body",RegisterBean.getInstance().getBodyType());
        checkAndPut(httpParams,"age",""+RegisterBean.getInstance().getAge());
        checkAndPut(httpParams,"age_day",RegisterBean.getInstance().getAge_day());
        checkAndPut(httpParams,"age_month",RegisterBean.getInstance().getAge_month());
        checkAndPut(httpParams,"age_year",RegisterBean.getInstance().getAge_year());
        checkAndPut(httpParams,"m_type",RegisterBean.getInstance().getM_type());
        checkAndPut(httpParams,"disability",""+RegisterBean.getInstance().liveWithTotal);
        checkAndPut(httpParams,"p_id",RegisterBean.getInstance().getP_id());
        // The phone is sent only when both parts are present, and the country code and number are
        // joined with no separator. For example, "44" and "700900" become "44700900".
        if(!TextUtils.isEmpty(RegisterBean.getInstance().getCountry_code())
                && !TextUtils.isEmpty(RegisterBean.getInstance().getPhone_number()))
            httpParams.put("phone",RegisterBean.getInstance().getCountry_code() + RegisterBean.getInstance().getPhone_number());

        checkAndPut(httpParams,"verify_code",RegisterBean.getInstance().getVerify_code());

        /**
         * Others Info
         */
        httpParams.put("tid","androidapp");
        // r_state_id and r_country are always sent, as an empty string when unknown. The location
        // keys that follow are left out entirely when they are empty.
        if(!TextUtils.isEmpty(RegisterBean.getInstance().getState()))
            httpParams.put("r_state_id",RegisterBean.getInstance().getState());
        else httpParams.put("r_state_id","");

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getCountry()))
            httpParams.put("r_country",RegisterBean.getInstance().getCountry());
        else httpParams.put("r_country","");

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getCountryName()))
            httpParams.put("r_country_name",RegisterBean.getInstance().getCountryName());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getStateShortName()))
            httpParams.put("r_state", RegisterBean.getInstance().getStateShortName());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getCityName()))
            httpParams.put("r_city", RegisterBean.getInstance().getCityName());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip()))
            httpParams.put("r_zip", RegisterBean.getInstance().getGps_zip());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getGps_lon()))
            httpParams.put("gps_lon",RegisterBean.getInstance().getGps_lon());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getGps_lat()))
            httpParams.put("gps_lat",RegisterBean.getInstance().getGps_lat());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity()))
            httpParams.put("ethnicity",RegisterBean.getInstance().getEthnicity());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getHeight()))
            httpParams.put("height_all",RegisterBean.getInstance().getHeight());

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getCustom_filed_first()))
            httpParams.put("custom_filed_first", RegisterBean.getInstance().getCustom_filed_first());

        // Only the Call is built here; no network traffic happens until the caller enqueues or
        // executes it.
        Call<UserBean> call = getClient().register(httpParams);

        return call;
    }

    /**
     * if the phone numebr could register -> send the sms to the phone number
     * @param action request action
     * @param phoneNumber user phone number
     * @param countryCode user country code
     * @param verifyCode user verify_code
     * @return CheckPhoneEnableRegisterBean
     */
    public static Call<CheckPhoneEnableRegisterBean> checkPhoneNumberEnableRegister(String action, String phoneNumber, String countryCode, String verifyCode){
        // action and phone_number are put even when null. countryCode and verifyCode are skipped
        // only when null, so unlike checkAndPut an empty string is still sent.
        Map<String, Object> httpParams = new HashMap<String, Object>(16);
        httpParams.put("action",action);
        httpParams.put("phone_number", phoneNumber);
        if(countryCode != null) httpParams.put("country_code", countryCode);
        if(verifyCode != null) httpParams.put("verify_code", verifyCode);
        return getClient().checkPhoneEnableRegister(httpParams);
    }

    /**
     * check phone code
     * @return CheckPhoneEnableRegisterBean
     */
   public static Call<CheckPhoneEnableRegisterBean> phoneVerify(){
       // Reads the same RegisterBean fields that register uses, so the bean must already hold
       // p_id, the country code, the phone number and the verify code. The phone is joined the
       // same way as in register.
       Map<String, Object> httpParams = new HashMap<String, Object>(16);
       checkAndPut(httpParams,"p_id",RegisterBean.getInstance().getP_id());

       if(!TextUtils.isEmpty(RegisterBean.getInstance().getCountry_code())
               && !TextUtils.isEmpty(RegisterBean.getInstance().getPhone_number()))
           httpParams.put("phone",RegisterBean.getInstance().getCountry_code() + RegisterBean.getInstance().getPhone_number());

       checkAndPut(httpParams,"verify_code",RegisterBean.getInstance().getVerify_code());
       return getClient().phoneVerify(RestClient.pathWithSession(),httpParams);
   }

    /**
     * puts the value only when it is not empty
     */
    public static void checkAndPut(Map<String, Object> httpParams, String name, String str) {
        // TextUtils.isEmpty is true for both null and "", so both are skipped. A value such as " "
        // counts as non-empty and is kept.
        if(!TextUtils.isEmpty(str)) httpParams.put(name, str);
    }

    /**
     * login
     * @param context that is used to create dialog or Intent
     */
    public static void login(final Context context) {
        // The loading dialog is shown before anything else. Each exit must close it: the early
        // return below dismisses it, and the request path cancels it in onFinish.
        final CustomProgressDialog loadingDialog = new CustomProgressDialog(context);
        loadingDialog.show();

        UniversalDao db = new UniversalDao(context);
        // Credentials come from the local database. If the user row, username or password is
        // missing, login stops without any message to the user.
        UserBean userBean = db.queryUser();
        /**
         * if user database is null , stop login and dismiss loading dialog.
         */
        if (userBean == null || TextUtils.isEmpty(userBean.getUsername()) || TextUtils.isEmpty(userBean.getPassword())) {
            loadingDialog.dismiss();
            return;
        }

        // Copies the stored credentials into UserSerializeBean.userBean, which the GPS and network
        // callbacks read later. The success handler also uses the password kept here.
        UserSerializeBean.userBean.setUserName(userBean.getUsername());
        UserSerializeBean.userBean.setPassword(userBean.getPassword());
        UserSerializeBean.userBean.setUserID(userBean.getUsr_id());
        // get gps
        LocationCustomManager manager = new LocationCustomManager();
        // The login request is sent only from inside this GPS callback, so it waits for the
        // location lookup. The state argument is ignored.
        manager.getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                String gps_lat = "";
                String gps_lon = "";
                // A null location, or empty coordinates, leaves the matching value as "", which
                // RestClient.login then receives as the latitude or longitude.
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getGps_latitude()))
                        gps_lat = data.getGps_latitude();
                    if (!TextUtils.isEmpty(data.getGps_longitude()))
                        gps_lon = data.getGps_longitude();
                }
                RestClient.login(UserSerializeBean.userBean.getUserName(), UserSerializeBean.userBean.getPassword(), gps_lat, gps_lon)
                        .enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean userBean) {
                        // The password used for login is copied onto the returned user before
                        // App.saveUser, so the saved record still holds it for a later login.
                        userBean.setPassword(UserSerializeBean.userBean.getPassword());
                        App.saveUser(userBean);
                        // After saving, the one-argument RestClient.login is called with the LOGIN
                        // start type, and only then is the Main page opened.
                        // FLAG_ACTIVITY_NEW_TASK lets the page open even when the context is not
                        // an Activity.
                        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                        ActivityUtils.getInstance().openPage(context, "Main", Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Server-reported errors are shown as a toast of errmsg; the dialog is
                        // closed separately in onFinish.
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }

                    /**
                     * called after the request finished
                     *
                     * @param call
                     */
                    @Override
                    public void onFinish(Call<UserBean> call) {
                        // Calls the base handler first, then cancels the loading dialog opened at
                        // the start of login.
                        super.onFinish(call);
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        // Only delegates to CustomCallBack, so any failure handling comes from the
                        // base class.
                        super.onFailure(call, t);
                    }
                });
            }
        });
    }

    /**
     *
     * @param fb_id           the id of facebook
     * @param fb_token        the facebook credential string.
     * @param gps_lat         the current latitude's location of the device.
     * @param gps_lon         the current longitude's location of the device.
     * @return UserBean
     */
    public static Call<UserBean> loginFB(String fb_id, String fb_token, String gps_lat, String gps_lon){

        // facebook_id and facebook_token are always put, even when null. GPS values are added only
        // when non-empty.
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("facebook_id",fb_id);
        httpParams.put("facebook_token",fb_token);
        if(!TextUtils.isEmpty(gps_lat))
            httpParams.put("gps_lat",gps_lat);
        if(!TextUtils.isEmpty(gps_lon))
            httpParams.put("gps_lon",gps_lon);
        // app_type goes as the integer 2 here, whereas register sends the text "2".
        httpParams.put("app_type",2);
        httpParams.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        httpParams.put("app_version",PackageUtils.getVersionName(App.getInstance()));
        // The request goes through RestClient.getClient().login, not through this class's cached
        // service.
        Call<UserBean> call = RestClient.getClient().login(httpParams);
        return call;
    }

    /**
     * connect a facebook account to an existing account
     * @param facebook_id
     * @param facebook_token
     * @return
     */
    public static Call<BaseBean> facebookConnect(String facebook_id, String facebook_token){
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("facebook_id",facebook_id);
        httpParams.put("facebook_token",facebook_token);
        // Unlike loginFB, this call is tied to the current session path, so it links the Facebook
        // account to the user who is already signed in.
        Call<BaseBean> call = getClient().facebookConnect(RestClient.pathWithSession(),httpParams);
        return call;
    }

    /**
     * when Session ID conflict, open this dialog.
     * @param context
     */
    public static void loginConflict(final Context context){
        String title = ViewUtils.getString(R.string.relogin_title);
        // The relogin_title resource is a format string that receives the current time, formatted
        // in English. With the pattern "h:m a", minutes are not zero-padded, so 9:07 PM shows as
        // "9:7 PM".
        SimpleDateFormat format = new SimpleDateFormat("MMM d, y h:m a", Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);
        title = String.format(title, time);

        CustomAlertDialog dialog = new CustomAlertDialog(context).builder()
                .setTitle(title)
                .setMsg(R.string.relogin_message)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK ends the conflicted session by saving null as the current user.
                        App.saveUser(null);
                    }
                })
                .setPositiveButton(R.string.Relogin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Relogin runs the full login flow again with the same context, using the
                        // credentials still stored in the database.
                        HttpApiClient.login(context);
                    }
                });
        dialog.show();
        // cancel all push notification after session id conflict.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // All of the app's notifications are cleared once the dialog is up, so alerts from the
        // replaced session stay hidden.
        notificationManager.cancelAll();
    }

    public static Call<BaseBean> addUserOnlineTime(String online_time, String app_ver){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("online_time",""+online_time);
        params.put("app_ver",app_ver);
        return getClient().addUserOnlineTime(RestClient.pathWithSession(),params);
    }

    public static Call<HttpWinkResBean> getWinkMessageList(){
        return getClient().getWinkMessageList(RestClient.pathWithSession());
    }

    /**
     * get special wink list.
     */
    public static Call<HttpWinkResBean> getSpecialWinkMessage(){
        return getClient().getSpecialWinkMessage(RestClient.pathWithSession());
    }

    public static Call<SettingNotificationBean> setNotification(String msg_status, String match_status, String request_status, String emailStatus,boolean isOpen){
        Map<String, Object> params = new HashMap<String, Object>();
        // Each non-empty status argument only chooses which key to send; its own text is never
        // sent. Every chosen key gets the same on/off value from isOpen.
        boolean hasOption = false;
        if(!TextUtils.isEmpty(msg_status)){
            params.put("message_notice_on",isOpen ? "1" : "0");
            hasOption = true;
        }

        if(!TextUtils.isEmpty(match_status)){
            params.put("connection_notice_on",isOpen ? "1" : "0");
            hasOption = true;
        }

        if(!TextUtils.isEmpty(request_status)){
            params.put("private_album_req_notice_on",isOpen ? "1" : "0");
            hasOption = true;
        }

        if(!TextUtils.isEmpty(emailStatus)){
            // The email key has the opposite sense: opening sends "0" and closing sends "1". For
            // example, with only emailStatus set and isOpen true, the map is
            // no_mail_to_real_email=0 and update=1.
            params.put("no_mail_to_real_email", isOpen ? "0" : "1");
            hasOption = true;
        }

        // update tells the server whether any setting was included. With all four statuses empty,
        // the map holds only update=0.
        if(hasOption){
            params.put("update","1");
        }else{
            params.put("update","0");
        }

        return getClient().setNotification(RestClient.pathWithSession(),params);
    }

    public static Call<PrivacyBean> getProfilePrivacy(){
        Map<String, Object> params = new HashMap<String, Object>();
        return getClient().getProfilePrivacy(RestClient.pathWithSession(),params);
    }

    public static Call<BlockBean> getBlockList(int page_num){
        Map<String, Object> params = new HashMap<String, Object>();
        // page_num is sent as an int, not converted to text.
        params.put("page_num",page_num);
        return getClient().getBlockList(RestClient.pathWithSession(),params);
    }

    public static Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(String package_name){
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("package",package_name);
        return getClient().checkGoogleRecurringStatus(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> resetEmail(String email, String original_password){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email",email);
        params.put("original_password",original_password);
        return getClient().resetEmail(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> resetPSW(String password, String password_repeat, String original_password){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("password",password);
        params.put("password_repeat",password_repeat);
        params.put("original_password",original_password);
        return getClient().resetPSW(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> changeUsername(String username, String password){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("new_username",username);
        params.put("password",password);
        return getClient().changeUsername(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> disconnectFacebook(){
        return getClient().disconnectFacebook(RestClient.pathWithSession());
    }

    public static Call<BaseBean> uploadVerify(String type, Bitmap file0, Bitmap file1){
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        // The verification type goes as a plain text part beside the two image parts.
        params.put("types",RequestBody.create(MediaType.parse("multipart/form-data"),type));
        MultipartBody.Part pic0 = null;
        MultipartBody.Part pic1 = null;

        // Each bitmap is turned into bytes and wrapped as a file part only when present. A missing
        // bitmap leaves its part null when it is passed to the service.
        if(file0 != null){
            byte[] buf0 = RestClient.getBitmpaByte(file0);
            pic0 = RestClient.createFilePart("file0",buf0);
        }

        if(file1 != null){
            byte[] buf1 = RestClient.getBitmpaByte(file1);
            pic1 = RestClient.createFilePart("file1",buf1);
        }
        return getClient().uploadVerify(RestClient.pathWithSession(),params,pic0,pic1);
    }

    /** delete photo whick is in the public and the private
     * @param item_id
     * @param isPrivate
     * @return
     */
    public static Call<BaseBean> deletePhoto(String item_id, String isPrivate){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("item_id",item_id);
        // The private flag is sent only when non-empty; otherwise the request carries just
        // item_id.
        if(!TextUtils.isEmpty(isPrivate)){
            map.put("private",isPrivate);
        }
        return getClient().deletePhoto(RestClient.pathWithSession(),map);
    }


    /**
     * delete the photo which has been denied.
     * @param item_id
     * @return
     */
    public static Call<BaseBean> deleteDeniedPhoto(String item_id){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("item_id",item_id);
        return getClient().deleteDeniedPhoto(RestClient.pathWithSession(),map);
    }

    /**
     *
     * @param to_where action, the album the photo is moved to
     * @param item_id
     * @param isReplace
     */
    public static Call<BaseBean> changePhotoAlbum(String to_where, String item_id,String isReplace){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("action",to_where);
        map.put("item_id",item_id);
        // replace is always sent, converted to text by the "" + concatenation.
        map.put("replace",""+isReplace);
        return getClient().changePhotoAlbum(RestClient.pathWithSession(),map);
    }

    /**
     * move photo in public
     * @param from_id
     * @return
     */
    public static Call<BaseBean> setPhotoOrder(String from_id){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("from_id",from_id);
        return getClient().setPhotoOrder(RestClient.pathWithSession(),map);
    }

    public static Call<BaseBean> updatePhotoDesc(String photo_id, String desc){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("photo_id",photo_id);
        map.put("desc",desc);
        return getClient().updatePhotoDesc(RestClient.pathWithSession(),map);
    }

    public static Call<BaseBean> updateExtraPhotoDesc(String photo_id, String desc){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("photo_id",photo_id);
        map.put("desc",desc);
        return getClient().updateExtraPhotoDesc(RestClient.pathWithSession(),map);
    }

    /** move photo in private
     * @param album_type
     * @param order
     * @return
     */
    public static Call<BaseBean> setAlbumOrder(String album_type,String[] order){
        Map<String, Object> req = new HashMap<String, Object>();
        req.put("album_type",album_type);
        // fastjson turns the ids into a JSON array string; for example, {"3","1","2"} becomes
        // ["3","1","2"]. A null or empty array leaves out order, so only album_type is sent.
        if(order!=null && order.length > 0){
            req.put("order", JSON.toJSONString(Arrays.asList(order)));
        }
        return getClient().setAlbumOrder(RestClient.pathWithSession(), req);
    }

    /**
     * comment me
     * @param userID
     * @param comment
     * @return
     */
    public static Call<ProfileCommentPostResultBean> commentUser(String userID, String comment){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("about_id",userID);
        params.put("comment",comment);
        return getClient().commentUser(RestClient.pathWithSession(),params);
    }


    /**
     * reply
     * @param userID
     * @param comment
     * @return
     */
    public static Call<ProfileCommentPostResultBean> replyCommentUser(String userID, String comment,String replyId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("about_id",userID);
        params.put("comment",comment);
        // Uses the same service method as commentUser, adding only mentioned_usr_id to mark the
        // comment as a reply.
        params.put("mentioned_usr_id", replyId);
        return getClient().commentUser(RestClient.pathWithSession(),params);
    }

    /** who access my private photo
     * @param from
     * @param offset
     * @return
     */
    public static Call<PhotoRequestResBean> whoAccessPrivatePhoto(int from, int offset){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from",from);
        params.put("offset",offset);
        // Paging rule shared by the three private-photo lists: from and offset are sent as given,
        // and load_more="1" is added whenever from is not 0. The first page (from 0) therefore
        // never carries the flag.
        if(from!=0){
            params.put("load_more",""+1);
        }
        return getClient().whoAccessPrivatePhoto(RestClient.pathWithSession(),params);
    }

    /** who request my private photo
     * @param from
     * @param offset
     * @return
     */
    public static Call<PhotoRequestResBean> whoRequestPrivatePhoto(int from, int offset){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from",from);
        params.put("offset",offset);
        if(from!=0){
            params.put("load_more",""+1);
        }
        return getClient().whoRequestPrivatePhoto(RestClient.pathWithSession(),params);
    }

    /** private photo request
     * @param from
     * @param offset
     * @return
     */
    public static Call<PhotoRequestResBean> privatePhotoRequests(int from, int offset){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from",from);
        params.put("offset",offset);
        if(from!=0){
            params.put("load_more",""+1);
        }
        return getClient().privatePhotoRequests(RestClient.pathWithSession(),params);
    }

    /** get photo requests
     * @param page_num
     * @return
     */
    public static Call<PhotoRequestResBean> getPhotoRequest(int page_num,int off_set){
        Map<String, Object> params = new HashMap<String, Object>();
        // page_num is sent directly as from, without multiplying by the offset as getGiftList
        // does.
        params.put("from",page_num);
        params.put("offset",off_set);
        if(page_num != 0){
            params.put("load_more","1");
        }
        return getClient().getPhotoRequest(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> deletePhotoRequest(String prof_id){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id",prof_id);
        return getClient().deletePhotoRequest(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> unLike(String prof_id){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id",prof_id);
        return getClient().unLike(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> addFriend(String userID){
        // Adding a friend and accepting a request use the same service method and differ only in
        // the action text passed to it.
        return getClient().requestFriendAction(RestClient.pathWithSession(),"add_friend",userID);
    }

    public static Call<BaseBean> acceptFriendRequest(String userID){
        return getClient().requestFriendAction(RestClient.pathWithSession(),"accept_friend_request",userID);
    }

    public static Call<BaseBean> userLessLike(String prof_id){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id",prof_id);
        return getClient().userLessLike(RestClient.pathWithSession(),params);
    }

    public static Call<ProfileCommentListBean> profileComments(String userId, int from, int offset){
        Map<String, Object> params = new HashMap<String, Object>();
        // A null or empty userId is sent as "". An offset of 0 is sent as an empty string instead
        // of the number 0.
        params.put("about_id",TextUtils.isEmpty(userId) ? "" : userId);
        params.put("from",from);
        params.put("offset",offset==0 ? "" : offset);
        return getClient().profileComments(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> hideProfileComments(String commentID, boolean hide){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("comment_id",commentID);
        params.put("hide",hide ? "1" : "0");
        return getClient().hideProfileComments(RestClient.pathWithSession(),params);
    }

    public static Call<FAQBean> getFAQ(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("by_group",1);
        return getClient().getFAQ(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> verifyEmail(String email){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email",email);
        return getClient().verifyEmail(RestClient.pathWithSession(),params);
    }

    public static Call<ReceivedGiftListBean> getGiftList(String prof_id,int page_num,int offset){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", prof_id);
        // from is an item index, not a page number: page_num 2 with offset 20 sends from "40" plus
        // load_more "1", while page 0 sends from "0" with no load_more.
        params.put("from", ""+(page_num * offset));
        params.put("offset", ""+offset);
        if(page_num != 0){
            params.put("load_more", "1");
        }

        return getClient().receiveGiftList(RestClient.pathWithSession(),params);
    }

    public static Call<DatingTipsCntBean> getDatingTipsCount(){
        return getClient().getDatingTipsCount(RestClient.pathWithSession());
    }


    /**
     * rate user
     * @param toId the user want to rate
     * @param score the score u want to
     * @return
     */
    public static Call<BaseBean> rateUser(String toId, int score){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id",toId);
        // The score is sent as text, for example 5 becomes "5"; no range check is made here.
        params.put("rate",""+score);
        return getClient().rateUser(RestClient.pathWithSession(),params);
    }

    public static Call<ProfileCommentsCountBean> commentsVote(String commentID){
        Map<String, Object> params = new HashMap<String, Object>(16);
        params.put("comment_id",commentID);

        // vote
        return getClient().commentsVote(RestClient.pathWithSession(), params);
    }

    /**
     * check account before register
     * @param email
     * @param username
     * @return
     */
    public static Call<BaseBean> check_account(String email,String username){
        // No session path is used, since this check runs before an account exists. When both
        // arguments are empty, the request carries an empty map.
        Map<String, Object> params = new HashMap<String,Object>(16);
        if(!TextUtils.isEmpty(email)){
            params.put("email",email);
        }

        if(!TextUtils.isEmpty(username)){
            params.put("username",username);
        }
        return getClient().check_account(params);
    }

    public static Call<InviteCodeBean> getInvitationCode(){
        Map<String, Object> params = new HashMap<String,Object>();
        return getClient().getInvitationCode(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> sendInvitation(String invitation_code){
        Map<String, Object> params = new HashMap<String,Object>();
        // The same rule holds for the invitation calls below: a null or empty id or code is left
        // out rather than sent empty.
        if(!TextUtils.isEmpty(invitation_code)){
            params.put("invitation_code",invitation_code);
        }
        return getClient().sendInvitation(RestClient.pathWithSession(),params);
    }

    /**
     * cancel invitation
     * @return
     */
    public static Call<BaseBean> cancelInvitation(){
        return getClient().cancelInvitation(RestClient.pathWithSession());
    }

    public static Call<BaseBean> acceptInvitation(String sender_id){
        Map<String, Object> params = new HashMap<String,Object>();
        if(!TextUtils.isEmpty(sender_id)){
            params.put("sender_id",sender_id);
        }
        return getClient().acceptInvitation(RestClient.pathWithSession(),params);
    }

    public static Call<BaseBean> rejectInvitation(String sender_id){
        Map<String, Object> params = new HashMap<String,Object>();
        if(!TextUtils.isEmpty(sender_id)){
            params.put("sender_id",sender_id);
        }
        return getClient().rejectInvitation(RestClient.pathWithSession(),params);
    }

    public static Call<BindRequestBean> unbindInvitation(String userId){
        Map<String, Object> params = new HashMap<String,Object>(4);
        if(!TextUtils.isEmpty(userId)){
            params.put("about_id",userId);
        }

        // The password comes from App.getSignedInUser() and is always sent. about_id is added only when
        // non-empty.
        params.put("password", App.getSignedInUser().getPassword());
        return getClient().unbindInvitation(RestClient.pathWithSession(),params);
    }

    public static Call<BindRequestBean> getInviationNotice(){
        Map<String, Object> params = new HashMap<String,Object>(16);
        // The notice request always sends the same fixed comma-separated list as custom_type;
        // nothing in it changes between calls.
        params.put("custom_type", "9,21,22,23,24,25,32,33");
        return getClient().getInviationNotice(RestClient.pathWithSession(),params);
    }

    // rotates and compresses the photo, then uploads it with its md5
    public static Call<PicturesBean> uploadVerify(byte[] data){
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();

        // Fixed text parts go with every upload, and the x1 and y1 values are always "0".
        params.put("adjust_order",RequestBody.create(MediaType.parse("multipart/form-data"),"1"));
        params.put("no_exist_same",RequestBody.create(MediaType.parse("multipart/form-data"),"1"));

        params.put("x1",RequestBody.create(MediaType.parse("multipart/form-data"),"0"));
        params.put("y1",RequestBody.create(MediaType.parse("multipart/form-data"),"0"));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The rotation angle is read from the original input bytes, and the decoded bitmap is then
        // turned by that angle before being re-encoded.
        int orientation = PhotoUtils.readPictureDegree(data);
        bitmap = PhotoUtils.rotaingBitmap(orientation, bitmap);
        // The image is re-encoded as JPEG at quality 70, and data is replaced by the result. Both
        // the md5 and the file part therefore describe the compressed bytes, not the bytes passed
        // in.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        data = baos.toByteArray();
        String md5 = Md5Utils.getMD5ByStream(data);
        params.put("md5",RequestBody.create(MediaType.parse("multipart/form-data"),md5));
        MultipartBody.Part body =  RestClient.createFilePart("file",data);
        // Despite sharing its name with the bitmap uploadVerify, this overload calls uploadPhoto
        // through RestClient.getClient() and returns a PicturesBean.
        return RestClient.getClient().uploadPhoto(RestClient.pathWithSession(),params,body);
    }

    /**
     * set verify status
     * @return
     */
    public static Call<BaseBean> setVerifyStatus(){
        return getClient().setVerifyStatus(RestClient.pathWithSession());
    }
}
