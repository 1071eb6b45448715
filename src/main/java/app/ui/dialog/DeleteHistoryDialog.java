/*
 * Confirmation dialog reusing the delete-history layout that ClearHistoryDialog uses. Every button
 * dismisses. Delete first queues AppRunnable kind 18 with the DownloadViewModel's
 * downloadRepository on that repository's disk executor.
 */
package app.ui.dialog;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvetia.firedown.pro.R;

import app.database.repository.BookmarkRepository;
import app.viewmodel2.DownloadViewModel;

public class DeleteHistoryDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public DownloadViewModel viewModel;

    public DeleteHistoryDialog() {

    }

    @Override
    public void B(Bundle savedInstanceState) {

        super.B(savedInstanceState);

        // Scoped to tvActivity, so this is the same DownloadViewModel instance other fragments of
        // that activity get.
        viewModel = (DownloadViewModel) new ViewModelProvider(tvActivity).get(
                DownloadViewModel.class);
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_delete_history,
                container,
                false);

        View cancelButton = rootView.findViewById(
                R.id.cancel_button);


        View deleteButton = rootView.findViewById(
                R.id.delete_button);

        View collapseButton = rootView.findViewById(
                R.id.collapse_button);


        // Delete, cancel and collapse all route to onClick, which checks only for the delete id.
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        collapseButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.delete_button) {

            BookmarkRepository repository = viewModel.downloadRepository;

            // The work is queued on the repository's diskExecutor instead of running inside
            // this click handler.
            repository.dispatcher.diskExecutor.execute(
                    new runnables.AppRunnable(18, repository));
        }

        // Runs for all three buttons, so the queued work continues after the dialog is gone.
        dismissFragment();
    }
}
