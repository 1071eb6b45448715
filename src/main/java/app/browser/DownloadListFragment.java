/*
 * Shows the download history as a focusable TV list and turns each row click into either a local
 * action or a download command. B obtains two view models: a query model scoped to this fragment
 * and a result model scoped to the host activity, which any screen of that activity can also
 * reach. C inflates the layout and keeps the list views; O builds the adapter with this fragment
 * as its ItemMoveListener and attaches one DownloadListObserver to each model. Row clicks arrive
 * in onItemMoved, which may open a dialog, a file or a tab, and then always passes an action
 * string with the item to sendDownloadAction. E detaches the adapter and drops the view
 * references.
 */
package app.browser;

import androidx.lifecycle.ViewModelProvider;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import org.apache.commons.io.FilenameUtils;
import app.list.DownloadAdapter;
import app.media.MimeTypes;
import model.DownloadItem2;
import app.ui.dialog.DownloadOptionsDialog;
import app.ui.dialog.SortDialog;
import app.util.AndroidVersion;
import app.viewmodel2.QueryViewModel;
import app.viewmodel2.ResultViewModel;

import com.belvetia.firedown.App;
import com.belvetia.firedown.GenericFileProvider;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.InstallActivity;
import com.belvetia.firedown.tv.ui.BlockFocusConstrainLayout;
import com.belvetia.firedown.tv.ui.LCEERecyclerView;

import java.io.File;

