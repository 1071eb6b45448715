package com.belvetia.firedown.phone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.p_2;

import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.pro.R;

import app.task.AlertDialogBuilder;

import androidx.core.content.ContextCompat;

import app.task.f_2;
import app.task.k_2;

import ui.ClearBrowsingClickListener;

/**
 * Confirmation dialog for deleting all browsing data. Both buttons share
 * ClearBrowsingClickListener and are told apart by position.
 */
public class DeleteBrowsingConfirmationDialogFragment extends p_2 {

    public PhoneActivity phoneActivity;

    public static final int DEFAULT_POSITION = 0;

    @Override
    public final void A(Context context) {
        super.A(context);
        // phoneActivity stays null when the host is not a PhoneActivity.
        if (context instanceof PhoneActivity) {
            phoneActivity = (PhoneActivity) context;
        }
    }

    @Override
    public final void F() {
        super.F();
        phoneActivity = null;
    }

    @Override
    public final void M() {
        super.M();
        // Styling is skipped while getDialog() is null.
        k_2 alertDialog = (k_2) getDialog();
        if(alertDialog!=null) {
            alertDialog.h(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(S(), R.color.orange));
            alertDialog.h(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(S(), R.color.orange));
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.black);
        }
    }
    @Override
    public final Dialog a0() {
        AlertDialogBuilder builder = new AlertDialogBuilder(S());
        f_2 params = (f_2) builder.params;
        params.f = r(R.string.delete_all_browsing);
        params.g = r(R.string.delete);
        // Delete passes DEFAULT_POSITION (0) and cancel passes DEFAULT_POSITION + 1 (1).
        params.h = new ClearBrowsingClickListener(this, DEFAULT_POSITION);
        params.i = r(R.string.cancel);
        params.j = new ClearBrowsingClickListener(this, DEFAULT_POSITION + 1);
        return builder.create();

    }

}
