/*
 * Lets the user pick a writable folder as the storage location. onCreate reads the saved path (or
 * the default) and gets a fragment-scoped view model, and onCreateView builds a breadcrumb row and
 * a folder list and asks the view model to load that path's folders. Taps arrive through
 * onItemMoved. A breadcrumb jumps back to that ancestor, a folder row descends into it, and the
 * select row saves the folder under "com.belvetia.firedown.preferences.storage" and navigates up.
 * When the user descends into a folder or jumps back to a breadcrumb, the folder load and the
 * breadcrumb row are updated together, so both show the same path.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.breadcrumbs.Breadcrumb;
import app.breadcrumbs.BreadcrumbAdapter;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.EdgeSpacingDecoration;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ListDividerDecoration;

import app.browser.phone.PhoneNavFragment;

import app.model.FileItem;

import app.storage.DatabaseUtils;

import app.ui.lists.FolderSelectAdapter;

import androidx.preference.PreferenceManager;

import app.viewmodel2.FileBrowserViewModel;

import com.belvetia.firedown.pro.R;

import java.io.File;
import java.util.List;

import k1.o1_2;

/**
 * Both adapters are built with this fragment as listener, and the clicked view id in onItemMoved
 * tells which list a position belongs to.
 */
public class FolderSelectFragmentPhone extends PhoneNavFragment implements View.OnClickListener, ItemMoveListener {

    public RecyclerView breadcrumbsView;

    public BreadcrumbAdapter breadcrumbAdapter;

    public FolderSelectAdapter folderAdapter;

    /**
     * Folder shown first, read once in onCreate. It is not reassigned by later navigation, which
     * goes only through the view model and the breadcrumb adapter.
     */
    public String storagePath;

    public FileBrowserViewModel folderViewModel;

    /**
     * Registered on the breadcrumb adapter in onCreateView and removed in onDestroyView, so it is
     * attached once per view.
     */
    public final o1_2 breadcrumbListener = new o1_2(4, this);

    public static final int defaultIndex = 0;

    /** The folder list view, under the name the folder-listing observer (TaskDispatcher 20) uses. */
    public com.belvetia.firedown.phone.ui.LCEERecyclerView loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to DatabaseUtils.getDefaultStoragePath() when no folder has been picked yet;
        // the same key is written when a folder is selected in onItemMoved.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(phoneActivity);
        this.storagePath = preferences.getString("com.belvetia.firedown.preferences.storage", DatabaseUtils.getDefaultStoragePath());
        // Scoped to the fragment, so it outlives view recreation while the fragment stays on the
        // back stack.
        folderViewModel = new ViewModelProvider(this).get(FileBrowserViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setPhoneIndex(com.belvetia.firedown.pro.R.color.flare_peach);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_folder_select, container, false);
        Toolbar toolbar = v.findViewById(com.belvetia.firedown.pro.R.id.toolbar);
        toolbar.setNavigationIcon(com.belvetia.firedown.pro.R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(view -> navHostFragment.getNavController().navigateUp());
        breadcrumbsView = v.findViewById(com.belvetia.firedown.pro.R.id.breadcrumbs_view);
        lceeRecyclerView = v.findViewById(com.belvetia.firedown.pro.R.id.list_recycler_lcee);
        // Both fields refer to the same view, and both are cleared in onDestroyView.
        loading = lceeRecyclerView;
        recyclerView = lceeRecyclerView.getRecyclerView();
        RecyclerView.ItemAnimator itemAnimator = breadcrumbsView.getItemAnimator();
        // With change animations off, the breadcrumb items do not cross-fade when buildFromPath or
        // truncateTo rebinds items whose content changed.
        if(itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        breadcrumbAdapter = new BreadcrumbAdapter(new BreadcrumbDiffCallback(0), this);
        breadcrumbAdapter.setInteractive(true);
        breadcrumbAdapter.addListener(breadcrumbListener);
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(phoneActivity);
        Drawable drawable = ContextCompat.getDrawable(phoneActivity, R.drawable.ic_right_black_24dp);
        // Raw pixels, not dp: the arrow gets 24 px of inset above and below whatever the screen
        // density.
        int dividerSpacingPx = 24;
        InsetDrawable dividerDrawable = new InsetDrawable(
                drawable,
                0,
                dividerSpacingPx,
                0,
                dividerSpacingPx
        );
        listDividerDecoration.divider = dividerDrawable;
        breadcrumbsView.addItemDecoration(listDividerDecoration);
        breadcrumbsView.setAdapter(breadcrumbAdapter);
        breadcrumbsView.addItemDecoration(new EdgeSpacingDecoration(
                getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.list_recommended_spacing)));
        folderAdapter = new FolderSelectAdapter(new BreadcrumbDiffCallback(7), this);
        recyclerView.setAdapter(folderAdapter);
        // The folders are requested before the observer is attached. LiveData hands its latest
        // value to an observer once it becomes active, so a load that finishes first is not lost.
        folderViewModel.loadFolders(storagePath);
        // Splits the start path into breadcrumbs, matching the folder list just requested.
        breadcrumbAdapter.buildFromPath(storagePath);
        // Tied to the view lifecycle, so the observer goes away with the view and a new one is
        // attached for each new view.
        folderViewModel.folders.observe(getViewLifecycleOwner(), new observers.CallbackObserver(20, this));
        return v;
    }

