package com.tortario.android.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets a field hold only a decimal number with at most digitsBeforeZero digits before the point
 * and digitsAfterZero digits after it. With (5, 2): "12345.67" is allowed, "123456" and "1.234"
 * are not. An edit that would break the rule is refused and the text stays as it was.
 */
public class InputFilterDecimal implements InputFilter {

    private final Pattern mPattern;

    public InputFilterDecimal(int digitsBeforeZero, int digitsAfterZero) {
        mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (mPattern.matcher(result).matches()) {
            // null keeps the edit as typed
            return null;
        }
        // the replaced part of dest stays, so the edit is undone
        return dest.subSequence(dstart, dend);
    }
}
