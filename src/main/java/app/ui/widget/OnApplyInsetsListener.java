/*
 * A callback given a view, its incoming insets and a ViewPadding value, which returns the insets
 * to pass on.
 */
package app.ui.widget;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import app.views.ViewPadding;

public interface OnApplyInsetsListener {

    WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets, ViewPadding initialPadding);

}
