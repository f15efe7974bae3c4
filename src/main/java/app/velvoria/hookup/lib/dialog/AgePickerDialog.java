/*
 * Builds an AlertDialog around a new CustomAgePicker. The constructor sets the picker as the
 * dialog's view and wires OK to read the picker's current low and high values and pass them to the
 * listener.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.velvoria.hookup.lib.widget.CustomAgePicker;

/** Asks for an age range with a CustomAgePicker; OK hands the range to the listener. */
public class AgePickerDialog extends AlertDialog {
    public CustomAgePicker mAgePicker;
    private onAgeSetListner mListener;

    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        mAgePicker = new CustomAgePicker(context);
        setView(mAgePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, OK only closes the dialog and the chosen range is dropped.
                if (mListener != null) {
                    mListener.onAgeSet(mAgePicker, mAgePicker.getCurrentLowAgeValue(), mAgePicker.getCurrentHighAgeValue());
                }
            }
        });
        // The null listener makes Cancel only close the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        mListener = listener;
    }

    public interface onAgeSetListner {
        void onAgeSet(CustomAgePicker view, int minAge, int maxAge);
    }
}
