/*
 * Lets the user pick which file type filter the downloads list uses, from a bottom sheet list.
 * onAttach keeps the host activity, onCreate uses it to get the activity-scoped ResultViewModel,
 * and onDetach drops it. onCreateView builds SortTypeAdapter from the popular_options icon and
 * label arrays and marks the row that matches SortSettings.defaultFilter. A row tap moves the
 * selection mark and posts the row position with the action id. The sheet stays open, and
 * SortSettings is not changed here.
 */
package com.belvetia.firedown.phone.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;

import app.media.SortSettingsHolder;
import app.media.SortSettings;

import model.DownloadAction;

import app.viewmodel2.ResultViewModel;

import ui.DownloadOptionsSheet;
import ui.SortTypeAdapter;

public class DownloadsSortBottomDialogFragmentType extends DownloadOptionsSheet
implements ItemMoveListener {

    /**
     * Kept as a field because onItemMoved moves its selection mark.
     */
    private SortTypeAdapter adapter;

    /**
     * Set only when the attaching context is a FragmentActivity; null again after onDetach.
     */
    private FragmentActivity host;

    private ResultViewModel viewModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_dialog_downloads_sort_type,
                viewGroup, false);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);


        TypedArray icons = getResources().obtainTypedArray(R.array.popular_options_icon);
        String[] item_type_list = getResources().getStringArray(R.array.popular_options_type);
        int[] iconIds = new int[icons.length()];
        for(int i = 0; i< iconIds.length; i++){
            // Entries that are not resources fall back to ic_draft_24.
            iconIds[i] = icons.getResourceId(i, R.drawable.ic_draft_24);
        }
        icons.recycle();

        adapter = new SortTypeAdapter(item_type_list, iconIds, this, 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        SortSettings sortSettings = SortSettingsHolder.settings;

        // Maps the filter name to a row index: apk 1, video 2, audio 3, documents 4, torrent 5 and
        // zip 6, and anything else to row 0. A null defaultFilter throws NullPointerException, as
        // Java does for any switch on a null String.
        switch (sortSettings.defaultFilter){
            case "torrent":
                adapter.setSelectedIndex(5);
                break;
            case "apk":
                adapter.setSelectedIndex(1);
                break;
            case "zip":
                adapter.setSelectedIndex(6);
                break;
            case "audio":
                adapter.setSelectedIndex(3);
                break;
            case "video":
                adapter.setSelectedIndex(2);
                break;
            case "documents":
                adapter.setSelectedIndex(4);
                break;
            default:
                adapter.setSelectedIndex(0);
                break;
        }

        return contentView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof FragmentActivity){
            host = (FragmentActivity) context;
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Relies on onAttach having stored a FragmentActivity; otherwise host is null at this
        // point.
        viewModel = new ViewModelProvider(host).get(ResultViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onItemMoved(int position, int actionId) {
        // The row position doubles as the filter index; e.g. tapping row 5 marks it and posts
        // DownloadAction(5, actionId).
        adapter.setSelectedIndex(position);
        viewModel.setItem(new DownloadAction(position, actionId));
    }

    @Override
    public void onItemSwapped(int position, int actionId) {

    }

}
