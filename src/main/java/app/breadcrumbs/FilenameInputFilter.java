package app.breadcrumbs;

import android.text.InputFilter;
import android.text.Spanned;

public final class FilenameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the last char of source is checked. A forbidden one is dropped, and null keeps the
        // input unchanged.
        if (source.length() < 1) return null;
        final String FORBIDDEN_CHARACTERS = "?:\"*|/\\<>";
        if (FORBIDDEN_CHARACTERS.indexOf(source.charAt(source.length() - 1)) > -1)
            return source.subSequence(0, source.length() - 1);
        else
            return null;
    }
}
