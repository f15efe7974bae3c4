package app.velvoria.hookup.lib.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.sharedpreference.RateUsPreferences;

/**
 * Asks the member to rate the app: Rate opens the app's store page, Later asks again in 30
 * days. The content names the moment (a mutual match).
 */
public class RateUsDialog {
    protected final Context context;
    protected final CustomAlertDialog dialog;

    public RateUsDialog(final Context context) {
        this.context = context;
        dialog = new CustomAlertDialog(context).builder()
                .setTitle(R.string.rate_us_title)
                .setPositiveButton(R.string.rate_us_rate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rate();
                    }
                })
                .setNegativeButton(R.string.rate_us_later, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RateUsPreferences.setShowAfter30(context, true);
                    }
                });
    }

    public void setContent(String content) {
        dialog.setMsg(content);
    }

    /** The page that opened the dialog after a feedback; the dialog says nothing of it. */
    public void setAppName(String appName) {
    }

    protected void rate() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            RateUsPreferences.setShowAfter30(context, true);
        }
    }

    public void show() {
        dialog.show();
    }
}
