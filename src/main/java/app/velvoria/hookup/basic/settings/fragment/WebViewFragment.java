/*
 * Shows a web page inside a fragment and keeps the navigation that follows inside the app's own
 * site. viewCreated configures the WebView and a client, reads the target page code and optional
 * URL from the arguments, then setContent picks one of four sources and loads it with
 * HttpUtils.makeHead headers. Links to BASE_URL's host stay in the view and update the toolbar
 * title, other http links open in an external activity, and mailto links are turned into an email
 * intent. The page's script can report agreement choices through the "JSInterface" bridge, which
 * posts an AgreementEvent.
 */
package app.velvoria.hookup.basic.settings.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.config.PageConfig;
import app.velvoria.hookup.lib.constant.HttpConstant;
import app.velvoria.hookup.lib.event.AgreementEvent;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.HttpUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.ProgressCombineView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class WebViewFragment extends BaseFragment implements IntentExtraDataKeyConfig, PageConfig {

    /**
     * Path segment appended to BASE_URL to build the agreement URL; setTitle also searches loaded
     * URLs for it to pick the title.
     */
    private static final String SERVICE_AGREEMENT = "service_agreement";
    private static final String PRIVACY_POLICY = "privacy_policy";
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private WebView mWebView;

    /**
     * Exposed to page script under the name "JSInterface", so scripts call
     * JSInterface.isUserAgree(type, agreed).
     */
    private JavaScriptInterface JSInterface;

    /**
     * Page code from "extra_target_page": 272 service agreement, 273 privacy policy, 279
     * safety-tips page; stays 0 when there are no arguments.
     */
    private int currPage;
    private String extraUrl;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(Bundle arguments) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_web_view, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        JSInterface = new JavaScriptInterface();
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(JSInterface, "JSInterface");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always true, so the WebView never loads a URL itself: every branch either
                // reloads it explicitly or hands it off, and any other scheme (neither http nor
                // mailto) is silently dropped.
                boolean shouldLoad = true;
                if ((url.startsWith("http") || url.startsWith("https")) && isAppHost(url)) {
                    setTitle(url);
                    // Loaded here with the headers; true keeps the WebView from loading it again
                    // without them.
                    view.loadUrl(url, HttpUtils.makeHead(url));
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    try {
                        // Off-site links go to whatever app handles ACTION_VIEW; if none exists
                        // the exception is only logged and the page stays put.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("mailto")) {
                    handleMailToLink(url);
                }
                return shouldLoad;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation shows the spinner until onPageFinished swaps back to the
                // content.
                mProgressCombineView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressCombineView.showContent();
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing key falls back to 272, so a bundle without a page code shows the service
            // agreement; a null bundle leaves currPage 0 and extraUrl null, and setContent then
            // loads nothing.
            currPage = arguments.getInt("extra_target_page", 272);
            extraUrl = arguments.getString("extra_url", "");
        }
        setContent();
    }

    private boolean isAppHost(String url) {
        // Case-insensitive host comparison against BASE_URL's host; a URL with no parsable host
        // returns false and is treated as external.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(HttpConstant.BASE_URL).getHost());
    }

    private void handleMailToLink(String url) {
        // ACTION_SENDTO with a bare "mailto:" data URI limits the chooser to email apps;
        // recipients and fields go in as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String[] toArray;
        String[] parts = url.split("[:?]");
        String to = parts.length > 1 ? parts[1] : "";
        if (!TextUtils.isEmpty(to)) {
            toArray = to.split(";");
            intent.putExtra(Intent.EXTRA_EMAIL, toArray);
        }
        String[] ccArray;
        // match "cc=" only as its own parameter, not inside "bcc="
        if (url.contains("?cc=") || url.contains("&cc=")) {
            String cc = url.split("[?&]cc=")[1];
            if (!TextUtils.isEmpty(cc)) {
                ccArray = cc.split("&")[0].split(";");
                intent.putExtra(Intent.EXTRA_CC, ccArray);
            }
        }
        String[] bccArray;
        if (url.contains("bcc=")) {
            String bcc = url.split("bcc=")[1];
            if (!TextUtils.isEmpty(bcc)) {
                bccArray = bcc.split("&")[0].split(";");
                intent.putExtra(Intent.EXTRA_BCC, bccArray);
            }
        }
        if (url.contains("subject=")) {
            String subject = url.split("subject=")[1];
            if (!TextUtils.isEmpty(subject)) {
                subject = subject.split("&")[0];
                try {
                    // Percent-escapes are decoded, so "Hi%20there" becomes "Hi there"; URLDecoder
                    // also turns "+" into a space.
                    subject = URLDecoder.decode(subject, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
        }
        if (url.contains("body=")) {
            String body = url.split("body=")[1];
            if (!TextUtils.isEmpty(body)) {
                body = body.split("&")[0];
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
        }
        // verify if someone can handle this Intent
        PackageManager packageManager = App.getInstance().getPackageManager();
        // A link such as "mailto:?subject=x" yields an empty to, so nothing is launched even if an
        // email app exists.
        if (!TextUtils.isEmpty(to) && intent.resolveActivity(packageManager) != null) {
            startActivity(intent);
        }
    }

    private void setContent() {
        // Assumes the host activity is a ToolbarActivity; any other host throws ClassCastException
        // here.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        String sessionID = "";
        App.getInstance();
        UserBean ub = App.getSignedInUser();
        if (ub != null && !TextUtils.isEmpty(ub.getSession_id())) {
            // With a signed-in session "abc" the agreement URL becomes BASE_URL +
            // "abc/service_agreement"; without one it is BASE_URL + "service_agreement".
            sessionID = ub.getSession_id() + "/";
        }
        if (currPage == 272) {
            activity.setCenterTitle(R.string.label_service_agreement);
            String url = HttpConstant.BASE_URL + sessionID + SERVICE_AGREEMENT;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if (currPage == 273) {
            activity.setCenterTitle(R.string.label_privacy_policy);
            String url = HttpConstant.BASE_URL + sessionID + PRIVACY_POLICY;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if (!TextUtils.isEmpty(extraUrl)) {
            mWebView.loadUrl(extraUrl, HttpUtils.makeHead(extraUrl));
        } else if (currPage == 279) {
            activity.setCenterTitle(R.string.label_settings_dst);
            URL url = null;
            try {
                url = new URL(HttpConstant.BASE_URL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null && ub != null) {
                String urlStr = ViewUtils.getString(R.string.url_dating_advice_and_safety_tips,
                        url.getProtocol() + "://" + url.getHost() + "/" + ub.getSession_id());
                mWebView.loadUrl(urlStr, HttpUtils.makeHead(urlStr));
            }
        }
    }

    private void setTitle(String url) {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        // Privacy policy is tested first, so a URL containing both segments gets that title; URLs
        // with neither leave the current title unchanged.
        if (!TextUtils.isEmpty(url) && url.contains(PRIVACY_POLICY)) {
            activity.setCenterTitle(R.string.label_privacy_policy);
        } else if (!TextUtils.isEmpty(url) && url.contains(SERVICE_AGREEMENT)) {
            activity.setCenterTitle(R.string.label_service_agreement);
        }
    }

    public class JavaScriptInterface {
        JavaScriptInterface() {
        }

        @JavascriptInterface
        public void isUserAgree(String type, boolean isAgreed) {
            EventUtils.post(new AgreementEvent(type, isAgreed));
        }
    }
}
