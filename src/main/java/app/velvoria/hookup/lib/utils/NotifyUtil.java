/*
 * Posts Android notifications in two ways. An instance keeps one compat builder and one id.
 * notify_progress downloads a file through Retrofit, reposts a progress bar as bytes arrive and
 * ends with the written file, while notify_button posts a two-action notification. The static
 * methods serve chat and push messages: showNotification picks title, text and avatar, posts under
 * the sender's numeric id and records it in App.myNoticationList, and cancelNotification walks
 * that list to remove matching notifications. From Android 7 the standard template is used; before
 * that, a custom RemoteViews layout.
 */
package app.velvoria.hookup.lib.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.message.MyNotification;
import app.velvoria.hookup.lib.constant.HttpConstant;
import app.velvoria.hookup.lib.constant.im.UserType;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.http.ApiService;
import app.velvoria.hookup.lib.http.FileResponseBody;
import app.velvoria.hookup.lib.http.RetrofitCallback;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Posts one notification under NOTIFICATION_ID through a single shared compat builder. Each sent()
 * replaces the previous notification with that id. Builder state persists between calls unless
 * overwritten; notify_button starts from a new builder.
 */
@SuppressLint("NewApi")
public class NotifyUtil {
    private android.app.Notification.Builder nBuilder;
    /**
     * Shared by every posting path of this instance; setCompatBuilder, the download callbacks and
     * sent all read or change it.
     */
    private NotificationCompat.Builder cBuilder;
    private Notification notification;
    private static final int FLAG = 4;
    private Context mContext;
    private NotificationManager nm;
    private int NOTIFICATION_ID;
    private static final String CHANNEL_ID = "push";

    /** From Android 8 on a notification without a channel is dropped: this one is made once. */
    private static String channel(Context context) {
        // Called before every builder is made; re-creating an existing channel id does not add a
        // second channel. Below Android 8 nothing is registered and only the id is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.mason_app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        return CHANNEL_ID;
    }

    public NotifyUtil(Context context, int ID) {
        this.NOTIFICATION_ID = ID;
        this.mContext = context;
        nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The builder is bound to the push channel so that it shows on Android 8 and later.
        cBuilder = new NotificationCompat.Builder(mContext, channel(mContext));

    }

