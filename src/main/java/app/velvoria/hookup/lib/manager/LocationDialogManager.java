package app.velvoria.hookup.lib.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.velvoria.hookup.lib.bean.LocationBean;
import app.velvoria.hookup.lib.dialog.LocationChooseDialog;

/**
 * Finds the member's place for a form: from the device's location when it knows the country,
 * otherwise from the member's pick in LocationChooseDialog. Each place found goes to the
 * chooseItem callback.
 */
public class LocationDialogManager {
    private final Activity activity;
    private final LocationDialogChooseItem chooseItem;
    private LocationChooseDialog dialog;
    private LocationBean current;

    public interface LocationDialogChooseItem {
        void chooseItem(LocationBean locationBean);
    }

    public LocationDialogManager(Activity activity, LocationDialogChooseItem chooseItem) {
        this.activity = activity;
        this.chooseItem = chooseItem;
    }

    /** Uses the device's place if it has a country; asks nothing otherwise. */
    public void selectLocationByGPSNoDialog() {
        locate(false);
    }

    /** Uses the device's place if it has a country; otherwise lets the member pick one. */
    public void selectLocationByGPS() {
        locate(true);
    }

    /** Lets the member pick a place, starting from the last one found. */
    public LocationChooseDialog selectLocation(boolean byGps, boolean cancelable) {
        closeExistDialog();
        final LocationChooseDialog choose = new LocationChooseDialog(activity, current);
        choose.setCancelable(cancelable);
        choose.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (choose.isFinished) {
                    found(choose.getmLocationBean());
                }
            }
        });
        dialog = choose;
        choose.show();
        return choose;
    }

    public void closeExistDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void locate(final boolean pickIfUnknown) {
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int statusCode, LocationBean locationBean) {
                if (locationBean != null && !TextUtils.isEmpty(locationBean.getCountry())) {
                    found(locationBean);
                } else if (pickIfUnknown && !activity.isFinishing()) {
                    selectLocation(false, false);
                }
            }
        });
    }

    private void found(LocationBean locationBean) {
        current = locationBean;
        chooseItem.chooseItem(locationBean);
    }
}
