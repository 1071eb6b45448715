/*
 * Gives TextWatcher subclasses empty before-change and during-change callbacks; afterTextChanged
 * stays abstract, and onTextChanged cannot be overridden.
 */
package app.ui.widget;

import android.text.TextWatcher;

public abstract class BaseTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
