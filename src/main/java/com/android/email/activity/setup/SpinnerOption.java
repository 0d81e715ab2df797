package com.android.email.activity.setup;

import android.widget.Spinner;

/**
 * A choice of a spinner: the value it stands for and the label it shows.
 */
public class SpinnerOption {
    public final Object value;
    private final String label;

    public SpinnerOption(Object value, String label) {
        this.value = value;
        this.label = label;
    }

    /** Selects the spinner's choice with this value; a value none has leaves the selection. */
    public static void setSpinnerOptionValue(Spinner spinner, Object value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            SpinnerOption option = (SpinnerOption) spinner.getItemAtPosition(i);
            if (option.value.equals(value)) {
                spinner.setSelection(i, true);
                return;
            }
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
