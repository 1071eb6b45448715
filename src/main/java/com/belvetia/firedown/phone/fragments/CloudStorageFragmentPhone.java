/*
 * Shows the user's Drive files in a list with a breadcrumb trail above it, or a login list when no
 * access token is stored. refreshContent picks between the two by the token, writes the choice to
 * a shared preference, and for a signed-in user requests the root folder and resets the trail to
 * one root crumb. Taps on list rows arrive through onItemMoved, which uses the tapped view's id
 * and the row's mime type to browse a folder, start a download, open the upload picker or open
 * options. Folder requests set the loading flag, which makes onItemMoved ignore taps while it is
 * set. Downloads and pending uploads go to RunnableManager as service intents.
 */
package com.belvetia.firedown.phone.fragments;

import androidx.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.Breadcrumb;
import breadcrumbs.BreadcrumbAdapter;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.EdgeSpacingDecoration;
import app.breadcrumbs.ItemInsertListener;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ListDividerDecoration;
import app.browser.phone.PhoneNavFragment;
import app.browser.phone.StorageScrollListener;
import app.model.CloudFile;
import app.ui.lists.CloudFileAdapter;
import app.media.MimeTypes;
import app.ui.options.CloudLoginAdapter;
import app.database.repository.DriveClient;
import repository.DriveClientHolder;
import androidx.preference.PreferenceManager;
import app.viewmodel2.DriveViewModel;
import app.viewmodel2.ResultViewModel;

import com.belvetia.firedown.App;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;

import dispatch.TaskDispatcher;

import java.util.ArrayList;

import androidx.recyclerview.widget.SimpleItemAnimator;

public class CloudStorageFragmentPhone extends PhoneNavFragment implements View.OnClickListener, ItemMoveListener, ItemInsertListener {

    public RecyclerView breadcrumbsView;

    public DriveClient driveAuth;

    public ResultViewModel accountViewModel;

    public DriveViewModel folderViewModel;

    public BreadcrumbAdapter breadcrumbAdapter;

    public CloudFileAdapter driveAdapter;

    public CloudLoginAdapter emptyAdapter;

    public ProgressBar progressBar;

    /**
     * Set to true by setLoading after a folder request; while true, onItemMoved returns before
     * looking at the tapped id.
     */
    public boolean loading = false;

    public SharedPreferences prefs;

    public static final int DEFAULT_VALUE = 0;

    /**
     * One listener instance per adapter, passed to the adapter's i in C and to its j in E, so the
     * same object is added and removed.
     */
    public final StorageScrollListener driveObserver = new StorageScrollListener(this, DEFAULT_VALUE);

    public final StorageScrollListener breadcrumbObserver = new StorageScrollListener(this, 1);

    /** The Drive file list and the host context, under the names StorageScrollListener reads. */
    public RecyclerView fileList;

    public android.content.Context context;


