package com.brabevan.repair.general.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Name input: keeps letters (Chinese included) and the name dot "·", drops everything else.
 */
public class EditStringInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetter(c) || c == '·') {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }
}
