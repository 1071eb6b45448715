/*
 * Confirmation dialog with delete, cancel and collapse buttons that share one click handler. Every
 * press dismisses the dialog, and delete first queues AppUiRunnable kind 20 with the
 * HistoryViewModel's repository on that repository's disk executor.
 */
package app.ui.dialog;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvetia.firedown.pro.R;

import app.database.repository.HistoryRepository;
import app.viewmodel2.HistoryViewModel;

public class ClearHistoryDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public HistoryViewModel viewModel;

    public ClearHistoryDialog() {

    }

    @Override
    public void B(Bundle savedInstanceState) {

        super.B(savedInstanceState);

        // Scoped to tvActivity, so this is the same HistoryViewModel instance any other fragment
        // of that activity gets.
        viewModel = (HistoryViewModel) new ViewModelProvider(tvActivity).get(
                HistoryViewModel.class);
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


        // All three buttons route to onClick, which tells them apart only by view id.
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        collapseButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.delete_button) {

            HistoryRepository repository = viewModel.historyRepository;

            // The work is queued on the repository's diskExecutor instead of running inside
            // this click handler.
            repository.dispatcher.diskExecutor.execute(
                    new runnables.AppUiRunnable(20, repository));
        }

        // Reached by every button, delete included, so the dialog closes at once and does not wait
        // for the queued work.
        dismissFragment();
    }
}
