/*
 * A confirmation dialog for deleting all browsing data. a0 builds an AlertDialog whose delete and
 * cancel buttons share ClearBrowsingClickListener, told apart by its second argument. M colors
 * both buttons orange and sets a black window background once getDialog() returns the dialog. A
 * keeps the context as phoneActivity when it is a PhoneActivity, and F clears it.
 */
package com.belvetia.firedown.phone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.p_2;

import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.pro.R;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import ui.ClearBrowsingClickListener;

public class DeleteBrowsingConfirmationDialogFragment extends p_2 {

    public PhoneActivity phoneActivity;

    /**
     * 0 marks the delete button and 0 + 1 the cancel button in the shared
     * ClearBrowsingClickListener.
     */
    public static final int DEFAULT_POSITION = 0;

    @Override
    public final void A(Context context) {
        super.A(context);
        // phoneActivity stays null when the context is not a PhoneActivity.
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
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if(alertDialog!=null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(S(), R.color.orange));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(S(), R.color.orange));
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.black);
        }
    }
    @Override
    public final Dialog a0() {
        AlertDialog.Builder builder = new AlertDialog.Builder(S());
        builder.setTitle(r(R.string.delete_all_browsing));
        // Both buttons get a listener bound to this fragment, and only the position argument tells
        // delete from cancel.
        builder.setPositiveButton(r(R.string.delete), new ClearBrowsingClickListener(this, DEFAULT_POSITION));
        builder.setNegativeButton(r(R.string.cancel), new ClearBrowsingClickListener(this, DEFAULT_POSITION + 1));
        return builder.create();

    }

}
