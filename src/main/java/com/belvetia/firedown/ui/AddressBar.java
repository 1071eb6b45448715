/*
 * An address text field that loads URLs with the cursor at the end and lets a long press of D-pad
 * left or right move the cursor to the start or end of the text.
 */
package com.belvetia.firedown.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class AddressBar extends AppCompatEditText {

    public AddressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Tracking the key-down is what lets the framework deliver onKeyLongPress when these
            // keys are held.
            event.startTracking();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        int position;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                position = 0;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Editable text = getText();
                if (text == null) {
                    return super.onKeyLongPress(keyCode, event);
                }
                // Right moves the cursor past the last character; for a 20-character text it lands
                // at 20.
                position = text.length();
                break;
            default:
                return super.onKeyLongPress(keyCode, event);
        }
        setSelection(position);
        return true;
    }

    public void setUrl(String url) {
        // Empty or null input leaves the current text untouched.
        if(TextUtils.isEmpty(url)){
            return;
        }
        setText(url);
        try {
            // Only move the cursor to the end for texts under 1000 characters
            if (url.length() < 1000) {
                setSelection(url.length());
            }
        } catch (IndexOutOfBoundsException e) {
            // If placing the cursor at the end raises an index error, the cursor falls back to the
            // start.
            setSelection(0);
        }
    }

    public String getUrl() {
        Editable text = getText();
        if (text != null) {
            return text.toString();
        }
        // Null only when the field has no Editable.
        return null;
    }
}