    /**
     * Fills the shared builder without posting it; a later sent() posts it. Auto-cancel removes
     * the notification when it is tapped.
     */
    private void setCompatBuilder(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                  String content, boolean sound, boolean vibrate, boolean lights) {

        cBuilder.setContentIntent(pendingIntent);
        cBuilder.setSmallIcon(smallIcon);
        cBuilder.setTicker(ticker);
        cBuilder.setContentTitle(title);
        cBuilder.setContentText(content);
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);
        cBuilder.setPriority(Notification.PRIORITY_MAX);
        // Builds the defaults bitmask from the flags: sound and lights give DEFAULT_SOUND |
        // DEFAULT_LIGHTS, and all false gives 0, so there is no default sound, vibration or
        // lights.
        int defaults = 0;
        if (sound)
            defaults = defaults | Notification.DEFAULT_SOUND;
        if (vibrate)
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        if (lights)
            defaults = defaults | Notification.DEFAULT_LIGHTS;
        cBuilder.setDefaults(defaults);
    }

    /**
     * OnSuccess gets the written file after the notification shows completion; onFailure gets
     * either the request's failure or an IOException from writing the file.
     */
    public interface DownLoadListener {
        void OnSuccess(File file);
        void onFailure(Throwable t);
    }

    /**
     * Nothing is posted until the first progress report. The interceptor built by
     * getRetrofitService wraps the response body so that reading it reports progress through this
     * same callback.
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon,String ticker, String title,
                                String content, boolean sound, boolean vibrate, boolean lights, final String download_url,
                                final String savePath, final DownLoadListener listener) {
        setCompatBuilder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        final RetrofitCallback<ResponseBody> callback = new RetrofitCallback<ResponseBody>() {
            @Override
            public void onLoading(long total, long progress) {
                // Percent of the total read, truncated: 2,500,000 of 10,000,000 bytes gives 25.
                // Every report rebuilds and reposts the notification under the same id.
                double cProgress = (double)progress;
                double tTotal = (double)total;
                double currentPro = (cProgress/tTotal)*100;
                cBuilder.setProgress(100, (int) currentPro, false);
                NotifyUtil.this.sent();
            }

            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Writes the whole body to savePath, replacing any existing file there.
                    File file = new File(savePath);
                    // Try-with-resources closes the three streams even when a read or write
                    // throws, so the IOException below leaves no file open.
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(file);
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    }
                    // setProgress(0, 0, false) removes the bar, leaving only the finished text.
                    cBuilder.setContentText(mContext.getString(R.string.str_download_none))
                            .setProgress(0, 0, false);
                    sent();
                    listener.OnSuccess(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Sends write errors through the same path as network failures, so the
                    // listener sees one failure callback; the notification keeps its last
                    // progress.
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only the listener is told; the notification is not updated here.
                listener.onFailure(t);
            }
        };

        // enqueue runs the request asynchronously, so this method returns at once and all results
        // arrive through the callback.
        Call<ResponseBody> call = this.getRetrofitService(download_url,callback).downloadAPK(download_url);
        call.enqueue(callback);
    }

    /**
     * Builds a new OkHttp client and Retrofit service for each download so that the interceptor
     * can hold this download's callback.
     */
    private<T>  ApiService getRetrofitService(String download_url,final RetrofitCallback<T> callback){
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // The response is received first, and only its body is swapped for a
                // FileResponseBody carrying the callback; status and headers pass through.
                okhttp3.Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new FileResponseBody<>(response.body(), callback))
                        .build();
            }
        });
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConstant.BASE_URL)
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    int requestCode = (int) SystemClock.uptimeMillis();

    /**
     * The right button's intent doubles as the content intent, so tapping the notification body
     * acts like the right button. A new builder is taken first, so earlier buttons are not kept.
     */
    public void notify_button(int smallIcon, int leftbtnicon, String lefttext,
                              PendingIntent leftPendIntent, int rightbtnicon, String righttext,
                              PendingIntent rightPendIntent, String ticker, String title,
                              String content, boolean sound, boolean vibrate, boolean lights) {
        requestCode = (int) SystemClock.uptimeMillis();

        cBuilder = new NotificationCompat.Builder(mContext, channel(mContext));
        setCompatBuilder(rightPendIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        // Actions appear in the order added, left first.
        cBuilder.addAction(leftbtnicon, lefttext, leftPendIntent);
        cBuilder.addAction(rightbtnicon, righttext, rightPendIntent);

        sent();
    }

    /**
     * Builds from whatever the shared builder holds at this moment, so callers must set the fields
     * they need before calling.
     */
    private void sent() {
        notification = cBuilder.build();
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * cancelAll removes every notification this app has posted, not only the one under
     * NOTIFICATION_ID.
     */
    public void clear() {
        nm.cancelAll();
    }


    /**
     * 根据id删除对应通知。
     */
    public static void cancelNotification(int messageUserId,int entrance){

        // Entries carry type 0 when showNotification got pushType 0 and type 1 otherwise. With
        // entrance 1, every type-1 entry is cancelled whatever messageUserId is; with any other
        // entrance, only type-0 entries for that user are cancelled.
        NotificationManager mNotificationManager=(NotificationManager)App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        MyNotification myNotification;
        if(App.myNoticationList.size()!=0) {
            for (int i = 0; i < App.myNoticationList.size(); i++) {
                myNotification = App.myNoticationList.get(i);
                if(entrance==1){
                    if(myNotification.getType()==1) {
                        mNotificationManager.cancel(myNotification.getUserId());
                        App.myNoticationList.remove(myNotification);
                        // Stepping back after a removal keeps the next element from being skipped:
                        // with [A type 1, B type 0] and entrance 1, A is removed at i 0, i goes to
                        // -1 and then 0, and B is checked.
                        i--;
                    }
                }else {
                    if(myNotification.getType()==0&&myNotification.getUserId()==messageUserId) {
                        mNotificationManager.cancel(myNotification.getUserId());
                        App.myNoticationList.remove(myNotification);
                        i--;
                    }
                }
            }
        }
    }


    /**
     * The notification id is the sender's userId, recorded in App.myNoticationList for
     * cancelNotification, or pushType without one; a new push under the same id replaces the
     * visible one. A non-empty userId must be numeric, or parseInt throws NumberFormatException.
     */
    public static void showNotification(String userId, final String userName, Bitmap headSrc,
                                        String Gender, String strBody, String strMessage, int pushType) {
        Log.i("showNotification", "userId:" + userId + ",userName:" + userName+ ",Gender="+Gender + ",strBody:" + strBody + ",strMessage:" + strMessage + ",pushType:" + pushType);

        // ACTION_MAIN is replaced at once by ACTION_VIEW; the target is the page registered as
        // Main.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        launchIntent.setClass(App.getInstance(), CorePageManager.getInstance().getPageByName("Main"));
        Bundle bundle = new Bundle();
        // Example: userId "1234" with pushType 0 gives id 1234, a sender extra and a type-0 list
        // entry. An empty userId with pushType 3 gives id 3 and no list entry, so
        // cancelNotification never finds it.
        int id = pushType;
        if (!TextUtils.isEmpty(userId)) {
            id = Integer.parseInt(userId);
            bundle.putInt("sender", id);
            App.myNoticationList.add(new MyNotification(id, pushType == 0 ? 0 : 1));
        }
        bundle.putInt("type", pushType);
        launchIntent.putExtra("bundle_extra", bundle);

        Random rand = new Random();
        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // rewrite an earlier notification's extras unless two codes happen to collide.
        PendingIntent mPendingIntent = PendingIntent.getActivity(App.getInstance(), rand.nextInt(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android 7 the system template is filled; older versions get the custom notification
        // layout below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配android7.0推送
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), channel(App.getInstance()))
                    .setSmallIcon(R.mipmap.icon_push)
                    .setAutoCancel(true);
            // With a body, the message becomes the title and the body the text. Without one, the
            // app name is the title and the message the text.
            if (!TextUtils.isEmpty(strBody)) {
                builder.setContentTitle(strMessage);
                builder.setContentText(strBody);
            } else {
                builder.setContentTitle(ViewUtils.getString(R.string.mason_app_name));
                builder.setContentText(strMessage);
            }
            // Avatar order: the given bitmap, then the support avatar (only for non-empty messages
            // without "following" in any case), then the counselor avatar, then a gender avatar. A
            // non-empty Gender matching none of the three leaves no large icon; an empty one gets
            // the failed avatar.
            if (headSrc != null) {
                builder.setLargeIcon(headSrc);
            } else {
                UserType userType = LibIMUtils.getImUserType(userName,ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
                if ((userType == UserType.SUPPORT || userType == UserType.LIVESUPPORT)
                        && !TextUtils.isEmpty(strMessage) && !strMessage.toLowerCase().contains("following")) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(),
                            R.drawable.support_avatar));
                } else if (userType == UserType.MMCOUNSELOR) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(),
                            R.drawable.mm_counselor_avatar));
                }
                else if(!TextUtils.isEmpty(Gender)){
                    MustacheManager mustacheManager = MustacheManager.getInstance();
                    if(mustacheManager.getGender().isMale(Gender)){
                        builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(),
                                R.drawable.main_avartar_male));
                    }else if(mustacheManager.getGender().isFemale(Gender)){
                        builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(),
                                R.drawable.main_avartar_female));
                    }else if (mustacheManager.getGender().isCouple(Gender)){
                        builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(),
                                R.drawable.main_avartar_couple));
                    }
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(),
                            R.drawable.main_avartar_failed));
                }
            }

            Notification mNotification = builder.build();
            mNotification.contentIntent = mPendingIntent;
            NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, mNotification);
        } else {
            // Here the builder supplies only the small icon, colour and large icon; the visible
            // content comes from the RemoteViews set on the built object.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), channel(App.getInstance()));
            builder.setSmallIcon(R.mipmap.icon_push);
            builder.setColor(0x00000000);
            builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_launcher));

            Notification mNotification = builder.build();
            RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(),
                    R.layout.notification);
            contentView.setImageViewResource(R.id.icon_push, R.drawable.icon_push);
            contentView.setTextViewText(R.id.subject, ViewUtils.getString(R.string.mason_app_name));
            if (headSrc != null) {
                contentView.setImageViewBitmap(R.id.notification_head, headSrc);
            } else {
                UserType userType = LibIMUtils.getImUserType(userName,ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
                // Unlike the Android 7 branch, the support avatar here does not depend on the
                // message text.
                if (userType == UserType.SUPPORT || userType == UserType.LIVESUPPORT) {
                    contentView.setImageViewResource(R.id.notification_head, R.drawable.support_avatar);
                } else if (userType == UserType.MMCOUNSELOR){
                    contentView.setImageViewResource(R.id.notification_head, R.drawable.mm_counselor_avatar);
                } else if(!TextUtils.isEmpty(Gender)){
                    MustacheManager mustacheManager = MustacheManager.getInstance();
                    if(mustacheManager.getGender().isMale(Gender)){
                        contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_male);
                    }else if(mustacheManager.getGender().isFemale(Gender)){
                        contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_female);
                    }else if (mustacheManager.getGender().isCouple(Gender)){
                        contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_couple);
                    }
                }else {
                    contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_failed);
                }
            }

            contentView.setTextViewText(R.id.message, strMessage);
            // An empty body hides the subtitle view instead of showing an empty line.
            if (!TextUtils.isEmpty(strBody)) {
                contentView.setTextViewText(R.id.subtitle, strBody);
            } else {
                contentView.setViewVisibility(R.id.subtitle, View.GONE);
            }
            // Time is shown as 24-hour H:mm with only the minutes padded: 8:05 shows "8:05" and
            // 14:30 shows "14:30".
            Calendar calendar = Calendar.getInstance();
            int minutesInt = calendar.get(Calendar.MINUTE);
            String minutes = minutesInt + "";
            if (minutesInt < 10) {
                minutes = "0" + minutesInt;
            }

            contentView.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + minutes);
            // The same layout serves both the collapsed and the expanded view.
            mNotification.contentView = contentView;
            mNotification.bigContentView = contentView;
            // Only the default sound is requested; the flags assignment below replaces any flags
            // with auto-cancel alone.
            mNotification.defaults = Notification.DEFAULT_SOUND;
            mNotification.when = System.currentTimeMillis();
            mNotification.contentIntent = mPendingIntent;
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, mNotification);
        }
    }
}
