/*
 * Browses a local directory as a file list with a breadcrumb bar, and either uploads or opens the
 * file the user picks. onCreate reads the folder, cloud id and start path from the arguments, and
 * onCreateView loads that path into the view model and builds the breadcrumbs from it. Breadcrumb
 * taps and file taps both reach onItemMoved, which reloads the list and rebuilds or truncates the
 * breadcrumbs so the two stay on the same path. When cloudId is -2 a picked file is opened with an
 * intent; any other cloudId starts an upload in the RunnableManager service.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.Breadcrumb;
import app.breadcrumbs.BreadcrumbAdapter;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.EdgeSpacingDecoration;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ListDividerDecoration;

import app.browser.phone.PhoneNavFragment;

import app.io.path.FilePaths;

import app.media.MimeTypes;

import app.ui.lists.FileListAdapter;

import app.viewmodel2.FileBrowserViewModel;

import com.belvetia.firedown.App;
import com.belvetia.firedown.GenericFileProvider;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.InstallActivity;

import listeners.NavigationListener;

import observers.CallbackObserver;

import app.model.FileItem;

import util.AndroidVersion;

import java.io.File;

import androidx.recyclerview.widget.SimpleItemAnimator;

import recycler.ObserverCallback;

import storage.DatabaseUtils;

public class FileSelectFragmentPhone extends PhoneNavFragment implements View.OnClickListener, ItemMoveListener {

    public final static int defaultOption = 0;
    public FileListAdapter fileAdapter;
    public FileBrowserViewModel cloudViewModel;
    public BreadcrumbAdapter breadcrumbAdapter;
    public RecyclerView breadcrumbsView;
    /**
     * Defaults to -1 when no argument is given, which counts as upload mode because only -2
     * selects opening files locally.
     */
    public int cloudId;
    /**
     * Initial directory; when absent it falls back to DatabaseUtils.getDefaultPath().
     */
    public String downloadPath;
    /**
     * Passed unchanged to the upload service; an empty string when the argument is absent.
     */
    public String cloudFolderId;

    /**
     * Registered on the breadcrumb adapter in onCreateView and unregistered from it in
     * onDestroyView, so the same instance must be used for both calls.
     */
    public final ObserverCallback observer = new ObserverCallback(3, this);

    /** The file list view, under the name the file-listing observer (TaskDispatcher 19) uses. */
    public com.belvetia.firedown.phone.ui.LCEERecyclerView loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() can return null, so each field falls back to its default separately
        // rather than assuming a bundle exists.
        cloudFolderId = arguments != null ? arguments.getString("cloud_folder_id", "") : "";
        cloudId = arguments != null ? arguments.getInt("cloud_id", -1) : -1;
        downloadPath = arguments != null ? arguments.getString("download_path", DatabaseUtils.getDefaultPath()) : DatabaseUtils.getDefaultPath();
        cloudViewModel = new ViewModelProvider(this).get(FileBrowserViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.belvetia.firedown.pro.R.layout.fragment_cloud_file_select, container, false);
        Toolbar toolbar = view.findViewById(com.belvetia.firedown.pro.R.id.toolbar);
        toolbar.setNavigationIcon(com.belvetia.firedown.pro.R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new NavigationListener(6, this));
        breadcrumbsView = view.findViewById(com.belvetia.firedown.pro.R.id.breadcrumbs_view);
        lceeRecyclerView = view.findViewById(com.belvetia.firedown.pro.R.id.list_recycler_lcee);
        loading = lceeRecyclerView;
        recyclerView = lceeRecyclerView.getRecyclerView();
        // Change animations are turned off so breadcrumbs rebuilt for a new path update in place
        // without cross-fading.
        RecyclerView.ItemAnimator breadcrumbsAnimator = breadcrumbsView.getItemAnimator();
        if (breadcrumbsAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) breadcrumbsAnimator).setSupportsChangeAnimations(false);
        }
        breadcrumbAdapter = new BreadcrumbAdapter(new BreadcrumbDiffCallback(0), this);
        breadcrumbAdapter.setInteractive(true);
        breadcrumbAdapter.registerAdapterDataObserver(observer);
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(phoneActivity);
        // The right-arrow chevron is drawn between crumbs, inset 24 pixels at the top and bottom.
        listDividerDecoration.divider = new InsetDrawable(ContextCompat.getDrawable(phoneActivity, com.belvetia.firedown.pro.R.drawable.ic_right_black_24dp), 0, 24, 0, 24);
        breadcrumbsView.addItemDecoration(listDividerDecoration);
        breadcrumbsView.setAdapter(breadcrumbAdapter);
        breadcrumbsView.addItemDecoration(new EdgeSpacingDecoration(getResources().getDimensionPixelSize(com.belvetia.firedown.pro.R.dimen.list_recommended_spacing)));
        // The file adapter receives cloudId.
        fileAdapter = new FileListAdapter(new BreadcrumbDiffCallback(7), this, cloudId);
        recyclerView.setAdapter(fileAdapter);
        // Loading the files and building the breadcrumbs from the same path keeps the list and the
        // bar in step from the first frame.
        cloudViewModel.loadFiles(downloadPath);
        breadcrumbAdapter.buildFromPath(downloadPath);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before breadcrumbAdapter is cleared; after this point every view field is
        // null until onCreateView runs again.
        breadcrumbAdapter.unregisterAdapterDataObserver(observer);
        breadcrumbsView = null;
        lceeRecyclerView = null;
        loading = null;
        recyclerView = null;
        fileAdapter = null;
        breadcrumbAdapter = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setPhoneIndex(com.belvetia.firedown.pro.R.color.flare_peach);
        // Observed with the view lifecycle owner in onViewCreated, after onCreateView has set
        // loading and the adapters that the observer may reach.
        cloudViewModel.getFolderCache().observe(getViewLifecycleOwner(), new CallbackObserver(19, this));
    }

    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        if (oldPosition < 0) return;
        if (newPosition == com.belvetia.firedown.pro.R.id.breadcrumb) {
            Breadcrumb breadcrumb = breadcrumbAdapter.getItem(oldPosition);
            cloudViewModel.loadFiles(breadcrumb.path);
            breadcrumbAdapter.truncateTo(oldPosition);
        } else {
            // Reads the row from the adapter's current list, so the position must refer to the
            // list last submitted to it.
            FileItem fileItem = (FileItem) fileAdapter.getCurrentList().get(oldPosition);
            String type = fileItem.getType();
            // Both the empty and non-empty folder types descend into the folder, and the
            // breadcrumbs are rebuilt from the full path rather than appended to.
            if (type.equals("aaaaa.local-files.folder") || type.equals("aaaaa.local-files.folder.empty")) {
                cloudViewModel.loadFiles(fileItem.getPath());
                breadcrumbAdapter.buildFromPath(fileItem.getPath());
            } else {
                // Any cloudId except -2, including the default -1, starts an upload. The service
                // gets the target folder, the cloud id, a MIME type derived from the path and the
                // path itself, and the fragment then navigates to the upload screen.
                if (cloudId != -2) {
                    Intent intent = new Intent(phoneActivity, RunnableManager.class);
                    intent.setAction("com.mom.firedown.upload.start");
                    intent.putExtra("cloud_folder_id", cloudFolderId);
                    intent.putExtra("cloud_id", cloudId);
                    intent.putExtra("cloud_mime", MimeTypes.getMimeType(fileItem.getPath()));
                    intent.putExtra("cloud_path", fileItem.getPath());
                    phoneActivity.startService(intent);
                    getNavController().navigate(com.belvetia.firedown.pro.R.id.action_cloud_file_select_upload);
                } else {
                    String path = fileItem.getPath();
                    // The MIME type is derived from the path because the FileItem type holds the
                    // list's own type strings, not a MIME type.
                    String mimeType = MimeTypes.getMimeType(path);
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
                            if (MimeTypes.isHtml(mimeType)) {
                                // HTML files have no original URL here, so null is passed along
                                // with the path.
                                openUrlInBrowser(path, null);
                                return;
                            }
                            if (MimeTypes.isPackage(mimeType) || MimeTypes.isInstallable(mimeType)) {
                                intent = new Intent(phoneActivity, InstallActivity.class);
                                intent.putExtra("download_path", path);
                            } else if (MimeTypes.isFolder(mimeType)) {
                                // A real directory navigates with cloud_id -2 again, so the new
                                // instance of this screen also opens files instead of uploading
                                // them.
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
                                        intent.setDataAndType(GenericFileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file), MimeTypes.getMimeType(path));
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
                }
            }
        }
    }
    @Override
    public void onItemSwapped(int i, int i1) {

    }

    @Override
    public void onClick(View v) {
        // The toolbar's navigation icon uses its own listener; this click path handles only the
        // fragment_back_button view and pops one destination.
        if (v.getId() == com.belvetia.firedown.pro.R.id.fragment_back_button) {
            getNavController().navigateUp();
        }
    }
}
