package app.velvoria.hookup.lib.dialog;

import android.content.Context;

/** The rate-us dialog of the apps that ask for stars (R.bool.rate_us_show_star). */
public class RateUsStarDialog extends RateUsDialog {
    public RateUsStarDialog(Context context) {
        super(context);
    }
}