    @Override
    public final void B(Bundle bundle) {
        super.B(bundle);
        prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        // Scoped to phoneActivity, so every fragment on that activity gets the same
        // ResultViewModel instance.
        accountViewModel = (ResultViewModel) new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
        // Scoped to this fragment, so the folder requests and their results belong to this
        // fragment instance only.
        folderViewModel = (DriveViewModel) new ViewModelProvider(this).get(DriveViewModel.class);
        driveAuth = DriveClientHolder.INSTANCE;
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_cloud, container, false);
        AppCompatImageButton curatedButton = v.findViewById(R.id.cloud_button_options);
        curatedButton.setOnClickListener(this);
        toolbar = v.findViewById(R.id.toolbar);
        lceeRecyclerView = v.findViewById(R.id.list_recycler_lcee);
        lceeRecyclerView.setCallback(this);
        recyclerView = lceeRecyclerView.findViewById(R.id.recycler_view);
        fileList = recyclerView;
        context = phoneActivity;
        progressBar = v.findViewById(R.id.progress_bar);
        emptyAdapter = new CloudLoginAdapter(this);
        breadcrumbsView = v.findViewById(R.id.breadcrumbs_view);
        RecyclerView.ItemAnimator animator = breadcrumbsView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when a crumb is updated in
        // place.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        breadcrumbAdapter = new BreadcrumbAdapter(new BreadcrumbDiffCallback(0), this);
        ListDividerDecoration decoration = new ListDividerDecoration(phoneActivity);
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(phoneActivity, R.drawable.ic_right_black_24dp);
        // The arrow drawable is inset 32 pixels at top and bottom, which makes the divider between
        // crumbs shorter than the row.
        int margin = 32;
        decoration.divider = new InsetDrawable(drawable, 0, margin, 0, margin);
        breadcrumbsView.addItemDecoration(decoration);
        // Adds spacing at both ends of the trail, sized by the list_recommended_spacing dimension.
        breadcrumbsView.addItemDecoration(new EdgeSpacingDecoration(q().getDimensionPixelSize(R.dimen.list_recommended_spacing)));
        breadcrumbsView.setAdapter(breadcrumbAdapter);
        breadcrumbAdapter.i(breadcrumbObserver);
        lceeRecyclerView.setErrorButtonVisibility(View.GONE);
        Drawable errorDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(lceeRecyclerView.resources, R.drawable.ill_drive_error2, null);
        lceeRecyclerView.errorImage.setImageDrawable(errorDrawable);
        // The file adapter is built here but not attached; refreshContent decides whether the list
        // shows it or the login adapter.
        driveAdapter = new CloudFileAdapter(new BreadcrumbDiffCallback(4), this);
        driveAdapter.i(driveObserver);
        return v;
    }

    @Override
    public final void K() {
        P = true;
        selectBottomNavItem(4);
    }

    @Override
    public final void E() {
        P = true;
        // Both observers are removed before their adapters are dropped, so the adapters no longer
        // hold listeners that point back into this fragment.
        lceeRecyclerView.setCallback(null);
        lceeRecyclerView = null;
        breadcrumbAdapter.j(breadcrumbObserver);
        breadcrumbAdapter = null;
        driveAdapter.j(driveObserver);
        recyclerView = null;
        driveAdapter = null;
    }

    @Override
    public final void O(View view) {
        int flareColor = R.color.flare_pink;
        setThemeColor(flareColor);
        // The request observer is registered before refreshContent sends the root folder request.
        folderViewModel.requestQueue
                .e(s(), new TaskDispatcher(17, this));
        refreshContent();
        accountViewModel.resultLiveData.e(s(), new com.google.android.material.datepicker.i_2(15, this));
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        int itemId = v.getId();
        switch (itemId) {
            // The options button opens the upload list; the login button opens the login screen.
            case R.id.cloud_button_options:
                navHostFragment.getNavController().navigate(R.id.action_cloud_to_upload, null, null);
                break;
            case R.id.cloud_login_button:
                navHostFragment.getNavController().navigate(R.id.action_cloud_to_login, null, null);
                break;
        }
    }

    @Override
    public final void onItemInserted(int listId) {
        int id = listId;
        switch (id) {
            // Clears the stored tokens and the drive-added flag, then refreshContent shows the
            // login list if the access token now reads empty.
            case R.id.error_button:
                driveAuth.clearTokens();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", false).apply();
                editor.apply();
                refreshContent();
                break;
        }
    }

    @Override
    public final void onItemMoved(int position, int listId) {
        if (loading) {
            return;
        }
        int id = listId;
        if (id == R.id.breadcrumb) {
            // Tapping a crumb requests that crumb's folder and passes its path to popUntilPath
            // with false.
            String pathSegment = ((Breadcrumb) breadcrumbAdapter.getCurrentList().get(position)).path;
            folderViewModel.sendRequest(pathSegment, "application/vnd.google-apps.folder");
            breadcrumbAdapter.popUntilPath(pathSegment, false);
        } else if (id == R.id.gdrive_item) {
            // Guards a stale position: with 3 files, position 3 is greater than 2, so the tap is
            // dropped.
            if (position > driveAdapter.getCurrentList().size() - 1) {
                return;
            }
            CloudFile item = (CloudFile) driveAdapter.getCurrentList().get(position);
            int defaultValue = DEFAULT_VALUE;
            String mimeType = item.mimeType;
            int index = defaultValue;
            String title = item.name;
            String path = item.id;
            // Maps the row's mime type to an action: upload row 1, shortcut 2, empty folder 3,
            // folder 0, anything else -1; for example "application/pdf" gives -1 and is
            // downloaded.
            switch (mimeType) {
                case "application/vnd.google-apps.folder.upload":
                    index = 1;
                    break;
                case "application/vnd.google-apps.shortcut":
                    index = 2;
                    break;
                case "application/vnd.google-apps.folder.empty":
                    index = 3;
                    break;
                case "application/vnd.google-apps.folder":
                    index = 0;
                    break;
                default:
                    index = -1;
            }
            switch (index) {
                case 0:
                    // Opens the folder and adds a crumb with its name and id; the break leads to
                    // setLoading(true).
                    folderViewModel.sendRequest(path, mimeType);
                    breadcrumbAdapter.appendCrumb(title, path);
                    break;
                case 3:
                    // An empty folder is still requested, but the trail goes through popUntilPath
                    // with true instead of gaining a crumb.
                    folderViewModel.sendRequest(path, mimeType);
                    breadcrumbAdapter.popUntilPath(path, true);
                    break;
                case 1:
                    // The upload row opens file selection with cloud_id 16 and the folder id;
                    // returning here skips the progress bar.
                    Bundle uploadBundle = new Bundle();
                    uploadBundle.putInt("cloud_id", 16);
                    uploadBundle.putString("cloud_folder_id", path);
                    navHostFragment.getNavController().navigate(R.id.action_cloud_to_file_select, uploadBundle, null);
                    return;
                case 2:
                    // Shortcuts open their target: folders are browsed, files downloaded
                    boolean isNavigable = item.targetMimeType.equals("application/vnd.google-apps.folder");
                    // path is replaced by the shortcut's target id before branching, so both the
                    // folder request and the download use the target.
                    path = item.targetId;
                    if (isNavigable) {
                        folderViewModel.sendRequest(path, mimeType);
                        breadcrumbAdapter.appendCrumb(title, path);
                        break;
                    } else {
                        startDownload(title, path);
                        return;
                    }
                default:
                    startDownload(title, path);
                    // Only plain file downloads play the download animation, and only when the
                    // activity is still present.
                    if(phoneActivity != null) {
                        phoneActivity.animateDownloadImage();
                    }
                    return;
            }
        } else if (id == R.id.item_more) {
            // Passes the row position to the bottom options sheet so it can find the same file in
            // the list.
            Bundle args = new Bundle();
            args.putInt("com.mom.firedown.keys.list.position", position);
            navHostFragment.getNavController().navigate(R.id.cloud_bottom_options, args, null);
            return;
        } else if (id == R.id.cloud_login_button) {
            navHostFragment.getNavController().navigate(R.id.cloud_login, null, null);
            return;
        } else if (id == R.id.gdrive_item_progress) {
            navHostFragment.getNavController().navigate(R.id.action_cloud_to_upload, null, null);
            return;
        } else {
            return;
        }
        // Reached only after a breadcrumb tap, a folder, an empty folder or a shortcut to a
        // folder; every other case has returned.
        setLoading(true);
    }

    @Override
    public final void onItemSwapped(int listId, int position) {
    }

    /**
     * With no token, shows the login list and clears the drive-added flag; with a token, shows
     * loading, attaches the file adapter, sets the flag and starts at the root folder.
     */
    public final void refreshContent() {
        String token = driveAuth.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            prefs.edit().putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", false).apply();
            if (toolbar != null) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                // Clearing the scroll flags keeps the toolbar fixed above the login list.
                params.setScrollFlags(0);
            }
            recyclerView.setBackgroundResource(R.drawable.background_lcee_cloud_rounded);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setAdapter(emptyAdapter);
            lceeRecyclerView.showContent();
        } else {
            lceeRecyclerView.showLoading();
            if (toolbar != null) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                params.setScrollFlags(5);
            }
            recyclerView.setBackgroundResource(R.drawable.background_rounded_white);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            recyclerView.setAdapter(driveAdapter);
            prefs.edit().putBoolean("com.belvetia.firedown.preferences.cloud.drive.added", true).apply();
            // The root folder request goes out before the trail is reset, and the new trail holds
            // a single crumb labelled with the Drive string.
            folderViewModel.sendRequest("root", "application/vnd.google-apps.folder");
            String defaultText = r(R.string.cloud_storage_google_drive);
            ArrayList<Breadcrumb> crumbs = new ArrayList<>();
            Breadcrumb rootCrumb = new Breadcrumb();
            rootCrumb.label = defaultText;
            rootCrumb.path = "root";
            // hash code of "root"
            rootCrumb.pathHash = 3506402;
            crumbs.add(rootCrumb);
            breadcrumbAdapter.l(crumbs);
            // If the fragment's bundle carries a download_path, that file is uploaded to the root
            // folder and the upload list is opened.
            Bundle bundle = r_2;
            String uploadPath = bundle != null ? bundle.getString("download_path") : null;
            if(bundle != null && uploadPath != null) {
                Intent intent = new Intent(phoneActivity, RunnableManager.class);
                intent.setAction("com.mom.firedown.upload.start");
                intent.putExtra("cloud_folder_id", "root");
                intent.putExtra("cloud_id", 16);
                // The upload's mime type is worked out from the file path.
                intent.putExtra("cloud_mime", MimeTypes.getMimeType(uploadPath));
                intent.putExtra("cloud_path", uploadPath);
                phoneActivity.startService(intent);
                // Clearing the bundle stops a later refreshContent call from starting the same
                // upload again.
                bundle.clear();
                navHostFragment.getNavController().navigate(R.id.action_cloud_to_upload, null, null);
            }
        }
    }

    public final void startDownload(String name, String id) {
        // Without an activity there is nothing to start the service from, so the download is
        // skipped.
        if (phoneActivity == null) {
            return;
        }
        Intent intent = new Intent(phoneActivity, RunnableManager.class);
        intent.putExtra("download_name", name);
        // The "gdrive:" prefix is part of the URL sent to RunnableManager, in front of the link
        // DriveClient builds from the file id.
        intent.putExtra("download_url", "gdrive:" + DriveClient.buildDownloadUrl(id));
        intent.setAction("com.mom.firedown.download.start");
        phoneActivity.startService(intent);
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        // Also scrolls the trail to the index one below breadcrumbAdapter.a().
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        breadcrumbsView.smoothScrollToPosition(breadcrumbAdapter.a() - 1);
    }


}
