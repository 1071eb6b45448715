/*
 * Walks a view tree to gather its focusable views into a persistent list, then toggles enabled and
 * focusable state on all of them at once.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
     * Collects the focusable views of a hierarchy so they can be enabled or disabled together.
     */
    public final class FocusGuard {

        public final ArrayList<View> focusables = new ArrayList<>();

        public View focusedView;

        public FocusGuard() {
        }

        public void collectFocusables(ViewGroup parent) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                // The list is never cleared, so the contains check keeps repeated walks from
                // adding the same view twice.
                if (child.isFocusable() && !focusables.contains(child))
                    focusables.add(child);
                if (child instanceof ViewGroup)
                    collectFocusables((ViewGroup) child);
            }
        }

        public void setFocusEnabled(ViewGroup root, boolean enabled) {
            // Every call walks the tree again, so views collected on earlier calls are also
            // toggled, even if they have since left the hierarchy.
            collectFocusables(root);
            for (View focusable : focusables) {
                focusable.setEnabled(enabled);
                focusable.setFocusable(enabled);
            }
            // Focus is requested after the loop so it lands on the saved view once its state is
            // set.
            if (focusedView != null)
                focusedView.requestFocus();
        }
    }
