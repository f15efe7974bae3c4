/*
 * Builds CustomProgressDialog instances that cannot be cancelled. The variant without text also
 * ignores touches outside the dialog. The int overload resolves a string resource and hands it to
 * the String overload, which sets only setCancelable(false).
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;

import app.velvoria.hookup.lib.dialog.CustomProgressDialog;

public class ProgressDialogUtil {
  // default can't cancel
  public static CustomProgressDialog getCustomProgressDialog(Context context) {
    CustomProgressDialog progressDialog = new CustomProgressDialog(context);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    return progressDialog;
  }

  public static CustomProgressDialog getCustomProgressDialog(Context context, int descriptionText) {
    String description = context.getString(descriptionText);
    return getCustomProgressDialog(context, description);
  }

  public static CustomProgressDialog getCustomProgressDialog(Context context,
      String description) {
    CustomProgressDialog progressDialog = new CustomProgressDialog(context, description);
    progressDialog.setCancelable(false);
    return progressDialog;
  }
}
