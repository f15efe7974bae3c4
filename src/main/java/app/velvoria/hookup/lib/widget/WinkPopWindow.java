/*
 * Builds a popup with one tappable line per message and, on a tap, posts that message for the
 * member to the wink endpoint. The popup closes before the request is sent; the request runs
 * asynchronously through Retrofit's enqueue, and its outcome reaches the WinkCallback as success,
 * server error or network failure.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.HttpWinkResBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.callback.WinkCallback;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Lets the user pick one of the wink messages and sends it to the member; the callback hears the
 * result.
 */
public class WinkPopWindow extends PopupWindow {

    /**
     * Form-encoded POST whose path starts with the session segment from
     * RestClient.pathWithSession(); the fields map becomes the form body.
     */
    interface WinkService {
        @FormUrlEncoded
        @POST("{session}/5.0/wink")
        Call<HttpWinkResBean> wink(@Path("session") String session, @FieldMap Map<String, Object> fields);
    }

    public WinkPopWindow(Context context, List<?> messages, final UserProfileItemBean member, final WinkCallback callback) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Each element is shown and sent as its String.valueOf text, so any object type works, and
        // a null element shows as "null".
        for (final Object message : messages) {
            TextView item = new TextView(context);
            item.setText(String.valueOf(message));
            item.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // dismiss comes first, so the popup is gone while the request is pending and
                    // no second tap can send another wink from it.
                    dismiss();
                    Map<String, Object> fields = new HashMap<String, Object>();
                    fields.put("usr_id", member.getUsr_id());
                    fields.put("message", String.valueOf(message));
                    RestClient.createHttpService(WinkService.class, RestClient.builder)
                            .wink(RestClient.pathWithSession(), fields)
                            .enqueue(new CustomCallBack<HttpWinkResBean>() {
                                @Override
                                public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean response) {
                                    callback.onSuccess();
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    callback.onError(errorBean);
                                }

                                @Override
                                public void onFailure(Call<HttpWinkResBean> call, Throwable t) {
                                    // The base handling runs first, then the caller hears of the
                                    // failure.
                                    super.onFailure(call, t);
                                    callback.onNetworkError();
                                }
                            });
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
