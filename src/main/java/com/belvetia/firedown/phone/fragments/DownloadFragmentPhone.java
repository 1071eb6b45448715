/*
 * Shows the download list with a row of filter options and a toolbar search, and turns taps on
 * rows and their buttons into file launches, navigation or download-service actions. The list
 * adapter and the options adapter report every click through onItemMoved, passing the item's
 * adapter position and the id of the view that was tapped. onCreateView wires the adapters, the
 * toolbar menu and the LiveData observers, and onDestroyView must undo the adapter observer
 * registration before the view references are dropped. A filter change or a click on a row with
 * status 4 ends in downloadViewModel.setQuery(null), which re-queries the list. Rows opened from
 * the options sheet are tracked in optionsItem.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import breadcrumbs.ActionListener;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.EdgeSpacingDecoration;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.PaddingDecoration;

import app.browser.phone.DownloadMenuHandler;
import app.browser.phone.OptionsAdapter;
import app.browser.phone.PhoneNavFragment;

import app.media.MimeTypes;
import app.media.SortSettings;
import app.media.SortSettingsHolder;

import app.io.path.FilePaths;

import app.sheet.MultiHolder;

import model.DownloadItem2;

import app.ui.lists.DownloadListAdapter;

import app.viewmodel2.QueryViewModel;
import app.viewmodel2.ResultViewModel;

import com.belvetia.firedown.App;
import com.belvetia.firedown.GenericFileProvider;
import com.belvetia.firedown.phone.InstallActivity;

import util.AndroidVersion;

import java.io.File;

import androidx.recyclerview.widget.SimpleItemAnimator;

import recycler.ObserverCallback;

public class DownloadFragmentPhone extends PhoneNavFragment implements TextView.OnEditorActionListener, ItemMoveListener, View.OnClickListener, ActionListener {

    public final static int defaultOption = 0;
    public QueryViewModel downloadViewModel;
    public SearchView searchView;
    public DownloadListAdapter downloadAdapter;
    public ResultViewModel optionsViewModel;
    public OptionsAdapter optionsAdapter;
    /**
     * Holds the reference to the static SortSettingsHolder.settings object, not a copy, so writing
     * defaultFilter here changes the settings seen by every other holder of that reference.
     */
    public SortSettings filterState;
    /**
     * Reset to false each time the view is created and set to true only when a row with status 4
     * is clicked.
     */
    public boolean pendingRefresh;
    /** The row whose options sheet was opened last: the sheet acts on it though rows land above it. */
    public DownloadItem2 optionsItem;

    /**
     * The same instance must be passed to both registerAdapterDataObserver in onCreateView and
     * unregisterAdapterDataObserver in onDestroyView; a new instance could not be unregistered.
     */
    public final ObserverCallback observer = new ObserverCallback(2, this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the query state lives as long as the fragment, not just its
        // view.
        downloadViewModel = new ViewModelProvider(this).get(QueryViewModel.class);
        // Scoped to phoneActivity rather than the fragment, so the same ResultViewModel is
        // returned to anything else that asks the activity for it; phoneActivity must already be
        // set when onCreate runs.
        optionsViewModel = new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
        filterState = SortSettingsHolder.settings;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_download, container, false);
        pendingRefresh = false;
        lceeRecyclerView = view.findViewById(com.belvetia.firedown.pro.R.id.list_recycler_lcee);
        recyclerView = lceeRecyclerView.getRecyclerView();
        //Recyclerview
        PaddingDecoration listPadding = new PaddingDecoration(getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.list_recommended_spacing));
        recyclerView.addItemDecoration(listPadding);
        // Icon ids and option labels come from two separate resource arrays, and the loop sizes
        // iconsIds from the icon array alone, so the two arrays are expected to line up index by
        // index.
        TypedArray iconsArray = getResources().obtainTypedArray(com.belvetia.firedown.pro.R.array.options_icon);
        String[] options = getResources().getStringArray(com.belvetia.firedown.pro.R.array.options_type);
        int[] iconsIds = new int[iconsArray.length()];
        final int fallbackIcon = com.belvetia.firedown.pro.R.drawable.ic_draft_24;
        for (int i = 0; i < iconsIds.length; i++) {
            // An entry that is not a resource reference falls back to the draft icon instead of
            // failing.
            iconsIds[i] = iconsArray.getResourceId(i, fallbackIcon);
        }
        // The TypedArray is recycled only after every id has been copied out, because it cannot be
        // read once recycled.
        iconsArray.recycle();
        optionsAdapter = new OptionsAdapter(phoneActivity, options, iconsIds, this);
        RecyclerView optionsRecyclerView = view.findViewById(com.belvetia.firedown.pro.R.id.list_options);
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsRecyclerView.addItemDecoration(new EdgeSpacingDecoration(getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.breadcrumb_spacing)));
        // Change animations are turned off so that a row whose progress or status updates is
        // rebound in place rather than cross-faded on every change.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        Toolbar toolbar = view.findViewById(com.belvetia.firedown.pro.R.id.toolbar);
        toolbar.inflateMenu(com.belvetia.firedown.pro.R.menu.menu_download);
        toolbar.setOnMenuItemClickListener(new DownloadMenuHandler(this, 0));
        MenuItem searchItem = toolbar.getMenu().findItem(com.belvetia.firedown.pro.R.id.action_search);
        // The cast relies on the menu declaring a SearchView as the action view of action_search;
        // any other view type would throw ClassCastException here.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new MultiHolder(13, this));
        downloadAdapter = new DownloadListAdapter(new BreadcrumbDiffCallback(3), this);
        recyclerView.setAdapter(downloadAdapter);
        downloadAdapter.registerAdapterDataObserver(observer);
        // Both observers use the view lifecycle owner, so they are removed when the view is
        // destroyed and re-added when it is rebuilt, never doubled.
        downloadViewModel.getResultLiveData().observe(getViewLifecycleOwner(), new DownloadMenuHandler(this, 1));
        // Issues the initial null query after the result observer is attached; onItemMoved makes
        // the same call to reload after a filter or status change.
        downloadViewModel.setQuery(null);
        optionsViewModel.resultLiveData.observe(getViewLifecycleOwner(), new DownloadMenuHandler(this, 2));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before the adapter field is cleared, since the adapter would otherwise keep
        // a reference to this fragment's observer.
        downloadAdapter.unregisterAdapterDataObserver(observer);
        recyclerView.setOnFocusChangeListener(null);
        recyclerView.setAdapter(null);
        lceeRecyclerView = null;
        recyclerView = null;
        downloadAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects bottom navigation item 0 on every resume, so the bar matches this screen after
        // returning from another one.
        selectBottomNavItem(0);
    }

    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        if (oldPosition < 0) return;
        if (newPosition == com.belvetia.firedown.pro.R.id.list_option_item) {
            optionsAdapter.setSelectedIndex(oldPosition);
            // Maps the option index to a filter keyword; for example, index 3 gives "audio", while
            // index 0 or any index above 7 gives "all". The method then falls through to
            // setQuery(null) so the list reloads with the new filter.
            String defaultFilter = switch (oldPosition) {
                case 1 -> "apk";
                case 2 -> "video";
                case 3 -> "audio";
                case 4 -> "images";
                case 5 -> "documents";
                case 6 -> "torrent";
                case 7 -> "zip";
                default -> "all";
            };
            filterState.defaultFilter = defaultFilter;
        } else if (newPosition == com.belvetia.firedown.pro.R.id.item) {
            DownloadItem2 downloadItem = (DownloadItem2) downloadAdapter.getItem(oldPosition);
            // Status 0 or 1 opens the file, -1 opens the item's URL in the browser, and 4 sets
            // pendingRefresh and reloads; any other status returns without doing anything.
            switch (downloadItem.getStatus()) {
                case 0, 1 -> {
                    final String mimeType = downloadItem.getMimeType();
                    final String path = downloadItem.getFilePath();
                    try {
                        Intent intent;
                        if (MimeTypes.isApk(mimeType)) {
                            File file = new File(path);
                            if (AndroidVersion.isAtLeastQ()) {
                                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                intent.setData(GenericFileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file));
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        } else {
                            // HTML files are handed to openUrlInBrowser together with the original
                            // download URL and return early, skipping launchIntent.
                            if (MimeTypes.isHtml(mimeType)) {
                                openUrlInBrowser(downloadItem.getFilePath(), downloadItem.getUrl());
                                return;
                            }
                            if (MimeTypes.isPackage(mimeType) || MimeTypes.isInstallable(mimeType)) {
                                intent = new Intent(phoneActivity, InstallActivity.class);
                                intent.putExtra("download_path", path);
                            } else if (MimeTypes.isFolder(mimeType)) {
                                File file = new File(path);
                                if (file.isDirectory()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("download_path", path);
                                    bundle.putInt("cloud_id", -2);
                                    getNavController().navigate(com.belvetia.firedown.pro.R.id.action_downloads_open_directory, bundle);
                                    return;
                                } else {
                                    if (AndroidVersion.isAtLeastQ()) {
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        // A path of folder type that is not a directory is viewed
                                        // with a MIME type derived from the path, not the stored
                                        // one.
                                        intent.setDataAndType(GenericFileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file), MimeTypes.getMimeType(downloadItem.getFilePath()));
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(file), MimeTypes.getMimeType(path));
                                    }
                                }
                            } else {
                                if (AndroidVersion.isAtLeastQ()) {
                                    File file = new File(path);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(GenericFileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file), mimeType);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
                                }
                            }
                        }
                        // Throws ActivityNotFoundException when no installed app can handle the
                        // intent, which the catch below turns into a message.
                        launchIntent(intent);
                    } catch (ActivityNotFoundException exception) {
                        // With no file extension only a state message is shown; otherwise a
                        // snackbar with the search_store action is built from the extension.
                        String mimeFilter = FilePaths.getExtension(path);
                        if (TextUtils.isEmpty(mimeFilter)) {
                            updatePhoneState(com.belvetia.firedown.pro.R.string.error_file_type_unknown, com.belvetia.firedown.pro.R.drawable.ic_info_24, com.belvetia.firedown.pro.R.color.green);
                        } else {
                            showSnackbar(com.belvetia.firedown.pro.R.string.error_file_type_unknown, 0, com.belvetia.firedown.pro.R.color.green_snackbar, com.belvetia.firedown.pro.R.string.search_store, new androidx.appcompat.widget.c_2(phoneActivity, mimeFilter));
                        }
                    }
                    // Returns so that opening a file does not trigger the setQuery reload at the
                    // end of the method.
                    return;
                }
                case -1 -> {
                    String sourceUrl = downloadItem.getSourceUrl();
                    String url = downloadItem.getUrl();
                    Bundle bundle = new Bundle();
                    // Prefers the item's URL and uses the source URL only when the URL is null or
                    // empty.
                    bundle.putString("com.mom.firedown.open.url", !TextUtils.isEmpty(url) ? url : sourceUrl);
                    getNavController().navigate(com.belvetia.firedown.pro.R.id.action_downloads_to_browser, bundle);
                    return;
                }
                // Breaks out of the switch instead of returning, so control reaches setQuery(null)
                // below.
                case 4 -> pendingRefresh = true;
                default -> {
                    return;
                }
            }
        } else {
            // Any other view id is a button on a row. Every branch here ends in
            // startDownloadAction, including the two that open the options sheet, which pass the
            // dummy action.
            String action;
            DownloadItem2 downloadItem = (DownloadItem2) downloadAdapter.getItem(oldPosition);
            optionsItem = downloadItem;
            if (newPosition == com.belvetia.firedown.pro.R.id.item_download_more) {
                action = "com.mom.firedown.download.dummy";
                Bundle bundle = new Bundle();
                // The sheet receives the row position and either the MIME type or the error flag,
                // the same bundle shapes onItemSwapped builds.
                bundle.putInt("com.mom.firedown.keys.list.position", oldPosition);
                bundle.putString("com.mom.firedown.mimetype", downloadItem.getMimeType());
                getNavController().navigate(com.belvetia.firedown.pro.R.id.download_bottom_options, bundle);
            } else if (newPosition == com.belvetia.firedown.pro.R.id.item_download_error_more) {
                action = "com.mom.firedown.download.dummy";
                Bundle bundle = new Bundle();
                bundle.putInt("com.mom.firedown.keys.list.position", oldPosition);
                bundle.putBoolean("com.mom.firedown.web.error", true);
                getNavController().navigate(com.belvetia.firedown.pro.R.id.download_bottom_options, bundle);
            } else if (newPosition == com.belvetia.firedown.pro.R.id.item_download_pause_resume) {
                if (downloadItem.isPaused()) {
                    action = "com.mom.firedown.download.resume";
                } else {
                    action = "com.mom.firedown.download.pause";
                }
            } else if (newPosition == com.belvetia.firedown.pro.R.id.item_download_restart) {
                // A download with no progress is started from scratch; otherwise it is resumed.
                if (downloadItem.getProgress() == 0) {
                    // Example: a restart tapped at progress 0 sends "start", while one tapped at
                    // any other progress sends "resume".
                    action = "com.mom.firedown.download.start";
                } else {
                    action = "com.mom.firedown.download.resume";
                }
            } else if (newPosition == com.belvetia.firedown.pro.R.id.item_download_remove) {
                // A row with status 0 is cancelled; a row with any other status is deleted.
                if (downloadItem.getStatus() == 0) {
                    action = "com.mom.firedown.download.cancel";
                } else {
                    action = "com.mom.firedown.download.delete";
                }
            } else {
                action = "com.mom.firedown.download.dummy";
            }
            startDownloadAction(action, downloadItem);
            return;
        }
        // Reached only after a filter option is chosen or a row with status 4 is clicked.
        downloadViewModel.setQuery(null);
    }
    @Override
    public void onItemSwapped(int i, int i1) {
        DownloadItem2 downloadItem = (DownloadItem2) downloadAdapter.getItem(i);
        optionsItem = downloadItem;
        if (downloadItem.getStatus() == -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.mom.firedown.keys.list.position", i);
            bundle.putBoolean("com.mom.firedown.web.error", true);
            getNavController().navigate(com.belvetia.firedown.pro.R.id.download_bottom_options, bundle);
        } else if (downloadItem.getStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.mom.firedown.keys.list.position", i);
            bundle.putString("com.mom.firedown.mimetype", downloadItem.getMimeType());
            getNavController().navigate(com.belvetia.firedown.pro.R.id.download_bottom_options, bundle);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the options item opens the sort-type sheet; clicks from any other view are ignored.
        if (view.getId() == com.belvetia.firedown.pro.R.id.list_option_item) {
            getNavController().navigate(com.belvetia.firedown.pro.R.id.download_bottom_sort_type);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setPhoneIndex(com.belvetia.firedown.pro.R.color.flare_peach);
    }

    @Override
    public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH &&
                actionId != EditorInfo.IME_ACTION_DONE &&
                (event == null ||
                        event.getAction() != KeyEvent.ACTION_DOWN ||
                        event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        return event == null || !event.isShiftPressed();
    }
}
