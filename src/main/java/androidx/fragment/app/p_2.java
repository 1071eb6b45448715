// R8 name of androidx.fragment.app.DialogFragment: maps the same lettered Fragment callbacks and helpers as u_2, plus a0 (onCreateDialog), Y (dismiss) and d0 (show), to the real members.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.lifecycle.LifecycleOwner;

/**
 * Each lifecycle override resets P and then calls its lettered method, whose default body is the
 * DialogFragment callback; subclasses override the lettered method. An override that sets P
 * instead of calling the lettered super still gets the DialogFragment callback, run after its own
 * code. One that both calls super and sets P gets the callback twice.
 */
public class p_2 extends DialogFragment {

    /**
     * mCalled: R8 inlined some super callbacks to {@code P = true}; when an override sets it, the
     * real super callback runs after the override.
     */
    public boolean P;

    /** mArguments, the same bundle getArguments() returns (setArguments keeps it current). */
    public Bundle r_2;

    /**
     * Holds the saved-state bundle only while onCreateView, onViewCreated or onCreateDialog runs,
     * so C, O and a0, which take no bundle, can pass it to super; it is null at all other times.
     */
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        // Cleared first so that a P left true by an earlier callback cannot trigger a second super
        // call here.
        P = false;
        A(context);
        if (P) {
            super.onAttach(context);
        }
    }

    public void A(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        P = false;
        B(savedInstanceState);
        if (P) {
            super.onCreate(savedInstanceState);
        }
    }

    public void B(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        P = false;
        D();
        if (P) {
            super.onDestroy();
        }
    }

    public void D() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        P = false;
        E();
        if (P) {
            super.onDestroyView();
        }
    }

    public void E() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        P = false;
        F();
        if (P) {
            super.onDetach();
        }
    }

    public void F() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        P = false;
        I();
        if (P) {
            super.onPause();
        }
    }

    public void I() {
        super.onPause();
    }

    @Override
    public void onResume() {
        P = false;
        K();
        if (P) {
            super.onResume();
        }
    }

    public void K() {
        super.onResume();
    }

    @Override
    public void onStart() {
        P = false;
        M();
        if (P) {
            super.onStart();
        }
    }

    public void M() {
        super.onStart();
    }

    @Override
    public void onStop() {
        P = false;
        N();
        if (P) {
            super.onStop();
        }
    }

    public void N() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        try {
            return C(inflater, container);
        } finally {
            // Cleared in finally, so even when C throws, the bundle is not kept past this call.
            savedState = null;
        }
    }

    public View C(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container, savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // There is no P check here, so L alone decides whether DialogFragment saves its state.
        L(outState);
    }

    public void L(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        try {
            O(view);
        } finally {
            savedState = null;
        }
    }

    public void O(View view) {
        super.onViewCreated(view, savedState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        try {
            return a0();
        } finally {
            savedState = null;
        }
    }

    /**
     * By default this builds DialogFragment's own dialog from the bundle that onCreateDialog
     * stored.
     */
    public Dialog a0() {
        return super.onCreateDialog(savedState);
    }

    public final void Y() {
        dismiss();
    }

    public final void d0(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void setArguments(Bundle args) {
        // super.setArguments runs first, so if it throws (the fragment is added and its state
        // already saved), r_2 keeps matching getArguments.
        super.setArguments(args);
        r_2 = args;
    }

    public final void W(Bundle args) {
        // Goes through the override above, so r_2 is updated as well.
        setArguments(args);
    }

    public final void X(Intent intent) {
        startActivity(intent);
    }

    /**
     * getContext returns null when the fragment is not attached; S throws IllegalStateException
     * instead.
     */
    public final Context n() {
        return getContext();
    }

    public final FragmentManager p() {
        return getParentFragmentManager();
    }

    public final Resources q() {
        return getResources();
    }

    public final String r(int resId) {
        return getString(resId);
    }

    /**
     * Throws IllegalStateException when the fragment has no view, for example before onCreateView
     * or after onDestroyView.
     */
    public final LifecycleOwner s() {
        return getViewLifecycleOwner();
    }

    public final boolean y() {
        return isAdded();
    }

    /**
     * Throws IllegalStateException when the fragment is not attached to an activity.
     */
    public final FragmentActivity R() {
        return requireActivity();
    }

    public final Context S() {
        return requireContext();
    }
}
