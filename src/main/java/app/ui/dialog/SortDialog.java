/*
 * Lets the user pick a sort order for downloads. C checks the radio button that matches the
 * current local mode of the shared SortSettings. A press on one of the three buttons stores the
 * new mode there and posts a DownloadAction carrying the mode and the button id to the
 * activity-scoped ResultViewModel. The dialog stays open after a choice and closes only from the
 * collapse button.
 */
package app.ui.dialog;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.belvetia.firedown.pro.R;

import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.viewmodel2.ResultViewModel;
import model.DownloadAction;

public class SortDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public ResultViewModel viewModel;

    public SortSettings sortSettings;

    public SortDialog() {

    }

    @Override
    public void B(Bundle savedInstanceState) {

        super.B(savedInstanceState);

        // A shared instance, so a mode set here is seen by any other reader of
        // SortSettingsHolder.settings.
        sortSettings = SortSettingsHolder.settings;

        viewModel = (ResultViewModel) new ViewModelProvider(tvActivity).get(
                ResultViewModel.class);
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_download_sort,
                container,
                false);

        View collapseButton = rootView.findViewById(R.id.collapse_button);

        collapseButton.setOnClickListener(this);

        collapseButton.requestFocus();

        AppCompatRadioButton sortFileDate = rootView.findViewById(R.id.button_sort_filedate);
        AppCompatRadioButton sortFileSize = rootView.findViewById(R.id.button_sort_filesize);
        AppCompatRadioButton sortAlphabet = rootView.findViewById(R.id.button_sort_alphabet);

        sortFileDate.setOnClickListener(this);
        sortFileSize.setOnClickListener(this);
        sortAlphabet.setOnClickListener(this);

        // A mode outside 0 to 2 leaves all three buttons unchecked.
        int mode = sortSettings.getLocalMode();

        // Sort modes: 0 = date, 1 = size, 2 = alphabetical.
        sortFileDate.setChecked(mode == 0);
        sortFileSize.setChecked(mode == 1);
        sortAlphabet.setChecked(mode == 2);

        return rootView;
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Stays null for collapse or an unknown id, so nothing is posted in those cases.
        DownloadAction item = null;

        if (id == R.id.button_sort_filedate) {

            // The shared mode is updated before the action is posted to the view model.
            sortSettings.setLocalMode(0);

            // The mode goes in the action's first constructor argument, the same slot
            // CloudOptionsDialog fills with a list position.
            item = new DownloadAction(0, view.getId());

        } else if (id == R.id.button_sort_filesize) {

            sortSettings.setLocalMode(1);

            item = new DownloadAction(1, view.getId());

        } else if (id == R.id.button_sort_alphabet) {

            sortSettings.setLocalMode(2);

            item = new DownloadAction(2, view.getId());

        } else if (id == R.id.collapse_button) {

            dismissFragment();
        }

        if (item != null) {

            viewModel.setItem(item);
        }
    }
}