    private void showFiles(List<FileItem> fileItems){
        if(fileItems != null){
            folderAdapter.submitList(fileItems);
            if(fileItems.isEmpty()){
                lceeRecyclerView.showError();
            }else{
                lceeRecyclerView.showContent();
            }
        }else{
            folderAdapter.submitList(null);
            lceeRecyclerView.showError();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views and adapters are dropped because the fragment can outlive its view on the back
        // stack; the view model and storagePath are kept.
        breadcrumbAdapter.removeListener(breadcrumbListener);
        breadcrumbsView = null;
        lceeRecyclerView = null;
        loading = null;
        recyclerView = null;
        folderAdapter = null;
        breadcrumbAdapter = null;
    }

    @Override
    public void onItemMoved(int position, int viewId) {
        // A negative position, such as -1, is ignored before any list lookup.
        if(position < 0){
            return;
        }
        if(viewId == com.belvetia.firedown.pro.R.id.breadcrumb) {
            // For a row a > b > c > d, a tap on index 2 loads the path stored in crumb c, then
            // truncateTo(2) trims the row at that index.
            Breadcrumb breadcrumb = breadcrumbAdapter.getCurrentList().get(position);
            folderViewModel.loadFolders(breadcrumb.path);
            breadcrumbAdapter.truncateTo(position);
        }else{
            FileItem fileItem = (FileItem) folderAdapter.getCurrentList().get(position);
            String type = fileItem.getType();
            // Plain and empty folders are entered the same way, rebuilding the breadcrumbs from
            // the new path; rows of any other type than these and the select row are ignored.
            if(type.equals("aaaaa.local-files.folder") || type.equals("aaaaa.local-files.folder.empty")){
                folderViewModel.loadFolders(fileItem.path);
                breadcrumbAdapter.buildFromPath(fileItem.path);
            }else if(type.equals("aaaaa.local-files.folder.select")){
                File file = new File(fileItem.path);
                // Only a folder the app can write to is saved; otherwise the error message is
                // shown and the user stays on this screen.
                if(file.canWrite()){
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(phoneActivity);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("com.belvetia.firedown.preferences.storage", file.getAbsolutePath());
                    // apply() writes to disk in the background, but the in-memory preferences
                    // already hold the new path when navigateUp() returns to the previous screen.
                    editor.apply();
                    navHostFragment.getNavController().navigateUp();
                }else{
                    showMessage(com.belvetia.firedown.pro.R.string.error_opening_file,
                            com.belvetia.firedown.pro.R.drawable.baseline_error_24,
                            com.belvetia.firedown.pro.R.color.pink);
                }

            }

        }
    }

    /**
     * Swaps have no effect on this screen.
     */
    @Override
    public void onItemSwapped(int position, int id) {}


    @Override
    public void onClick(View view) {
        // Same navigation as the toolbar arrow.
        if(view.getId() == com.belvetia.firedown.pro.R.id.fragment_back_button){
            navHostFragment.getNavController().navigateUp();
        }
    }

}
