/*
 * Lists the downloads offered for the current page and lets the user either start one directly or
 * open its variants. B gets the activity-scoped PreferencesViewModel and builds the empty adapter,
 * and C inflates the layout and wires the collapse button. O creates listAdapter and hands
 * viewModel.settings.dispatcher an ObservingAction of kind 0 for this dialog; that action's q
 * later decides whether recyclerView shows listAdapter or emptyAdapter. Row clicks return through
 * onItemMoved with the clicked view's id, which chooses between starting the item and opening
 * VariantsDialog in the sidebar.
 */
package app.ui.dialog;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.ui.options.DownloadOptionsAdapter;
import app.ui.options.EmptyAdapter;
import app.viewmodel2.PreferencesViewModel;
import model.DownloadItem;

public class BrowserOptionsDialog extends TvBaseDialogFragment implements
        View.OnClickListener,
        ItemMoveListener {


    public static final int DEFAULT_MODE =
            0;
    public RecyclerView recyclerView;

    /**
     * Read by ObservingAction.q in both of its branches, so O assigns it before passing that
     * action to the dispatcher.
     */
    public DownloadOptionsAdapter listAdapter;

    /**
     * Set on recyclerView by ObservingAction.q when the result is null or holds no items.
     */
    public EmptyAdapter emptyAdapter;

    public PreferencesViewModel viewModel;

    public BrowserOptionsDialog() {

    }

    @Override
    public void B(Bundle savedInstanceState) {

        super.B(savedInstanceState);

        viewModel = (PreferencesViewModel) new ViewModelProvider(tvActivity).get(
                PreferencesViewModel.class);

        emptyAdapter = new EmptyAdapter();
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_browser_options,
                container,
                false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        View collapseButton = rootView.findViewById(
                R.id.collapse_button);

        collapseButton.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void O(View rootView) {

        // This dialog is the ItemMoveListener, so row clicks come back to onItemMoved with the row
        // position and the clicked view's id.
        listAdapter = new DownloadOptionsAdapter(
                new BreadcrumbDiffCallback(2),
                this);

        viewModel.settings.dispatcher.e(
                s(),
                new ObservingAction(0,this));
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.collapse_button) {

            dismissFragment();
        }
    }

    @Override
    public void onItemMoved(int position, int code) {

        // position indexes the adapter's current list, which ObservingAction.q filled from a copy
        // of the received queue.
        var downloadItem =
                (DownloadItem) listAdapter.getCurrentList().get(position);

        // A click on the row body starts the item as it is and then dismisses; any code other than
        // item and item_download_more does nothing.
        if (code == R.id.item) {

            var downloadLink =
                    downloadItem.url;

            var referrerUrl =
                    downloadItem.referer;

            var fileName =
                    downloadItem.fileName;

            var filePath =
                    downloadItem.getFilePath();

            var tabUrl =
                    downloadItem.originUrl;

            var mimeType =
                    downloadItem.mimeType;

            var thumbnail =
                    downloadItem.thumbnailUrl;

            var mediaType =
                    downloadItem.type;

            var privateMode =
                    downloadItem.keyMapper;

            // startDownload takes (type, url, page, referer, headers, name, mime, thumbnail,
            // mapper, video track, audio track); a whole item maps no track (-1), as on the phone.
            startDownload(
                    mediaType,
                    downloadLink,
                    tabUrl,
                    referrerUrl,
                    downloadItem.getHeaders(),
                    fileName,
                    mimeType,
                    thumbnail,
                    privateMode,
                    -1,
                    -1);

            dismissFragment();

        } else if (code == R.id.item_download_more) {

            // The whole DownloadItem goes to VariantsDialog as a Serializable under download_id,
            // the key VariantsDialog.B reads back; this path does not dismiss this dialog.
            var fragment = new VariantsDialog();

            var args = new Bundle();

            args.putSerializable(
                    "download_id", downloadItem);

            fragment.W(args);

            tvActivity.showSidebarFragment(
                    fragment,
                    false);
        }
    }

    @Override
    public void onItemSwapped(int position, int code) {
    }
}