public class DownloadListFragment extends BaseTvFragment
        implements View.OnClickListener,
        ItemMoveListener {

    public static final int INITIAL_POSITION = 0;

    /**
     * Created in O and set to null in E, so it only holds a value while the view exists.
     */
    public DownloadAdapter adapter;
    /**
     * Scoped to the activity, not the fragment, so its live data can carry sort and option choices
     * made on other screens of the same activity.
     */
    public ResultViewModel sortViewModel;
    /**
     * Reassigned in O, but ViewModelProvider hands back the same instance for the same owner, so B
     * and O refer to one model.
     */
    public QueryViewModel viewModel;
    /** The row whose options were opened last: they act on it though rows land above it. */
    public DownloadItem2 optionsItem;

    @Override
    public final void B(Bundle bundle) {
        super.B(bundle);
        // Scoped to this fragment, so the query state is kept for as long as the fragment is.
        this.viewModel = (QueryViewModel) new ViewModelProvider(this).get(QueryViewModel.class);
        this.sortViewModel = (ResultViewModel) new ViewModelProvider(this.activity).get(ResultViewModel.class);
    }

    @Override
    public final View C(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing false keeps the view unattached to the container; the caller adds the returned
        // view itself.
        View view = layoutInflater.inflate(R.layout.fragment_download, viewGroup, false);
        LCEERecyclerView recyclerView = (LCEERecyclerView) view.findViewById(R.id.list_recycler_lcee);
        this.recyclerView = recyclerView;
        recyclerView.setEmptyText(R.string.empty_list_history);
        this.focusConstrainLayout = (BlockFocusConstrainLayout) view.findViewById(R.id.fragment_layout);
        this.focusRecyclerView = this.recyclerView.getRecyclerView();
        // Focus starts on the first row until a later click records another position.
        this.focusRecyclerView.setLastPosition(0);
        view.findViewById(R.id.sorting_expand_button).setOnClickListener(this);
        return view;
    }

    @Override
    public final void O(View view) {
        setActivityTitle(R.color.flare_peach);
        // Passing this makes every row click come back to onItemMoved below.
        DownloadAdapter downloadAdapter = new DownloadAdapter(new BreadcrumbDiffCallback(3), this);
        this.adapter = downloadAdapter;
        this.focusRecyclerView.setAdapter(downloadAdapter);
        QueryViewModel queryViewModel = (QueryViewModel) new ViewModelProvider(this).get(QueryViewModel.class);
        this.viewModel = queryViewModel;
        // The kind 0 observer shows content or loading and hands each new list to the adapter.
        queryViewModel.resultLive.observe(s(), new DownloadListObserver(this, 0));
        // The kind 1 observer calls the same setQuery(null) after a sort choice, so the first load
        // and every re-sort go through one query path.
        this.viewModel.setQuery(null);
        // The kind 1 observer handles both sort buttons and download option icons posted to the
        // activity model.
        this.sortViewModel.resultLiveData.e(s(), new DownloadListObserver(this, 1));
        unblockFocus();
    }

    @Override
    public final void E() {
        P = true;
        // The adapter is detached before the fields are cleared, so the list view keeps no link to
        // it.
        this.focusRecyclerView.setAdapter(null);
        this.recyclerView = null;
        this.focusRecyclerView = null;
        this.adapter = null;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.sorting_expand_button) {
            showScreen(new SortDialog(), true);
        }
    }

    @Override
    public final void unblockFocus() {
        setFocusBlocked(false);
        this.focusRecyclerView.requestFocus();
    }

    @Override
    public final void onItemMoved(int position, int itemId) {
        // A negative position means no row can be looked up, so nothing is done and no action is
        // sent.
        if (position < 0) return;
        DownloadItem2 downloadItem = (DownloadItem2) adapter.getCurrentList().get(position);
        // Recorded for every click, not only for the options buttons, so the options observer can
        // still find this row later.
        optionsItem = downloadItem;
        // Items that only open something locally still send the dummy action
        String action = "com.mom.firedown.download.dummy";
        if (itemId == R.id.item_download_pause_resume) {
            // Chosen from the current state: a running item gets pause, a paused one gets resume.
            if (!downloadItem.filePaused) {
                action = "com.mom.firedown.download.pause";
            } else {
                action = "com.mom.firedown.download.resume";
            }
        } else if (itemId == R.id.item_download_restart) {
            // With no progress yet the download is started from zero; otherwise it is resumed.
            if (downloadItem.fileProgress == 0) {
                action = "com.mom.firedown.download.start";
            } else {
                action = "com.mom.firedown.download.resume";
            }
        } else if (itemId == R.id.item_download_remove) {
            // A status of 1 removes the item with delete; any other status uses cancel.
            if (downloadItem.fileStatus == 1) {
                action = "com.mom.firedown.download.delete";
            } else {
                action = "com.mom.firedown.download.cancel";
            }
        } else if (itemId == R.id.item_download_more || itemId == R.id.item_more) {
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.mimetype", downloadItem.fileMimeType);
            bundle.putInt("com.mom.firedown.keys.list.position", position);
            bundle.putBoolean("com.mom.firedown.web.error", false);
            DownloadOptionsDialog downloadOptionsDialog = new DownloadOptionsDialog();
            downloadOptionsDialog.W(bundle);
            showScreen(downloadOptionsDialog, true);
            // The clicked row becomes the list's last position and focus-last is switched on
            // before the dialog is shown.
            focusRecyclerView.setLastPosition(position);
            focusRecyclerView.setFocusLast(true);
        } else if (itemId == R.id.item_error_more) {
            Bundle bundle = new Bundle();
            bundle.putString("com.mom.firedown.mimetype", downloadItem.fileMimeType);
            bundle.putInt("com.mom.firedown.keys.list.position", position);
            bundle.putBoolean("com.mom.firedown.web.error", true);
            DownloadOptionsDialog downloadOptionsDialog = new DownloadOptionsDialog();
            downloadOptionsDialog.W(bundle);
            showScreen(downloadOptionsDialog, true);
            focusRecyclerView.setLastPosition(position);
            focusRecyclerView.setFocusLast(true);
        } else if (itemId == R.id.item) {
            String mimeType = downloadItem.fileMimeType;
            String path = downloadItem.filePath;
            Intent intent = null;
            try {
                if (MimeTypes.isApk(mimeType)) {
                    File file = new File(path);
                    // Where a FileProvider is needed the package is handed over as a content URI
                    // with a read grant; otherwise a plain file URI is used.
                    if (AndroidVersion.requiresFileProvider()) {
                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        // The authority is the package name plus ".fileprovider" and must match
                        // the authority the provider is registered under.
                        intent.setData(GenericFileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file));
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        Uri fileUri = Uri.fromFile(file);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    X(intent);
                } else if (MimeTypes.isWebPage(mimeType)) {
                    openUrlInNewTab(downloadItem.filePath, downloadItem.fileOriginUrl);
                } else if (MimeTypes.isApkBundle(mimeType) || MimeTypes.isApkArchive(mimeType)) {
                    // Split APK bundles and archives go to InstallActivity, which receives only
                    // the file path.
                    intent = new Intent(this.activity, InstallActivity.class);
                    intent.putExtra("download_path", path);
                    X(intent);
                } else if (MimeTypes.isGenericType(mimeType)) {
                    File file = new File(path);
                    // A directory with a generic type is browsed inside the app, with -2 passed as
                    // cloud_id, rather than opened by an outside app.
                    if (file.isDirectory()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("download_path", path);
                        bundle.putInt("cloud_id", -2);
                        androidx.fragment.app.u_2 cloudFileSelectFragment = new CloudFileSelectFragment();
                        cloudFileSelectFragment.W(bundle);
                        showFragmentDelayed(cloudFileSelectFragment, true, true);
                    } else {
                        if (AndroidVersion.requiresFileProvider()) {
                            Uri contentUri = GenericFileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file);
                            // The stored type is only generic here, so a type is worked out again
                            // from the file path.
                            String mime = MimeTypes.fromPath(path);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(contentUri, mime);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            Uri fileUri = Uri.fromFile(file);
                            String mime = MimeTypes.fromPath(path);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(fileUri, mime);
                        }
                        X(intent);
                    }
                } else {
                    // Every other type is opened with its stored MIME type as given.
                    if (AndroidVersion.requiresFileProvider()) {
                        File file = new File(path);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(GenericFileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file), mimeType);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        Uri fileUri = Uri.fromFile(new File(path));
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileUri, mimeType);
                    }
                    X(intent);
                }
            } catch (ActivityNotFoundException e) {
                String extension = FilenameUtils.getExtension(path);
                // For a path such as "clip.xyz" the extension "xyz" goes to the snackbar's search
                // action; a path with no extension gets the plain message instead.
                if (TextUtils.isEmpty(extension)) {
                    showSnackbar(R.string.error_file_type_unknown, R.drawable.ic_info_24, R.color.green);
                } else {
                    androidx.appcompat.widget.c_2 actionSnackbar = new androidx.appcompat.widget.c_2(activity, extension);
                    if (activity != null) {
                        activity.showSnackbarWithAction(R.string.error_file_type_unknown, 0, R.color.green_snackbar, R.string.search_store, actionSnackbar);
                    }
                }
            }
        }
        // Sent after every branch, including the ones that only opened a dialog or file.
        sendDownloadAction(action, downloadItem);
    }

    @Override
    public final void onItemSwapped(int fromPosition, int toPosition) {

    }
}
