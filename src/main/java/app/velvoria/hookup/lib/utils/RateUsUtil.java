/*
 * Decides whether to offer the rate-us prompt and shows it. shouldShow switches on the
 * rate_us_level integer resource and, for levels 1 and 2, on RateUsPreferences. Both
 * showRateUsDialog overloads call RateUsPreferences.store, then pick the star dialog or the plain
 * dialog by the rate_us_show_star boolean resource.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.dialog.RateUsDialog;
import app.velvoria.hookup.lib.dialog.RateUsStarDialog;
import app.velvoria.hookup.lib.sharedpreference.RateUsPreferences;

public class RateUsUtil {
  /**
   * rate_us_level 0 never shows. Level 1 shows only to non-golden users and level 2 to everyone;
   * both still need RateUsPreferences to allow it. Any other level gives false. Level 1 needs
   * App.getSignedInUser() to be non-null.
   */
  public static boolean shouldShow(Context context) {
    boolean result = false;
    switch (ViewUtils.getInteger(R.integer.rate_us_level)) {
      case 0:
        result = false;
        break;
      case 1:
        // A null context gives false before App.getSignedInUser() or the preferences are read,
        // because && short-circuits.
        result = (context != null) && (!App.getSignedInUser().isGolden()  && RateUsPreferences.shouldShow(context));
        break;
      case 2:
        result = (context != null) && RateUsPreferences.shouldShow(context);
        break;
      default:
        break;
    }
    return result;
  }

  public static void showRateUsDialog(Context context, String pageName) {
      // The showing is stored before either dialog is built or shown.
      RateUsPreferences.store(context);
      if (ViewUtils.getBoolean(R.bool.rate_us_show_star)) {
        RateUsStarDialog dialog = new RateUsStarDialog(context);
        dialog.setContent(pageName);
        dialog.show();
      } else {
        RateUsDialog dialog = new RateUsDialog(context);
        dialog.setContent(pageName);
        dialog.show();
      }
  }

  public static void showRateUsDialog(Context context, String pageName, String afterFeedback) {
      if (ViewUtils.getBoolean(R.bool.rate_us_show_star)) {
        RateUsPreferences.store(context);
        RateUsStarDialog dialog = new RateUsStarDialog(context);
        dialog.setContent(pageName);
        dialog.show();
      } else {
        RateUsPreferences.store(context);
        RateUsDialog dialog = new RateUsDialog(context);
        dialog.setContent(pageName);
        // afterFeedback reaches only the plain dialog, through setAppName; the star branch does
        // not use it.
        dialog.setAppName(afterFeedback);
        dialog.show();
      }
  }


  public static void setShowAfter30(Context context) {
    // Only sets the showAfter30 preference to true; no dialog is shown here.
    RateUsPreferences.setShowAfter30(context, true);
  }
}
