package app.velvoria.hookup.lib.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback that also hears the progress of the body's download (FileResponseBody reports it
 * while the body is read). A successful HTTP answer goes to onSuccess, anything else to
 * onFailure.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /** progress bytes of total read so far. */
    public abstract void onLoading(long total, long progress);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new java.io.IOException("HTTP " + response.code() + " " + response.message()));
        }
    }
}
