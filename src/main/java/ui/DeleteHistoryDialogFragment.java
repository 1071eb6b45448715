/*
 * Shows a confirmation dialog for deleting all history, with its buttons wired to
 * DeleteHistoryClickListener, and tints those buttons and the window background. The fragment
 * keeps its PhoneActivity from A until F and, in B, fetches the activity-scoped ResultViewModel
 * that the positive button writes to, so B needs A to have run with a PhoneActivity first.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.p_2;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import app.viewmodel2.ResultViewModel;
import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.pro.R;

public class DeleteHistoryDialogFragment extends p_2 {

    public final static int ACTION_DELETE = 0;
    public PhoneActivity activity;
    public ResultViewModel viewModel;

    // Colors the dialog buttons and background.
    @Override
    public final void M() {
        super.M();
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            // Both buttons get the same orange, and the window background is set to black.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(S(), R.color.orange));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(S(), R.color.orange));
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.black);
        }
    }

    @Override
    public final Dialog a0() {
        AlertDialog.Builder builder = new AlertDialog.Builder(S());
        builder.setTitle(r(R.string.delete_all_history));
        // Type 0 makes the positive button post the delete action; type 1 on the negative button
        // only dismisses.
        builder.setPositiveButton(r(R.string.delete), new DeleteHistoryClickListener(this, 0));
        builder.setNegativeButton(r(R.string.cancel), new DeleteHistoryClickListener(this, 1));
        return builder.create();
    }

    @Override
    public final void A(Context context) {
        super.A(context);
        // A context that is not a PhoneActivity leaves activity unset, and B then has no owner for
        // its ViewModelProvider.
        if(context instanceof PhoneActivity){
            activity = (PhoneActivity)context;
        }
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // Using the activity as owner means the ResultViewModel is the same instance the activity
        // and its other fragments get.
        androidx.lifecycle.ViewModelProvider viewModelProvider = new androidx.lifecycle.ViewModelProvider(activity);
        viewModel = (ResultViewModel) viewModelProvider.get(ResultViewModel.class);
    }

    @Override
    public final void F() {
        super.F();
        // Cleared so the fragment holds no activity once detached.
        activity = null;
    }

}
