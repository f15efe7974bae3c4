/*
 * Declares the single payment endpoint, a form-encoded POST to the session path plus
 * "/5.0/google_playstore" that carries the fields HttpApiClient.googlePlaystore puts into its map.
 */
package app.velvoria.hookup.payment.http;

import app.velvoria.hookup.payment.model.GooglePlayResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The payment calls of the server.
 */
public interface HttpApiService {

    @FormUrlEncoded
    @POST("{session}/5.0/google_playstore")
    Call<GooglePlayResult> googlePlaystore(@Path("session") String session, @FieldMap Map<String, Object> params);
}
