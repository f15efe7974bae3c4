/*
 * Builds the message module's requests on one lazily created Retrofit service and returns them as
 * Calls for the caller to enqueue or execute. Each request puts the session into the path through
 * RestClient.pathWithSession() and its data into a form map or a multipart part.
 */
package app.velvoria.hookup.message.http;

import java.util.HashMap;
import java.util.Map;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PicturesBean;
import app.velvoria.hookup.lib.http.RestClient;

import retrofit2.Call;

/** The message module's calls to the server. */
public class HttpApiClient {
    /**
     * volatile makes the double-checked creation in getClient() hand other threads a fully built
     * service.
     */
    private static volatile HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                // Checked again under the lock so two threads that both passed the first test
                // create only one service.
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<String> reminderOfDeleteWink(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", userId);
        return getClient().reminderOfDeleteWink(RestClient.pathWithSession(), params);
    }

    public static Call<PicturesBean> uploadChatPhoto(byte[] jpeg) {
        return getClient().uploadChatPhoto(RestClient.pathWithSession(), RestClient.createFilePart("file", jpeg));
    }

    public static Call<BaseBean> sharePrivatePhotos(boolean share, int userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The server tells share from unshare by this field; prof_id carries the partner's member
        // id.
        params.put("action", share ? "share" : "unshare");
        params.put("prof_id", userId);
        return getClient().sharePrivatePhotos(RestClient.pathWithSession(), params);
    }
}
