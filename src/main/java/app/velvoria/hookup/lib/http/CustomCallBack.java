package app.velvoria.hookup.lib.http;

import app.velvoria.hookup.lib.bean.BaseBean;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Routes a server answer to onSuccess, or to onError with the error bean (never null), then
 * calls onFinish. A failed transport goes to onFailure, which also ends in onFinish.
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onError(BaseBean errorBean);

    public void onFinish(Call<T> call) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null && isEmpty(body.getErrcode())
                && (body.getErrs() == null || body.getErrs().isEmpty())) {
            onSuccess(call, body);
        } else if (body != null) {
            if (body.errmsg == null) {
                body.errmsg = "";
            }
            onError(body);
        } else {
            BaseBean error = new BaseBean();
            error.setErrcode(String.valueOf(response.code()));
            error.setErrmsg(response.message() == null ? "" : response.message());
            onError(error);
        }
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFinish(call);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
