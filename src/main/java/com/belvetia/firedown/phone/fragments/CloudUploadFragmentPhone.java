/*
 * Lists cloud uploads from UploadViewModel and lets the user cancel or delete each one. C builds
 * the list, its adapter and observers, and E releases them. Taps on a row's remove control reach
 * onItemMoved, which sends RunnableManager a cancel intent when the transfer's fileStatus is 0 and
 * a delete intent otherwise. The toolbar's back arrow is handled through ClickDispatcher.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.browser.phone.PhoneNavFragment;
import app.model.CloudTransfer;
import app.ui.lists.CloudUploadAdapter;
import app.viewmodel2.UploadViewModel;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;

import dispatch.TaskDispatcher;

import listeners.ClickDispatcher;

import androidx.recyclerview.widget.RecyclerView;
import k1.o1_2;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class CloudUploadFragmentPhone extends PhoneNavFragment implements ItemMoveListener, View.OnClickListener {

    public CloudUploadAdapter uploadAdapter;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Passed to the adapter's i in C and to its j in E, so the same instance is added and removed.
     */
    public final o1_2 uploadObserver = new o1_2(1, this);

    /** The upload list view, under the name the upload-list observer (TaskDispatcher 18) uses. */
    public com.belvetia.firedown.phone.ui.LCEERecyclerView loading;


    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_cloud_upload, container, false);
        lceeRecyclerView = v.findViewById(R.id.list_recycler_lcee);
        loading = lceeRecyclerView;
        // Sets up the empty state, an image with white text, for when no uploads are listed.
        lceeRecyclerView.setEmptyImage(R.drawable.ill_drive, DEFAULT_VALUE);
        lceeRecyclerView.setEmptyText(R.string.cloud_storage_uploads_empty);
        lceeRecyclerView.setEmptyTextColor(R.color.white);
        recyclerView = lceeRecyclerView.getRecyclerView();
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(5, this));
        uploadAdapter = new CloudUploadAdapter(new BreadcrumbDiffCallback(10), this);
        uploadAdapter.i(uploadObserver);
        recyclerView.setAdapter(uploadAdapter);
        UploadViewModel viewModel = (UploadViewModel) new ViewModelProvider(this).get(UploadViewModel.class);
        // Upload results are delivered to TaskDispatcher 18, which updates the list through the
        // loading field.
        viewModel.getUploads().observe(s(), new TaskDispatcher(18, this));
        viewModel.getUploads();
        return v;
    }

    @Override
    public final void E() {
        P = true;
        // The observer is removed and the adapter detached before the references are cleared, so
        // the list holds nothing from this fragment.
        uploadAdapter.j(uploadObserver);
        recyclerView.setAdapter(null);
        lceeRecyclerView = null;
        loading = null;
        recyclerView = null;
        uploadAdapter = null;
    }

    @Override
    public final void O(View view) {
        int color = R.color.flare_peach;
        setThemeColor(color);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_back_button) {
            navHostFragment.getNavController().navigateUp();
        }
    }

    @Override
    public final void onItemMoved(int position, int listId) {
        int id = listId;
        if (id == R.id.item_upload_remove) {
            CloudTransfer item = (CloudTransfer) uploadAdapter.getCurrentList().get(position);
            // A fileStatus of 0 sends cancel; any other value, such as 2, sends delete.
            String action = item.fileStatus == 0 ? "com.mom.firedown.upload.cancel" : "com.mom.firedown.upload.delete";
            FragmentActivity host = getActivity();
            Context context;
            // A detached fragment has no activity, so context stays null and no intent is sent.
            if (host == null) {
                context = null;
            } else {
                context = host;
            }
            if ((!action.equals("com.mom.firedown.upload.start") || !TextUtils.isEmpty(item.filePath)) && context != null) {
                Intent intent = new Intent(context, RunnableManager.class);
                // The whole CloudTransfer goes into the intent under upload_id, not just an id
                // value.
                intent.putExtra("upload_id", item);
                intent.setAction(action);
                context.startService(intent);
            }
        }
    }

    @Override
    public final void onItemSwapped(int listId, int position) {
    }


}
