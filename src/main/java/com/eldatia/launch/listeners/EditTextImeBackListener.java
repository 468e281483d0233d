/*
 * Callback that receives the field that saw Back and the text it held at that moment.
 */
package com.eldatia.launch.listeners;

import com.eldatia.launch.EditTextBackEvent;

/**
 * Told when Back is pressed while the keyboard of an {@link EditTextBackEvent} is up.
 */
public interface EditTextImeBackListener {
    void onImeBack(EditTextBackEvent ctrl, String text);
}
