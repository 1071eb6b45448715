/*
 * Lets the user choose one variant of a detected download and start it. B takes the DownloadItem
 * that BrowserOptionsDialog stored under download_id, and O builds a VariantsAdapter over its
 * variants. Row clicks reach onItemMoved, which records the selected position and refreshes the
 * adapter. The download button takes the selected variant's url, width and height, combines them
 * with the parent item's page, referrer, headers, file path, MIME type and thumbnail, starts the
 * download and dismisses.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import app.ui.options.VariantsAdapter;
import model.DownloadItem;
import stream.FileVariant;

public class VariantsDialog extends TvBaseDialogFragment implements
        View.OnClickListener,
        ItemMoveListener {

    public DownloadItem download;
    public VariantsAdapter variantsAdapter;
    public RecyclerView recyclerView;

    public VariantsDialog() {

    }

    @Override
    public void B(Bundle savedInstanceState) {

        super.B(savedInstanceState);

        Bundle args = r_2;

        if (args != null) {

            // download stays null when there are no arguments or no key; in that case O builds no
            // adapter and variantsAdapter stays null.
            download = (DownloadItem)
                    args.getSerializable("download_id");
        }
    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_browser_options_variants,
                container,
                false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        View collapseButton = rootView.findViewById(
                R.id.collapse_button);

        View downloadButton = rootView.findViewById(
                R.id.download_button);

        downloadButton.setOnClickListener(this);

        collapseButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void O(View rootView) {

        if (download != null) {

            variantsAdapter =
                    new VariantsAdapter(
                            download.variants,
                            this);

            recyclerView.setAdapter(variantsAdapter);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Collapse falls through to the dismiss at the end, while an unknown id returns without
        // dismissing.
        if (id == R.id.collapse_button) {

        } else if (id == R.id.download_button) {

            FileVariant selectedVariant;

            String mediaTitle;

            // Adapter position 0 is not a variant, so variants start at position 1.
            if (variantsAdapter.selectedPosition > 0) {

                // For example, selectedPosition 3 selects variants.get(2), the third variant.
                selectedVariant = (FileVariant) variantsAdapter.variants
                        .get(variantsAdapter.selectedPosition - 1);

            } else {

                selectedVariant = null;

                // With no variant chosen the dialog stays open.
                return;
            }

            // The variant's own address is what is downloaded.
            mediaTitle = selectedVariant.url;

            var downloadLink =
                    download.url;

            var referrerUrl =
                    download.referer;

            var filePath =
                    download.getFilePath();

            var tabUrl =
                    download.originUrl;

            var mimeType =
                    download.mimeType;

            var thumbnail =
                    download.thumbnailUrl;

            var mediaType =
                    download.type;

            // A thumbnail that URLUtil rejects, including null, is passed on as null.
            if (!URLUtil.isValidUrl(thumbnail)) {

                thumbnail = null;
            }

            // The url and the two track maps come from the chosen variant, the rest from the parent
            // download. The mapper flag is always true here, while BrowserOptionsDialog passes the
            // item's own flag.
            startDownload(
                    mediaType,
                    mediaTitle,
                    tabUrl,
                    referrerUrl,
                    download.getHeaders(),
                    filePath,
                    mimeType,
                    thumbnail,
                    true,
                    selectedVariant.width,
                    selectedVariant.height);
        } else {

            return;
        }

        dismissFragment();
    }

    @Override
    public void onItemMoved(int position, int code) {

        if (code == R.id.file_variants_item) {

            // This stores the raw adapter position; the download path turns it into a variants
            // index by subtracting 1.
            variantsAdapter.selectedPosition = position;

            // The count passed is the number of variants plus the one leading row; with 4 variants
            // it is 5.
            variantsAdapter.e(variantsAdapter.variants.size() + 1);
        }
    }

    @Override
    public void onItemSwapped(int position, int code) {

    }
}
