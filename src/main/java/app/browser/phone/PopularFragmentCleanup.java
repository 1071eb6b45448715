package app.browser.phone;

import com.belvetia.firedown.phone.fragments.PopularFragmentPhone;

import k1.e0_2;

/**
 * Tied to the popular fragment and holds it for the callback.
 */
public final class PopularFragmentCleanup extends e0_2 {
    public final PopularFragmentPhone fragment;

    public PopularFragmentCleanup(PopularFragmentPhone fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void c() {
        // Only reads the adapter; a null adapter throws here.
        this.fragment.popularAdapter.getClass();
    }
}
