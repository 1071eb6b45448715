/*
 * Handles the two buttons of the delete-all-history dialog: type 0 posts DownloadAction(0,
 * R.id.delete_button) into the dialog's ResultViewModel, and any other type dismisses the dialog.
 */
package ui;

import android.content.DialogInterface;

import model.DownloadAction;
import com.belvetia.firedown.pro.R;

public final class DeleteHistoryClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final DeleteHistoryDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                this.dialog.viewModel.setItem(new DownloadAction(0, R.id.delete_button));
                break;
            }
            default: {
                this.dialog.dismiss();
                break;
            }
        }
    }

    public DeleteHistoryClickListener(DeleteHistoryDialogFragment dialog,
                                int type) {
        this.type = type;
        this.dialog = dialog;
    }

}
