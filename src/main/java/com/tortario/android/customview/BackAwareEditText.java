package com.tortario.android.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that reports when the user closes the soft keyboard with the back key, which a plain
 * EditText does not tell its listeners.
 */
public class BackAwareEditText extends AppCompatEditText {

    /**
     * Called when back is pressed while this field has the keyboard open.
     */
    public interface OnKeyboardHidden {
        void onKeyboardHidden();
    }

    private OnKeyboardHidden mOnKeyboardHidden;

    public BackAwareEditText(Context context) {
        super(context);
    }

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAwareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardHidden(OnKeyboardHidden onKeyboardHidden) {
        mOnKeyboardHidden = onKeyboardHidden;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnKeyboardHidden != null) {
            mOnKeyboardHidden.onKeyboardHidden();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
