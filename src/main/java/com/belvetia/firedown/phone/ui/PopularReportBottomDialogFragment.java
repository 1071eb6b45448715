/*
 * Lets the user report a popular entry by choosing a reason in a radio group and pressing send.
 * onCreate reads the entry's list position. onCreateView hides the adult reason when the explicit
 * preference is "adult", and keeps send disabled until a reason is checked. Checking a button
 * stores its view id. Send closes the sheet and posts DownloadAction(listPosition, that id).
 */
package com.belvetia.firedown.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.belvetia.firedown.pro.R;

import androidx.navigation.NavController;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import app.log.AppUtils;

import androidx.preference.PreferenceManager;

import ui.DownloadOptionsSheet;

public class PopularReportBottomDialogFragment extends DownloadOptionsSheet
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{


    private ResultViewModel viewModel;

    private int listPosition;

    private AppCompatButton sendButton;

    /**
     * Holds the checked RadioButton's view id, not an index; 0 until the first check.
     */
    private int selectedReason;

    private NavController eventTracker;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = new ViewModelProvider(activity).get(ResultViewModel.class);
        listPosition = 0;
        selectedReason = 0;
        Bundle params = getArguments();
        if(params != null)
            listPosition = params.getInt("com.mom.firedown.keys.list.position", 0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_dialog_popular_report,
                viewGroup, false);

        eventTracker = AppUtils.findNavController(activity);

        RadioGroup radioGroup = contentView.findViewById(R.id.button_report_group);
        radioGroup.setOnCheckedChangeListener(this);

        RadioButton radioButtonAdult = contentView.findViewById(R.id.button_report_adult);
        String explicit = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.belvetia.firedown.preferences.sort.explicit", "no_adult");
        // With the default "no_adult", or any value but "adult", the adult reason stays visible.
        if(explicit.equals("adult")){
            radioButtonAdult.setVisibility(View.GONE);
        }

        sendButton = contentView.findViewById(R.id.button_report_send);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // RadioGroup passes -1 when the check is cleared; that value is stored too, and it still
        // enables send.
        selectedReason = i;
        // Send is enabled once and never disabled again.
        if(!sendButton.isEnabled())
            sendButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        eventTracker.popBackStack();
        // Because send starts disabled, the reason posted here is a checked button id, or -1 after
        // a cleared check.
        viewModel.setItem(new DownloadAction(listPosition, selectedReason));
    }

}
