/*
 * Handles the phone download screen's toolbar menu and two LiveData streams, with its role set by
 * the mode given at construction. As a toolbar listener it opens the delete-history dialog or the
 * sort sheet. As an observer, mode 1 receives the download list and trims it for display. Every
 * other mode receives DownloadAction events from the sort sheet and the per-row options sheet, and
 * turns them into navigation, background work, service intents or a share chooser. All work goes
 * through the fragment passed in, whose adapter, view model, nav controller and activity are read
 * on each call.
 */
package app.browser.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.appcompat.widget.t0_2;
import androidx.lifecycle.Observer;

import app.database.repository.DownloadDao;
import app.database.repository.DownloadDaoHolder;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import org.apache.commons.io.FilenameUtils;
import app.media.MimeTypes;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

import com.belvetia.firedown.GenericFileProvider;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.pro.R;

import model.DownloadAction;
import model.DownloadItem2;
import model.PlaceholderItems;

import ui.DeleteHistoryDialogFragment;

import util.AndroidVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one stream type: mode 1 casts the observed value to a List, any other mode
 * casts it to a DownloadAction, so observing a stream of the other type fails with
 * ClassCastException.
 */
public final class DownloadMenuHandler implements Toolbar.OnMenuItemClickListener, Observer {
    public final DownloadFragmentPhone fragment;
    public final int mode;

    public DownloadMenuHandler(DownloadFragmentPhone fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int defaultOption = DownloadFragmentPhone.defaultOption;
        DownloadFragmentPhone downloadFragmentPhone = this.fragment;
        // getClass only forces a NullPointerException when the fragment is null; its result is
        // unused, and the same pattern recurs below.
        downloadFragmentPhone.getClass();
        int itemId = menuItem.getItemId();
        // Only the delete and sort items act; any other menu id is ignored.
        if (itemId == R.id.action_delete) {
            DeleteHistoryDialogFragment deleteHistoryDialogFragment = new DeleteHistoryDialogFragment();
            deleteHistoryDialogFragment.d0(downloadFragmentPhone.p(), DeleteHistoryDialogFragment.class.getName());
        } else if (itemId == R.id.action_sort) {
            downloadFragmentPhone.navHostFragment.getNavController().navigate(R.id.download_bottom_sort, null, null);
        }
        // Always false, so by the listener contract the click is reported as not consumed, even
        // after the dialog or sheet has been opened.
        return false;
    }

