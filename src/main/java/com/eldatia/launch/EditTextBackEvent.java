/*
 * Extends EditText so that a Back key release arriving before the input method is reported to the
 * registered EditTextImeBackListener, together with the field's current text; with no listener
 * set, Back passes through unreported.
 */
package com.eldatia.launch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.eldatia.launch.listeners.EditTextImeBackListener;

/**
 * An EditText that tells its listener, with its text, when Back is pressed while the keyboard is
 * up.
 */
public class EditTextBackEvent extends EditText {

    private EditTextImeBackListener mOnImeBack;

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of Back is reported, so one press gives one call. The event still
        // goes to the superclass and its result is returned, so reporting never consumes it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mOnImeBack != null) {
            mOnImeBack.onImeBack(this, getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }
}
