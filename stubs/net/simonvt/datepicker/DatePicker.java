package net.simonvt.datepicker;

import android.content.Context;

/**
 * Stand-in for the android-datepicker library (not served by a registry): the platform's
 * DatePicker, which has the members the app calls (setMinDate, setMaxDate, the date getters).
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }
}
