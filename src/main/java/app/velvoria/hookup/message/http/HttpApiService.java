package app.velvoria.hookup.message.http;

import java.util.Map;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PicturesBean;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/** The message module's endpoints. */
public interface HttpApiService {
    /** Drops the pending wink reminder of a conversation that is being deleted. */
    @FormUrlEncoded
    @POST("{session}/5.0/reminder_of_delete_wink")
    Call<String> reminderOfDeleteWink(@Path("session") String session, @FieldMap Map<String, Object> params);

    /** A photo for a chat message; the answer's picture is its address. */
    @Multipart
    @POST("{session}/5.0/upload_chat_photo")
    Call<PicturesBean> uploadChatPhoto(@Path("session") String session, @Part MultipartBody.Part file);

    /** action "share" or "unshare" my private photos with prof_id. */
    @FormUrlEncoded
    @POST("{session}/5.0/share_private_photos")
    Call<BaseBean> sharePrivatePhotos(@Path("session") String session, @FieldMap Map<String, Object> params);
}
