/*
 * Wraps a DatePicker in an AlertDialog: the constructor sets the starting date, makes the picker
 * the dialog's view and wires two buttons. OK reads year, month and day back from the picker and
 * passes them to the listener; Cancel has no listener and only closes the dialog.
 */
package app.velvoria.hookup.basic.profile.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.simonvt.datepicker.DatePicker;

/** Asks for a date (the birthday); OK hands the picked date to the listener, month 0-based. */
public class DatePickerDialog extends AlertDialog {
    public DatePicker mDatePicker;
    private final OnDateSetListener mListener;

    public DatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        mListener = listener;
        mDatePicker = new DatePicker(context);
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // Focus is cleared first so a field still being edited settles before the
                    // values are read.
                    mDatePicker.clearFocus();
                    mListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
