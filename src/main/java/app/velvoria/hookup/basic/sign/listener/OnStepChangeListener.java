package app.velvoria.hookup.basic.sign.listener;

import android.view.View;

/** The registration wizard's host, as its steps call it. */
public interface OnStepChangeListener {
    void onStepChange(int step);

    void goBackLastStep();

    void callPreviousViewClick(View view);

    void callNextViewClick(View view);
}
