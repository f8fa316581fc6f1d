/*
 * Lets an edit only if the text it would produce is still a price. Otherwise the edit is undone by
 * handing back the span it was about to replace. Allowed: plain digits, one point, at most two
 * digits after it.
 */
package com.brabevan.repair.general.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Money input: digits with at most one point and two decimals.
 */
public class EditPriceInputFilter implements InputFilter {

    private static final Pattern PRICE = Pattern.compile("^\\d*(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit. The typed source replaces the dest span
        // from dstart to dend.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null accepts the source as typed. Empty text and a lone "." both match,
        // because every part is optional.
        if (PRICE.matcher(result).matches()) {
            return null;
        }
        // Returns the span being replaced, so nothing changes. Example: typing "5" after "12.34"
        // builds "12.345", which fails. An insertion has an empty span, so "" comes back and
        // nothing is added.
        return dest.subSequence(dstart, dend);
    }
}
