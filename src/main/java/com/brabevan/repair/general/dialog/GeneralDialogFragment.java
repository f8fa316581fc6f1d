package com.brabevan.repair.general.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base dialog fragment of the app.
 */
public class GeneralDialogFragment extends DialogFragment {
}
