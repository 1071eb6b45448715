/*
 * Bottom sheet that lists popular-download sort types from paired label and icon arrays and
 * highlights the row that matches the current mime sort setting. The host activity must be stored
 * by onAttach before onCreate uses it to get the activity-scoped ResultViewModel. onCreateView
 * builds the adapter with this fragment as its move listener, and onItemMoved marks the row and
 * posts the positions to the view model.
 */
package com.belvetia.firedown.phone.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.DownloadAction;

import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import app.media.SortSettingsHolder;

import ui.DownloadOptionsSheet;
import ui.SortTypeAdapter;

import app.viewmodel2.ResultViewModel;

public class PopularSortBottomDialogFragmentType extends DownloadOptionsSheet implements ItemMoveListener {


    /**
     * Host activity, held only between onAttach and onDetach; onCreate scopes the view model to
     * it, so it must already be set there.
     */
    public FragmentActivity listener;

    public SortTypeAdapter mAdapter;

    public ResultViewModel mViewModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dialog_popular_sort_type, container, false);
        RecyclerView mRecyclerView = contentView.findViewById(R.id.recycler_view);

        // Icons and labels are read by position, so entry i of each array describes row i and the
        // two arrays must stay in matching order.
        TypedArray drawableArray = getResources().obtainTypedArray(R.array.popular_options_icon);
        String[] mSortType = getResources().getStringArray(R.array.popular_options_type);
        int[] mResId = new int[drawableArray.length()];
        for (int i = 0; i < mResId.length; i++) {
            // An entry that is not a resource reference falls back to ic_draft_24 rather than 0.
            mResId[i] = drawableArray.getResourceId(i, R.drawable.ic_draft_24);
        }
        // The ids are copied out first because a TypedArray must be recycled after use and can't
        // be read afterwards.
        drawableArray.recycle();
        mAdapter = new SortTypeAdapter(mSortType, mResId, PopularSortBottomDialogFragmentType.this, 1);
        // Orientation 1 is LinearLayoutManager.VERTICAL, so rows stack top to bottom with no
        // reversal.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireContext(), 1, false);
        mLayoutManager.setOrientation(1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        int index;
        // Maps the stored mime sort to its row in popular_options_type; for example "video"
        // selects row 2, and any value not listed selects row 0. The setting must not be null,
        // since a switch on a null String throws NullPointerException.
        switch (SortSettingsHolder.settings.getMimeSort()) {
            case "torrent":
                index = 5;
                break;
            case "documents":
                index = 4;
                break;
            case "video":
                index = 2;
                break;
            case "audio":
                index = 3;
                break;
            case "apk":
                index = 1;
                break;
            case "zip":
                index = 6;
                break;
            default:
                index = 0;
                break;
        }

        mAdapter.setSelectedIndex(index);
        return contentView;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity)
            listener = (FragmentActivity) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the activity as owner, every fragment of that activity gets the same
        // ResultViewModel instance, so the DownloadAction set in onItemMoved is seen by anything
        // else reading it.
        mViewModel = new ViewModelProvider(listener).get(ResultViewModel.class);
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        this.listener = null;
    }


    @Override
    public final void onItemMoved(int from, int to) {
        // The from position becomes the highlighted row, then both positions are posted together
        // as one DownloadAction.
        mAdapter.setSelectedIndex(from);
        mViewModel.setItem(new DownloadAction(from, to));
    }


    @Override
    public final void onItemSwapped(int from, int to) {

    }
}
