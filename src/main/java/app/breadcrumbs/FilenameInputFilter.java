package app.breadcrumbs;

import android.text.InputFilter;
import android.text.Spanned;

public final class FilenameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Every char of source in [start, end) is checked. Forbidden ones are dropped, and null keeps the
        // input unchanged.
        if (end - start < 1) return null;
        final String FORBIDDEN_CHARACTERS = "?:\"*|/\\<>";
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++)
            if (FORBIDDEN_CHARACTERS.indexOf(source.charAt(i)) < 0) kept.append(source.charAt(i));
        if (kept.length() < end - start)
            return kept;
        else
            return null;
    }
}
