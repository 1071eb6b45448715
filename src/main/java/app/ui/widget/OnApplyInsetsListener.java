package app.ui.widget;

import android.view.View;

import app.compat.WindowInsetsWrapper;

import app.views.ViewPadding;

/**
 * Callback for applying window insets to a view, given its initial padding. It returns the
 * resulting insets.
 */
public interface OnApplyInsetsListener {

    WindowInsetsWrapper applyInsets(View view, WindowInsetsWrapper insets, ViewPadding initialPadding);

}
