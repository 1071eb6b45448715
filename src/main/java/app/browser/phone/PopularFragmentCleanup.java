package app.browser.phone;

import com.belvetia.firedown.phone.fragments.PopularFragmentPhone;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Tied to the popular fragment and holds it for the callback.
 */
public final class PopularFragmentCleanup extends GridLayoutManager.SpanSizeLookup {
    public final PopularFragmentPhone fragment;

    public PopularFragmentCleanup(PopularFragmentPhone fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        // Only reads the adapter; a null adapter throws here. Every item takes one span.
        this.fragment.popularAdapter.getClass();
        return 1;
    }
}
