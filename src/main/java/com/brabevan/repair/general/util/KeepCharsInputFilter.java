package com.brabevan.repair.general.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that keeps the typed characters keeps(c) accepts and drops the rest; when nothing
 * is dropped the input stands as typed.
 */
abstract class KeepCharsInputFilter implements InputFilter {

    abstract boolean keeps(char c);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (keeps(c)) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }
}
