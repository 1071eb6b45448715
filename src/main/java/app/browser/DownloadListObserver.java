/*
 * Handles the two live data streams that DownloadListFragment observes, with the kind fixed at
 * construction choosing which one. Kind 0 gets the download list and switches the list view
 * between content and loading before handing the list to the adapter. Any other kind gets a
 * DownloadAction: sort buttons re-run the fragment's query, and the options action runs the chosen
 * icon's task on the row recorded in optionsItem, or on the row at the action's position if none
 * was recorded.
 */
package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;
import androidx.lifecycle.e0_2;

import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import org.apache.commons.io.FilenameUtils;
import app.media.MimeTypes;
import app.ui.dialog.CloudSetupDialog;
import app.util.AndroidVersion;

import com.belvetia.firedown.GenericFileProvider;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.RenameFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadListObserver implements e0_2 {
    /**
     * 0 means the value is a list of downloads; any other value means it is a DownloadAction.
     */
    public final int kind;
    public final DownloadListFragment fragment;

    @Override
    public final void q(Object value) {
        DownloadListFragment fragment;
        switch (this.kind) {
            case 0:
                List list = (List) value;
                fragment = this.fragment;
                // A null list and an empty list both show the delayed loading state; only a
                // non-empty list shows content.
                if (list != null) {
                    if (!list.isEmpty()) {
                        fragment.recyclerView.showContent();
                    } else {
                        fragment.recyclerView.showLoadingDelayed();
                    }
                } else {
                    fragment.recyclerView.showLoadingDelayed();
                }
                // Called even with null, so the adapter always shows exactly what the model last
                // emitted.
                fragment.adapter.submitList(list);
                return;
            default:
                DownloadListFragment downloadListFragment = this.fragment;
                model.DownloadAction downloadAction = (model.DownloadAction) value;
                int viewId = downloadAction.actionId;
                // Any of the four sort buttons skips straight to setQuery(null) at the end, which
                // re-runs the query; ids other than these and item_options are ignored.
                if (viewId != R.id.button_sort_filedate && viewId != R.id.button_sort_filesize && viewId != R.id.button_sort_filetype && viewId != R.id.button_sort_alphabet) {
                    if (viewId == R.id.item_options) {
                        Bundle bundle = new Bundle();
                        int iconId = downloadAction.value;
                        int position = downloadAction.position;
                        // The row the options were opened for, wherever the list has moved it since.
                        model.DownloadItem2 downloadItem = downloadListFragment.optionsItem != null ? downloadListFragment.optionsItem : (model.DownloadItem2) downloadListFragment.adapter.getCurrentList().get(position);
                        if (iconId == R.drawable.ic_web_24) {
                            String pageUrl = downloadItem.fileOriginUrl;
                            String fileUrl = downloadItem.fileUrl;
                            bundle.putString("com.mom.firedown.open.url", !TextUtils.isEmpty(pageUrl) ? pageUrl : fileUrl);
                            // Opened with the file URL first and the page URL second.
                            downloadListFragment.openUrlInNewTab(fileUrl, pageUrl);
                            return;
                        } else if (iconId == R.drawable.id_cloud_upload_24) {
                            Object lock = DriveClient.lock;
                            // An empty account name, as well as a missing one, sends the user
                            // through cloud setup instead of uploading.
                            if (!TextUtils.isEmpty(WorkerHolder.worker.getAccount())) {
                                // The upload runs in the RunnableManager service, starting in the
                                // "root" folder with the file's type worked out from its path; the
                                // upload screen is shown right after.
                                Intent intent = new Intent(downloadListFragment.activity, RunnableManager.class);
                                intent.setAction("com.mom.firedown.upload.start");
                                intent.putExtra("cloud_folder_id", "root");
                                intent.putExtra("cloud_id", 16);
                                intent.putExtra("cloud_mime", MimeTypes.fromPath(downloadItem.filePath));
                                intent.putExtra("cloud_path", downloadItem.filePath);
                                downloadListFragment.activity.startService(intent);
                                downloadListFragment.showFragmentDelayed(new CloudUploadFragment(), true, true);
                                return;
                            }
                            // No cloud account yet: ask for one first
                            bundle.putString("cloud_folder_id", "root");
                            // Carries the same values as the upload intent above, plus the name of
                            // this fragment's class as cloud_origin.
                            bundle.putInt("cloud_id", 16);
                            bundle.putString("cloud_mime", MimeTypes.fromPath(downloadItem.filePath));
                            bundle.putString("cloud_path", downloadItem.filePath);
                            bundle.putString("cloud_origin", DownloadListFragment.class.getName());
                            CloudSetupDialog cloudSetupDialog = new CloudSetupDialog();
                            cloudSetupDialog.W(bundle);
                            downloadListFragment.showScreen(cloudSetupDialog, false);
                            return;
                        } else if (iconId == R.drawable.ic_share_24) {
                            String mimeType = downloadItem.fileMimeType;
                            String path = downloadItem.filePath;
                            // A row with no saved path shows an error snackbar and shares nothing.
                            if (path != null) {
                                File file = new File(path);
                                // A content URI is used where a FileProvider is needed, otherwise
                                // a plain file URI.
                                Uri uri = AndroidVersion.requiresFileProvider() ? GenericFileProvider.getUriForFile(downloadListFragment.activity, downloadListFragment.activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
                                ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(downloadListFragment.activity);
                                shareBuilder.setType(mimeType);
                                shareBuilder.setChooserTitle(downloadListFragment.r(R.string.share_mp4));
                                // Only the file name is shared as text; the file itself goes in as
                                // the stream.
                                shareBuilder.setText(FilenameUtils.getName(path));
                                shareBuilder.setStream(uri);
                                downloadListFragment.activity.startActivity(shareBuilder.createChooserIntent());
                                return;
                            }
                            downloadListFragment.showSnackbar(R.string.error_unknown, R.drawable.ic_info_24, R.color.pink);
                            return;
                        } else if (iconId != R.drawable.ic_edit_24) {
                            if (iconId == R.drawable.ic_baseline_delete_24) {
                                // Status 0 cancels the download; any other status deletes it.
                                downloadListFragment.sendDownloadAction(downloadItem.fileStatus == 0 ? "com.mom.firedown.download.cancel" : "com.mom.firedown.download.delete", downloadItem);
                                return;
                            }
                            return;
                        } else {
                            // The whole item is put in the bundle under "download_id", so it must
                            // stay serializable.
                            bundle.putSerializable("download_id", downloadItem);
                            RenameFileDialog renameFileDialog = new RenameFileDialog();
                            renameFileDialog.W(bundle);
                            renameFileDialog.d0(downloadListFragment.p(), RenameFileDialog.class.getName());
                            return;
                        }
                    }
                    return;
                }
                downloadListFragment.viewModel.setQuery(null);
                return;
        }
    }

    public DownloadListObserver(DownloadListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
