/*
 * Lets the user pick a report reason from a radio group and send it for the item at the position
 * given in the arguments. Send stays disabled until a reason is checked. onCheckedChanged records
 * the choice and enables send, and onClick then posts DownloadAction(position, checkedId) through
 * the shared ResultViewModel.
 */
package app.ui.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import model.DownloadAction;
import androidx.preference.PreferenceManager;
import app.viewmodel2.ResultViewModel;

public class PopularReportDialog extends TvBaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public ResultViewModel viewModel;

    public int position;

    public int checkedId;

    public AppCompatButton mSendButton;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(tvActivity).get(ResultViewModel.class);
        Bundle b = getArguments();
        // Reset to 0 each time the fragment is created; onCheckedChanged overwrites it with the id
        // of the checked radio button.
        checkedId = 0;
        position = b != null ? b.getInt("com.mom.firedown.keys.list.position", 0) : 0;
    }

    @Override
    public final @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_popular_report, container , false);
        View mCollapseButton = view.findViewById(R.id.collapse_button);
        mCollapseButton.setOnClickListener(this);
        mCollapseButton.requestFocus();
        RadioGroup mReportGroup = (RadioGroup)view.findViewById(R.id.button_report_group);
        RadioButton mAdultButton = view.findViewById(R.id.button_report_adult);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(tvActivity);
        // Reads the explicit filter straight from the default shared preferences, with "no_adult"
        // when nothing is stored. When the value is "adult", the adult reason is hidden and cannot
        // be chosen.
        String mSort = mPrefs.getString("com.belvetia.firedown.preferences.sort.explicit", "no_adult");
        if(mSort.equals("adult")){
            mAdultButton.setVisibility(View.GONE);
        }

        mReportGroup.setOnCheckedChangeListener(this);
        mSendButton = (AppCompatButton)view.findViewById(R.id.button_report_send);
        // Disabled here and enabled by the first check change; nothing in this class disables it
        // again.
        mSendButton.setEnabled(false);
        mSendButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int id) {
        checkedId = id;
        if(!mSendButton.isEnabled())
            mSendButton.setEnabled(true);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Every click dismisses the dialog; only send posts the action, while collapse just
        // closes.
        dismissFragment();
        if(id != R.id.collapse_button)
            viewModel.setItem(new DownloadAction(position, checkedId));
    }

}