    @Override
    public final void onChanged(Object obj) {
        // Mode 1 is the list stream; every other value, including 0, takes the default branch.
        switch (this.mode) {
            default:
                DownloadAction downloadAction = (DownloadAction) obj;
                int defaultOption = DownloadFragmentPhone.defaultOption;
                DownloadFragmentPhone downloadFragmentPhone = this.fragment;
                downloadFragmentPhone.getClass();
                int viewId = downloadAction.actionId;
                // Any of the four file sort buttons only asks the view model to refresh with a
                // null argument; the chosen order is not read here.
                if (viewId == R.id.button_sort_filedate || viewId == R.id.button_sort_filesize || viewId == R.id.button_sort_filetype || viewId == R.id.button_sort_alphabet) {
                    downloadFragmentPhone.downloadViewModel.refresh(null);
                    return;
                }
                // Options-sheet events: value holds the drawable id of the chosen option, which
                // serves as the option key below, and position is a row index into the adapter's
                // current list.
                if (viewId == R.id.item_options) {
                    Bundle bundle = new Bundle();
                    int option = downloadAction.value;
                    int position = downloadAction.position;
                    // The row the sheet was opened for, wherever the list has moved it since.
                    DownloadItem2 downloadItem2 = downloadFragmentPhone.optionsItem != null ? downloadFragmentPhone.optionsItem : (DownloadItem2) downloadFragmentPhone.downloadAdapter.getCurrentList().get(position);
                    // Web option: a null or empty fileOriginUrl falls back to fileUrl, and
                    // whichever is chosen goes to the browser screen under the open-url key.
                    if (option == R.drawable.ic_web_24) {
                        String url = downloadItem2.fileOriginUrl;
                        if (TextUtils.isEmpty(url)) {
                            url = downloadItem2.fileUrl;
                        }
                        bundle.putString("com.mom.firedown.open.url", url);
                        downloadFragmentPhone.navHostFragment.getNavController().navigate(R.id.action_downloads_to_browser, bundle, null);
                        return;
                    }
                    if (option == R.drawable.ic_baseline_image_24) {
                        int daoVersion = DownloadDao.NO_FLAGS;
                        DownloadDao downloadDao = DownloadDaoHolder.dao;
                        downloadDao.getClass();
                        int processorCount = AppExecutors.processorCount;
                        // Runs t0_2 on the shared executor with the DAO, the item, the fragment,
                        // the row position and the argument 2, then calls downloadAdapter.d for
                        // the same position on this thread without waiting for that task.
                        ExecutorsHolder.executors.executor.execute(new t0_2(downloadDao, downloadItem2, downloadFragmentPhone, position, 2));
                        downloadFragmentPhone.downloadAdapter.d(position);
                        return;
                    }
                    if (option == R.drawable.id_cloud_upload_24) {
                        Object lock = DriveClient.lock;
                        // With no account id the user goes to cloud setup with the upload details
                        // in a bundle. With one, the same four values go straight to
                        // RunnableManager as intent extras and the upload screen opens without
                        // arguments. The keys match in both paths, so either receiver gets the
                        // same folder, cloud id, MIME type and path.
                        if (TextUtils.isEmpty(WorkerHolder.worker.getAccountId())) {
                            bundle.putString("cloud_folder_id", "root");
                            bundle.putInt("cloud_id", 16);
                            bundle.putString("cloud_mime", MimeTypes.getMimeType(downloadItem2.filePath));
                            bundle.putString("cloud_path", downloadItem2.filePath);
                            downloadFragmentPhone.navHostFragment.getNavController().navigate(R.id.action_downloads_action_to_cloud_setup, bundle, null);
                            return;
                        }
                        Intent intent = new Intent(downloadFragmentPhone.phoneActivity, (Class<?>) RunnableManager.class);
                        intent.setAction("com.mom.firedown.upload.start");
                        intent.putExtra("cloud_folder_id", "root");
                        intent.putExtra("cloud_id", 16);
                        intent.putExtra("cloud_mime", MimeTypes.getMimeType(downloadItem2.filePath));
                        intent.putExtra("cloud_path", downloadItem2.filePath);
                        downloadFragmentPhone.phoneActivity.startService(intent);
                        downloadFragmentPhone.navHostFragment.getNavController().navigate(R.id.action_downloads_upload_to_cloud, null, null);
                        return;
                    }
                    if (option == R.drawable.ic_share_24) {
                        String mimeType = downloadItem2.fileMimeType;
                        String path = downloadItem2.filePath;
                        // A null path cannot be turned into a File, so the fragment shows the
                        // unknown-error state with the info icon and pink color instead.
                        if (path == null) {
                            downloadFragmentPhone.updatePhoneState(R.string.error_unknown, R.drawable.ic_info_24, R.color.pink);
                            return;
                        }
                        File file = new File(path);
                        Uri uri;
                        // When useFileProvider is true the file is exposed as a content URI whose
                        // authority is the package name plus ".fileprovider", which must match the
                        // authority the provider is registered under; otherwise a plain file URI
                        // is used.
                        if (AndroidVersion.useFileProvider()) {
                            uri = GenericFileProvider.getUriForFile(downloadFragmentPhone.phoneActivity, downloadFragmentPhone.phoneActivity.getPackageName() + ".fileprovider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(downloadFragmentPhone.phoneActivity);
                        shareBuilder.setType(mimeType);
                        shareBuilder.setChooserTitle(downloadFragmentPhone.r(R.string.share_mp4));
                        // The shared text is only the file name, e.g. "/storage/Download/clip.mp4"
                        // gives "clip.mp4"; the stream carries the file itself with the item's
                        // stored MIME type.
                        shareBuilder.setText(FilenameUtils.getName(path));
                        shareBuilder.setStream(uri);
                        downloadFragmentPhone.phoneActivity.startActivity(shareBuilder.createChooserIntent());
                        return;
                    }
                    if (option == R.drawable.ic_edit_24) {
                        // The rename screen, like the info screen below, receives the whole item
                        // serialized under "download_id", not just an id.
                        bundle.putSerializable("download_id", downloadItem2);
                        downloadFragmentPhone.navHostFragment.getNavController().navigate(R.id.action_downloads_to_rename, bundle, null);
                        return;
                    }
                    if (option == R.drawable.ic_baseline_delete_24) {
                        // The same menu entry issues different actions by status: fileStatus 0
                        // sends the cancel action, any other status sends delete.
                        downloadFragmentPhone.startDownloadAction(downloadItem2.fileStatus == 0 ? "com.mom.firedown.download.cancel" : "com.mom.firedown.download.delete", downloadItem2);
                        return;
                    }
                    if (option == R.drawable.ic_info_24) {
                        bundle.putSerializable("download_id", downloadItem2);
                        downloadFragmentPhone.navHostFragment.getNavController().navigate(R.id.action_downloads_to_info, bundle, null);
                        return;
                    } else {
                        // The headphones option starts the mp3 action for the item; an
                        // unrecognised option drawable does nothing.
                        if (option == R.drawable.ic_headphones_24) {
                            downloadFragmentPhone.startDownloadAction("com.mom.firedown.mp3.start", downloadItem2);
                            return;
                        }
                        return;
                    }
                }
                return;
            case 1:
                // Mode 1: the observed download list; null and empty lists both fall through to
                // the empty-state code below.
                List list = (List) obj;
                DownloadFragmentPhone downloadFragmentPhone2 = this.fragment;
                if (list != null) {
                    int defaultOption2 = DownloadFragmentPhone.defaultOption;
                    downloadFragmentPhone2.getClass();
                    if (!list.isEmpty()) {
                        downloadFragmentPhone2.lceeRecyclerView.showContent();
                        // With more than 12 items and no refresh pending, the list is cut to its
                        // first 12 and the more placeholder is appended. For example, 20 downloads
                        // show as 12 rows plus the placeholder. The cut is a new copy, so the
                        // observed list is left unchanged, and a placeholder already among the
                        // first 12 is not added twice.
                        if (list.size() > 12 && !downloadFragmentPhone2.pendingRefresh) {
                            list = new ArrayList(list.subList(0, 12));
                            DownloadItem2 moreItem = PlaceholderItems.moreItem;
                            if (!list.contains(moreItem)) {
                                list.add(moreItem);
                            }
                        }
                        downloadFragmentPhone2.downloadAdapter.l(list);
                        return;
                    }
                }
                // A search query, or any default filter other than "all", means the empty result
                // comes from filtering, so the query message is used. For example, no query with
                // filter "video" shows empty_list_query.
                if (TextUtils.isEmpty(downloadFragmentPhone2.searchView.getQuery())) {
                    int defaultSort = SortSettings.DEFAULT_SORT;
                    if (SortSettingsHolder.settings.defaultFilter.equals("all")) {
                        downloadFragmentPhone2.lceeRecyclerView.setEmptyText(R.string.empty_list);
                    } else {
                        downloadFragmentPhone2.lceeRecyclerView.setEmptyText(R.string.empty_list_query);
                    }
                } else {
                    downloadFragmentPhone2.lceeRecyclerView.setEmptyText(R.string.empty_list_query);
                }
                downloadFragmentPhone2.lceeRecyclerView.showLoadingDelayed();
                // The null or empty list is still handed to downloadAdapter.l, as a non-empty one
                // is above.
                downloadFragmentPhone2.downloadAdapter.l(list);
                return;
        }
    }
}
